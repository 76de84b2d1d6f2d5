/*
 * Stand-in for the consent library's form (the library is not served): a plain dialog naming the
 * privacy policy, with a button for personalised and one for non-personalised ads.
 */
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private AlertDialog dialog;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
    }

    /** Loads the form, then tells the listener. */
    public void load() {
        if (privacyUrl == null) {
            listener.onConsentFormError("No privacy policy URL");
        } else {
            // In this stub the listener is called at once, whereas the library first loads the
            // form page asynchronously.
            listener.onConsentFormLoaded();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        dialog = new AlertDialog.Builder(context)
                .setMessage("Privacy policy: " + privacyUrl)
                .setPositiveButton("Personalised ads",
                        (d, which) -> listener.onConsentFormClosed(ConsentStatus.PERSONALIZED, false))
                .setNegativeButton("Non-personalised ads",
                        (d, which) -> listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false))
                .show();
        listener.onConsentFormOpened();
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Both option methods are ignored here and both buttons always show, whereas the library
         * offers only the options requested.
         */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
