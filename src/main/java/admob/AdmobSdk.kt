/*
 * Starts the Google Mobile Ads SDK with the given context.
 */
package admob

import android.content.Context
import com.google.android.gms.ads.MobileAds

object AdmobSdk {
    fun initialize(context: Context) {
        MobileAds.initialize(context)
    }
}
