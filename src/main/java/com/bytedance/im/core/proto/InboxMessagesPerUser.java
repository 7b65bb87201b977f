/*
 * Holds one inbox type and cursor pair as an immutable protobuf message and turns it into wire
 * bytes and back. Callers either use a constructor or fill a Builder and call build; newBuilder
 * turns a message back into a Builder for edits. The nested adapter, shared through ADAPTER,
 * sizes, writes and reads the two fields under tags 1 and 2. Any other tag it meets is kept as
 * unknown fields, which encode writes back out unchanged.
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

public final class InboxMessagesPerUser extends Message<InboxMessagesPerUser, InboxMessagesPerUser.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<InboxMessagesPerUser> ADAPTER = new ProtoAdapter_InboxMessagesPerUser();

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long cursor;

  public InboxMessagesPerUser(Integer inbox_type, Long cursor) {
    this(inbox_type, cursor, ByteString.EMPTY);
  }

  /**
   * Either field may be null, meaning the field is absent and encode writes nothing for it.
   */
  public InboxMessagesPerUser(Integer inbox_type, Long cursor, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.inbox_type = inbox_type;
    this.cursor = cursor;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.inbox_type = inbox_type;
    builder.cursor = cursor;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof InboxMessagesPerUser)) return false;
    InboxMessagesPerUser o = (InboxMessagesPerUser) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(inbox_type, o.inbox_type)
        && Internal.equals(cursor, o.cursor);
  }

  @Override
  public int hashCode() {
    // super.hashCode stays 0 until the hash is first computed, so the hash is worked out once and
    // cached; a hash that really comes out as 0 is simply recomputed on each call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (inbox_type != null ? inbox_type.hashCode() : 0);
      result = result * 37 + (cursor != null ? cursor.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (inbox_type != null) builder.append(", inbox_type=").append(inbox_type);
    if (cursor != null) builder.append(", cursor=").append(cursor);
    // Every appended part starts with ", ", so replacing the first two characters with the prefix
    // turns inbox_type 0 and cursor 5 into "InboxMessagesPerUser{inbox_type=0, cursor=5}"; with
    // both fields null the empty builder becomes "InboxMessagesPerUser{}".
    return builder.replace(0, 2, "InboxMessagesPerUser{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<InboxMessagesPerUser, Builder> {
    public Integer inbox_type;
    public Long cursor;

    public Builder() {
    }

    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
      return this;
    }

    public Builder cursor(Long cursor) {
      this.cursor = cursor;
      return this;
    }

    @Override
    public InboxMessagesPerUser build() {
      return new InboxMessagesPerUser(inbox_type, cursor, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_InboxMessagesPerUser extends ProtoAdapter<InboxMessagesPerUser> {
    public ProtoAdapter_InboxMessagesPerUser() {
      super(FieldEncoding.LENGTH_DELIMITED, InboxMessagesPerUser.class);
    }

    @Override
    public int encodedSize(InboxMessagesPerUser value) {
      // This must match the bytes encode writes, field for field. For example, cursor 300 takes
      // one key byte plus two varint bytes, 3 in all, and inbox_type 1 takes 2, so the message is
      // 5 bytes before any unknown fields.
      int result = 0;
      result += ProtoAdapter.INT32.encodedSizeWithTag(1, value.inbox_type);
      result += ProtoAdapter.INT64.encodedSizeWithTag(2, value.cursor);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, InboxMessagesPerUser value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.inbox_type);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.cursor);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public InboxMessagesPerUser decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message; a tag seen twice keeps its last value
      // because each setter overwrites.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.inbox_type(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.cursor(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public InboxMessagesPerUser redact(InboxMessagesPerUser value) {
      // Only unknown fields are dropped, because neither known field is marked for redaction.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
