/*
 * Lists media token kinds for protobuf, with VSDK (1) as the only constant. fromValue maps 1 to
 * VSDK and any other number, such as 0 or 2, to null. The nested EnumAdapter in ADAPTER relies on
 * fromValue when it reads a value.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireEnum;

public enum MediaTokenType implements WireEnum {
  VSDK(1);

  public static final ProtoAdapter<MediaTokenType> ADAPTER = new ProtoAdapter_MediaTokenType();

  private final int value;

  MediaTokenType(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static MediaTokenType fromValue(int value) {
    switch (value) {
      case 1: return VSDK;
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_MediaTokenType extends EnumAdapter<MediaTokenType> {
    ProtoAdapter_MediaTokenType() {
      super(MediaTokenType.class, Syntax.PROTO_2, null);
    }

    @Override
    protected MediaTokenType fromValue(int value) {
      return MediaTokenType.fromValue(value);
    }
  }
}
