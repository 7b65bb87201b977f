/*
 * Carries the inputs of a conversation change as an immutable Wire protobuf message: conversation
 * identifiers in tags 1 to 3, a list of participant ids, two string maps, and new values such as
 * name, mute, role, alias and read_index. Callers fill a Builder and call build().
 * ProtoAdapter_ConversationOperationRequestBody turns the message into bytes with encodedSize and
 * encode and reads bytes back through decode into a fresh Builder. Unset scalars stay null,
 * whereas equals, hashCode and toString use participants, biz_ext and ext without null checks.
 * hashCode is worked out once and cached in Message's hashCode field.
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

/**
 * The request body of the conversation and member commands (600-699 but 652): the conversation, and what the command changes.
 */
public final class ConversationOperationRequestBody extends Message<ConversationOperationRequestBody, ConversationOperationRequestBody.Builder> {
  /**
   * Java serialization compatibility depends on this value staying the same.
   */
  private static final long serialVersionUID = 0L;

  /**
   * The constructor passes this to Message; all encoding, decoding and redaction of this type uses
   * it.
   */
  public static final ProtoAdapter<ConversationOperationRequestBody> ADAPTER = new ProtoAdapter_ConversationOperationRequestBody();

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  /**
   * Plain 64-bit ids rather than nested messages, so redact has nothing to redact element by
   * element here.
   */
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> participants;
  /**
   * biz_ext (tag 5) and ext (tag 10) are separate maps with separate cached adapters; on decode a
   * key sent twice keeps its last value.
   */
  @WireField(tag = 5, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> biz_ext;
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String name;
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String desc;
  @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String icon;
  @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String notice;
  @WireField(tag = 10, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> ext;
  @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean mute;
  @WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer role;
  @WireField(tag = 13, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String alias;
  /**
   * Carried as an opaque string; this class neither creates nor checks it.
   */
  @WireField(tag = 14, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String idempotent_id;
  @WireField(tag = 15, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long read_index;

  /**
   * For messages with no unknown fields; delegates with ByteString.EMPTY.
   */
  public ConversationOperationRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, List<Long> participants, Map<String, String> biz_ext, String name, String desc, String icon, String notice, Map<String, String> ext, Boolean mute, Integer role, String alias, String idempotent_id, Long read_index) {
    this(conversation_id, conversation_short_id, conversation_type, participants, biz_ext, name, desc, icon, notice, ext, mute, role, alias, idempotent_id, read_index, ByteString.EMPTY);
  }

  /**
   * Used by Builder.build. The unknown-field bytes stored in Message are written back by encode,
   * so tags unknown to this class survive a round trip.
   */
  public ConversationOperationRequestBody(String conversation_id, Long conversation_short_id, Integer conversation_type, List<Long> participants, Map<String, String> biz_ext, String name, String desc, String icon, String notice, Map<String, String> ext, Boolean mute, Integer role, String alias, String idempotent_id, Long read_index, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_short_id = conversation_short_id;
    this.conversation_type = conversation_type;
    // The list and maps go through Internal.immutableCopyOf under their field names.
    this.participants = Internal.immutableCopyOf("participants", participants);
    this.biz_ext = Internal.immutableCopyOf("biz_ext", biz_ext);
    this.name = name;
    this.desc = desc;
    this.icon = icon;
    this.notice = notice;
    this.ext = Internal.immutableCopyOf("ext", ext);
    this.mute = mute;
    this.role = role;
    this.alias = alias;
    this.idempotent_id = idempotent_id;
    this.read_index = read_index;
  }

  /**
   * Preloads a Builder with every value and the unknown fields, so build() on it unchanged gives
   * an equal message.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = conversation_id;
    builder.conversation_short_id = conversation_short_id;
    builder.conversation_type = conversation_type;
    // Internal.copyOf is used so the Builder does not share the message's collections.
    builder.participants = Internal.copyOf(participants);
    builder.biz_ext = Internal.copyOf(biz_ext);
    builder.name = name;
    builder.desc = desc;
    builder.icon = icon;
    builder.notice = notice;
    builder.ext = Internal.copyOf(ext);
    builder.mute = mute;
    builder.role = role;
    builder.alias = alias;
    builder.idempotent_id = idempotent_id;
    builder.read_index = read_index;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * participants is compared as a list, so the same ids in another order or with a duplicate make
   * the messages unequal; nullable scalars go through Internal.equals.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ConversationOperationRequestBody)) return false;
    ConversationOperationRequestBody o = (ConversationOperationRequestBody) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(conversation_id, o.conversation_id)
        && Internal.equals(conversation_short_id, o.conversation_short_id)
        && Internal.equals(conversation_type, o.conversation_type)
        && participants.equals(o.participants)
        && biz_ext.equals(o.biz_ext)
        && Internal.equals(name, o.name)
        && Internal.equals(desc, o.desc)
        && Internal.equals(icon, o.icon)
        && Internal.equals(notice, o.notice)
        && ext.equals(o.ext)
        && Internal.equals(mute, o.mute)
        && Internal.equals(role, o.role)
        && Internal.equals(alias, o.alias)
        && Internal.equals(idempotent_id, o.idempotent_id)
        && Internal.equals(read_index, o.read_index);
  }

  @Override
  public int hashCode() {
    // 0 in super.hashCode means not yet computed; a true hash of 0 just gets recomputed each time.
    int result = super.hashCode;
    if (result == 0) {
      // Each step multiplies by 37 and adds the next field's hash, or 0 if null: starting from
      // unknown-field hash u, null conversation_id, short id and type leave u * 37 * 37 * 37
      // before participants is added.
      result = unknownFields().hashCode();
      result = result * 37 + (conversation_id != null ? conversation_id.hashCode() : 0);
      result = result * 37 + (conversation_short_id != null ? conversation_short_id.hashCode() : 0);
      result = result * 37 + (conversation_type != null ? conversation_type.hashCode() : 0);
      result = result * 37 + participants.hashCode();
      result = result * 37 + biz_ext.hashCode();
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (desc != null ? desc.hashCode() : 0);
      result = result * 37 + (icon != null ? icon.hashCode() : 0);
      result = result * 37 + (notice != null ? notice.hashCode() : 0);
      result = result * 37 + ext.hashCode();
      result = result * 37 + (mute != null ? mute.hashCode() : 0);
      result = result * 37 + (role != null ? role.hashCode() : 0);
      result = result * 37 + (alias != null ? alias.hashCode() : 0);
      result = result * 37 + (idempotent_id != null ? idempotent_id.hashCode() : 0);
      result = result * 37 + (read_index != null ? read_index.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Fields are appended with a leading comma and space; null scalars and empty collections are
    // skipped, and string values pass through Internal.sanitize.
    StringBuilder builder = new StringBuilder();
    if (conversation_id != null) builder.append(", conversation_id=").append(Internal.sanitize(conversation_id));
    if (conversation_short_id != null) builder.append(", conversation_short_id=").append(conversation_short_id);
    if (conversation_type != null) builder.append(", conversation_type=").append(conversation_type);
    if (!participants.isEmpty()) builder.append(", participants=").append(participants);
    if (!biz_ext.isEmpty()) builder.append(", biz_ext=").append(biz_ext);
    if (name != null) builder.append(", name=").append(Internal.sanitize(name));
    if (desc != null) builder.append(", desc=").append(Internal.sanitize(desc));
    if (icon != null) builder.append(", icon=").append(Internal.sanitize(icon));
    if (notice != null) builder.append(", notice=").append(Internal.sanitize(notice));
    if (!ext.isEmpty()) builder.append(", ext=").append(ext);
    if (mute != null) builder.append(", mute=").append(mute);
    if (role != null) builder.append(", role=").append(role);
    if (alias != null) builder.append(", alias=").append(Internal.sanitize(alias));
    if (idempotent_id != null) builder.append(", idempotent_id=").append(Internal.sanitize(idempotent_id));
    if (read_index != null) builder.append(", read_index=").append(read_index);
    // The first two characters, the leading comma and space, become the type name and brace: with
    // only role set to 2, ", role=2" becomes "ConversationOperationRequestBody{role=2}"; an empty
    // buffer gives "ConversationOperationRequestBody{}".
    return builder.replace(0, 2, "ConversationOperationRequestBody{").append('}').toString();
  }

  /**
   * Fields are public so decode and newBuilder can write them directly; each build() returns a new
   * message.
   */
  public static final class Builder extends Message.Builder<ConversationOperationRequestBody, Builder> {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public List<Long> participants;
    public Map<String, String> biz_ext;
    public String name;
    public String desc;
    public String icon;
    public String notice;
    public Map<String, String> ext;
    public Boolean mute;
    public Integer role;
    public String alias;
    public String idempotent_id;
    public Long read_index;

    /**
     * Collections start empty and mutable because decode appends to them with add and putAll
     * instead of replacing them.
     */
    public Builder() {
      participants = Internal.newMutableList();
      biz_ext = Internal.newMutableMap();
      ext = Internal.newMutableMap();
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

    /**
     * After Internal.checkElementsNotNull, the caller's list object itself is kept, so edits to it
     * before build() show up in the message.
     */
    public Builder participants(List<Long> participants) {
      Internal.checkElementsNotNull(participants);
      this.participants = participants;
      return this;
    }

    public Builder biz_ext(Map<String, String> biz_ext) {
      Internal.checkElementsNotNull(biz_ext);
      this.biz_ext = biz_ext;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder desc(String desc) {
      this.desc = desc;
      return this;
    }

    public Builder icon(String icon) {
      this.icon = icon;
      return this;
    }

    public Builder notice(String notice) {
      this.notice = notice;
      return this;
    }

    /**
     * Same rule as biz_ext: the map is checked and then held by reference, not copied.
     */
    public Builder ext(Map<String, String> ext) {
      Internal.checkElementsNotNull(ext);
      this.ext = ext;
      return this;
    }

    public Builder mute(Boolean mute) {
      this.mute = mute;
      return this;
    }

    public Builder role(Integer role) {
      this.role = role;
      return this;
    }

    public Builder alias(String alias) {
      this.alias = alias;
      return this;
    }

    public Builder idempotent_id(String idempotent_id) {
      this.idempotent_id = idempotent_id;
      return this;
    }

    public Builder read_index(Long read_index) {
      this.read_index = read_index;
      return this;
    }

    /**
     * Unknown fields gathered through addUnknownFields are included.
     */
    @Override
    public ConversationOperationRequestBody build() {
      return new ConversationOperationRequestBody(conversation_id, conversation_short_id, conversation_type, participants, biz_ext, name, desc, icon, notice, ext, mute, role, alias, idempotent_id, read_index, super.buildUnknownFields());
    }
  }

  /**
   * encodedSize and encode must list the same fields with the same tags, so a length prefix
   * computed from encodedSize matches the bytes written.
   */
  private static final class ProtoAdapter_ConversationOperationRequestBody extends ProtoAdapter<ConversationOperationRequestBody> {
    /**
     * Map adapters created on first use by biz_extAdapter and extAdapter, then reused.
     */
    private ProtoAdapter<Map<String, String>> biz_ext;
    private ProtoAdapter<Map<String, String>> ext;

    public ProtoAdapter_ConversationOperationRequestBody() {
      // As LENGTH_DELIMITED, the message is written as a byte length plus its bytes when nested in
      // another message.
      super(FieldEncoding.LENGTH_DELIMITED, ConversationOperationRequestBody.class);
    }

    @Override
    public int encodedSize(ConversationOperationRequestBody value) {
      int result = 0;
      result += ProtoAdapter.STRING.encodedSizeWithTag(1, value.conversation_id);
      result += ProtoAdapter.INT64.encodedSizeWithTag(2, value.conversation_short_id);
      result += ProtoAdapter.INT32.encodedSizeWithTag(3, value.conversation_type);
      // asRepeated writes each id as its own tag-4 record, which is how decode's case 4 reads them
      // back one at a time.
      result += ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(4, value.participants);
      result += biz_extAdapter().encodedSizeWithTag(5, value.biz_ext);
      result += ProtoAdapter.STRING.encodedSizeWithTag(6, value.name);
      result += ProtoAdapter.STRING.encodedSizeWithTag(7, value.desc);
      result += ProtoAdapter.STRING.encodedSizeWithTag(8, value.icon);
      result += ProtoAdapter.STRING.encodedSizeWithTag(9, value.notice);
      result += extAdapter().encodedSizeWithTag(10, value.ext);
      result += ProtoAdapter.BOOL.encodedSizeWithTag(11, value.mute);
      result += ProtoAdapter.INT32.encodedSizeWithTag(12, value.role);
      result += ProtoAdapter.STRING.encodedSizeWithTag(13, value.alias);
      result += ProtoAdapter.STRING.encodedSizeWithTag(14, value.idempotent_id);
      result += ProtoAdapter.INT64.encodedSizeWithTag(15, value.read_index);
      // Kept unknown-field bytes are written by encode and so count toward the size.
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, ConversationOperationRequestBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.conversation_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.conversation_short_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.conversation_type);
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 4, value.participants);
      biz_extAdapter().encodeWithTag(writer, 5, value.biz_ext);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.name);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.desc);
      ProtoAdapter.STRING.encodeWithTag(writer, 8, value.icon);
      ProtoAdapter.STRING.encodeWithTag(writer, 9, value.notice);
      extAdapter().encodeWithTag(writer, 10, value.ext);
      ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.mute);
      ProtoAdapter.INT32.encodeWithTag(writer, 12, value.role);
      ProtoAdapter.STRING.encodeWithTag(writer, 13, value.alias);
      ProtoAdapter.STRING.encodeWithTag(writer, 14, value.idempotent_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 15, value.read_index);
      // Unknown fields go last, after every known tag.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ConversationOperationRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage's token must be passed back to endMessageAndGetUnknownFields after nextTag
      // returns -1.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Repeated scalar tags overwrite earlier values, so the last occurrence wins.
          case 1: builder.conversation_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.conversation_short_id(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.conversation_type(ProtoAdapter.INT32.decode(reader)); break;
          // One id per tag-4 record, appended in arrival order; duplicate ids are kept.
          case 4: builder.participants.add(ProtoAdapter.INT64.decode(reader)); break;
          // Each tag-5 record is one entry, decoded as a one-entry map and merged in.
          case 5: builder.biz_ext.putAll(biz_extAdapter().decode(reader)); break;
          case 6: builder.name(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.desc(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.icon(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.notice(ProtoAdapter.STRING.decode(reader)); break;
          case 10: builder.ext.putAll(extAdapter().decode(reader)); break;
          case 11: builder.mute(ProtoAdapter.BOOL.decode(reader)); break;
          case 12: builder.role(ProtoAdapter.INT32.decode(reader)); break;
          case 13: builder.alias(ProtoAdapter.STRING.decode(reader)); break;
          case 14: builder.idempotent_id(ProtoAdapter.STRING.decode(reader)); break;
          case 15: builder.read_index(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            // Unlisted tags are consumed here; their bytes come back from
            // endMessageAndGetUnknownFields.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public ConversationOperationRequestBody redact(ConversationOperationRequestBody value) {
      // No field here needs nested redaction, so the copy only drops unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }

    /**
     * Builds the string-to-string map adapter on the first call and caches it in biz_ext.
     */
    private ProtoAdapter<Map<String, String>> biz_extAdapter() {
      ProtoAdapter<Map<String, String>> result = biz_ext;
      if (result == null) {
        result = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
        biz_ext = result;
      }
      return result;
    }

    /**
     * Same lazy creation and caching as biz_extAdapter, held in ext.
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
