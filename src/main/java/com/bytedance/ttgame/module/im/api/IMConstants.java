/*
 * Holds the IM module's numeric and string codes as constants grouped in nested interfaces, plus
 * two static mapping methods. checkCodeToBlockStatus turns a long CheckCode into a
 * MsgBlockListStatus int, and mapTokenError turns raw token error codes into GenericResultCode
 * values. Each mapper has a fallback for inputs it does not recognise: NONE for the first and
 * OTHER_ERROR for the second.
 */
package com.bytedance.ttgame.module.im.api;

public class IMConstants {

    /**
     * Compares the value against the three block codes in CheckCode; for example -2 gives
     * OTHER_BLOCK_YOU (2), while SELF_VISIBLE (-4001), REJECT (-4005) or 0 all fall through to
     * NONE (0).
     */
    public static int checkCodeToBlockStatus(long checkCode) {
        int blockStatus = MsgBlockListStatus.NONE;
        if (checkCode == CheckCode.YOU_BLOCK_OTHER) {
            blockStatus = MsgBlockListStatus.YOU_BLOCK_OTHER;
        } else if (checkCode == CheckCode.OTHER_BLOCK_YOU) {
            blockStatus = MsgBlockListStatus.OTHER_BLOCK_YOU;
        } else if (checkCode == CheckCode.BLOCK_EACH_OTHER) {
            blockStatus = MsgBlockListStatus.BLOCK_EACH_OTHER;
        }
        return blockStatus;
    }

    /**
     * 会话的消息类型
     */
    public interface ConversationType {

        /**
         * 单聊会话。
         */
        int SINGLE = 1;

        /**
         * 群聊会话。
         */
        int GROUP = 2;

        /**
         * 直播会话。
         */
        int LIVE = 3;

        /**
         * 广播消息。
         */
        int BROADCAST = 4;

    }

    /**
     * Codes 0 to 3 cover pending, sending, success and failure; no 4 is defined here, so NORMAL is
     * 5.
     */
    public interface MsgSendStatus {

        /**
         * 待发送
         */
        int PENDING = 0;

        /**
         * 发送中
         */
        int SENDING = 1;

        /**
         * 发送成功
         */
        int SUCCESS = 2;

        /**
         * 发送失败
         */
        int FAIL = 3;

        /**
         * 正常消息
         */
        int NORMAL = 5;
    }

    public interface MsgBlockListStatus {

        int NONE = 0;
        /***
         * 我屏蔽了对方
         * */
        int YOU_BLOCK_OTHER = 1;
        /***
         * 对方屏蔽了我
         * */
        int OTHER_BLOCK_YOU = 2;
        /***
         * 相互屏蔽
         * */
        int BLOCK_EACH_OTHER = 3;
    }

    /**
     * TEXT and IMAGE use the 10000 range, and VOICE and EMOTICON use the 20000 range.
     */
    public interface MsgType {

        int TEXT = 10001;
        int IMAGE = 10003;
        int VOICE = 20000;
        int EMOTICON = 20001;
    }

    /**
     * Keys into message content; the image size and voice id keys carry a GM prefix, while the
     * text key does not.
     */
    public interface MsgContentKey {
        String TEXT = "text";

        String IMG_WIDTH = "GMImageWidth";
        String IMG_HEIGHT = "GMImageHeight";
        String VOICE_ID = "GMVoiceID";
    }


    /**
     * Success is 0 and every error is negative: -1001 to -1010, plus -9999 as the catch-all.
     */
    public interface GenericResultCode {
        /**
         * 成功
         */
        int SUCCESS = 0;

        /**
         * These values overlap with the raw codes mapTokenError takes: raw -1001 maps to
         * ILLEGAL_PARAMETERS (-1003), not to CONVERSATION_NOT_FOUND (-1001).
         */
        int CONVERSATION_NOT_FOUND = -1001;
        int MESSAGE_NOT_FOUND = -1002;
        int ILLEGAL_PARAMETERS = -1003;
        int ACCESS_TOKEN_INVALID = -1004;
        int ACCESS_TOKEN_EXPIRED = -1005;

        int SDK_OPEN_ID_INVALID = -1006;

        int TOKEN_SERVER_ERROR = -1007;

        int ALREADY_LOGIN = -1008;
        int LOGIN_IN_PROGRESS = -1009;
        int ALREADY_REQUESTING = -1010;
        int OTHER_ERROR = -9999;
    }

    /**
     * Recognises five raw codes (-1001, -1002, -1003, -2016 and -5000); any other input, including
     * 0, returns OTHER_ERROR (-9999). For example, -1002 returns ACCESS_TOKEN_INVALID (-1004).
     */
    public static int mapTokenError(int code) {

        if (code == -1001) {
            return GenericResultCode.ILLEGAL_PARAMETERS;
        }

        if (code == -1002) {
            return GenericResultCode.ACCESS_TOKEN_INVALID;
        }

        if (code == -1003) {
            return GenericResultCode.ACCESS_TOKEN_EXPIRED;
        }

        if (code == -2016) {
            return GenericResultCode.SDK_OPEN_ID_INVALID;
        }

        if (code == -5000) {
            return GenericResultCode.TOKEN_SERVER_ERROR;
        }

        return GenericResultCode.OTHER_ERROR;
    }


    /**
     * Codes 0 to 5, each naming a kind of change to a message list.
     */
    public interface MsgListUpdateReason {

        /**
         * 发生了其它类型的数据变化
         */
        int OTHER = 0;

        /**
         * 加载了更多历史消息
         */
        int HISTORY = 1;

        /**
         * 收到了新消息
         */
        int NEW = 2;

        /**
         * 发生数据更新，上拉获取了新消息
         */
        int LOADNEW = 3;

        /**
         * 删除消息
         */
        int DELETE = 4;
        /*
         * 初始化消息列表
         */
        int INIT = 5;
    }

    /**
     * Local failures use 1 to 4, the check results 101 to 105, and 999 anything else; unlike
     * GenericResultCode, these codes are positive.
     */
    public interface MsgOpResultCode {

        int SUCCESS = 0;
        int DB_ERROR = 1;

        int INVALID_PARAM = 2;

        int CONVERSATION_NOT_FOUND = 3;

        int MSG_IS_SENDING = 4;

        int USER_NOT_IN_CONVERSATION = 101;

        /**
         * 会话审核不通过
         */
        int CHECK_CONVERSATION_NOT_PASS = 102;
        /**
         * 消息审核不通过
         */
        int CHECK_MSG_NOT_PASS = 103;
        /**
         * 消息审核不通过但是only自己可见
         */
        int CHECK_MSG_NOT_PASS_BUT_SELF_VISIBLE = 104;
        /**
         * 消息用户拉黑检查不通过
         */
        int CHECK_MSG_USER_HAS_BEEN_BLOCKED = 105;

        int OTHER_ERROR = 999;
    }

    public interface MemberRole {
        int NORMAL = 0;
        int OWNER = 1;
        int ADMIN = 2;
        int VISITOR = 3;
        int SYSTEM = 4;
    }

    public interface UserActionType {
        int ENTER_CONVERSATION = 0;
        int EXIT_CONVERSATION = 1;
    }

    /**
     * Matches the int initMode parameter of IIMService.initMessageList.
     */
    public interface MsgInitMode {
        int LATEST = 0;
        int FIRST_UNREAD = 1;
    }

    /**
     * Every key shares the a:im_shark_ prefix; the sender and the receiver each get a role id key
     * and an open id key.
     */
    public interface MsgExtKey {
        String SHARK_RECEIVER_ROLE_ID = "a:im_shark_recv_role_id";
        String SHARK_RECEIVER_OPEN_ID = "a:im_shark_recv_open_id";
        String SHARK_SENDER_OPEN_ID = "a:im_shark_sender_open_id";
        String SHARK_SENDER_ROLE_ID = "a:im_shark_sender_role_id";

        String SHARK_MESSAGE_TYPE = "a:im_shark_msg_type";
        String SHARK_LANGUAGE_CODE = "a:im_shark_language_code";
        String SHARK_SERVER_ID = "a:im_shark_server_id";
        String SHARK_REGION_ISO = "a:im_shark_region_iso";
    }

    /**
     * The values are decimal strings, not ints, so compare them with equals rather than ==.
     */
    public interface SharkMsgType {
        // 广播
        String SHARK_MSG_TYPE_BROADCAST = "201";
        // 群聊
        String SHARK_MSG_TYPE_GROUP = "202";
        // 单聊
        String SHARK_MSG_TYPE_SINGLE = "203";
    }

    /**
     * Every code is a negative long; checkCodeToBlockStatus maps only -1, -2 and -3, and
     * SELF_VISIBLE and REJECT map to NONE.
     */
    public interface CheckCode {
        /**
         * 自己可见的检查结果
         */
        long SELF_VISIBLE = -4001;

        /**
         * 你屏蔽了对方
         * */
        long YOU_BLOCK_OTHER = -1;
        /**
         * 对方屏蔽了你
         * */
        long OTHER_BLOCK_YOU = -2;
        /**
         * 相互屏蔽
         * */
        long BLOCK_EACH_OTHER = -3;

        /**
         * 存在敏感信息
         * */
        long REJECT = -4005;
    }

}
