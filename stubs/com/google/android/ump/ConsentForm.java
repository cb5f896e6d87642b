// Stand-in for Google's consent SDK, which no registry reached here serves: the consent form, a
// plain dialog.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private final ConsentInformation consentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    /** "Consent" records consent, "Close" leaves the status as it is; then the dialog is dismissed. */
    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        new AlertDialog.Builder(activity)
            .setTitle("Consent")
            .setPositiveButton("Consent", (dialog, which) ->
                consentInformation.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED))
            .setNegativeButton("Close", null)
            .setOnDismissListener(dialog -> onDismissed.onConsentFormDismissed(null))
            .show();
    }
}
