// Stand-in for the Google Mobile Ads SDK: AdActivity, the page a full-screen ad shows in.
package com.google.android.gms.ads

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Shows a plain "Test ad" page; it closes by its button, by back, or by itself after 3 s.
 */
class AdActivity : Activity() {
    private val handler = Handler(Looper.getMainLooper())
    private var ad: FullScreenAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ad = showing
        showing = null
        val label = TextView(this).apply {
            text = "Test ad"
            textSize = 28f
            setTextColor(Color.WHITE)
            setOnClickListener { ad?.clicked() }
        }
        val close = Button(this).apply {
            text = "Close"
            setOnClickListener { finish() }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F))
            addView(label)
            addView(close)
        })
        handler.postDelayed({ finish() }, 3000L)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        ad?.dismissed()
        ad = null
    }

    companion object {
        internal var showing: FullScreenAd? = null
    }
}
