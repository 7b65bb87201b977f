package g.tt_sdk_pay;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/** What the pay page (module.pay.EmptyActivity) hands on to the pay flow that launched it. */
public final class PayCallbacks {
    private PayCallbacks() {
    }

    /** the pay flow: the page is up (with the launch's custom data), and results of what it started */
    public interface PayLaunchCallback {

        void onActivityCreated(Activity activity, Serializable customData);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** the page's own part: the page is up, and the answer to a permission it asked for */
    public interface PayPageCallback {

        void onActivityCreated(Activity activity);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
