/*
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves. Only
 * the members that the app calls. No consent form exists: the status is NOT_REQUIRED and, as no
 * ad network is present, ads can never be requested.
 */
package com.google.android.ump

import android.app.Activity
import android.content.Context

class FormError(val errorCode: Int, val message: String)

class ConsentRequestParameters private constructor() {
    class Builder { fun build() = ConsentRequestParameters() }
}

class ConsentInformation internal constructor() {
    object ConsentStatus { const val UNKNOWN = 0; const val REQUIRED = 2; const val NOT_REQUIRED = 1; const val OBTAINED = 3 }
    enum class PrivacyOptionsRequirementStatus { UNKNOWN, NOT_REQUIRED, REQUIRED }

    var consentStatus = ConsentStatus.UNKNOWN
        private set
    val privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED

    fun canRequestAds() = false

    fun requestConsentInfoUpdate(activity: Activity, params: ConsentRequestParameters,
                                 onSuccess: () -> Unit, onFailure: (FormError) -> Unit) {
        consentStatus = ConsentStatus.NOT_REQUIRED
        onSuccess()
    }
}

object UserMessagingPlatform {
    private val info = ConsentInformation()
    fun getConsentInformation(context: Context) = info
    fun loadAndShowConsentFormIfRequired(activity: Activity, done: (FormError?) -> Unit) { done(null) }
    fun showPrivacyOptionsForm(activity: Activity, done: (FormError?) -> Unit) {
        done(FormError(0, "No privacy options (stand-in)"))
    }
}
