/*
 * Stand-in for Firebase Analytics, which no registry here serves. Only the members that the app
 * calls. Nothing leaves the device: events are recorded locally, in memory (events), and only
 * while collection is enabled.
 */
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle

class FirebaseAnalytics private constructor() {
    enum class ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }
    enum class ConsentStatus { GRANTED, DENIED }

    private var enabled = false
    var consent: Map<ConsentType, ConsentStatus> = emptyMap()
        private set
    val events = mutableListOf<Pair<String, Bundle?>>()

    fun setAnalyticsCollectionEnabled(on: Boolean) { enabled = on }
    fun setConsent(map: Map<ConsentType, ConsentStatus>) { consent = map }
    fun logEvent(name: String, params: Bundle?) { if (enabled) events.add(name to params) }

    companion object {
        private var instance: FirebaseAnalytics? = null
        @Synchronized fun getInstance(context: Context) = instance ?: FirebaseAnalytics().also { instance = it }
    }
}
