/*
 * Request to remove participants from a conversation, carried as protobuf. The conversation is
 * named by a string id, a numeric short id and a type, the participants are a list of longs, and
 * biz_ext is a string-to-string map. The message is immutable and gets its values from a Builder.
 * The nested adapter converts it to and from bytes, builds its map codec lazily, and keeps tags it
 * does not know as unknown fields.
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
import java.util.Map;

import okio.ByteString;

public final class ConversationRemoveParticipantsRequestBody extends Message<ConversationRemoveParticipantsRequestBody, ConversationRemoveParticipantsRequestBody.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Single adapter instance; it holds the lazily created map adapter, so every encode and decode
   * of this type shares that one map codec.
   */
  public static final ProtoAdapter<ConversationRemoveParticipantsRequestBody> ADAPTER = new ProtoAdapter_ConversationRemoveParticipantsRequestBody();

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> participants;
  /**
   * On the wire, tag 5 is a sequence of key/value entry messages, with both key and value encoded
   * as strings.
   */
  @WireField(tag = 5, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> biz_ext;

  public ConversationRemoveParticipantsRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, List<Long> participants, Map<String, String> biz_ext) {
    this(conversation_id, conversation_short_id, conversation_type, participants, biz_ext, ByteString.EMPTY);
  }

  /**
   * Both collections are copied into immutable forms; a null list or null map throws
   * NullPointerException here.
   */
  public ConversationRemoveParticipantsRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, List<Long> participants, Map<String, String> biz_ext, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_short_id = conversation_short_id;
    this.conversation_type = conversation_type;
    this.participants = Internal.immutableCopyOf("participants", participants);
    // The map copy is immutable, so biz_ext.put on a built message fails; edit through newBuilder
    // instead.
    this.biz_ext = Internal.immutableCopyOf("biz_ext", biz_ext);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = conversation_id;
    builder.conversation_short_id = conversation_short_id;
    builder.conversation_type = conversation_type;
    builder.participants = Internal.copyOf(participants);
    // The builder gets mutable copies, so adding ids or map entries there leaves this message
    // unchanged.
    builder.biz_ext = Internal.copyOf(biz_ext);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ConversationRemoveParticipantsRequestBody)) return false;
    ConversationRemoveParticipantsRequestBody o = (ConversationRemoveParticipantsRequestBody) other;
    // Map equality ignores entry order, and list equality requires the same ids in the same order,
    // duplicates included.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(conversation_id, o.conversation_id)
        && Internal.equals(conversation_short_id, o.conversation_short_id)
        && Internal.equals(conversation_type, o.conversation_type)
        && participants.equals(o.participants)
        && biz_ext.equals(o.biz_ext);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the superclass field, and zero means not yet computed; the immutable
    // fields keep the cached value correct.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (conversation_id != null ? conversation_id.hashCode() : 0);
      result = result * 37 + (conversation_short_id != null ? conversation_short_id.hashCode() : 0);
      result = result * 37 + (conversation_type != null ? conversation_type.hashCode() : 0);
      result = result * 37 + participants.hashCode();
      result = result * 37 + biz_ext.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The id goes through Internal.sanitize so its text cannot be mistaken for the separators in
    // this output, while the numeric fields are appended as they are.
    if (conversation_id != null) builder.append(", conversation_id=").append(Internal.sanitize(conversation_id));
    if (conversation_short_id != null) builder.append(", conversation_short_id=").append(conversation_short_id);
    if (conversation_type != null) builder.append(", conversation_type=").append(conversation_type);
    if (!participants.isEmpty()) builder.append(", participants=").append(participants);
    if (!biz_ext.isEmpty()) builder.append(", biz_ext=").append(biz_ext);
    // The leading ", " of the first present field becomes the class-name prefix; with no fields
    // set the output is just the name and empty braces.
    return builder.replace(0, 2, "ConversationRemoveParticipantsRequestBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ConversationRemoveParticipantsRequestBody, Builder> {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public List<Long> participants;
    public Map<String, String> biz_ext;

    public Builder() {
      // Both collections start empty and mutable because decode adds to them directly.
      participants = Internal.newMutableList();
      biz_ext = Internal.newMutableMap();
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

    public Builder participants(List<Long> participants) {
      Internal.checkElementsNotNull(participants);
      this.participants = participants;
      return this;
    }

    public Builder biz_ext(Map<String, String> biz_ext) {
      // Rejects a null key or value; the map is stored by reference until build copies it.
      Internal.checkElementsNotNull(biz_ext);
      this.biz_ext = biz_ext;
      return this;
    }

    @Override
    public ConversationRemoveParticipantsRequestBody build() {
      return new ConversationRemoveParticipantsRequestBody(conversation_id, conversation_short_id, conversation_type, participants, biz_ext, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ConversationRemoveParticipantsRequestBody extends ProtoAdapter<ConversationRemoveParticipantsRequestBody> {
    /**
     * Cache for the tag-5 map codec, empty until biz_extAdapter first runs.
     */
    private ProtoAdapter<Map<String, String>> biz_ext;

    public ProtoAdapter_ConversationRemoveParticipantsRequestBody() {
      super(FieldEncoding.LENGTH_DELIMITED, ConversationRemoveParticipantsRequestBody.class);
    }

    @Override
    public int encodedSize(ConversationRemoveParticipantsRequestBody value) {
      int result = 0;
      result += ProtoAdapter.STRING.encodedSizeWithTag(1, value.conversation_id);
      // Null fields contribute nothing; short id 300 costs one key byte plus a two-byte varint.
      result += ProtoAdapter.INT64.encodedSizeWithTag(2, value.conversation_short_id);
      result += ProtoAdapter.INT32.encodedSizeWithTag(3, value.conversation_type);
      result += ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(4, value.participants);
      // Each map entry is sized as its own tag-5 length-delimited record.
      result += biz_extAdapter().encodedSizeWithTag(5, value.biz_ext);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, ConversationRemoveParticipantsRequestBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.conversation_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.conversation_short_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.conversation_type);
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 4, value.participants);
      // Entries are written with tag 5 in the map's iteration order, one record per entry.
      biz_extAdapter().encodeWithTag(writer, 5, value.biz_ext);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ConversationRemoveParticipantsRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads until nextTag returns -1, the end of this message's bytes.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.conversation_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.conversation_short_id(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.conversation_type(ProtoAdapter.INT32.decode(reader)); break;
          // Ids are written unpacked by encode, one tag-4 varint each, and decode appends each
          // one, so [7, 7] round-trips with both copies.
          case 4: builder.participants.add(ProtoAdapter.INT64.decode(reader)); break;
          // Each tag-5 record decodes to a one-entry map that is merged in, so a repeated key
          // keeps the value that came last.
          case 5: builder.biz_ext.putAll(biz_extAdapter().decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public ConversationRemoveParticipantsRequestBody redact(ConversationRemoveParticipantsRequestBody value) {
      Builder builder = value.newBuilder();
      // No field here is redacted, so redaction only drops unknown fields.
      builder.clearUnknownFields();
      return builder.build();
    }

    private ProtoAdapter<Map<String, String>> biz_extAdapter() {
      // Creates the string-to-string map adapter on first use and reuses it afterwards; there is
      // no locking, so two threads may each create one before the field is set.
      ProtoAdapter<Map<String, String>> result = biz_ext;
      if (result == null) {
        result = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
        biz_ext = result;
      }
      return result;
    }
  }
}
