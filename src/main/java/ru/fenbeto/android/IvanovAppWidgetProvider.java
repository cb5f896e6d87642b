/*
 * Keeps the home-screen widget updating. Each placed widget gets tap handlers and a shared
 * repeating alarm whose broadcast comes back to this provider, and every path ends in
 * requestUpdate, which queues IvanovAppWidgetService to redraw all widgets from stored values. The
 * static enabledCount holds the widget count from the last request. When more widgets exist now,
 * or on enable and restore, a "forceUpdateWidget" flag goes into the "CapacitorStorage"
 * preferences so the service sends a full update instead of a partial one.
 */
package ru.fenbeto.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class IvanovAppWidgetProvider extends AppWidgetProvider {
  /**
   * Lives only as long as the process, so it restarts at 0 after the process is recreated.
   */
  private static int enabledCount = 0;

  private static PendingIntent alarmIntent;

  private static void requestUpdate(Context context, boolean forceUpdate) {
    if (context == null) {
      return;
    }

    final ComponentName componentName = new ComponentName(context, IvanovAppWidgetProvider.class);
    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    final int currentCount = appWidgetManager.getAppWidgetIds(componentName).length;
    // A higher count than stored means a widget was added, e.g. 1 stored and 2 found forces a full
    // update for the new widget.
    boolean needToForceUpdate = currentCount > enabledCount;

    if (forceUpdate || needToForceUpdate) {
      SharedPreferences sharedPreferences = context.getSharedPreferences("CapacitorStorage", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();

      editor.putString("forceUpdateWidget", "true");
      editor.apply();
    }

    enabledCount = currentCount;

    final Intent intent = new Intent(context, IvanovAppWidgetService.class);
    IvanovAppWidgetService.enqueueUpdate(context, intent);
  }

  static void updateWidget(
      Context context, AppWidgetManager appWidgetManager,
      int appWidgetId
  ) {
    // Created once per process and also used as the refresh button's intent, so the alarm and the
    // button send the same broadcast.
    if (alarmIntent == null) {
      alarmIntent = PendingIntent.getBroadcast(
          context, 0,
          new Intent(context, IvanovAppWidgetProvider.class),
          PendingIntent.FLAG_CANCEL_CURRENT
      );
    }

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Fires every 60 000 ms starting now on the elapsed clock; ELAPSED_REALTIME does not wake a
    // sleeping device.
    alarmManager.setRepeating(
        AlarmManager.ELAPSED_REALTIME,
        SystemClock.elapsedRealtime(),
        60 * 1000,
        alarmIntent
    );

    // Find the main activity open it after widget tapped
    PendingIntent mainActivityIntent = PendingIntent.getActivity(
        context, 0,
        new Intent(context, MainActivity.class),
        PendingIntent.FLAG_UPDATE_CURRENT
    );

    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget);

    views.setOnClickPendingIntent(R.id.widgetRoot, mainActivityIntent);
    views.setOnClickPendingIntent(R.id.refreshButton, alarmIntent);
    // A partial update merges only these click handlers into the widget's current views, leaving
    // texts and image as they are.
    appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);

    // Request full update
    requestUpdate(context, false);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    for (int appWidgetId : appWidgetIds) {
      updateWidget(context, appWidgetManager, appWidgetId);
    }
  }

  @Override
  public void onEnabled(Context context) {
    enabledCount = 1;

    requestUpdate(context, true);
  }

  @Override
  public void onDisabled(Context context) {
    enabledCount = 0;

    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    // A new process finds the alarm's PendingIntent again; null when no alarm was set.
    if (alarmIntent == null) {
      alarmIntent = PendingIntent.getBroadcast(
          context, 0,
          new Intent(context, IvanovAppWidgetProvider.class),
          PendingIntent.FLAG_NO_CREATE
      );
    }

    if (alarmIntent != null) {
      alarmManager.cancel(alarmIntent);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    super.onReceive(context, intent);

    // Runs for every broadcast received, including the alarm and refresh broadcasts that carry no
    // action, after the base class dispatches standard widget actions.
    requestUpdate(context, false);
  }

  @Override
  public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
    super.onRestored(context, oldWidgetIds, newWidgetIds);

    // Restored widgets are redrawn with a forced full update.
    requestUpdate(context, true);
  }
}
