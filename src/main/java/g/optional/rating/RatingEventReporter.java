package g.optional.rating;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import org.json.JSONObject;

import java.util.Collections;

/** Reports the rating dialog's show and clicks to the SDK's analytics. */
public final class RatingEventReporter {

    private RatingEventReporter() {
    }

    public static void reportShow() {
        send("rating_show", new JSONObject());
    }

    /** @param button "good", "bad" or "cancel" */
    public static void reportClick(String button) {
        send("rating_click", new JSONObject(Collections.singletonMap("button", button)));
    }

    private static void send(String event, JSONObject data) {
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        if (main != null) {
            main.sendLog(event, data);
        }
    }
}
