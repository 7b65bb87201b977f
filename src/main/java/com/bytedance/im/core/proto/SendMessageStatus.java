/*
 * Maps the numeric send-result codes to named constants and back, and supplies a Wire adapter that
 * turns each wire integer into a constant through fromValue.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireEnum;

public enum SendMessageStatus implements WireEnum {
  SEND_SUCCEED(0),
  USER_NOT_IN_CONVERSATION(1),
  CHECK_CONV_NOT_PASS(2),
  CHECK_MSG_NOT_PASS(3),
  CHECK_MSG_NOT_PASS_BUT_SELF_VISIBLE(4),
  USER_HAS_BEEN_BLOCKED(5);

  public static final ProtoAdapter<SendMessageStatus> ADAPTER = new ProtoAdapter_SendMessageStatus();

  private final int value;

  SendMessageStatus(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static SendMessageStatus fromValue(int value) {
    // The case numbers must match the constructor arguments above. A constant added without its
    // case here would decode as null.
    switch (value) {
      case 0: return SEND_SUCCEED;
      case 1: return USER_NOT_IN_CONVERSATION;
      case 2: return CHECK_CONV_NOT_PASS;
      case 3: return CHECK_MSG_NOT_PASS;
      case 4: return CHECK_MSG_NOT_PASS_BUT_SELF_VISIBLE;
      case 5: return USER_HAS_BEEN_BLOCKED;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_SendMessageStatus extends EnumAdapter<SendMessageStatus> {
    ProtoAdapter_SendMessageStatus() {
      // The adapter is set for proto2 rules, with SEND_SUCCEED given as the enum's default
      // constant.
      super(SendMessageStatus.class, Syntax.PROTO_2, SendMessageStatus.SEND_SUCCEED);
    }

    @Override
    protected SendMessageStatus fromValue(int value) {
      return SendMessageStatus.fromValue(value);
    }
  }
}
