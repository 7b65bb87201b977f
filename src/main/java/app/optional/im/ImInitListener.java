package app.optional.im;

/**
 * Told of the IM core's init progress, per inbox and overall; each step does nothing by default.
 */
public class ImInitListener {

    public void onInboxInitEnd(int inbox) {
    }

    public void onInitEnd() {
    }

    public void onInboxInitMessageEnd(int inbox) {
    }

    public void onInitMessageEnd() {
    }
}
