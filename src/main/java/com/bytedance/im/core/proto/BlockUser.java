/*
 * Keeps one block-list entry, two optional int64 values, as an immutable Wire message, with
 * ADAPTER converting it to and from protobuf bytes. BlockListResponseBody reads and writes its
 * users field through this ADAPTER. The Builder, equality and hashing follow the same pattern as
 * in that class.
 */
package com.bytedance.im.core.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

/**
 * One user on a block list, and when they were blocked (ms).
 */
public final class BlockUser extends Message<BlockUser, BlockUser.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<BlockUser> ADAPTER = new ProtoAdapter_BlockUser();

  /**
   * Both fields are boxed so an unset field stays null; encode skips null but writes 0, so null
   * and 0 are distinct on the wire.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long uid;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long create_time;

  public BlockUser(Long uid, Long create_time) {
    this(uid, create_time, ByteString.EMPTY);
  }

  public BlockUser(Long uid, Long create_time, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.create_time = create_time;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.create_time = create_time;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BlockUser)) return false;
    BlockUser o = (BlockUser) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(create_time, o.create_time);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // For example, uid 5 with create_time null gives (U * 37 + 5) * 37, where U is the
      // unknown-fields hash and Long.hashCode(5) is 5.
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (create_time != null ? create_time.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (create_time != null) builder.append(", create_time=").append(create_time);
    // With nothing set the result is "BlockUser{}"; uid 5 alone gives "BlockUser{uid=5}".
    return builder.replace(0, 2, "BlockUser{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<BlockUser, Builder> {
    public Long uid;
    public Long create_time;

    public Builder() {
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder create_time(Long create_time) {
      this.create_time = create_time;
      return this;
    }

    @Override
    public BlockUser build() {
      return new BlockUser(uid, create_time, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_BlockUser extends ProtoAdapter<BlockUser> {
    public ProtoAdapter_BlockUser() {
      super(FieldEncoding.LENGTH_DELIMITED, BlockUser.class);
    }

    @Override
    public int encodedSize(BlockUser value) {
      // For uid 5 and create_time 1000, the tag byte plus one varint byte is 2, and the tag byte
      // plus the two-byte varint for 1000 is 3, so 5 in all. As a users element it costs 7 with
      // its own tag and length bytes.
      int result = 0;
      result += ProtoAdapter.INT64.encodedSizeWithTag(1, value.uid);
      result += ProtoAdapter.INT64.encodedSizeWithTag(2, value.create_time);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, BlockUser value) throws IOException {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.uid);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.create_time);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public BlockUser decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag overwrites its field, so the last value wins; other tags are kept by
          // the reader as unknown fields.
          case 1: builder.uid(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.create_time(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public BlockUser redact(BlockUser value) {
      // No field is redacted here; only unknown fields are dropped.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
