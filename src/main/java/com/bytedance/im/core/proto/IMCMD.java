package com.bytedance.im.core.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireEnum;

/**
 * The IM protocol's commands; the client and the IM server stand-in share these values.
 * <pre>
 *   1 SEND_ONLINE                          100 SEND_MESSAGE
 *                                          102 RECALL_MESSAGE
 *                                          150 GET_UPLOAD_TOKEN (attachments' upload)
 *                                          200 GET_MESSAGES_BY_USER (an inbox's messages past its cursor)
 *   2 SEND_OFFLINE                         210 CHECK_MESSAGES_BY_USER
 *   3 CLIENT_ACK                           652 REMOVE_CONVERSATION_PARTICIPANTS
 *   4 REPORT_CLIENT_METRICS                500 NEW_MSG_NOTIFY (a push)
 * 600 CREATE_CONVERSATION                  651 ADD_CONVERSATION_PARTICIPANTS
 * 601 GET_CONVERSATION_INFO
 * 602 SET_CONVERSATION_CORE_INFO           653 UPDATE_CONVERSATION_PARTICIPANT (role, alias)
 * 603 SET_CONVERSATION_SETTING_INFO        654 JOIN_GROUP
 * 604 DELETE_CONVERSATION                  (600-699 but 652 take ConversationOperationRequestBody
 * 605 LEAVE_CONVERSATION                    and answer ConversationOperationResponseBody)
 * 606 DISSOLVE_CONVERSATION
 * 607 MARK_CONVERSATION_READ
 *                                          701 BROADCAST_SEND_MESSAGE
 *                                          702 BROADCAST_RECV_MESSAGE
 *                                          703 NEW_BROADCAST_MSG_NOTIFY (a push)
 *                                          704 BROADCAST_USER_COUNTER
 *                                          801 GET_USER_PROFILE
 *                                          802 MODIFY_BLOCK_LIST
 *                                          803 GET_BLOCK_STATUS
 *                                          804 GET_BLOCK_LIST
 * </pre>
 * Ranges for commands added later: 1-99 session, 100-199 messages, 200-299 pulls, 500-599
 * notifies, 600-699 conversations and members, 700-799 broadcast, 800-899 users and block lists.
 * A command's body sits in RequestBody and ResponseBody under the tag equal to its value.
 */
public enum IMCMD implements WireEnum {
  SEND_ONLINE(1),
  SEND_OFFLINE(2),
  CLIENT_ACK(3),
  REPORT_CLIENT_METRICS(4),
  SEND_MESSAGE(100),
  RECALL_MESSAGE(102),
  GET_UPLOAD_TOKEN(150),
  GET_MESSAGES_BY_USER(200),
  CHECK_MESSAGES_BY_USER(210),
  NEW_MSG_NOTIFY(500),
  CREATE_CONVERSATION(600),
  GET_CONVERSATION_INFO(601),
  SET_CONVERSATION_CORE_INFO(602),
  SET_CONVERSATION_SETTING_INFO(603),
  DELETE_CONVERSATION(604),
  LEAVE_CONVERSATION(605),
  DISSOLVE_CONVERSATION(606),
  MARK_CONVERSATION_READ(607),
  ADD_CONVERSATION_PARTICIPANTS(651),
  REMOVE_CONVERSATION_PARTICIPANTS(652),
  UPDATE_CONVERSATION_PARTICIPANT(653),
  JOIN_GROUP(654),
  BROADCAST_SEND_MESSAGE(701),
  BROADCAST_RECV_MESSAGE(702),
  NEW_BROADCAST_MSG_NOTIFY(703),
  BROADCAST_USER_COUNTER(704),
  GET_USER_PROFILE(801),
  MODIFY_BLOCK_LIST(802),
  GET_BLOCK_STATUS(803),
  GET_BLOCK_LIST(804);

  public static final ProtoAdapter<IMCMD> ADAPTER = new ProtoAdapter_IMCMD();

  private final int value;

  IMCMD(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static IMCMD fromValue(int value) {
    switch (value) {
      case 1: return SEND_ONLINE;
      case 2: return SEND_OFFLINE;
      case 3: return CLIENT_ACK;
      case 4: return REPORT_CLIENT_METRICS;
      case 100: return SEND_MESSAGE;
      case 102: return RECALL_MESSAGE;
      case 150: return GET_UPLOAD_TOKEN;
      case 200: return GET_MESSAGES_BY_USER;
      case 210: return CHECK_MESSAGES_BY_USER;
      case 500: return NEW_MSG_NOTIFY;
      case 600: return CREATE_CONVERSATION;
      case 601: return GET_CONVERSATION_INFO;
      case 602: return SET_CONVERSATION_CORE_INFO;
      case 603: return SET_CONVERSATION_SETTING_INFO;
      case 604: return DELETE_CONVERSATION;
      case 605: return LEAVE_CONVERSATION;
      case 606: return DISSOLVE_CONVERSATION;
      case 607: return MARK_CONVERSATION_READ;
      case 651: return ADD_CONVERSATION_PARTICIPANTS;
      case 652: return REMOVE_CONVERSATION_PARTICIPANTS;
      case 653: return UPDATE_CONVERSATION_PARTICIPANT;
      case 654: return JOIN_GROUP;
      case 701: return BROADCAST_SEND_MESSAGE;
      case 702: return BROADCAST_RECV_MESSAGE;
      case 703: return NEW_BROADCAST_MSG_NOTIFY;
      case 704: return BROADCAST_USER_COUNTER;
      case 801: return GET_USER_PROFILE;
      case 802: return MODIFY_BLOCK_LIST;
      case 803: return GET_BLOCK_STATUS;
      case 804: return GET_BLOCK_LIST;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_IMCMD extends EnumAdapter<IMCMD> {
    ProtoAdapter_IMCMD() {
      super(IMCMD.class, Syntax.PROTO_2, null);
    }

    @Override
    protected IMCMD fromValue(int value) {
      return IMCMD.fromValue(value);
    }
  }
}
