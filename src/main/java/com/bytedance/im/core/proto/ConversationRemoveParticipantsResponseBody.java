/*
 * Result of a remove-participants request as protobuf: a status code and the ids of participants
 * listed as failed. The instance is immutable; the Builder gathers values and build copies the
 * list. The nested adapter sizes, writes and reads the two fields and keeps any other tag as
 * unknown bytes so they survive a re-encode.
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

public final class ConversationRemoveParticipantsResponseBody extends Message<ConversationRemoveParticipantsResponseBody, ConversationRemoveParticipantsResponseBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<ConversationRemoveParticipantsResponseBody> ADAPTER = new ProtoAdapter_ConversationRemoveParticipantsResponseBody();

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  /**
   * Each failed id is written as its own tag-2 varint, so an empty list encodes to nothing and
   * decodes back to an empty list.
   */
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> failed_participants;

  public ConversationRemoveParticipantsResponseBody(Integer status, List<Long> failed_participants) {
    this(status, failed_participants, ByteString.EMPTY);
  }

  public ConversationRemoveParticipantsResponseBody(Integer status, List<Long> failed_participants, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.status = status;
    // A null list throws NullPointerException; the stored list is an immutable copy.
    this.failed_participants = Internal.immutableCopyOf("failed_participants", failed_participants);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.status = status;
    // The builder receives a mutable copy, so the built message is unchanged by builder edits.
    builder.failed_participants = Internal.copyOf(failed_participants);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ConversationRemoveParticipantsResponseBody)) return false;
    ConversationRemoveParticipantsResponseBody o = (ConversationRemoveParticipantsResponseBody) other;
    // Unknown fields are compared too, so extra unrecognised bytes make otherwise equal bodies
    // differ.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(status, o.status)
        && failed_participants.equals(o.failed_participants);
  }

  @Override
  public int hashCode() {
    // Zero in the cached field means not yet computed, so a hash that really is zero is recomputed
    // on every call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + failed_participants.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (status != null) builder.append(", status=").append(status);
    if (!failed_participants.isEmpty()) builder.append(", failed_participants=").append(failed_participants);
    // The first ", " is swapped for the class prefix; with status 0 and ids [5] the output is
    // "ConversationRemoveParticipantsResponseBody{status=0, failed_participants=[5]}".
    return builder.replace(0, 2, "ConversationRemoveParticipantsResponseBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ConversationRemoveParticipantsResponseBody, Builder> {
    public Integer status;
    public List<Long> failed_participants;

    public Builder() {
      // decode appends to this list directly, so it must begin empty and mutable.
      failed_participants = Internal.newMutableList();
    }

    public Builder status(Integer status) {
      this.status = status;
      return this;
    }

    public Builder failed_participants(List<Long> failed_participants) {
      // Throws on a null element; the list is kept by reference until build copies it.
      Internal.checkElementsNotNull(failed_participants);
      this.failed_participants = failed_participants;
      return this;
    }

    @Override
    public ConversationRemoveParticipantsResponseBody build() {
      return new ConversationRemoveParticipantsResponseBody(status, failed_participants, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ConversationRemoveParticipantsResponseBody extends ProtoAdapter<ConversationRemoveParticipantsResponseBody> {
    public ProtoAdapter_ConversationRemoveParticipantsResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, ConversationRemoveParticipantsResponseBody.class);
    }

    @Override
    public int encodedSize(ConversationRemoveParticipantsResponseBody value) {
      int result = 0;
      result += ProtoAdapter.INT32.encodedSizeWithTag(1, value.status);
      // An id of 5 costs two bytes, key plus one-byte varint, and an id of 300 costs three.
      result += ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(2, value.failed_participants);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, ConversationRemoveParticipantsResponseBody value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.status);
      // Unknown bytes are written after the known fields, and their size matches what encodedSize
      // counted.
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 2, value.failed_participants);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ConversationRemoveParticipantsResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag yields -1 at this message's end, which ends the loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.status(ProtoAdapter.INT32.decode(reader)); break;
          // Ids collect in arrival order; a second tag-1 value replaces the first status.
          case 2: builder.failed_participants.add(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public ConversationRemoveParticipantsResponseBody redact(ConversationRemoveParticipantsResponseBody value) {
      // Neither field is marked redacted, so only the unknown fields are dropped.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
