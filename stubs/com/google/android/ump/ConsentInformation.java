// Stand-in for Google's consent SDK, which no registry reached here serves: the user's consent
// status. There is no consent server here: the GDPR zone and the failures are set only by the
// stand-in calls at the bottom, which a test or a try makes.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class ConsentInformation {
    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    final Context application;
    private int consentStatus = ConsentStatus.UNKNOWN;
    private boolean consentFormAvailable;
    private boolean gdprZone;
    private FormError updateError;
    FormError formLoadError;

    ConsentInformation(Context application) {
        this.application = application;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    void setConsentStatus(int consentStatus) {
        this.consentStatus = consentStatus;
    }

    public boolean isConsentFormAvailable() {
        return consentFormAvailable;
    }

    /** Answers at once: outside the GDPR zone no consent is required and there is no form. */
    public void requestConsentInfoUpdate(
        Activity activity,
        ConsentRequestParameters parameters,
        OnConsentInfoUpdateSuccessListener onSuccess,
        OnConsentInfoUpdateFailureListener onFailure
    ) {
        if (updateError != null) {
            onFailure.onConsentInfoUpdateFailure(updateError);
            return;
        }
        consentFormAvailable = gdprZone;
        if (!gdprZone) {
            consentStatus = ConsentStatus.NOT_REQUIRED;
        } else if (consentStatus != ConsentStatus.OBTAINED) {
            consentStatus = ConsentStatus.REQUIRED;
        }
        onSuccess.onConsentInfoUpdateSuccess();
    }

    /** Stand-in control: whether the user is in the GDPR zone (not at first). */
    public void setGdprZone(boolean gdprZone) {
        this.gdprZone = gdprZone;
    }

    /** Stand-in control: the error the next info updates fail with, or null. */
    public void setUpdateError(FormError updateError) {
        this.updateError = updateError;
    }

    /** Stand-in control: the error the next form loads fail with, or null. */
    public void setFormLoadError(FormError formLoadError) {
        this.formLoadError = formLoadError;
    }
}
