/*
 * Describes how to build a launch intent from an input and how to turn the returned intent and
 * result code into a result.
 */
package app.ui.intent

import android.content.Context
import android.content.Intent

import app.adapter.DelegatingAdapter

abstract class IntentContract {
    abstract fun createIntent(context: Context, input: Any?): Intent
    abstract fun parseResult(intent: Intent?, resultCode: Int): Any?

    // By default no result is available without launching.
    open fun getSynchronousResult(context: Context, input: Any?): DelegatingAdapter? {
        return null
    }
}
