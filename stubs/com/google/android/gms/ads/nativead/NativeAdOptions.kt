// Stand-in for the Google Mobile Ads SDK: NativeAdOptions (the stand-in draws no AdChoices icon).
package com.google.android.gms.ads.nativead

class NativeAdOptions private constructor() {
    class Builder {
        fun setAdChoicesPlacement(placement: Int) = this

        fun build() = NativeAdOptions()
    }
}
