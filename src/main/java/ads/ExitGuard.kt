package ads

import app.advert.record.AdCallback
import app.advert.record.AdRecord
import app.advert.show.AdShowListener
import com.robot.lawa.pages.DataBindingPage
import container.AppContainer

/**
 * Keeps the full-screen ad of one placement ready and shows it when a page is left.
 *
 * @param isActivityFinishing when true, no ad is shown on a page that is already finishing.
 * @param finishActivity runs when the shown ad ends.
 * @param requireResumed when true, the ad is shown only while the page is resumed.
 */
class ExitGuard(
    private val loader: AdLoader,
    private val isActivityFinishing: Boolean = false,
    private val finishActivity: () -> Unit = {},
    private val requireResumed: Boolean = true
) : AdCallback {

    private var loaded: Any? = null

    override fun onResult(res: AdRecord, code: String, message: String) {
        res.ad?.let { loaded = it }
    }

    fun load() = loader.load(this)

    fun loadedAd(): Any? = loaded

    /**
     * Returns true when an ad was handed to the presenter; the page then waits for finishActivity.
     */
    fun show(page: DataBindingPage<*, *>): Boolean {
        val ad = loaded ?: return false
        if (isActivityFinishing && page.isFinishing) return false
        if (requireResumed && !page.isPageResumed) return false
        release()
        AppContainer.adPresenter().show(page, loader.placement, ad, object : AdShowListener {
            override fun onAdClosed() = finishActivity()
        })
        return true
    }

    fun release() {
        loader.removeCallback(this)
        loaded = null
    }
}
