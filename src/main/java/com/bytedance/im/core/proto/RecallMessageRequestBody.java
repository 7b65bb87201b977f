/*
 * Holds four optional values as an immutable Wire protobuf message: a conversation id string, a
 * numeric short id, a conversation type and a server message id. A Builder collects the values,
 * build produces the message, and the nested adapter sizes, writes, reads and redacts it.
 * RequestBody carries it under tag 102, so these bytes travel length-prefixed inside a larger
 * message. Every field may be null, and a null field is left out of the encoding entirely.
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

public final class RecallMessageRequestBody extends Message<RecallMessageRequestBody, RecallMessageRequestBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<RecallMessageRequestBody> ADAPTER = new ProtoAdapter_RecallMessageRequestBody();

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long server_message_id;

  public RecallMessageRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, Long server_message_id) {
    this(conversation_id, conversation_short_id, conversation_type, server_message_id, ByteString.EMPTY);
  }

  public RecallMessageRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, Long server_message_id, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_short_id = conversation_short_id;
    this.conversation_type = conversation_type;
    this.server_message_id = server_message_id;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = conversation_id;
    builder.conversation_short_id = conversation_short_id;
    builder.conversation_type = conversation_type;
    builder.server_message_id = server_message_id;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof RecallMessageRequestBody)) return false;
    RecallMessageRequestBody o = (RecallMessageRequestBody) other;
    // Unknown bytes are compared first. Two bodies with identical known values but different
    // unrecognised bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(conversation_id, o.conversation_id)
        && Internal.equals(conversation_short_id, o.conversation_short_id)
        && Internal.equals(conversation_type, o.conversation_type)
        && Internal.equals(server_message_id, o.server_message_id);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      // The result is cached in super.hashCode after the first nonzero outcome. Example with only
      // conversation_type 1 set and u the unknown-field hash: u becomes 37u, 37²u, 37³u+1 and then
      // 37⁴u+37. The type is third of four fields, so its 1 is multiplied by 37 once more.
      result = unknownFields().hashCode();
      result = result * 37 + (conversation_id != null ? conversation_id.hashCode() : 0);
      result = result * 37 + (conversation_short_id != null ? conversation_short_id.hashCode() : 0);
      result = result * 37 + (conversation_type != null ? conversation_type.hashCode() : 0);
      result = result * 37 + (server_message_id != null ? server_message_id.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Only the string field passes through Internal.sanitize. The three numeric fields are
    // appended directly.
    if (conversation_id != null) builder.append(", conversation_id=").append(Internal.sanitize(conversation_id));
    if (conversation_short_id != null) builder.append(", conversation_short_id=").append(conversation_short_id);
    if (conversation_type != null) builder.append(", conversation_type=").append(conversation_type);
    if (server_message_id != null) builder.append(", server_message_id=").append(server_message_id);
    return builder.replace(0, 2, "RecallMessageRequestBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<RecallMessageRequestBody, Builder> {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Long server_message_id;

    public Builder() {
    }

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

    public Builder server_message_id(Long server_message_id) {
      this.server_message_id = server_message_id;
      return this;
    }

    @Override
    public RecallMessageRequestBody build() {
      // buildUnknownFields returns what addUnknownFields collected, so a builder from newBuilder
      // keeps the source's unrecognised bytes.
      return new RecallMessageRequestBody(conversation_id, conversation_short_id, conversation_type, server_message_id, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_RecallMessageRequestBody extends ProtoAdapter<RecallMessageRequestBody> {
    public ProtoAdapter_RecallMessageRequestBody() {
      super(FieldEncoding.LENGTH_DELIMITED, RecallMessageRequestBody.class);
    }

    @Override
    public int encodedSize(RecallMessageRequestBody value) {
      int result = 0;
      // Example: conversation_id "ab" costs 1 key byte, 1 length byte and 2 data bytes, 4 in all.
      // A conversation_short_id of 300 costs 1 key byte plus 2 varint bytes, since 300 exceeds
      // 127. The sum must equal the bytes encode emits, because the parent writes it as this
      // body's length prefix.
      result += ProtoAdapter.STRING.encodedSizeWithTag(1, value.conversation_id);
      result += ProtoAdapter.INT64.encodedSizeWithTag(2, value.conversation_short_id);
      result += ProtoAdapter.INT32.encodedSizeWithTag(3, value.conversation_type);
      result += ProtoAdapter.INT64.encodedSizeWithTag(4, value.server_message_id);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, RecallMessageRequestBody value) throws IOException {
      // Fields go out in tag order, followed by the preserved unknown bytes. A null field writes
      // nothing, not even its key.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.conversation_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.conversation_short_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.conversation_type);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.server_message_id);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public RecallMessageRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token ties this call to endMessageAndGetUnknownFields below, which must close the same
      // message.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A repeated tag overwrites the earlier value through the setter, so the last one wins.
          case 1: builder.conversation_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.conversation_short_id(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.conversation_type(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.server_message_id(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            // Any other tag is consumed and buffered rather than failing the decode, so bytes
            // written by a sender with more fields still parse.
            reader.readUnknownField(tag);
          }
        }
      }
      // The buffered tags are attached only after the loop, so re-encoding puts them behind the
      // known fields whatever their input position.
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public RecallMessageRequestBody redact(RecallMessageRequestBody value) {
      // No field is marked for redaction, so all four values are kept and only the unknown bytes
      // are dropped.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
