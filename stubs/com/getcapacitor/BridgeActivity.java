// Stand-in for Capacitor, which no registry reached here serves: the activity that hosts the web
// layer and its plugins. It has no WebView; the web layer reaches the plugins through call().
package com.getcapacitor;

import android.app.Activity;
import android.os.Bundle;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BridgeActivity extends Activity {
    private final List<Class<? extends Plugin>> pluginClasses = new ArrayList<>();
    private final List<Plugin> plugins = new ArrayList<>();

    public void registerPlugin(Class<? extends Plugin> pluginClass) {
        pluginClasses.add(pluginClass);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (Class<? extends Plugin> pluginClass : pluginClasses) {
            try {
                Plugin plugin = pluginClass.getDeclaredConstructor().newInstance();
                plugin.load(this);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Calls the @PluginMethod methodName of the plugin the web layer knows as pluginName. */
    public void call(String pluginName, String methodName, PluginCall call) {
        for (Plugin plugin : plugins) {
            CapacitorPlugin named = plugin.getClass().getAnnotation(CapacitorPlugin.class);
            if (named == null || !named.name().equals(pluginName)) {
                continue;
            }
            try {
                Method method = plugin.getClass().getMethod(methodName, PluginCall.class);
                if (method.isAnnotationPresent(PluginMethod.class)) {
                    method.invoke(plugin, call);
                    return;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }
        throw new IllegalArgumentException("No plugin method " + pluginName + "." + methodName);
    }
}
