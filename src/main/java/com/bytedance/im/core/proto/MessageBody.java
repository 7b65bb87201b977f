/*
 * Models one chat message as an immutable protobuf message: conversation identifiers, server id
 * and index, type, sender, text content, a string-to-string ext map, creation time and a list of
 * AttachmentInfo. A Builder collects the fields, and build freezes them into the message;
 * newBuilder returns a Builder with mutable copies for edits. The nested adapter, exposed as
 * ADAPTER, sizes, encodes and decodes the eleven fields under tags 1 to 11. It merges map entries
 * and appends attachments as they are read, and keeps unrecognised tags as unknown fields that
 * encode writes back out.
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

public final class MessageBody extends Message<MessageBody, MessageBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<MessageBody> ADAPTER = new ProtoAdapter_MessageBody();

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long server_message_id;
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long index_in_conversation;
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer message_type;
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long sender;
  @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String content;
  /**
   * Each key is written as its own tag-9 entry; decode merges entries one by one, so a key that
   * appears twice ends up with its last value.
   */
  @WireField(tag = 9, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> ext;
  @WireField(tag = 10, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long create_time;
  /**
   * Each attachment is written as its own tag-11 field and read back in order, one list element
   * per occurrence.
   */
  @WireField(tag = 11, adapter = "com.bytedance.im.core.proto.AttachmentInfo#ADAPTER", label = WireField.Label.REPEATED)
  public final List<AttachmentInfo> attachments;

  public MessageBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long server_message_id, Long index_in_conversation, Integer message_type, Long sender, String content, Map<String, String> ext, Long create_time, List<AttachmentInfo> attachments) {
    this(conversation_id, conversation_type, conversation_short_id, server_message_id, index_in_conversation, message_type, sender, content, ext, create_time, attachments, ByteString.EMPTY);
  }

  public MessageBody(String conversation_id, Integer conversation_type, Long conversation_short_id, Long server_message_id, Long index_in_conversation, Integer message_type, Long sender, String content, Map<String, String> ext, Long create_time, List<AttachmentInfo> attachments, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_type = conversation_type;
    this.conversation_short_id = conversation_short_id;
    this.server_message_id = server_message_id;
    this.index_in_conversation = index_in_conversation;
    this.message_type = message_type;
    this.sender = sender;
    this.content = content;
    // ext and attachments are stored as immutable copies, so later changes to the Builder's or the
    // caller's collections don't reach the message, and trying to change them through the message
    // fails.
    this.ext = Internal.immutableCopyOf("ext", ext);
    this.create_time = create_time;
    this.attachments = Internal.immutableCopyOf("attachments", attachments);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = conversation_id;
    builder.conversation_type = conversation_type;
    builder.conversation_short_id = conversation_short_id;
    builder.server_message_id = server_message_id;
    builder.index_in_conversation = index_in_conversation;
    builder.message_type = message_type;
    builder.sender = sender;
    builder.content = content;
    // These copies are mutable, unlike the message's own collections, so the Builder can be
    // changed without touching this message.
    builder.ext = Internal.copyOf(ext);
    builder.create_time = create_time;
    builder.attachments = Internal.copyOf(attachments);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof MessageBody)) return false;
    MessageBody o = (MessageBody) other;
    // The collections are compared with their own equals rather than Internal.equals. Map.equals
    // ignores entry order, but List.equals does not, so the same attachments in a different order
    // make the messages unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(conversation_id, o.conversation_id)
        && Internal.equals(conversation_type, o.conversation_type)
        && Internal.equals(conversation_short_id, o.conversation_short_id)
        && Internal.equals(server_message_id, o.server_message_id)
        && Internal.equals(index_in_conversation, o.index_in_conversation)
        && Internal.equals(message_type, o.message_type)
        && Internal.equals(sender, o.sender)
        && Internal.equals(content, o.content)
        && ext.equals(o.ext)
        && Internal.equals(create_time, o.create_time)
        && attachments.equals(o.attachments);
  }

  @Override
  public int hashCode() {
    // Cached in super.hashCode, where 0 means not yet computed. ext and attachments are hashed
    // without null checks, just as equals treats them.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (conversation_id != null ? conversation_id.hashCode() : 0);
      result = result * 37 + (conversation_type != null ? conversation_type.hashCode() : 0);
      result = result * 37 + (conversation_short_id != null ? conversation_short_id.hashCode() : 0);
      result = result * 37 + (server_message_id != null ? server_message_id.hashCode() : 0);
      result = result * 37 + (index_in_conversation != null ? index_in_conversation.hashCode() : 0);
      result = result * 37 + (message_type != null ? message_type.hashCode() : 0);
      result = result * 37 + (sender != null ? sender.hashCode() : 0);
      result = result * 37 + (content != null ? content.hashCode() : 0);
      result = result * 37 + ext.hashCode();
      result = result * 37 + (create_time != null ? create_time.hashCode() : 0);
      result = result * 37 + attachments.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Internal.sanitize is applied only to the two String fields. The map and the list print
    // through their own toString and appear only when non-empty.
    if (conversation_id != null) builder.append(", conversation_id=").append(Internal.sanitize(conversation_id));
    if (conversation_type != null) builder.append(", conversation_type=").append(conversation_type);
    if (conversation_short_id != null) builder.append(", conversation_short_id=").append(conversation_short_id);
    if (server_message_id != null) builder.append(", server_message_id=").append(server_message_id);
    if (index_in_conversation != null) builder.append(", index_in_conversation=").append(index_in_conversation);
    if (message_type != null) builder.append(", message_type=").append(message_type);
    if (sender != null) builder.append(", sender=").append(sender);
    if (content != null) builder.append(", content=").append(Internal.sanitize(content));
    if (!ext.isEmpty()) builder.append(", ext=").append(ext);
    if (create_time != null) builder.append(", create_time=").append(create_time);
    if (!attachments.isEmpty()) builder.append(", attachments=").append(attachments);
    // The first ", " is replaced by the prefix, so conversation_type 1 and sender 7 with
    // everything else unset give "MessageBody{conversation_type=1, sender=7}".
    return builder.replace(0, 2, "MessageBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<MessageBody, Builder> {
    public String conversation_id;
    public Integer conversation_type;
    public Long conversation_short_id;
    public Long server_message_id;
    public Long index_in_conversation;
    public Integer message_type;
    public Long sender;
    public String content;
    public Map<String, String> ext;
    public Long create_time;
    public List<AttachmentInfo> attachments;

    /**
     * ext and attachments start as empty mutable collections, so decode can putAll and add
     * straight into them, and an untouched Builder builds empty collections rather than null ones.
     */
    public Builder() {
      ext = Internal.newMutableMap();
      attachments = Internal.newMutableList();
    }

    public Builder conversation_id(String conversation_id) {
      this.conversation_id = conversation_id;
      return this;
    }

    public Builder conversation_type(Integer conversation_type) {
      this.conversation_type = conversation_type;
      return this;
    }

    public Builder conversation_short_id(Long conversation_short_id) {
      this.conversation_short_id = conversation_short_id;
      return this;
    }

    public Builder server_message_id(Long server_message_id) {
      this.server_message_id = server_message_id;
      return this;
    }

    public Builder index_in_conversation(Long index_in_conversation) {
      this.index_in_conversation = index_in_conversation;
      return this;
    }

    public Builder message_type(Integer message_type) {
      this.message_type = message_type;
      return this;
    }

    public Builder sender(Long sender) {
      this.sender = sender;
      return this;
    }

    public Builder content(String content) {
      this.content = content;
      return this;
    }

    /**
     * After checkElementsNotNull rejects null entries, the caller's map itself is kept rather than
     * a copy, so changes made to it before build show up in the message.
     */
    public Builder ext(Map<String, String> ext) {
      Internal.checkElementsNotNull(ext);
      this.ext = ext;
      return this;
    }

    public Builder create_time(Long create_time) {
      this.create_time = create_time;
      return this;
    }

    /**
     * As with ext, the list is kept by reference until build, after a check that no element is
     * null.
     */
    public Builder attachments(List<AttachmentInfo> attachments) {
      Internal.checkElementsNotNull(attachments);
      this.attachments = attachments;
      return this;
    }

    @Override
    public MessageBody build() {
      return new MessageBody(conversation_id, conversation_type, conversation_short_id, server_message_id, index_in_conversation, message_type, sender, content, ext, create_time, attachments, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_MessageBody extends ProtoAdapter<MessageBody> {
    private ProtoAdapter<Map<String, String>> ext;

    public ProtoAdapter_MessageBody() {
      super(FieldEncoding.LENGTH_DELIMITED, MessageBody.class);
    }

    /**
     * Outer messages use this size for the length prefix they write before this message's body, so
     * it must walk the same fields in the same order as encode, or the prefix and the body
     * disagree.
     */
    @Override
    public int encodedSize(MessageBody value) {
      int result = 0;
      // For example, a conversation_id of "ab" sizes as one key byte, one length byte and two data
      // bytes, 4 in all; null fields add nothing.
      result += ProtoAdapter.STRING.encodedSizeWithTag(1, value.conversation_id);
      result += ProtoAdapter.INT32.encodedSizeWithTag(2, value.conversation_type);
      result += ProtoAdapter.INT64.encodedSizeWithTag(3, value.conversation_short_id);
      result += ProtoAdapter.INT64.encodedSizeWithTag(4, value.server_message_id);
      result += ProtoAdapter.INT64.encodedSizeWithTag(5, value.index_in_conversation);
      result += ProtoAdapter.INT32.encodedSizeWithTag(6, value.message_type);
      result += ProtoAdapter.INT64.encodedSizeWithTag(7, value.sender);
      result += ProtoAdapter.STRING.encodedSizeWithTag(8, value.content);
      // An empty map or list adds 0, because each entry or element is sized on its own with its
      // tag.
      result += extAdapter().encodedSizeWithTag(9, value.ext);
      result += ProtoAdapter.INT64.encodedSizeWithTag(10, value.create_time);
      result += AttachmentInfo.ADAPTER.asRepeated().encodedSizeWithTag(11, value.attachments);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, MessageBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.conversation_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.conversation_type);
      ProtoAdapter.INT64.encodeWithTag(writer, 3, value.conversation_short_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.server_message_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 5, value.index_in_conversation);
      ProtoAdapter.INT32.encodeWithTag(writer, 6, value.message_type);
      ProtoAdapter.INT64.encodeWithTag(writer, 7, value.sender);
      ProtoAdapter.STRING.encodeWithTag(writer, 8, value.content);
      extAdapter().encodeWithTag(writer, 9, value.ext);
      ProtoAdapter.INT64.encodeWithTag(writer, 10, value.create_time);
      AttachmentInfo.ADAPTER.asRepeated().encodeWithTag(writer, 11, value.attachments);
      // Unknown fields go last, after every known tag, as the raw bytes they were read as.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public MessageBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // Reads until nextTag returns -1. Scalar tags seen twice keep their last value, while tags 9
      // and 11 accumulate.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.conversation_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.conversation_type(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.conversation_short_id(ProtoAdapter.INT64.decode(reader)); break;
          case 4: builder.server_message_id(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.index_in_conversation(ProtoAdapter.INT64.decode(reader)); break;
          case 6: builder.message_type(ProtoAdapter.INT32.decode(reader)); break;
          case 7: builder.sender(ProtoAdapter.INT64.decode(reader)); break;
          case 8: builder.content(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-9 occurrence holds one entry, and putAll merges it, so entries from several
          // occurrences build up the map.
          case 9: builder.ext.putAll(extAdapter().decode(reader)); break;
          case 10: builder.create_time(ProtoAdapter.INT64.decode(reader)); break;
          // Each tag-11 occurrence decodes one AttachmentInfo, which is appended in wire order.
          case 11: builder.attachments.add(AttachmentInfo.ADAPTER.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public MessageBody redact(MessageBody value) {
      Builder builder = value.newBuilder();
      // Each attachment goes through AttachmentInfo's own redaction, so whatever that adapter
      // strips is also removed inside this message before the unknown fields are cleared.
      Internal.redactElements(builder.attachments, AttachmentInfo.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }

    /**
     * Builds the string-to-string map adapter on the first call and stores it in ext, so later
     * sizing, encoding and decoding reuse one instance. ext is null until then, which is why every
     * use goes through this method.
     */
    private ProtoAdapter<Map<String, String>> extAdapter() {
      ProtoAdapter<Map<String, String>> result = ext;
      if (result == null) {
        result = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
        ext = result;
      }
      return result;
    }
  }
}
