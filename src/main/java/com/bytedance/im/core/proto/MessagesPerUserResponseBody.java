package com.bytedance.im.core.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class MessagesPerUserResponseBody extends Message<MessagesPerUserResponseBody, MessagesPerUserResponseBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<MessagesPerUserResponseBody> ADAPTER = new ProtoAdapter_MessagesPerUserResponseBody();

  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.MessageBody#ADAPTER", label = WireField.Label.REPEATED)
  public final List<MessageBody> messages;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long next_cursor;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean has_more;

  public MessagesPerUserResponseBody(List<MessageBody> messages, Long next_cursor, Boolean has_more) {
    this(messages, next_cursor, has_more, ByteString.EMPTY);
  }

  public MessagesPerUserResponseBody(List<MessageBody> messages, Long next_cursor, Boolean has_more, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.messages = Internal.immutableCopyOf("messages", messages);
    this.next_cursor = next_cursor;
    this.has_more = has_more;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.messages = Internal.copyOf(messages);
    builder.next_cursor = next_cursor;
    builder.has_more = has_more;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MessagesPerUserResponseBody)) return false;
    MessagesPerUserResponseBody o = (MessagesPerUserResponseBody) other;
    return unknownFields().equals(o.unknownFields())
        && messages.equals(o.messages)
        && Internal.equals(next_cursor, o.next_cursor)
        && Internal.equals(has_more, o.has_more);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + messages.hashCode();
      result = result * 37 + (next_cursor != null ? next_cursor.hashCode() : 0);
      result = result * 37 + (has_more != null ? has_more.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (!messages.isEmpty()) builder.append(", messages=").append(messages);
    if (next_cursor != null) builder.append(", next_cursor=").append(next_cursor);
    if (has_more != null) builder.append(", has_more=").append(has_more);
    return builder.replace(0, 2, "MessagesPerUserResponseBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MessagesPerUserResponseBody, Builder> {
    public List<MessageBody> messages;
    public Long next_cursor;
    public Boolean has_more;

    public Builder() {
      messages = Internal.newMutableList();
    }

    public Builder messages(List<MessageBody> messages) {
      Internal.checkElementsNotNull(messages);
      this.messages = messages;
      return this;
    }

    public Builder next_cursor(Long next_cursor) {
      this.next_cursor = next_cursor;
      return this;
    }

    public Builder has_more(Boolean has_more) {
      this.has_more = has_more;
      return this;
    }

    @Override
    public MessagesPerUserResponseBody build() {
      return new MessagesPerUserResponseBody(messages, next_cursor, has_more, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_MessagesPerUserResponseBody extends ProtoAdapter<MessagesPerUserResponseBody> {
    public ProtoAdapter_MessagesPerUserResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, MessagesPerUserResponseBody.class);
    }

    @Override
    public int encodedSize(MessagesPerUserResponseBody value) {
      int result = 0;
      result += MessageBody.ADAPTER.asRepeated().encodedSizeWithTag(1, value.messages);
      result += ProtoAdapter.INT64.encodedSizeWithTag(2, value.next_cursor);
      result += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.has_more);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, MessagesPerUserResponseBody value) throws IOException {
      MessageBody.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.next_cursor);
      ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.has_more);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MessagesPerUserResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.messages.add(MessageBody.ADAPTER.decode(reader)); break;
          case 2: builder.next_cursor(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.has_more(ProtoAdapter.BOOL.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public MessagesPerUserResponseBody redact(MessagesPerUserResponseBody value) {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.messages, MessageBody.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
