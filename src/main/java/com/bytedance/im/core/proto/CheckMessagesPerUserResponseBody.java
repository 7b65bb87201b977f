/*
 * Wraps a repeated list of InboxMessagesPerUserResponseBody messages as one Wire protobuf response
 * body. Decode appends one nested message per tag-1 entry in wire order. Encode writes the entries
 * back in list order followed by any unknown bytes, and encodedSize totals the same pieces. build
 * freezes the list, while newBuilder and the Builder work on mutable lists.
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
import java.util.List;

import okio.ByteString;

public final class CheckMessagesPerUserResponseBody extends Message<CheckMessagesPerUserResponseBody, CheckMessagesPerUserResponseBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CheckMessagesPerUserResponseBody> ADAPTER = new ProtoAdapter_CheckMessagesPerUserResponseBody();

  /**
   * The order received is kept, and it counts in equality and hashing through the list's equals
   * and hashCode.
   */
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.InboxMessagesPerUserResponseBody#ADAPTER", label = WireField.Label.REPEATED)
  public final List<InboxMessagesPerUserResponseBody> messages;

  public CheckMessagesPerUserResponseBody(List<InboxMessagesPerUserResponseBody> messages) {
    this(messages, ByteString.EMPTY);
  }

  public CheckMessagesPerUserResponseBody(List<InboxMessagesPerUserResponseBody> messages, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Fails with an exception naming messages if the list is null. The immutable copy keeps later
    // edits to the caller's list out of this message.
    this.messages = Internal.immutableCopyOf("messages", messages);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets a fresh mutable list, so adding or removing entries there leaves this
    // message untouched.
    builder.messages = Internal.copyOf(messages);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CheckMessagesPerUserResponseBody)) return false;
    CheckMessagesPerUserResponseBody o = (CheckMessagesPerUserResponseBody) other;
    return unknownFields().equals(o.unknownFields())
        && messages.equals(o.messages);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    // Zero marks the hash as not yet cached in the superclass field.
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + messages.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (!messages.isEmpty()) builder.append(", messages=").append(messages);
    return builder.replace(0, 2, "CheckMessagesPerUserResponseBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CheckMessagesPerUserResponseBody, Builder> {
    public List<InboxMessagesPerUserResponseBody> messages;

    public Builder() {
      messages = Internal.newMutableList();
    }

    public Builder messages(List<InboxMessagesPerUserResponseBody> messages) {
      // A null list or a null entry is rejected at once. Otherwise the list is held by reference
      // until build copies it.
      Internal.checkElementsNotNull(messages);
      this.messages = messages;
      return this;
    }

    @Override
    public CheckMessagesPerUserResponseBody build() {
      return new CheckMessagesPerUserResponseBody(messages, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CheckMessagesPerUserResponseBody extends ProtoAdapter<CheckMessagesPerUserResponseBody> {
    public ProtoAdapter_CheckMessagesPerUserResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, CheckMessagesPerUserResponseBody.class);
    }

    @Override
    public int encodedSize(CheckMessagesPerUserResponseBody value) {
      int result = 0;
      // Each nested message adds its tag, a length prefix and its own encoded size, so this total
      // has to match what encode writes.
      result += InboxMessagesPerUserResponseBody.ADAPTER.asRepeated().encodedSizeWithTag(1, value.messages);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, CheckMessagesPerUserResponseBody value) throws IOException {
      InboxMessagesPerUserResponseBody.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CheckMessagesPerUserResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // The nested adapter reads exactly one length-delimited message per entry. Unknown tags
          // inside that entry stay with the element, not with this outer message.
          case 1: builder.messages.add(InboxMessagesPerUserResponseBody.ADAPTER.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public CheckMessagesPerUserResponseBody redact(CheckMessagesPerUserResponseBody value) {
      Builder builder = value.newBuilder();
      // Every element is swapped for its redacted form before this message's own unknown bytes are
      // cleared.
      Internal.redactElements(builder.messages, InboxMessagesPerUserResponseBody.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
