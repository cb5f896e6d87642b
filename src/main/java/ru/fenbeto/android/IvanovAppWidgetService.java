/*
 * Redraws every widget of IvanovAppWidgetProvider from strings the app keeps in the
 * "CapacitorStorage" preferences. Each job works out days passed, days left and percent elapsed
 * from two Unix-second timestamps. When the "forceUpdateWidget" flag is stored, it also sets taps,
 * refresh-button visibility, nickname, text colour and background image. With the flag, the views
 * replace the widgets' whole state and the flag is cleared; without it, only the date texts are
 * merged in.
 */
package ru.fenbeto.android;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import java.time.Instant;

/**
 * Refreshes the widget views from the values stored by the app.
 */
public class IvanovAppWidgetService extends JobIntentService {
  /**
   * All callers share this job id, so their requests go to the same JobIntentService work queue.
   */
  static void enqueueUpdate(Context context, Intent intent) {
    JobIntentService.enqueueWork(context, IvanovAppWidgetService.class, 198402, intent);
  }

  @Override
  protected void onHandleWork(Intent intent) {
    final ComponentName componentName = new ComponentName(this, IvanovAppWidgetProvider.class);
    final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

    // With no widget placed nothing is drawn, and any stored flag waits for a later job.
    if (appWidgetManager.getAppWidgetIds(componentName).length == 0) {
      return;
    }

    SharedPreferences sharedPreferences = getSharedPreferences("CapacitorStorage", MODE_PRIVATE);
    String widgetStartDateUnix = sharedPreferences.getString("widgetStartDateUnix", "");
    String widgetFinishDateUnix = sharedPreferences.getString("widgetFinishDateUnix", "");
    String widgetNickname = sharedPreferences.getString("widgetNickname", "");
    String darkMode = sharedPreferences.getString("darkMode", "false");
    String widgetImageBase64 = sharedPreferences.getString("widgetImageBase64", "");
    String widgetRefreshButton = sharedPreferences.getString("widgetRefreshButton", "true");

    String forceUpdateWidget = sharedPreferences.getString("forceUpdateWidget", "");

    RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.app_widget);

    // Update date here
    if (!widgetStartDateUnix.isEmpty() && !widgetFinishDateUnix.isEmpty()) {
      int newDateUnix, finishDateUnix, startDateUnix;

      try {
        startDateUnix = Integer.parseInt(widgetStartDateUnix);
        finishDateUnix = Integer.parseInt(widgetFinishDateUnix);
      } catch (NumberFormatException e) {
        // An unparsable value zeroes both dates, which the check below treats as missing; a stored
        // 0 counts as missing too.
        startDateUnix = 0;
        finishDateUnix = 0;
      }

      // Skip when either date is missing or invalid
      if (startDateUnix != 0 && finishDateUnix != 0) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
          // Current time in whole seconds, truncated, e.g. 12 345 ms gives 12.
          newDateUnix = (int) Math.floor(Instant.now().toEpochMilli() / 1000.0);
        } else {
          newDateUnix = (int) Math.floor(System.currentTimeMillis() / 1000.0);
        }

        String daysPassedLabel = getResources().getString(R.string.daysPassed);
        String daysLeftLabel = getResources().getString(R.string.daysLeft);
        // Seconds divided by 86 400 and floored: with start 0, finish 864 000 and now 259 200,
        // passed is 3 and left is 7; after the finish, days left turns negative.
        String daysPassed = ((int) Math.floor((double) (newDateUnix - startDateUnix) / 86400)) + " " + daysPassedLabel;
        String daysLeft = daysLeftLabel + " " + (int) Math.floor((double) (finishDateUnix - newDateUnix) / 86400);
        // The fraction times 100 000 000 is floored and divided by 1 000 000, which cuts the
        // percent to six decimals, printed as a double: the example above gives "30.0%".
        String daysPercent = (Math.floor(
            (double) (newDateUnix - startDateUnix) /
            (finishDateUnix - startDateUnix) *
            (100 * 1000000)) / 1000000
        ) + "%";

        remoteViews.setTextViewText(R.id.percentText, daysPercent);
        remoteViews.setTextViewText(R.id.daysPassedText, daysPassed);
        remoteViews.setTextViewText(R.id.daysLeftText, daysLeft);
      }
    }

    // Nickname, colours, image and taps are sent only with the force flag, since they go out in a
    // full update.
    if (forceUpdateWidget.equals("true")) {
      // A full update drops the actions set by the provider's partial updates, so both click
      // intents are set again here.
      remoteViews.setOnClickPendingIntent(R.id.widgetRoot, PendingIntent.getActivity(
          this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
      remoteViews.setOnClickPendingIntent(R.id.refreshButton, PendingIntent.getBroadcast(
          this, 0, new Intent(this, IvanovAppWidgetProvider.class), PendingIntent.FLAG_UPDATE_CURRENT));
      // A missing value defaults to "true", which keeps the button shown.
      remoteViews.setViewVisibility(R.id.refreshButton, widgetRefreshButton.equals("true") ? View.VISIBLE : View.GONE);

      // Update nickname here
      remoteViews.setTextViewText(R.id.nicknameText, widgetNickname);

      int textColor;

      // Only the exact string "true" selects black text; anything else gives white.
      if (darkMode.equals("true")) {
        textColor = getResources().getColor(android.R.color.black);
      } else {
        textColor = getResources().getColor(android.R.color.white);
      }

      remoteViews.setTextColor(R.id.nicknameText, textColor);
      remoteViews.setTextColor(R.id.percentText, textColor);
      remoteViews.setTextColor(R.id.daysPassedText, textColor);
      remoteViews.setTextColor(R.id.daysLeftText, textColor);
      remoteViews.setTextColor(R.id.refreshButton, textColor);

      // Update background image here
      if (!widgetImageBase64.isEmpty()) {
        remoteViews.setViewVisibility(R.id.backgroundImage, View.VISIBLE);
        // Invalid Base64, like bytes that are not an image, makes the bitmap null.
        byte[] bytes;
        try {
          bytes = Base64.decode(widgetImageBase64, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
          bytes = new byte[0];
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        remoteViews.setImageViewBitmap(R.id.backgroundImage, bitmap);
      } else {
        remoteViews.setViewVisibility(R.id.backgroundImage, View.GONE);
      }
    }

    // Ids are read again after the views are built, so widgets removed meanwhile are left out.
    final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

    if (appWidgetIds.length > 0) {
      SharedPreferences.Editor editor = sharedPreferences.edit();

      try {
        if (forceUpdateWidget.equals("true")) {
          // The flag is removed only after updateAppWidget returns; if it throws, the removal is
          // skipped and the next job tries the full update again.
          appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
          editor.remove("forceUpdateWidget");
        } else {
          appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);
        }
      } catch (Exception e) {}

      // Applied on both branches; with no removal pending it changes nothing.
      editor.apply();
    }
  }
}
