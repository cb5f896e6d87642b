// Stand-in for Google's consent SDK, which no registry reached here serves: its way in.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {
    private static ConsentInformation information;

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    /** One per process, that is, per application: a restarted app starts again with none. */
    public static ConsentInformation getConsentInformation(Context context) {
        Context application = context.getApplicationContext();
        if (information == null || information.application != application) {
            information = new ConsentInformation(application);
        }
        return information;
    }

    public static void loadConsentForm(
        Context context,
        OnConsentFormLoadSuccessListener onLoaded,
        OnConsentFormLoadFailureListener onFailure
    ) {
        ConsentInformation consentInformation = getConsentInformation(context);
        if (consentInformation.formLoadError != null) {
            onFailure.onConsentFormLoadFailure(consentInformation.formLoadError);
        } else {
            onLoaded.onConsentFormLoadSuccess(new ConsentForm(consentInformation));
        }
    }
}
