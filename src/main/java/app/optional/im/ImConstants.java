package app.optional.im;

import com.bytedance.ttgame.module.im.api.IMConstants;

/**
 * The IM core's name for the api's IMConstants, with the core's names for the conversation types
 * and its status code.
 */
public class ImConstants extends IMConstants {

    public interface ConversationType extends IMConstants.ConversationType {
        int PRIVATE_CHAT = SINGLE;
        int GROUP_CHAT = GROUP;
        int LARGE_GROUP_CHAT = LIVE;
        int BROADCAST_CHAT = BROADCAST;
        int CHANNEL_CHAT = 5;
    }

    public interface StatusCode {
        int OK = 0;
        int TOKEN_INVALID = 5;
    }
}
