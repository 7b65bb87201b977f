/*
 * Maps six network kinds to the wire integers 0 to 5 and supplies a Wire adapter that converts
 * between them. The adapter's read path goes through fromValue, so the switch there must list the
 * same numbers as the constants.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.Syntax;
import com.squareup.wire.WireEnum;

public enum NetworkType implements WireEnum {
  NONE(0),
  WIFI(1),
  MOBILE_2G(2),
  MOBILE_3G(3),
  MOBILE_4G(4),
  MOBILE_5G(5);

  public static final ProtoAdapter<NetworkType> ADAPTER = new ProtoAdapter_NetworkType();

  private final int value;

  NetworkType(int value) {
    this.value = value;
  }

  /**
   * Return the constant for {@code value} or null.
   */
  public static NetworkType fromValue(int value) {
    switch (value) {
      case 0: return NONE;
      case 1: return WIFI;
      case 2: return MOBILE_2G;
      case 3: return MOBILE_3G;
      case 4: return MOBILE_4G;
      case 5: return MOBILE_5G;
      // Any other number, negative or above 5, yields null instead of an exception.
      default: return null;
    }
  }

  @Override
  public int getValue() {
    return value;
  }

  private static final class ProtoAdapter_NetworkType extends EnumAdapter<NetworkType> {
    ProtoAdapter_NetworkType() {
      super(NetworkType.class, Syntax.PROTO_2, NetworkType.NONE);
    }

    @Override
    protected NetworkType fromValue(int value) {
      return NetworkType.fromValue(value);
    }
  }
}
