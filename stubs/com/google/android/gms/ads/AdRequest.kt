// Stand-in for the Google Mobile Ads SDK: AdRequest.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}
