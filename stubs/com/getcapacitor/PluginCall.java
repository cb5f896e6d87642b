// Stand-in for Capacitor, which no registry reached here serves: one call from the web layer.
package com.getcapacitor;

import java.util.function.Consumer;

public class PluginCall {
    private final Consumer<JSObject> caller;

    /** The caller is the web layer, which gets what the plugin resolves. */
    public PluginCall(Consumer<JSObject> caller) {
        this.caller = caller;
    }

    public void resolve(JSObject data) {
        caller.accept(data);
    }
}
