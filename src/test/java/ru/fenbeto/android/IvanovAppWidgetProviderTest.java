/*
 * Checks what the widget provider sets up and tears down. Placing a widget creates a PendingIntent
 * to MainActivity, a repeating one-minute alarm aimed back at the provider, a queued job and a
 * force-update flag. Alarm ticks queue work without forcing, a restore forces an update, and
 * disabling the last widget cancels the alarm. Each test begins with NewProcess.start, so static
 * state from an earlier test's application is not reused.
 */
package ru.fenbeto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class IvanovAppWidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final JobScheduler jobs = app.getSystemService(JobScheduler.class);
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
    private final SharedPreferences storage = app.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE);

    @Before
    public void newProcess() throws ReflectiveOperationException {
        NewProcess.start();
    }

    private int placeWidget() {
        return shadowOf(AppWidgetManager.getInstance(app))
            .createWidget(IvanovAppWidgetProvider.class, R.layout.app_widget);
    }

    @Test
    public void placingAWidgetSetsTheTapsTheAlarmAndAForcedUpdate() {
        placeWidget();

        // FLAG_NO_CREATE only looks up an existing PendingIntent, so a non-null result proves that
        // placing the widget created the tap intent.
        assertNotNull(PendingIntent.getActivity(
            app, 0, new Intent(app, MainActivity.class), PendingIntent.FLAG_NO_CREATE));
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // 60 * 1000 ms: the alarm repeats every minute.
        assertEquals(60 * 1000, alarm.getIntervalMs());
        assertEquals(IvanovAppWidgetProvider.class.getName(),
            shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(198402, jobs.getAllPendingJobs().get(0).getId());
        assertEquals("true", storage.getString("forceUpdateWidget", ""));
    }

    @Test
    public void broadcastsRefreshRestoreForcesAndTheLastRemovalStopsTheAlarm() throws Exception {
        int id = placeWidget();
        // With jobs and storage cleared first, anything seen next comes from the alarm or the
        // broadcasts alone.
        jobs.cancelAll();
        storage.edit().clear().commit();

        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, jobs.getAllPendingJobs().size());
        // An alarm tick queues exactly one job but leaves the force flag unset, unlike placing or
        // restoring a widget.
        assertEquals("", storage.getString("forceUpdateWidget", ""));

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_RESTORED)
            .setClass(app, IvanovAppWidgetProvider.class)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OLD_IDS, new int[] {id + 100})
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", storage.getString("forceUpdateWidget", ""));

        // Dropping the provider's cached alarm PendingIntent checks that disabling still cancels
        // the alarm in a process that did not schedule it.
        NewProcess.start();
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED)
            .setClass(app, IvanovAppWidgetProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
