/*
 * Capacitor plugin registered as "IvanovCustom" that gives the web app three native calls: a
 * screen-size memory budget for the widget image, the Google User Messaging Platform consent flow,
 * and a request to redraw the widgets. The consent flow starts in showAdmobConsent, which stores
 * the consent information that loadForm later reads. Every consent path resolves the call through
 * returnGrantedResult.
 */
package ru.fenbeto.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

@CapacitorPlugin(name = "IvanovCustom")
public class IvanovCustomCapacitorPlugin extends Plugin {
    /**
     * Set by showAdmobConsent; loadForm reads it, so loadForm must run only after that assignment.
     */
    private ConsentInformation loadedConsentInformation;
    private ConsentForm loadedConsentForm;

    /**
     * Shows the form only when consent is required. After it closes, or at once otherwise, the result
     * reports granted when consent was obtained and always marks the user as in the GDPR zone.
     */
    private void loadForm(PluginCall call) {
        UserMessagingPlatform.loadConsentForm(getContext(), consentForm -> {
            this.loadedConsentForm = consentForm;

            if (this.loadedConsentInformation.getConsentStatus() == ConsentStatus.REQUIRED) {
                consentForm.show(getActivity(), formError -> returnGrantedResult(
                    call,
                    this.loadedConsentInformation.getConsentStatus() == ConsentStatus.OBTAINED, true
                ));
            } else {
                returnGrantedResult(
                    call,
                    this.loadedConsentInformation.getConsentStatus() == ConsentStatus.OBTAINED, true
                );
            }
        }, formError -> {
            returnGrantedResult(call, false, true);
        });
    }

    /**
     * Resolves the call with the two flags under the keys "granted" and "gdprZone".
     */
    private void returnGrantedResult(PluginCall call, boolean granted, boolean gdprZone) {
        JSObject ret = new JSObject();
        ret.put("granted", granted);
        ret.put("gdprZone", gdprZone);
        call.resolve(ret);
    }

    @PluginMethod
    public void getFreeMemoryForImage(PluginCall call) {
        try {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();

            // getRealSize gives the full display size in pixels, including system decoration
            // areas.
            display.getRealSize(size);

            // Width times 6 times height, e.g. 1080 by 2400 gives 15 552 000.
            int maxWidgetMemory = size.x * 6 * size.y;

            JSObject ret = new JSObject();

            ret.put("maxWidgetBitmapMemory", maxWidgetMemory);

            call.resolve(ret);
        } catch (Exception e) {
            return;
        }
    }

    @PluginMethod
    public void showAdmobConsent(PluginCall call) {
        // The request is built without the under-age tag.
        ConsentRequestParameters consentRequest = new ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(false)
            .build();

        this.loadedConsentInformation = UserMessagingPlatform.getConsentInformation(getContext());

        this.loadedConsentInformation.requestConsentInfoUpdate(
            getActivity(),
            consentRequest, () -> {
                if (this.loadedConsentInformation.isConsentFormAvailable()) {
                    loadForm(call);
                } else {
                    // When no form is available, the call resolves with both flags false, the same
                    // as a failed info update.
                    returnGrantedResult(call, false, false);
                }
            },
            formError -> {
                returnGrantedResult(call, false, false);
            }
        );
    }

    @PluginMethod
    public void updateIvanovAppWidget(PluginCall call) {
        // No force flag is written, so unless one is already stored the service merges in only the
        // date texts.
        final Intent intent = new Intent(getContext(), IvanovAppWidgetService.class);
        IvanovAppWidgetService.enqueueUpdate(getContext(), intent);

        JSObject ret = new JSObject();

        ret.put("updated", true);

        // Resolves as soon as the job is queued, before it runs.
        call.resolve(ret);
    }
}
