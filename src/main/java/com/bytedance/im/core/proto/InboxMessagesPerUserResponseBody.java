/*
 * Carries an inbox type and a flag saying whether more remains, as an immutable protobuf message
 * that turns into wire bytes and back. Values come from the constructors or from a Builder's
 * build, and newBuilder copies a message back into a Builder along with its unknown fields. The
 * adapter in ADAPTER writes inbox_type under tag 1 and has_more under tag 2. On decode it stores
 * any other tag as unknown fields, and encode writes those back after the known ones.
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

public final class InboxMessagesPerUserResponseBody extends Message<InboxMessagesPerUserResponseBody, InboxMessagesPerUserResponseBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<InboxMessagesPerUserResponseBody> ADAPTER = new ProtoAdapter_InboxMessagesPerUserResponseBody();

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;
  /**
   * has_more has three states: null is left off the wire, while false and true are both written,
   * so a reader can tell "not sent" apart from false.
   */
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean has_more;

  public InboxMessagesPerUserResponseBody(Integer inbox_type, Boolean has_more) {
    this(inbox_type, has_more, ByteString.EMPTY);
  }

  public InboxMessagesPerUserResponseBody(Integer inbox_type, Boolean has_more, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.inbox_type = inbox_type;
    this.has_more = has_more;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.inbox_type = inbox_type;
    builder.has_more = has_more;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof InboxMessagesPerUserResponseBody)) return false;
    InboxMessagesPerUserResponseBody o = (InboxMessagesPerUserResponseBody) other;
    // Unknown fields count toward equality, so two messages with the same known fields but
    // different extra tags are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(inbox_type, o.inbox_type)
        && Internal.equals(has_more, o.has_more);
  }

  @Override
  public int hashCode() {
    // The hash is cached in super.hashCode, where 0 marks "not yet computed", so a hash that truly
    // equals 0 is recomputed on every call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (inbox_type != null ? inbox_type.hashCode() : 0);
      result = result * 37 + (has_more != null ? has_more.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (inbox_type != null) builder.append(", inbox_type=").append(inbox_type);
    if (has_more != null) builder.append(", has_more=").append(has_more);
    // Each part begins with ", ", and the replace swaps the first one for the prefix, so
    // inbox_type 2 with has_more true prints "InboxMessagesPerUserResponseBody{inbox_type=2,
    // has_more=true}".
    return builder.replace(0, 2, "InboxMessagesPerUserResponseBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<InboxMessagesPerUserResponseBody, Builder> {
    public Integer inbox_type;
    public Boolean has_more;

    public Builder() {
    }

    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
      return this;
    }

    public Builder has_more(Boolean has_more) {
      this.has_more = has_more;
      return this;
    }

    @Override
    public InboxMessagesPerUserResponseBody build() {
      return new InboxMessagesPerUserResponseBody(inbox_type, has_more, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_InboxMessagesPerUserResponseBody extends ProtoAdapter<InboxMessagesPerUserResponseBody> {
    public ProtoAdapter_InboxMessagesPerUserResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, InboxMessagesPerUserResponseBody.class);
    }

    @Override
    public int encodedSize(InboxMessagesPerUserResponseBody value) {
      int result = 0;
      result += ProtoAdapter.INT32.encodedSizeWithTag(1, value.inbox_type);
      // A non-null bool costs one key byte and one value byte, and a null costs nothing. An
      // inbox_type of -1 costs 11 bytes, because int32 sign-extends a negative number into a
      // ten-byte varint.
      result += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.has_more);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, InboxMessagesPerUserResponseBody value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.inbox_type);
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.has_more);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public InboxMessagesPerUserResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reading stops when nextTag returns -1; a repeated tag overwrites the earlier value, so the
      // last one wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.inbox_type(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.has_more(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public InboxMessagesPerUserResponseBody redact(InboxMessagesPerUserResponseBody value) {
      // Starts from newBuilder so the known fields carry over, and then clears only the unknown
      // fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
