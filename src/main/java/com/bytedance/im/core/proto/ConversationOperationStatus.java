/*
 * Wire enum with the single constant OP_SUCCEED for wire value 0; the nested adapter maps ints to
 * constants through fromValue.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireEnum;

public enum ConversationOperationStatus implements WireEnum {
  OP_SUCCEED(0);

  public static final ProtoAdapter<ConversationOperationStatus> ADAPTER = new ProtoAdapter_ConversationOperationStatus();

  private final int value;

  ConversationOperationStatus(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static ConversationOperationStatus fromValue(int value) {
    // Any value other than 0 yields null, which callers must handle.
    switch (value) {
      case 0: return OP_SUCCEED;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_ConversationOperationStatus extends EnumAdapter<ConversationOperationStatus> {
    ProtoAdapter_ConversationOperationStatus() {
      // OP_SUCCEED is handed to the EnumAdapter as its identity value under proto2 rules.
      super(ConversationOperationStatus.class, Syntax.PROTO_2, ConversationOperationStatus.OP_SUCCEED);
    }

    @Override
    protected ConversationOperationStatus fromValue(int value) {
      return ConversationOperationStatus.fromValue(value);
    }
  }
}
