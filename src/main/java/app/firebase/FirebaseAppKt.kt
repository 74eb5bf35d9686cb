/*
 * Extension functions on Firebase that return the default FirebaseApp or initialize it from a
 * Context.
 */
package app.firebase

import android.content.Context
import com.google.firebase.Firebase
import com.google.firebase.FirebaseApp

fun Firebase.app(): FirebaseApp {
    return FirebaseApp.getInstance()
}

fun Firebase.initialize(context: Context): FirebaseApp? {
    return FirebaseApp.initializeApp(context)
}
