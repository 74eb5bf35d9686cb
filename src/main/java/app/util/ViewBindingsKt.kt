/*
 * Small setters that each push one value onto the view passed in: a status-bar top margin,
 * circular progress, enabled, selected and visibility flags, a country flag image, an hh:mm:ss
 * duration, a hex text color and a WebView URL. None of them keeps state. In the color and URL
 * setters, a null or blank string leaves the view untouched.
 */
@file:JvmName("ViewBindingsKt")

package app.util

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import free.unblock.proxy.robot.R

fun applyMarginStrategy(view: View, strategy: String) {
    if (strategy == "margin") {
        (view.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            (view.context as? Activity)?.let { activity ->
                params.topMargin += activity.getStatusBarHeight()
                // Reassigning layoutParams requests a new layout, so the larger top margin takes
                // effect.
                view.layoutParams = params
            }
        }
    }
}

fun setCircularProgress(view: CircularProgressBar, progress: Int) {
    view.progress = progress.toFloat()
}

fun setViewEnabled(view: View, enabled: Boolean) {
    view.isEnabled = enabled
}

fun setFlagImage(view: ImageView, country: String?) {
    val formatedCountry = country?.lowercase()?.removeSpaces()
    // Names are lowercased and stripped of spaces, so "United States" matches unitedstates; null
    // or unmatched names get the fallback image.
    val resourceId = when (formatedCountry) {
        "unitedstates" -> R.mipmap.unitedstates
        "russianfederation" -> R.mipmap.russianfederation
        "singapore" -> R.mipmap.singapore
        "netherlands" -> R.mipmap.netherlands
        "ireland" -> R.mipmap.ireland
        "newzealand" -> R.mipmap.newzealand
        "germany" -> R.mipmap.germany
        "france" -> R.mipmap.france
        "unitedkingdom" -> R.mipmap.unitedkingdom
        "canada" -> R.mipmap.canada
        "switzerland" -> R.mipmap.switzerland
        "sweden" -> R.mipmap.sweden
        "norway" -> R.mipmap.norway
        "belgium" -> R.mipmap.belgium
        "brazil" -> R.mipmap.brazil
        "italy" -> R.mipmap.italy
        "koreasouth" -> R.mipmap.koreasouth
        "japan" -> R.mipmap.japan
        "australia" -> R.mipmap.australia
        "unitedarabemirates" -> R.mipmap.unitedarabemirates
        "india" -> R.mipmap.india
        else -> R.mipmap.fast
    }
    view.setImageResource(resourceId)
}

fun setSelectedState(view: View, selected: Boolean) {
    view.isSelected = selected
}

@SuppressLint("SetTextI18n")
fun setDurationText(view: TextView, millis: Long) {
    // Example: 3,725,000 ms gives 5 s, 2 min and 1 h, shown as 01:02:05. Hours wrap at 24 because
    // of the modulo.
    val seconds = (millis % 60000 / 1000).toString()
    val minutes = (millis % 3600000 / 60000).toString()
    val hours = (millis % 86400000 / 3600000).toString()
    val formattedTime =
        "${hours.padTwoDigits()}:${minutes.padTwoDigits()}:${seconds.padTwoDigits()}"
    view.text = formattedTime
}

/**
 * Each part here is at most two digits, so one leading zero is enough.
 */
private fun String.padTwoDigits(): String = if (this.length != 2) "0$this" else this

fun setTextColorHex(view: TextView, colorStr: String?) {
    colorStr ?: return
    if (colorStr.isBlank()) return
    // parseColor accepts forms such as #RRGGBB, #AARRGGBB and color names, and throws on anything
    // else.
    val color = Color.parseColor(colorStr)
    view.setTextColor(color)
}

fun loadUrlIfValid(view: WebView, urlStr: String?) {
    urlStr ?: return
    if (urlStr.isBlank()) return
    view.loadUrl(urlStr)
}

fun setVisibleOrGone(view: View, isGone: Boolean) {
    // Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
    view.visibility = if (isGone) View.GONE else View.VISIBLE
}
