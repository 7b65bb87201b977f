package app.optional.im;

import static app.optional.im.ImTests.bridge;
import static app.optional.im.ImTests.lines;
import static app.optional.im.ImTests.login;
import static app.optional.im.ImTests.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.im.IMService;
import com.bytedance.ttgame.module.im.api.IIMService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** IM part 1: the module's start and the session settings, through its bridge. */
@RunWith(RobolectricTestRunner.class)
public class ImModuleTest {

    @Before
    public void setUp() {
        ImTests.start();
    }

    @Test
    public void moduleStartsWithTheSdkAndItsBridgeAnswers() {
        assertTrue(ModuleManager.INSTANCE.getService(IIMService.class) instanceof IMService);
        assertEquals("ws://127.0.0.1:18080/im/ws", IMService.getImConfig().wsHost);

        bridge("getCurrentUserId", "{}");
        assertTrue(lines("IMBridge.getCurrentUserId onSuccess").get(0).contains("\"userId\":\"0\""));
    }

    @Test
    public void sessionSettings() {
        IIMService im = ModuleManager.INSTANCE.getService(IIMService.class);
        bridge("configIM", "{\"config\":{\"roleID\":\"r1\",\"serverID\":7,\"filterEmptyConversation\":true}}");
        im.setReverseMessageOrder(false);
        assertFalse(im.isReverseMessageOrder());
        // a conversation without messages is hidden, whatever the message order
        assertFalse(ImManager.getImCallback().isConversationVisible(new Conversation()));
        im.setReverseMessageOrder(true);
        assertTrue(im.isReverseMessageOrder());
        bridge("configIM", "{\"config\":{\"filterEmptyConversation\":false}}");
        assertTrue(ImManager.getImCallback().isConversationVisible(new Conversation()));
        assertTrue(im.isReverseMessageOrder());

        bridge("setLogOpen", "{\"open\":false}");
        assertFalse(ImLogger.isDebugEnabled());
        bridge("setLogOpen", "{\"open\":true}");
        assertTrue(ImLogger.isDebugEnabled());

        bridge("usePPE", "{\"open\":true}");
        login(21);
        bridge("usePPE", "{\"open\":false}");
        assertTrue(server("IM CHECK_MESSAGES_BY_USER").stream().anyMatch(line -> line.endsWith("http env:ppe_im_api")));
        assertTrue(server("IM CHECK_MESSAGES_BY_USER").stream().anyMatch(line -> line.endsWith("ws env:ppe_im_api")));

        bridge("getCurrentUserId", "{}");
        assertTrue(lines("IMBridge.getCurrentUserId onSuccess").get(0).contains("\"userId\":\"21\""));
    }
}
