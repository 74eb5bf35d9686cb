// Stand-in for the Google Mobile Ads SDK: AdValue, ResponseInfo, OnPaidEventListener, MediaContent.
package com.google.android.gms.ads

class AdValue(val precisionType: Int, val currencyCode: String, val valueMicros: Long)

class ResponseInfo(val responseId: String, val mediationAdapterClassName: String)

fun interface OnPaidEventListener {
    fun onPaidEvent(value: AdValue)
}

interface MediaContent
