// Stand-in for the Google Mobile Ads SDK (not served here): MobileAds.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /** Ad units whose loads fail with "no fill"; only a test sets it. The stand-in fails nothing by itself. */
    @JvmField
    val failingAdUnits: MutableSet<String> = mutableSetOf()

    fun initialize(context: Context) = Unit
}
