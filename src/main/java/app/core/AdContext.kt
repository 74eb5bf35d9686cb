package app.core

import android.app.Application
import android.content.Context

/**
 * Holds the application for code that has no context of its own (ad loads, view models, reports).
 */
object AdContext {
    private lateinit var application: Application

    fun register(app: Application) {
        application = app
    }

    fun getApplication(): Application = application

    fun getContext(): Context = application
}
