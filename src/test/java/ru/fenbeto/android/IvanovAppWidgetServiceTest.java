/*
 * Runs the widget update work against the preferences and inspects the views it sends. A full run
 * turns the start and finish times, nickname, dark mode and an encoded image into texts, a text
 * colour, a visible background and tap handlers, and it clears the force flag. Unparsable values
 * leave their parts blank or hidden. When no widget is placed, nothing is sent and the force flag
 * stays for a later run.
 */
package ru.fenbeto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class IvanovAppWidgetServiceTest {
    /**
     * Seconds in a day, since the stored dates are Unix seconds.
     */
    private static final long DAY = 86400;
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private final SharedPreferences storage = app.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE);

    /** Runs the queued job as the system would. */
    private void runService() {
        Robolectric.buildService(IvanovAppWidgetService.class).create().get().onHandleWork(new Intent());
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void aPlacedWidgetGetsDatesNicknameColourAndImageInAFullUpdate() {
        int id = widgets.createWidget(IvanovAppWidgetProvider.class, R.layout.app_widget);
        long now = Instant.now().getEpochSecond();
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 4 PNG, so the image decodes and the background shows.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        storage.edit()
            .putString("widgetStartDateUnix", String.valueOf(now - 2 * DAY - 3600))
            .putString("widgetFinishDateUnix", String.valueOf(now + 8 * DAY + 3600))
            .putString("widgetNickname", "Ivan")
            .putString("darkMode", "true")
            .putString("widgetImageBase64", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT))
            .commit();

        runService();

        View widget = widgets.getViewFor(id);
        assertEquals("2 days passed", text(widget, R.id.daysPassedText));
        assertEquals("Days left: 8", text(widget, R.id.daysLeftText));
        // The pattern allows further digits because the service takes its own current time a
        // moment after the test's.
        assertTrue(text(widget, R.id.percentText), text(widget, R.id.percentText).matches("20\\.24\\d*%"));
        assertEquals("Ivan", text(widget, R.id.nicknameText));
        // With darkMode set to true the nickname is black; the next test, which leaves darkMode
        // unset, expects white.
        assertEquals(Color.BLACK, ((TextView) widget.findViewById(R.id.nicknameText)).getCurrentTextColor());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.backgroundImage).getVisibility());
        assertTrue(widget.findViewById(R.id.widgetRoot).hasOnClickListeners());
        assertTrue(widget.findViewById(R.id.refreshButton).hasOnClickListeners());
        assertFalse(storage.contains("forceUpdateWidget"));
    }

    @Test
    public void unparsableDatesAndImagesAreSkipped() {
        int id = widgets.createWidget(IvanovAppWidgetProvider.class, R.layout.app_widget);
        storage.edit()
            .putString("widgetStartDateUnix", "soon")
            .putString("widgetFinishDateUnix", "1900000000")
            .putString("widgetNickname", "Ivan")
            .commit();

        runService();

        View widget = widgets.getViewFor(id);
        assertEquals("", text(widget, R.id.daysPassedText));
        assertEquals("Ivan", text(widget, R.id.nicknameText));
        assertEquals(Color.WHITE, ((TextView) widget.findViewById(R.id.nicknameText)).getCurrentTextColor());
        assertEquals(View.GONE, widget.findViewById(R.id.backgroundImage).getVisibility());

        // A bad image must still not stop the run from clearing the force flag.
        storage.edit().putString("forceUpdateWidget", "true").putString("widgetImageBase64", "not Base64!").commit();
        runService();
        assertFalse(storage.contains("forceUpdateWidget"));
    }

    @Test
    public void withNoWidgetPlacedNothingIsSentAndTheForceFlagWaits() {
        // With no widget id to update, the flag is not cleared, so a widget placed later still
        // gets the forced update.
        storage.edit().putString("forceUpdateWidget", "true").commit();

        runService();

        assertEquals("true", storage.getString("forceUpdateWidget", ""));
    }
}
