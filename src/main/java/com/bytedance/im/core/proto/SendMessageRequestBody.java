/*
 * Defines an immutable protobuf message for a send request and the adapter that reads and writes
 * it. It holds conversation identifiers, text content, a string-to-string map, a message type, a
 * client id, a list of mentioned user ids and a list of AttachmentInfo messages, plus any
 * unrecognised fields read from the wire. Instances come from Builder, either fresh or through
 * newBuilder copying an existing message. The nested adapter writes fields by tag number, reads
 * them back into a Builder and builds the result. The WireField tags, encodedSize, encode and
 * decode must stay in step, or fields are written under one tag and read under another.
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

public final class SendMessageRequestBody extends Message<SendMessageRequestBody, SendMessageRequestBody.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * One shared adapter, passed to every instance through the super constructor; it must be
   * initialised before any instance is built, which the static final field guarantees.
   */
  public static final ProtoAdapter<SendMessageRequestBody> ADAPTER = new ProtoAdapter_SendMessageRequestBody();

  /**
   * Scalar fields are boxed, and null means the field was absent: encode skips it, toString omits
   * it and hashCode counts it as 0.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String content;
  /**
   * Map fields are never null on a built message, because the constructor rejects a null map and
   * stores an empty one when none was set.
   */
  @WireField(tag = 5, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> ext;
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer message_type;
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String client_message_id;
  /**
   * Repeated fields keep their order. Each decoded occurrence of tag 8 or tag 9 appends one
   * element.
   */
  @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> mentioned_users;
  @WireField(tag = 9, adapter = "com.bytedance.im.core.proto.AttachmentInfo#ADAPTER", label = WireField.Label.REPEATED)
  public final List<AttachmentInfo> attachments;

  /**
   * Used when building from scratch; the message starts with no unknown fields.
   */
  public SendMessageRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, String content, Map<String, String> ext, Integer message_type, String client_message_id, List<Long> mentioned_users, List<AttachmentInfo> attachments) {
    this(conversation_id, conversation_short_id, conversation_type, content, ext, message_type, client_message_id, mentioned_users, attachments, ByteString.EMPTY);
  }

  public SendMessageRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, String content, Map<String, String> ext, Integer message_type, String client_message_id, List<Long> mentioned_users, List<AttachmentInfo> attachments, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_short_id = conversation_short_id;
    this.conversation_type = conversation_type;
    this.content = content;
    // Each collection is stored as an unmodifiable copy, so later changes to the builder's map or
    // lists do not reach the message. A null collection is rejected with a NullPointerException
    // naming the field, which is why each call passes the field name.
    this.ext = Internal.immutableCopyOf("ext", ext);
    this.message_type = message_type;
    this.client_message_id = client_message_id;
    this.mentioned_users = Internal.immutableCopyOf("mentioned_users", mentioned_users);
    this.attachments = Internal.immutableCopyOf("attachments", attachments);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = conversation_id;
    builder.conversation_short_id = conversation_short_id;
    builder.conversation_type = conversation_type;
    builder.content = content;
    // The builder gets mutable copies, so editing it leaves this message unchanged.
    builder.ext = Internal.copyOf(ext);
    builder.message_type = message_type;
    builder.client_message_id = client_message_id;
    builder.mentioned_users = Internal.copyOf(mentioned_users);
    builder.attachments = Internal.copyOf(attachments);
    // Unknown fields are carried over so a copy keeps bytes this class cannot interpret and writes
    // them out again.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SendMessageRequestBody)) return false;
    SendMessageRequestBody o = (SendMessageRequestBody) other;
    // The collections are compared with plain equals, because the constructor guarantees they are
    // non-null.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(conversation_id, o.conversation_id)
        && Internal.equals(conversation_short_id, o.conversation_short_id)
        && Internal.equals(conversation_type, o.conversation_type)
        && Internal.equals(content, o.content)
        && ext.equals(o.ext)
        && Internal.equals(message_type, o.message_type)
        && Internal.equals(client_message_id, o.client_message_id)
        && mentioned_users.equals(o.mentioned_users)
        && attachments.equals(o.attachments);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, where 0 means not yet computed; a message whose
    // hash really is 0 recomputes it on every call. Each step multiplies by 37 and adds the next
    // field's hash, for example a running 2 and a field hash of 3 give 2*37+3 = 77; overflow wraps
    // silently.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (conversation_id != null ? conversation_id.hashCode() : 0);
      result = result * 37 + (conversation_short_id != null ? conversation_short_id.hashCode() : 0);
      result = result * 37 + (conversation_type != null ? conversation_type.hashCode() : 0);
      result = result * 37 + (content != null ? content.hashCode() : 0);
      result = result * 37 + ext.hashCode();
      result = result * 37 + (message_type != null ? message_type.hashCode() : 0);
      result = result * 37 + (client_message_id != null ? client_message_id.hashCode() : 0);
      result = result * 37 + mentioned_users.hashCode();
      result = result * 37 + attachments.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Every present field is appended with a leading ", ". Strings go through Internal.sanitize,
    // while numbers and collections are appended as they are.
    StringBuilder builder = new StringBuilder();
    if (conversation_id != null) builder.append(", conversation_id=").append(Internal.sanitize(conversation_id));
    if (conversation_short_id != null) builder.append(", conversation_short_id=").append(conversation_short_id);
    if (conversation_type != null) builder.append(", conversation_type=").append(conversation_type);
    if (content != null) builder.append(", content=").append(Internal.sanitize(content));
    // Empty collections are left out, just as null scalars are.
    if (!ext.isEmpty()) builder.append(", ext=").append(ext);
    if (message_type != null) builder.append(", message_type=").append(message_type);
    if (client_message_id != null) builder.append(", client_message_id=").append(Internal.sanitize(client_message_id));
    if (!mentioned_users.isEmpty()) builder.append(", mentioned_users=").append(mentioned_users);
    if (!attachments.isEmpty()) builder.append(", attachments=").append(attachments);
    // Replacing the first two characters turns the leading ", " into the class name and brace.
    // With only content "hi" set, ", content=hi" becomes "SendMessageRequestBody{content=hi}".
    // With nothing set, the empty buffer becomes "SendMessageRequestBody{}".
    return builder.replace(0, 2, "SendMessageRequestBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SendMessageRequestBody, Builder> {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public String content;
    public Map<String, String> ext;
    public Integer message_type;
    public String client_message_id;
    public List<Long> mentioned_users;
    public List<AttachmentInfo> attachments;

    /**
     * Collections start empty and mutable so decode can append and merge into them directly.
     */
    public Builder() {
      ext = Internal.newMutableMap();
      mentioned_users = Internal.newMutableList();
      attachments = Internal.newMutableList();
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

    public Builder content(String content) {
      this.content = content;
      return this;
    }

    public Builder ext(Map<String, String> ext) {
      // Rejects a collection that contains a null element. The caller's own map is kept by
      // reference until build copies it.
      Internal.checkElementsNotNull(ext);
      this.ext = ext;
      return this;
    }

    public Builder message_type(Integer message_type) {
      this.message_type = message_type;
      return this;
    }

    public Builder client_message_id(String client_message_id) {
      this.client_message_id = client_message_id;
      return this;
    }

    public Builder mentioned_users(List<Long> mentioned_users) {
      Internal.checkElementsNotNull(mentioned_users);
      this.mentioned_users = mentioned_users;
      return this;
    }

    public Builder attachments(List<AttachmentInfo> attachments) {
      Internal.checkElementsNotNull(attachments);
      this.attachments = attachments;
      return this;
    }

    @Override
    public SendMessageRequestBody build() {
      // build can be called more than once. Each call makes a new message from the builder's state
      // at that moment.
      return new SendMessageRequestBody(conversation_id, conversation_short_id, conversation_type, content, ext, message_type, client_message_id, mentioned_users, attachments, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SendMessageRequestBody extends ProtoAdapter<SendMessageRequestBody> {
    /**
     * The map adapter, created on first use by extAdapter and reused after that.
     */
    private ProtoAdapter<Map<String, String>> ext;

    public ProtoAdapter_SendMessageRequestBody() {
      // LENGTH_DELIMITED tells Wire to write this message with a length prefix when it is nested
      // inside another.
      super(FieldEncoding.LENGTH_DELIMITED, SendMessageRequestBody.class);
    }

    @Override
    public int encodedSize(SendMessageRequestBody value) {
      int result = 0;
      result += ProtoAdapter.STRING.encodedSizeWithTag(1, value.conversation_id);
      result += ProtoAdapter.INT64.encodedSizeWithTag(2, value.conversation_short_id);
      result += ProtoAdapter.INT32.encodedSizeWithTag(3, value.conversation_type);
      result += ProtoAdapter.STRING.encodedSizeWithTag(4, value.content);
      result += extAdapter().encodedSizeWithTag(5, value.ext);
      result += ProtoAdapter.INT32.encodedSizeWithTag(6, value.message_type);
      result += ProtoAdapter.STRING.encodedSizeWithTag(7, value.client_message_id);
      result += ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(8, value.mentioned_users);
      result += AttachmentInfo.ADAPTER.asRepeated().encodedSizeWithTag(9, value.attachments);
      // The unknown fields are stored already encoded with their tags, so their raw byte count is
      // added as it is.
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, SendMessageRequestBody value) throws IOException {
      // Fields are written in ascending tag order, and the preserved unknown bytes follow last.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.conversation_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.conversation_short_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.conversation_type);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.content);
      extAdapter().encodeWithTag(writer, 5, value.ext);
      ProtoAdapter.INT32.encodeWithTag(writer, 6, value.message_type);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.client_message_id);
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 8, value.mentioned_users);
      AttachmentInfo.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.attachments);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SendMessageRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed to endMessageAndGetUnknownFields to close this
      // message's bounds.
      long token = reader.beginMessage();
      // nextTag returns -1 once the message's bytes are used up.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A scalar tag seen twice overwrites the earlier value, so the last one wins.
          case 1: builder.conversation_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.conversation_short_id(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.conversation_type(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.content(ProtoAdapter.STRING.decode(reader)); break;
          // Each tag-5 occurrence decodes as a one-entry map and is merged in. If a key repeats,
          // the later value replaces the earlier one.
          case 5: builder.ext.putAll(extAdapter().decode(reader)); break;
          case 6: builder.message_type(ProtoAdapter.INT32.decode(reader)); break;
          case 7: builder.client_message_id(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.mentioned_users.add(ProtoAdapter.INT64.decode(reader)); break;
          case 9: builder.attachments.add(AttachmentInfo.ADAPTER.decode(reader)); break;
          default: {
            // Skips a tag this class does not know while keeping its bytes, so a later re-encode
            // still emits it.
            reader.readUnknownField(tag);
          }
        }
      }
      // Attaches the buffered unknown fields before build, so they survive the round trip.
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public SendMessageRequestBody redact(SendMessageRequestBody value) {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.attachments, AttachmentInfo.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }

    /**
     * Creates the string-to-string map adapter on the first call, stores it in the ext field and
     * returns the stored one after that.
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
