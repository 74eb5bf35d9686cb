/*
 * Holds two lazily built round-corner outline providers, 6 dp and 16 dp, and returns the same
 * instance on each call.
 */
package app.util

import android.view.ViewOutlineProvider

object OutlineProviders {
    private val roundedOutlineSmall by lazy { createRoundOutline(6) }

    fun getSmallOutline() = roundedOutlineSmall

    private val roundedOutlineLarge by lazy { createRoundOutline(16) }

    fun getLargeOutline() = roundedOutlineLarge
}
