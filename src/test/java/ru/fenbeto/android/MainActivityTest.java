/*
 * Launches MainActivity the way the launcher does and calls the IvanovCustom plugin methods
 * through the activity, collecting what each resolves. It covers the image memory budget, queuing
 * the widget job and the consent flow. In the consent flow, the zone and error setters on the
 * consent information choose the path: outside the zone or on update failure nothing is granted,
 * in the zone the form's answer decides, and a form that fails to load still reports the zone.
 */
package ru.fenbeto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every resolve of a plugin call lands here, in order.
     */
    private final List<JSObject> results = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void newProcess() throws ReflectiveOperationException {
        NewProcess.start();
    }

    /** Starts the app as the launcher does. The README's start command runs this. */
    @Test
    public void startsFromTheLauncher() {
        launch();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void getFreeMemoryForImageGivesSixBytesAScreenPixel() throws Exception {
        launch();
        // 360 * 640 * 6 = 1382400 bytes, six for each screen pixel.
        assertEquals(360 * 640 * 6, call("getFreeMemoryForImage").getInt("maxWidgetBitmapMemory"));
    }

    @Test
    public void updateIvanovAppWidgetQueuesTheService() throws Exception {
        launch();
        assertTrue(call("updateIvanovAppWidget").getBoolean("updated"));
        assertEquals(198402, app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0).getId());
    }

    @Test
    public void consentOutsideTheZoneOrWhenTheUpdateFails() throws Exception {
        launch();
        assertConsent(call("showAdmobConsent"), false, false);

        UserMessagingPlatform.getConsentInformation(app).setUpdateError(new FormError("offline"));
        assertConsent(call("showAdmobConsent"), false, false);
    }

    @Test
    public void consentInTheZoneShowsTheFormAndReportsItsAnswer() throws Exception {
        launch();
        UserMessagingPlatform.getConsentInformation(app).setGdprZone(true);
        activity.call("IvanovCustom", "showAdmobConsent", new PluginCall(results::add));
        // Nothing resolves while the form is open; the answer waits for the form's dismissal.
        assertTrue(results.isEmpty());

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click dismisses the dialog, and the dismiss listener, and with it the
        // plugin's resolve, runs only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertConsent(results.get(0), true, true);
        // A second call keeps the recorded consent, since an update in the zone leaves an obtained
        // status as it is.
        assertConsent(call("showAdmobConsent"), true, true);
    }

    @Test
    public void consentFormThatFailsToLoadCountsAsTheZone() throws Exception {
        launch();
        ConsentInformation information = UserMessagingPlatform.getConsentInformation(app);
        information.setGdprZone(true);
        information.setFormLoadError(new FormError("no form"));
        assertConsent(call("showAdmobConsent"), false, true);
    }

    private void launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry stops pointing at MainActivity.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /** Calls the plugin as the web layer does, and gives what it resolves. */
    private JSObject call(String method) {
        results.clear();
        activity.call("IvanovCustom", method, new PluginCall(results::add));
        // Each plugin method must resolve exactly once, and before returning, for this helper to
        // work.
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static void assertConsent(JSObject result, boolean granted, boolean gdprZone) throws Exception {
        assertEquals(granted, result.getBoolean("granted"));
        assertEquals(gdprZone, result.getBoolean("gdprZone"));
    }
}
