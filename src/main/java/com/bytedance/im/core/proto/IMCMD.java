package com.bytedance.im.core.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireEnum;

/**
 * The IM protocol's commands; the client and the IM server stand-in share these values.
 * <pre>
 *   1 SEND_ONLINE                          102 RECALL_MESSAGE
 *   2 SEND_OFFLINE                         210 CHECK_MESSAGES_BY_USER
 *   3 CLIENT_ACK                           652 REMOVE_CONVERSATION_PARTICIPANTS
 *   4 REPORT_CLIENT_METRICS                500 NEW_MSG_NOTIFY (a push)
 *                                          701 BROADCAST_SEND_MESSAGE
 *                                          702 BROADCAST_RECV_MESSAGE
 *                                          703 NEW_BROADCAST_MSG_NOTIFY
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
  RECALL_MESSAGE(102),
  CHECK_MESSAGES_BY_USER(210),
  NEW_MSG_NOTIFY(500),
  REMOVE_CONVERSATION_PARTICIPANTS(652),
  BROADCAST_SEND_MESSAGE(701),
  BROADCAST_RECV_MESSAGE(702),
  NEW_BROADCAST_MSG_NOTIFY(703);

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
      case 102: return RECALL_MESSAGE;
      case 210: return CHECK_MESSAGES_BY_USER;
      case 500: return NEW_MSG_NOTIFY;
      case 652: return REMOVE_CONVERSATION_PARTICIPANTS;
      case 701: return BROADCAST_SEND_MESSAGE;
      case 702: return BROADCAST_RECV_MESSAGE;
      case 703: return NEW_BROADCAST_MSG_NOTIFY;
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
