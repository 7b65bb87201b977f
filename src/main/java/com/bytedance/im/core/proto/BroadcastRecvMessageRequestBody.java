/*
 * Holds six optional scalar fields (a string, three int64s, an int32 and a bool) as an immutable
 * Wire message and converts it to and from protobuf bytes. Callers fill a Builder, and build()
 * copies the values into the final fields. ADAPTER writes them in tag order or reads them back tag
 * by tag into a new Builder. Tags the reader does not recognise are stored as unknown fields, so
 * re-encoding a decoded message keeps them.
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
 * Every field is boxed so an absent one is null. Nothing in this class supplies a default, so
 * readers must handle null themselves.
 */
public final class BroadcastRecvMessageRequestBody extends Message<BroadcastRecvMessageRequestBody, BroadcastRecvMessageRequestBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<BroadcastRecvMessageRequestBody> ADAPTER = new ProtoAdapter_BroadcastRecvMessageRequestBody();

  /**
   * conversation_id and conversation_short_id are encoded independently; neither is derived from
   * or checked against the other here.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  /**
   * INT32 is a plain varint, so a negative conversation_type takes ten bytes on the wire rather
   * than the one to five bytes a non-negative value needs.
   */
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long cursor;
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long limit;
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean reverse;

  public BroadcastRecvMessageRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, Long cursor, Long limit, Boolean reverse) {
    this(conversation_id, conversation_short_id, conversation_type, cursor, limit, reverse, ByteString.EMPTY);
  }

  public BroadcastRecvMessageRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, Long cursor, Long limit, Boolean reverse, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_short_id = conversation_short_id;
    this.conversation_type = conversation_type;
    this.cursor = cursor;
    this.limit = limit;
    this.reverse = reverse;
  }

  @Override
  public Builder newBuilder() {
    // Copies every field, unknownFields included, so building an unchanged builder yields an equal
    // message.
    Builder builder = new Builder();
    builder.conversation_id = conversation_id;
    builder.conversation_short_id = conversation_short_id;
    builder.conversation_type = conversation_type;
    builder.cursor = cursor;
    builder.limit = limit;
    builder.reverse = reverse;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BroadcastRecvMessageRequestBody)) return false;
    BroadcastRecvMessageRequestBody o = (BroadcastRecvMessageRequestBody) other;
    // unknownFields count toward equality, so two messages with equal known fields but different
    // unknown bytes are unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(conversation_id, o.conversation_id)
        && Internal.equals(conversation_short_id, o.conversation_short_id)
        && Internal.equals(conversation_type, o.conversation_type)
        && Internal.equals(cursor, o.cursor)
        && Internal.equals(limit, o.limit)
        && Internal.equals(reverse, o.reverse);
  }

  @Override
  public int hashCode() {
    // Computed once and cached while nonzero. With only cursor 10 set and unknown-fields hash U,
    // the result is (U * 37^4 + 10) * 37^2, and int overflow wraps silently.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (conversation_id != null ? conversation_id.hashCode() : 0);
      result = result * 37 + (conversation_short_id != null ? conversation_short_id.hashCode() : 0);
      result = result * 37 + (conversation_type != null ? conversation_type.hashCode() : 0);
      result = result * 37 + (cursor != null ? cursor.hashCode() : 0);
      result = result * 37 + (limit != null ? limit.hashCode() : 0);
      result = result * 37 + (reverse != null ? reverse.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Only the string passes through Internal.sanitize, which escapes separator characters such as
    // commas and braces so the text cannot break the field layout. Numbers and the bool are
    // appended as they are.
    if (conversation_id != null) builder.append(", conversation_id=").append(Internal.sanitize(conversation_id));
    if (conversation_short_id != null) builder.append(", conversation_short_id=").append(conversation_short_id);
    if (conversation_type != null) builder.append(", conversation_type=").append(conversation_type);
    if (cursor != null) builder.append(", cursor=").append(cursor);
    if (limit != null) builder.append(", limit=").append(limit);
    if (reverse != null) builder.append(", reverse=").append(reverse);
    return builder.replace(0, 2, "BroadcastRecvMessageRequestBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<BroadcastRecvMessageRequestBody, Builder> {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Long cursor;
    public Long limit;
    public Boolean reverse;

    public Builder() {
    }

    /**
     * Setters store the value as given, so passing null clears a field; each setter returns this
     * for chaining.
     */
    public Builder conversation_id(String conversation_id) {
      this.conversation_id = conversation_id;
      return this;
    }

    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }

    public Builder conversation_type(Integer conversation_type) {
      this.conversation_type = conversation_type;
      return this;
    }

    public Builder cursor(Long cursor) {
      this.cursor = cursor;
      return this;
    }

    public Builder limit(Long limit) {
      this.limit = limit;
      return this;
    }

    public Builder reverse(Boolean reverse) {
      this.reverse = reverse;
      return this;
    }

    @Override
    public BroadcastRecvMessageRequestBody build() {
      // There is no validation, so any field may still be null in the built message.
      return new BroadcastRecvMessageRequestBody(conversation_id, conversation_short_id, conversation_type, cursor, limit, reverse, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_BroadcastRecvMessageRequestBody extends ProtoAdapter<BroadcastRecvMessageRequestBody> {
    public ProtoAdapter_BroadcastRecvMessageRequestBody() {
      super(FieldEncoding.LENGTH_DELIMITED, BroadcastRecvMessageRequestBody.class);
    }

    @Override
    public int encodedSize(BroadcastRecvMessageRequestBody value) {
      // For conversation_id "abc" plus reverse true, the tag, length and three bytes make 5, and
      // the tag plus one bool byte make 2, so 7 in all; each null field adds 0.
      int result = 0;
      result += ProtoAdapter.STRING.encodedSizeWithTag(1, value.conversation_id);
      result += ProtoAdapter.INT64.encodedSizeWithTag(2, value.conversation_short_id);
      result += ProtoAdapter.INT32.encodedSizeWithTag(3, value.conversation_type);
      result += ProtoAdapter.INT64.encodedSizeWithTag(4, value.cursor);
      result += ProtoAdapter.INT64.encodedSizeWithTag(5, value.limit);
      result += ProtoAdapter.BOOL.encodedSizeWithTag(6, value.reverse);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, BroadcastRecvMessageRequestBody value) throws IOException {
      // Writes fields in ascending tag order with unknown fields last. The byte count has to equal
      // encodedSize, which nested writers use as the length prefix.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.conversation_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.conversation_short_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.conversation_type);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.cursor);
      ProtoAdapter.INT64.encodeWithTag(writer, 5, value.limit);
      ProtoAdapter.BOOL.encodeWithTag(writer, 6, value.reverse);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public BroadcastRecvMessageRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // A tag seen twice overwrites its builder field, so the later value wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.conversation_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.conversation_short_id(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.conversation_type(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.cursor(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.limit(ProtoAdapter.INT64.decode(reader)); break;
          case 6: builder.reverse(ProtoAdapter.BOOL.decode(reader)); break;
          // Other tags are consumed by readUnknownField so reading stays aligned on the next
          // field, and their bytes come back from endMessageAndGetUnknownFields.
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public BroadcastRecvMessageRequestBody redact(BroadcastRecvMessageRequestBody value) {
      // Only unknown fields are dropped; the six known fields pass through unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
