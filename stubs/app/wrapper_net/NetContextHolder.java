/*
 * Small working replacement for the network wrapper's context holder (outside code no registry
 * serves): keeps the application context the websocket channel was set up with.
 */
package app.wrapper_net;

import android.content.Context;

public final class NetContextHolder {
    private static volatile Context context;

    private NetContextHolder() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context value) {
        context = value == null ? null : value.getApplicationContext();
    }
}
