/*
 * Checks that the module is started with the SDK: the service registry gives an IMService for the
 * IM interface, and it holds the configured websocket host. Before any login, the bridge answers
 * getCurrentUserId with user id 0.
 */
package app.optional.im;

import static app.optional.im.ImTests.bridge;
import static app.optional.im.ImTests.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.module.im.IMService;
import com.bytedance.ttgame.module.im.api.IIMService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The module's start, through its bridge. */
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
}
