/*
 * Helpers shared across the app: dp conversion and status-bar handling, lenient JSON parsing,
 * activity and intent launching, WebView and animator lifecycle calls, and process detection. The
 * functions are independent and keep no state. A few build on each other: the JSON list parsers
 * and getJsonInt go through parseJsonObject, and the round outline uses dpToPx. The JSON helpers
 * and startActivitySafely turn failures into defaults, empty results or callbacks instead of
 * exceptions.
 */
package app.util

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.app.ShareCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.AdContext
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * Rounds to the nearest pixel by adding 0.5 before truncating: 6 dp at density 2.625 gives 15.75 +
 * 0.5 = 16.25, so 16 px.
 */
fun Context.dpToPx(dp: Int): Int {
    return (dp * resources.displayMetrics.density + 0.5f).toInt()
}

fun Activity.getStatusBarHeight(): Int {
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    var result = if (resourceId != 0) resources.getDimensionPixelSize(resourceId) else 0
    // Falls back to 42 dp when the platform resource is missing or reports zero or less.
    if (result <= 0) result = dpToPx(42)
    return result
}

fun Context.showToast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
}

fun Activity.setLightStatusBar(enable: Boolean) {
    val flags = window.decorView.systemUiVisibility
    // Sets or clears only the light-status-bar bit and keeps every other system UI flag as it was.
    window.decorView.systemUiVisibility = if (enable) {
        flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    } else {
        flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}

/**
 * The default is returned only when the string is not valid JSON; a missing or non-numeric key
 * gives optInt's 0 instead.
 */
fun String.getJsonInt(jsonKey: String, default: Int): Int = (parseJsonObject()?.optInt(jsonKey))
        ?: default

fun createRoundOutline(radius: Int): ViewOutlineProvider {
    return object : ViewOutlineProvider() {
        /**
         * This runs whenever the view needs its outline, so the dp radius is converted with that
         * view's density and current size.
         */
        override fun getOutline(view: View?, outline: Outline?) {
            view ?: return
            outline ?: return
            outline.setRoundRect(
                0,
                0,
                view.width,
                view.height,
                view.context.dpToPx(radius).toFloat()
            )
            // Enabling clipping here means that attaching the provider is enough to cut the view's
            // content to the rounded shape.
            view.clipToOutline = true
        }
    }
}

fun createProgressAnimator(
    duration: Long,
    interpolator: Interpolator = LinearInterpolator(),
): ValueAnimator {
    return ValueAnimator.ofInt(0, 100).apply {
        this.duration = duration
        this.interpolator = interpolator
    }
}

fun String.parseJsonObject(): JSONObject? =
    try {
        JSONObject(this)
    } catch (e: Exception) {
        null
    }

/**
 * Invalid JSON, or a key that is missing or not an array, gives an empty list. Elements for which
 * serializer returns null are dropped, so the result can be shorter than the array but keeps its
 * order.
 */
fun <T> String.parseJsonArray(jsonArrayKey: String, serializer: (Int, JSONArray) -> T?): List<T> =
    parseJsonObject()?.optJSONArray(jsonArrayKey)
        ?.let { jsonArray ->
            buildList<T> {
                repeat(jsonArray.length()) { i ->
                    serializer(i, jsonArray)?.let { add(it) }
                }
            }
        } ?: emptyList()

fun <T> String.parseJsonObjectList(
    jsonArrayKey: String,
    serializer: (JSONObject) -> T?,
): List<T> = parseJsonArray(jsonArrayKey) { i, jsonArray ->
    jsonArray.optJSONObject(i)?.let { obj -> serializer(obj) }
}

fun createMainHandler(): Handler = Handler(Looper.getMainLooper())

fun <T> Array<T>.findFirst(predicate: (T) -> Boolean): T? = firstOrNull(predicate)

/**
 * Runs block on the IO dispatcher. With the default GlobalScope the job is tied to no lifecycle,
 * so pass a scope if it should be cancelled together with its owner.
 */
fun launchIoTask(
    scope: CoroutineScope = GlobalScope,
    block: () -> Unit
) = scope.launch(Dispatchers.IO) { block() }

fun Context.isNetworkConnected(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkInfoArray = cm.allNetworkInfo
    for (networkInfo in networkInfoArray) {
        if (networkInfo.state == NetworkInfo.State.CONNECTED) {
            return true
        }
    }
    return false
}

/**
 * Any exception from startActivity, such as no matching activity, is swallowed and reported
 * through errorHandler.
 */
fun Intent.startActivitySafely(context: Context, errorHandler: () -> Unit = {}) = try {
    context.startActivity(this)
} catch (e: Exception) {
    errorHandler()
}

fun <T : Activity> Activity.startActivityWith(
    des: Class<T>,
    finishCurrent: Boolean = false,
    requestCode: Int = -1,
    extra: (Intent) -> Unit = {},
) {
    val intent = Intent(this, des)
    extra(intent)
    // -1 marks that no result is wanted; any other code goes through startActivityForResult. extra
    // has already run, so its extras are part of the launched intent.
    if (requestCode != -1) {
        startActivityForResult(intent, requestCode)
    } else {
        startActivity(intent)
    }
    if (finishCurrent) {
        finish()
    }
}

/**
 * Each call builds a new instance through the application-level factory. Nothing is kept in a
 * ViewModelStore, so separate calls get separate objects.
 */
fun <T> getViewModel(vmClass: Class<T>): T where T : ViewModel =
    ViewModelProvider.AndroidViewModelFactory.getInstance(AdContext.getApplication()).create(vmClass)

fun <E> MutableList<E>.addIf(element: E, predicate: () -> Boolean) {
    if (!predicate()) return
    add(element)
}

fun <E> MutableList<E>.addIfAbsent(element: E) {
    addIf(element) { element !in this }
}

fun String.createEmailIntent(): Intent {
    return Intent(Intent.ACTION_SENDTO).apply {
        // The bare mailto: URI limits handlers to email apps, and the receiver string is passed as
        // the only recipient.
        data = Uri.parse("mailto:")
        putExtra(Intent.EXTRA_EMAIL, arrayOf(this@createEmailIntent))
    }
}

fun String.createShareIntent(context: Context): Intent =
    ShareCompat.IntentBuilder(context)
        .setType("text/plain")
        .setText(this)
        .intent

@SuppressLint("SimpleDateFormat")
fun getCurrentDate(millis: Long): String {
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    val date = sdf.format(Date(millis))
    return date
}

fun String.removeSpaces(): String = replace(" ", "")

fun <T> MutableList<T>.replaceAll(new: Collection<T>) {
    clear()
    addAll(new)
}

fun Activity.setOnClickAction(
    view: View,
    execute: () -> Unit
) {
    view.setOnClickListener {
        execute()
    }
}

fun WebView.configureWebView() {
    settings.apply {
        setJavaScriptCanOpenWindowsAutomatically(false)
    }
    webViewClient = object : WebViewClient() {}
    webChromeClient = object : WebChromeClient() {}
}

fun WebView.resumeWebView() {
    onResume()
    // resumeTimers and pauseTimers affect every WebView in the process, not only this one.
    resumeTimers()
}

fun WebView.pauseWebView() {
    onPause()
    pauseTimers()
}

fun WebView.destroyWebView() {
    // Loading stops before the data is cleared. destroy comes last because the view cannot be used
    // after it.
    stopLoading()
    clearCache(true)
    clearFormData()
    clearHistory()
    destroy()
}

fun ValueAnimator.cancelAnimator() {
    // Update listeners are removed first, so cancelling produces no further update callbacks.
    removeAllUpdateListeners()
    cancel()
}

/**
 * True only when the current process name equals the package name; any other name, or the empty
 * string from getProcessName, gives false.
 */
fun isMainProcess(app: Application): Boolean = app.packageName == getProcessName(
    app
)

fun getProcessName(app: Application): String {
    return try {
        val am = app.getSystemService(Context.ACTIVITY_SERVICE)
        require(am is ActivityManager) { "null cannot be cast to non-null type android.app.ActivityManager" }
        val pid = android.os.Process.myPid()
        val runningAppProcesses = am.runningAppProcesses
        // Returns the name of the entry whose pid matches this process. No match, a null list or
        // any exception falls through to an empty string.
        if (runningAppProcesses != null && runningAppProcesses.isNotEmpty()) {
            runningAppProcesses.forEach {
                if (it.pid != pid) return@forEach
                it.processName?.let { name -> return name }
            }
        }
        ""
    } catch (e: Exception) {
        ""
    }
}
