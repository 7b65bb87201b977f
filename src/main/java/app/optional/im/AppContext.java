package app.optional.im;

import android.content.Context;

/**
 * What the IM core runs with: the application context and its settings (also its options), set
 * when ImConnectionManager is initialised.
 */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();

    private volatile Context context;
    private volatile ImConfig config;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    void init(Context context, ImConfig config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.config = config;
    }

    public Context getContext() {
        return context;
    }

    public ImConfig getConfig() {
        return config;
    }

    public ImConfig getOptions() {
        return config != null ? config : new ImConfig();
    }

    /**
     * A new token was fetched for the logged-in user: the session runs again with it.
     */
    public void onTokenRefreshed() {
        ImConnectionManager.getInstance().refreshSession();
    }
}
