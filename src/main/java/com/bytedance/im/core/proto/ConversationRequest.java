/*
 * Defines an immutable protobuf message, serialized with the Wire library, that carries a
 * conversation's short id (int64, tag 1) and type (int32, tag 2). Instances are made through the
 * Builder or the constructors. The nested adapter writes the two tagged fields followed by any
 * unknown-field bytes, and reads them back through a Builder. Tags it does not recognise are kept
 * as unknown fields, so they survive being decoded and re-encoded.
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
 * 会话请求参数
 */
public final class ConversationRequest extends Message<ConversationRequest, ConversationRequest.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Shared adapter passed to the base Message by every constructor; serialization and parsing go
   * through it.
   */
  public static final ProtoAdapter<ConversationRequest> ADAPTER = new ProtoAdapter_ConversationRequest();

  public static final Long DEFAULT_CONVERSATION_SHORT_ID = 0L;

  public static final Integer DEFAULT_CONVERSATION_TYPE = 0;

  /**
   * 会话id
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT64",
      tag = 1
  )
  public final Long conversation_short_id;

  /**
   * 会话类型
   */
  @WireField(
      adapter = "com.squareup.wire.ProtoAdapter#INT32",
      tag = 2
  )
  public final Integer conversation_type;

  public ConversationRequest(Long conversation_short_id, Integer conversation_type) {
    // A message built without unknown fields gets an empty byte string rather than null.
    this(conversation_short_id, conversation_type, ByteString.EMPTY);
  }

  public ConversationRequest(Long conversation_short_id, Integer conversation_type, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_short_id = conversation_short_id;
    this.conversation_type = conversation_type;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_short_id = conversation_short_id;
    builder.conversation_type = conversation_type;
    // Copying the unknown fields lets a rebuilt message re-encode tags this class does not
    // understand.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ConversationRequest)) return false;
    ConversationRequest o = (ConversationRequest) other;
    // Unknown fields take part in equality, and Internal.equals treats two null fields as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(conversation_short_id, o.conversation_short_id)
        && Internal.equals(conversation_type, o.conversation_type);
  }

  @Override
  public int hashCode() {
    // The cached value starts at zero, so a hash that really computes to zero is recomputed on
    // each call. With unknown-field hash u, id 5 and type 2, the result is (u*37+5)*37+2.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (conversation_short_id != null ? conversation_short_id.hashCode() : 0);
      result = result * 37 + (conversation_type != null ? conversation_type.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (conversation_short_id != null) builder.append(", conversation_short_id=").append(conversation_short_id);
    if (conversation_type != null) builder.append(", conversation_type=").append(conversation_type);
    // The first two characters, a leading ", ", are replaced by the class prefix. With id 7 and
    // type 1 this gives "ConversationRequest{conversation_short_id=7, conversation_type=1}". With
    // both fields null it gives "ConversationRequest{}".
    return builder.replace(0, 2, "ConversationRequest{").append('}').toString();
  }

  static final class ProtoAdapter_ConversationRequest extends ProtoAdapter<ConversationRequest> {
    public ProtoAdapter_ConversationRequest() {
      super(FieldEncoding.LENGTH_DELIMITED, ConversationRequest.class);
    }

    @Override
    public int encodedSize(ConversationRequest value) {
      // This must match what encode writes; a null field adds no bytes.
      return ProtoAdapter.INT64.encodedSizeWithTag(1, value.conversation_short_id)
          + ProtoAdapter.INT32.encodedSizeWithTag(2, value.conversation_type)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, ConversationRequest value) throws IOException {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.conversation_short_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.conversation_type);
      // Unknown-field bytes are written after the known tags.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ConversationRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 once the message ends.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.conversation_short_id(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.conversation_type(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // An unrecognised tag is read with its own wire encoding and stored, not dropped.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // Closes the message opened by the token from beginMessage.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public ConversationRequest redact(ConversationRequest value) {
      Builder builder = value.newBuilder();
      // Redaction removes only the unknown fields; both known fields are kept.
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Builder extends Message.Builder<ConversationRequest, Builder> {
    public Long conversation_short_id;

    public Integer conversation_type;

    public Builder() {
    }

    /**
     * 会话id
     */
    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }

    /**
     * 会话类型
     */
    public Builder conversation_type(Integer conversation_type) {
      this.conversation_type = conversation_type;
      return this;
    }

    @Override
    public ConversationRequest build() {
      // Fields that were never set stay null; the DEFAULT constants are not applied here.
      return new ConversationRequest(conversation_short_id, conversation_type, super.buildUnknownFields());
    }
  }
}
