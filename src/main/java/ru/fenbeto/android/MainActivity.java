package ru.fenbeto.android;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

/**
 * The app's start. Registers the plugin the web layer calls as "IvanovCustom".
 */
public class MainActivity extends BridgeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        registerPlugin(IvanovCustomCapacitorPlugin.class);
        super.onCreate(savedInstanceState);
    }
}
