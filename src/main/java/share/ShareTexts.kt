/*
 * Builds the app's store page address from its package name, for sharing.
 */
package share

import app.core.AdContext

object ShareTexts {
    fun get() = "https://play.google.com/store/apps/details?id=${AdContext.getContext().packageName}"
}
