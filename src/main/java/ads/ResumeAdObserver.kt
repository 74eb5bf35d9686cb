package ads

import app.advert.record.AdCallback
import app.advert.record.AdRecord
import app.advert.show.AdShowListener
import com.robot.lawa.pages.DataBindingPage
import container.AppContainer

/**
 * Puts one placement's native ad into the ad views of a page: loads it when attached and shows it
 * once the page is resumed.
 */
class ResumeAdObserver(private val loader: AdLoader) : AdCallback {

    private var page: DataBindingPage<*, *>? = null
    private var loaded: Any? = null

    override fun onResult(res: AdRecord, code: String, message: String) {
        loaded = res.ad ?: return
        page?.takeIf { it.isPageResumed }?.let { showIfReady(it) }
    }

    fun attach(page: DataBindingPage<*, *>) {
        this.page = page
        loader.load(this)
    }

    fun showIfReady(page: DataBindingPage<*, *>) {
        val ad = loaded ?: return
        loaded = null
        AppContainer.adPresenter().show(page, loader.placement, ad, object : AdShowListener {})
    }

    fun detach() {
        loader.removeCallback(this)
        page = null
        loaded = null
    }
}
