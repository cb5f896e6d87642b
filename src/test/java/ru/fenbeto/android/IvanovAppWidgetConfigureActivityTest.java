/*
 * Drives the widget configuration screen from a placed widget: the stored nickname prefills the
 * field, and saving writes the edited nickname back to the preferences, returns the widget id with
 * RESULT_OK and finishes. A later service run shows that the refresh switch reaches the widget.
 * Without a widget id in the launch intent, the screen finishes at once as canceled.
 */
package ru.fenbeto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IvanovAppWidgetConfigureActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The nickname is seeded into this file before launch and read back after saving, so both ends
     * of the round trip go through the preferences the activity uses.
     */
    private final SharedPreferences storage = app.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE);

    @Test
    public void saveStoresTheNicknameAndKeepsTheWidget() {
        int id = shadowOf(AppWidgetManager.getInstance(app))
            .createWidget(IvanovAppWidgetProvider.class, R.layout.app_widget);
        storage.edit().putString("widgetNickname", "Ivan").commit();
        Activity activity = Robolectric.buildActivity(IvanovAppWidgetConfigureActivity.class,
            new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();

        TextView input = activity.findViewById(R.id.nicknameInput);
        assertEquals("Ivan", input.getText().toString());
        input.setText("Masha");
        ((Switch) activity.findViewById(R.id.refreshSwitch)).setChecked(false);
        activity.findViewById(R.id.saveButton).performClick();

        assertEquals("Masha", storage.getString("widgetNickname", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());

        // Runs the update work directly, as the queued job would, so the saved settings reach the
        // placed widget.
        Robolectric.buildService(IvanovAppWidgetService.class).create().get().onHandleWork(new Intent());
        View refresh = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.refreshButton);
        assertEquals(View.GONE, refresh.getVisibility());
    }

    @Test
    public void withoutAWidgetIdItFinishesCanceled() {
        Activity activity = Robolectric.buildActivity(IvanovAppWidgetConfigureActivity.class).setup().get();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
