/*
 * Holds the status, the conversation and the touched participants of one response, and converts it
 * to and from protobuf bytes. Instances are immutable: a change means calling newBuilder, setting
 * fields on the Builder, and calling build, which copies the participant list again. The nested
 * adapter is the only path between bytes and objects. It delegates the conversation and each
 * participant to the ConversationInfo and ParticipantInfo adapters, and it carries unrecognised
 * tags through a decode and a later encode as unknown fields.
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

/**
 * The response body of the conversation and member commands (600-699 but 652): status, the conversation as it now is, the members the command touched.
 */
public final class ConversationOperationResponseBody extends Message<ConversationOperationResponseBody, ConversationOperationResponseBody.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Shared, stateless adapter that encode, decode, size and redact all go through; the
   * constructors hand it to Message so the instance can serialise itself.
   */
  public static final ProtoAdapter<ConversationOperationResponseBody> ADAPTER = new ProtoAdapter_ConversationOperationResponseBody();

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.ConversationInfo#ADAPTER")
  public final ConversationInfo conversation;
  @WireField(tag = 3, adapter = "com.bytedance.im.core.proto.ParticipantInfo#ADAPTER", label = WireField.Label.REPEATED)
  public final List<ParticipantInfo> participants;

  /**
   * Starts with no unknown fields, so re-encoding emits only tags 1 to 3.
   */
  public ConversationOperationResponseBody(Integer status, ConversationInfo conversation, List<ParticipantInfo> participants) {
    this(status, conversation, participants, ByteString.EMPTY);
  }

  public ConversationOperationResponseBody(Integer status, ConversationInfo conversation, List<ParticipantInfo> participants, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    this.conversation = conversation;
    // Throws NullPointerException when participants is null; the stored list is an immutable copy,
    // so later edits to the caller's list do not reach this message.
    this.participants = Internal.immutableCopyOf("participants", participants);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = status;
    builder.conversation = conversation;
    // Gives the builder a mutable copy so builder edits never touch this immutable instance.
    builder.participants = Internal.copyOf(participants);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ConversationOperationResponseBody)) return false;
    ConversationOperationResponseBody o = (ConversationOperationResponseBody) other;
    // Unknown fields take part in equality, so two bodies with the same known fields but different
    // unrecognised bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(status, o.status)
        && Internal.equals(conversation, o.conversation)
        && participants.equals(o.participants);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the superclass field, with zero meaning not yet computed; a true hash
    // of zero is recomputed on each call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // With unknown-field hash u, status 3, no conversation and an empty list (hash 1), the
      // result is ((u*37+3)*37+0)*37+1.
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + (conversation != null ? conversation.hashCode() : 0);
      result = result * 37 + participants.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (status != null) builder.append(", status=").append(status);
    if (conversation != null) builder.append(", conversation=").append(conversation);
    if (!participants.isEmpty()) builder.append(", participants=").append(participants);
    // Each present field adds a ", name=value" piece; the replace turns the leading ", " into the
    // class prefix, so status 5 alone gives "ConversationOperationResponseBody{status=5}", and no
    // fields gives "ConversationOperationResponseBody{}".
    return builder.replace(0, 2, "ConversationOperationResponseBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ConversationOperationResponseBody, Builder> {
    public Integer status;
    public ConversationInfo conversation;
    public List<ParticipantInfo> participants;

    public Builder() {
      // decode adds straight into this list, so it has to start mutable and non-null.
      participants = Internal.newMutableList();
    }

    public Builder status(Integer status) {
      this.status = status;
      return this;
    }

    public Builder conversation(ConversationInfo conversation) {
      this.conversation = conversation;
      return this;
    }

    public Builder participants(List<ParticipantInfo> participants) {
      // Rejects a list with null elements; the list is kept by reference, not copied, until build.
      Internal.checkElementsNotNull(participants);
      this.participants = participants;
      return this;
    }

    @Override
    public ConversationOperationResponseBody build() {
      return new ConversationOperationResponseBody(status, conversation, participants, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ConversationOperationResponseBody extends ProtoAdapter<ConversationOperationResponseBody> {
    public ProtoAdapter_ConversationOperationResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, ConversationOperationResponseBody.class);
    }

    @Override
    public int encodedSize(ConversationOperationResponseBody value) {
      int result = 0;
      // A null field adds zero bytes; status 1 costs two bytes (key plus one-byte varint), while a
      // negative status takes an eleven-byte key plus ten-byte varint.
      result += ProtoAdapter.INT32.encodedSizeWithTag(1, value.status);
      result += ConversationInfo.ADAPTER.encodedSizeWithTag(2, value.conversation);
      // Each participant is written as its own tag-3 entry, so an empty list adds nothing.
      result += ParticipantInfo.ADAPTER.asRepeated().encodedSizeWithTag(3, value.participants);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, ConversationOperationResponseBody value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.status);
      ConversationInfo.ADAPTER.encodeWithTag(writer, 2, value.conversation);
      ParticipantInfo.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.participants);
      // Unknown bytes go last, after the known fields, and their length matches what encodedSize
      // added.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ConversationOperationResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message, so the loop reads only fields inside the
      // current length-delimited block.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.status(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.conversation(ConversationInfo.ADAPTER.decode(reader)); break;
          // Repeated tag-3 entries accumulate in arrival order; a repeated tag 1 or 2 instead
          // overwrites the earlier value.
          case 3: builder.participants.add(ParticipantInfo.ADAPTER.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      // Skipped fields gathered by readUnknownField are attached here, so encoding again preserves
      // them.
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public ConversationOperationResponseBody redact(ConversationOperationResponseBody value) {
      Builder builder = value.newBuilder();
      // Redaction recurses into the conversation and every participant through their own adapters
      // and then drops unknown fields, which could hold anything.
      if (builder.conversation != null) builder.conversation = ConversationInfo.ADAPTER.redact(builder.conversation);
      Internal.redactElements(builder.participants, ParticipantInfo.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
