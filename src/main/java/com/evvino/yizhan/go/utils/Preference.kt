/*
 * Kotlin property delegate: a property declared with "by Preference(key, default)" reads and
 * writes one string key in the "yizhan_preference" file.
 */
package com.evvino.yizhan.go.utils

import android.content.Context
import android.content.SharedPreferences

import com.evvino.yizhan.go.application.MainApplication

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A text property kept in the app's SharedPreferences under [name]; [default] until one is stored.
 */
class Preference(private val name: String, private val default: String) : ReadWriteProperty<Any?, String> {

    /**
     * Fetched on every access rather than stored, so a delegate can be built before
     * MainApplication.appContext is set.
     */
    private val prefs: SharedPreferences
        get() = MainApplication.appContext.getSharedPreferences("yizhan_preference", Context.MODE_PRIVATE)

    override fun getValue(thisRef: Any?, property: KProperty<*>): String = prefs.getString(name, default) ?: default

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: String) {
        // apply writes to disk asynchronously, but a read right afterwards already returns the new
        // value.
        prefs.edit().putString(name, value).apply()
    }
}
