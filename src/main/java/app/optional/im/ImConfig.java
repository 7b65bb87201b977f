package app.optional.im;

/**
 * The IM core's settings, filled by IMService.onInit: the HTTP host, the inboxes, the debug and
 * logging switches, which channels and features run, and the callback into the SDK.
 */
public class ImConfig {
    public String host;
    public int[] inboxes = {0};
    public boolean debug;
    public boolean verbose;
    public int logLevel;
    public boolean autoLogin;
    public boolean enablePolling;
    public boolean enableWs;
    public boolean enableMonitor;
    public boolean enableSync;
    public boolean releaseLog;
    public boolean fetchConversationOnAdd;
    public boolean transformMessage;
    public ImCallback callback;
}
