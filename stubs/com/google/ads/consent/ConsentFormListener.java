/*
 * Stand-in for the consent library's form listener (the library is not served): c() is told when
 * the form has loaded, d() when it has opened.
 */
package com.google.ads.consent;

public interface ConsentFormListener {
    void c();

    void d();

    void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    void onConsentFormError(String reason);
}
