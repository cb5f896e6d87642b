package ru.fenbeto.android;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Configuration screen the host opens when the widget is placed. It stores the nickname in
 * "CapacitorStorage", the same file the provider and service read.
 */
public class IvanovAppWidgetConfigureActivity extends Activity {
    private Button saveButton;
    private Switch visibilitySwitch;
    private TextView nicknameView;
    private AppWidgetManager widgetManager;
    private RemoteViews remoteViews;
    /**
     * Remains INVALID_APPWIDGET_ID unless the launching intent carries an id. In that case
     * onCreate finishes before any view is wired.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    private void saveNickname(SharedPreferences sharedPreferences, View view) {
        // The choice is stored too, so a later full update keeps it.
        if (!visibilitySwitch.isChecked()) {
            remoteViews.setViewVisibility(R.id.refreshButton, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.refreshButton, View.VISIBLE);
        }
        String nickname = nicknameView.getText().toString();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("widgetNickname", nickname);
        editor.putString("widgetRefreshButton", String.valueOf(visibilitySwitch.isChecked()));
        editor.apply();

        remoteViews.setTextViewText(R.id.nicknameText, nickname);

        // A partial update applies only the actions recorded here. The click intents set by the
        // provider stay in place.
        widgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);

        // The host keeps the widget only if the result is OK and carries this widget id. Otherwise
        // the CANCELED result set in onCreate stands.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the result to CANCELED. This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.configure_activity);

        visibilitySwitch = findViewById(R.id.refreshSwitch);
        widgetManager = AppWidgetManager.getInstance(this);
        remoteViews = new RemoteViews(getPackageName(), R.layout.app_widget);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            widgetId = extras.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            );
        }

        // If they gave us an intent without the widget id, just bail.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // The file name must match the one the service and provider use.
        SharedPreferences sharedPreferences = getSharedPreferences("CapacitorStorage", MODE_PRIVATE);
        String widgetNickname = sharedPreferences.getString("widgetNickname", "");

        nicknameView = findViewById(R.id.nicknameInput);
        // An empty stored nickname leaves the input with its layout default.
        if (!widgetNickname.isEmpty()) {
            nicknameView.setText(widgetNickname);
        }

        saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(v -> saveNickname(sharedPreferences, v));
    }
}
