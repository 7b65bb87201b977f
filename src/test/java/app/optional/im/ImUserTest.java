/*
 * Logs user 41 in through the IM bridge, then checks profile lookups and block-list changes by
 * reading each method's numbered answers from the bridge lines. ImTests.start runs before each
 * test, so the server is up, nobody is logged in and the line list is empty. That is why answer
 * numbering starts from 1 in every test.
 */
package app.optional.im;

import static app.optional.im.ImTests.answer;
import static app.optional.im.ImTests.bridge;
import static app.optional.im.ImTests.login;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** User info and block lists, through the bridge against the IM server. */
@RunWith(RobolectricTestRunner.class)
public class ImUserTest {

    @Before
    public void setUp() {
        ImTests.start();
    }

    @Test
    public void userInfoAndBlockList() {
        login(41);
        // Both lookups are sent before either answer is read. The loop below expects answer 1 to
        // be user 42 and answer 2 to be user 43, so the answers must come back in the order the
        // calls were sent.
        bridge("fetchUserInfoInInbox", "{\"inbox\":0,\"userID\":42}");
        bridge("fetchUserInfoInInbox", "{\"inbox\":0,\"userID\":43}");
        for (int n = 1; n <= 2; n++) { // each field in its place
            String profile = answer("fetchUserInfoInInbox", n);
            String uid = String.valueOf(41 + n);
            assertTrue(profile, profile.startsWith("onSuccess") && profile.contains("\"userNickName\":\"user" + uid + "\"")
                    && profile.contains("\"userPortrait\":\"http://127.0.0.1:18080/im/avatar/" + uid + ".png\""));
        }

        // Blocking both users answers with both IDs in request order. The status check and the
        // list that follow must then show user 43, and both users, as blocked.
        bridge("modifyUsersBlockList", "{\"inbox\":0,\"arrUserID\":[42,43],\"toBlockList\":true}");
        assertTrue(answer("modifyUsersBlockList", 1).contains("\"modifiedUsers\":[42,43]"));
        bridge("fetchUserBlockStatusInInbox", "{\"inbox\":0,\"userID\":43}");
        assertTrue(answer("fetchUserBlockStatusInInbox", 1).contains("\"isInBlackList\":true"));
        bridge("fetchBlockListUsersInInbox", "{\"inbox\":0,\"cursor\":0,\"limit\":5}");
        String list = answer("fetchBlockListUsersInInbox", 1);
        assertTrue(list, list.contains("\"userID\":42") && list.contains("\"userID\":43"));

        // Unblocking only 43 is the block list's second change, hence answer number 2. The status
        // check after it is likewise the second answer of its method and must now read false.
        bridge("modifyUsersBlockList", "{\"inbox\":0,\"arrUserID\":[43],\"toBlockList\":false}");
        assertTrue(answer("modifyUsersBlockList", 2).contains("\"modifiedUsers\":[43]"));
        bridge("fetchUserBlockStatusInInbox", "{\"inbox\":0,\"userID\":43}");
        assertTrue(answer("fetchUserBlockStatusInInbox", 2).contains("\"isInBlackList\":false"));
    }
}
