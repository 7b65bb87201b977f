package app.optional.im;

import static app.optional.im.ImTests.bridge;
import static app.optional.im.ImTests.lines;
import static app.optional.im.ImTests.login;
import static testing.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** IM part 5: user info and block lists, through the bridge against the IM server. */
@RunWith(RobolectricTestRunner.class)
public class ImUserTest {

    @Before
    public void setUp() {
        ImTests.start();
    }

    /** the answer of the n-th call of method (from 1) */
    private static String answer(String method, int n) {
        until(() -> lines("IMBridge." + method + " ").size() >= n);
        return lines("IMBridge." + method + " ").get(n - 1);
    }

    @Test
    public void userInfoAndBlockList() {
        login(41);
        bridge("fetchUserInfoInInbox", "{\"inbox\":0,\"userID\":42}");
        String profile = answer("fetchUserInfoInInbox", 1);
        assertTrue(profile, profile.contains("onSuccess") && profile.contains("\"user42\"") && profile.contains("/im/avatar/42.png"));

        // oneself is never blocked
        bridge("modifyUsersBlockList", "{\"inbox\":0,\"arrUserID\":[42,43,44,41],\"toBlockList\":true}");
        assertTrue(answer("modifyUsersBlockList", 1).contains("\"modifiedUsers\":[42,43,44]"));
        bridge("fetchUserBlockStatusInInbox", "{\"inbox\":0,\"userID\":43}");
        assertTrue(answer("fetchUserBlockStatusInInbox", 1).contains("\"isInBlackList\":true"));
        // a conversation's block list is its own
        bridge("fetchUserBlockStatusInInbox", "{\"inbox\":0,\"userID\":43,\"blockType\":true,\"conversationId\":\"c1\",\"shortId\":7}");
        assertTrue(answer("fetchUserBlockStatusInInbox", 2).contains("\"isInBlackList\":false"));

        bridge("fetchBlockListUsersInInbox", "{\"inbox\":0,\"cursor\":0,\"limit\":2}");
        String first = answer("fetchBlockListUsersInInbox", 1);
        assertTrue(first, first.contains("\"hasMore\":true") && first.contains("\"nextCursor\":2"));
        assertTrue(first, first.contains("\"userID\":42") && first.contains("\"userID\":43") && !first.contains("\"userID\":44"));
        bridge("fetchBlockListUsersInInbox", "{\"inbox\":0,\"cursor\":2,\"limit\":2}");
        String second = answer("fetchBlockListUsersInInbox", 2);
        assertTrue(second, second.contains("\"hasMore\":false") && second.contains("\"userID\":44") && !second.contains("\"userID\":43"));

        bridge("modifyUsersBlockList", "{\"inbox\":0,\"arrUserID\":[43],\"toBlockList\":false}");
        assertTrue(answer("modifyUsersBlockList", 2).contains("\"modifiedUsers\":[43]"));
        bridge("fetchUserBlockStatusInInbox", "{\"inbox\":0,\"userID\":43}");
        assertTrue(answer("fetchUserBlockStatusInInbox", 3).contains("\"isInBlackList\":false"));
        bridge("fetchBlockListUsersInInbox", "{\"inbox\":0,\"cursor\":0,\"limit\":5}");
        String rest = answer("fetchBlockListUsersInInbox", 3);
        assertEquals(rest, 2, rest.split("\"userID\"").length - 1);
    }
}
