/*
 * Logs every key and value of the saved state bundle as one string, or "null" on a first launch
 * when there is no saved state.
 */
package com.lorlevex.news.features

import android.app.Activity
import android.os.Bundle
import android.util.Log

class FCMActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = savedInstanceState?.let {
            with(StringBuilder()) {
                append("Bundle{")
                it.keySet().forEach {
                    append(" ").append(it).append(" => ").append(savedInstanceState[it]).append(";")
                }
                append(" }Bundle")
            }.toString()
        }
        Log.d(FCMActivity::class.java.simpleName, bundle.toString())
    }
}
