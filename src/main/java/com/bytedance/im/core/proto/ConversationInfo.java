/*
 * Holds one conversation record as an immutable Wire protobuf message and converts it to and from
 * its binary form. Values come from the Builder, which is filled by hand or by
 * ProtoAdapter_ConversationInfo.decode reading tags 1 to 16, and build() then creates the message.
 * encode and encodedSize walk the same fields in tag order, followed by any unknown-field bytes
 * kept from decoding. equals, hashCode and toString call methods on the two maps and the
 * participant list without null checks, so these must be non-null. hashCode caches its result in
 * the inherited hashCode field, which is sound because every field is final.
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
 * A conversation as the server tells one user of it: ids, type, inbox, core info, the user's settings, members, membership and whether it is dissolved.
 */
public final class ConversationInfo extends Message<ConversationInfo, ConversationInfo.Builder> {
  /**
   * Java serialization compatibility depends on this value staying the same.
   */
  private static final long serialVersionUID = 0L;

  /**
   * One adapter serves every instance: the constructor passes it to Message, and all encoding,
   * decoding and redaction of this type goes through it.
   */
  public static final ProtoAdapter<ConversationInfo> ADAPTER = new ProtoAdapter_ConversationInfo();

  /**
   * A tag number is the field's identity on the wire and must agree with decode's switch and the
   * encode order below; changing a tag breaks reading data written under the old one, while
   * renaming the Java field does not.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String name;
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String desc;
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String icon;
  @WireField(tag = 8, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String notice;
  @WireField(tag = 9, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long owner;
  /**
   * Sent as repeated key/value entries under tag 10; decode merges the entries, so a key that
   * arrives twice keeps its last value.
   */
  @WireField(tag = 10, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> core_ext;
  @WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean mute;
  @WireField(tag = 12, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> setting_ext;
  /**
   * Each ParticipantInfo is its own tag-13 record; list order is kept and counts in equals.
   */
  @WireField(tag = 13, adapter = "com.bytedance.im.core.proto.ParticipantInfo#ADAPTER", label = WireField.Label.REPEATED)
  public final List<ParticipantInfo> participants;
  @WireField(tag = 14, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean is_member;
  @WireField(tag = 15, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean dissolved;
  @WireField(tag = 16, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long read_index;

  /**
   * For messages with no unknown fields; delegates with ByteString.EMPTY.
   */
  public ConversationInfo(String conversation_id, Long conversation_short_id, Integer conversation_type, Integer inbox_type, String name, String desc, String icon, String notice, Long owner, Map<String, String> core_ext, Boolean mute, Map<String, String> setting_ext, List<ParticipantInfo> participants, Boolean is_member, Boolean dissolved, Long read_index) {
    this(conversation_id, conversation_short_id, conversation_type, inbox_type, name, desc, icon, notice, owner, core_ext, mute, setting_ext, participants, is_member, dissolved, read_index, ByteString.EMPTY);
  }

  /**
   * Used by Builder.build. The unknown-field bytes given to Message are written back out by
   * encode, so tags this class does not know survive a decode and re-encode.
   */
  public ConversationInfo(String conversation_id, Long conversation_short_id, Integer conversation_type, Integer inbox_type, String name, String desc, String icon, String notice, Long owner, Map<String, String> core_ext, Boolean mute, Map<String, String> setting_ext, List<ParticipantInfo> participants, Boolean is_member, Boolean dissolved, Long read_index, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.conversation_id = conversation_id;
    this.conversation_short_id = conversation_short_id;
    this.conversation_type = conversation_type;
    this.inbox_type = inbox_type;
    this.name = name;
    this.desc = desc;
    this.icon = icon;
    this.notice = notice;
    this.owner = owner;
    // The collections go through Internal.immutableCopyOf under their field names; the methods
    // below use them without null checks.
    this.core_ext = Internal.immutableCopyOf("core_ext", core_ext);
    this.mute = mute;
    this.setting_ext = Internal.immutableCopyOf("setting_ext", setting_ext);
    this.participants = Internal.immutableCopyOf("participants", participants);
    this.is_member = is_member;
    this.dissolved = dissolved;
    this.read_index = read_index;
  }

  /**
   * Returns a Builder preloaded with this message's values, for making a changed copy; this
   * message itself stays as it is.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.conversation_id = conversation_id;
    builder.conversation_short_id = conversation_short_id;
    builder.conversation_type = conversation_type;
    builder.inbox_type = inbox_type;
    builder.name = name;
    builder.desc = desc;
    builder.icon = icon;
    builder.notice = notice;
    builder.owner = owner;
    // Collections go through Internal.copyOf rather than being shared, because Builder collections
    // are edited in place, as redact does with participants.
    builder.core_ext = Internal.copyOf(core_ext);
    builder.mute = mute;
    builder.setting_ext = Internal.copyOf(setting_ext);
    builder.participants = Internal.copyOf(participants);
    builder.is_member = is_member;
    builder.dissolved = dissolved;
    builder.read_index = read_index;
    // With the unknown fields carried over too, build() on an unchanged builder yields a message
    // equal to this one.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Nullable scalars are compared through Internal.equals and the collections with their own
   * equals, so participants must match in order as well as content; unknown-field bytes must match
   * too.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ConversationInfo)) return false;
    ConversationInfo o = (ConversationInfo) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(conversation_id, o.conversation_id)
        && Internal.equals(conversation_short_id, o.conversation_short_id)
        && Internal.equals(conversation_type, o.conversation_type)
        && Internal.equals(inbox_type, o.inbox_type)
        && Internal.equals(name, o.name)
        && Internal.equals(desc, o.desc)
        && Internal.equals(icon, o.icon)
        && Internal.equals(notice, o.notice)
        && Internal.equals(owner, o.owner)
        && core_ext.equals(o.core_ext)
        && Internal.equals(mute, o.mute)
        && setting_ext.equals(o.setting_ext)
        && participants.equals(o.participants)
        && Internal.equals(is_member, o.is_member)
        && Internal.equals(dissolved, o.dissolved)
        && Internal.equals(read_index, o.read_index);
  }

  @Override
  public int hashCode() {
    // super.hashCode is the cache and 0 means not yet computed, so a message whose true hash is 0
    // is simply recomputed on each call with the same result.
    int result = super.hashCode;
    if (result == 0) {
      // Starts from the unknown-field hash, then for each field in tag order multiplies by 37 and
      // adds that field's hash, or 0 if null; a running value h followed by a null name becomes h
      // * 37.
      result = unknownFields().hashCode();
      result = result * 37 + (conversation_id != null ? conversation_id.hashCode() : 0);
      result = result * 37 + (conversation_short_id != null ? conversation_short_id.hashCode() : 0);
      result = result * 37 + (conversation_type != null ? conversation_type.hashCode() : 0);
      result = result * 37 + (inbox_type != null ? inbox_type.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (desc != null ? desc.hashCode() : 0);
      result = result * 37 + (icon != null ? icon.hashCode() : 0);
      result = result * 37 + (notice != null ? notice.hashCode() : 0);
      result = result * 37 + (owner != null ? owner.hashCode() : 0);
      result = result * 37 + core_ext.hashCode();
      result = result * 37 + (mute != null ? mute.hashCode() : 0);
      result = result * 37 + setting_ext.hashCode();
      result = result * 37 + participants.hashCode();
      result = result * 37 + (is_member != null ? is_member.hashCode() : 0);
      result = result * 37 + (dissolved != null ? dissolved.hashCode() : 0);
      result = result * 37 + (read_index != null ? read_index.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each present field is appended with a leading comma and space; null scalars and empty
    // collections are left out. Strings pass through Internal.sanitize, while the other values are
    // appended as they are.
    StringBuilder builder = new StringBuilder();
    if (conversation_id != null) builder.append(", conversation_id=").append(Internal.sanitize(conversation_id));
    if (conversation_short_id != null) builder.append(", conversation_short_id=").append(conversation_short_id);
    if (conversation_type != null) builder.append(", conversation_type=").append(conversation_type);
    if (inbox_type != null) builder.append(", inbox_type=").append(inbox_type);
    if (name != null) builder.append(", name=").append(Internal.sanitize(name));
    if (desc != null) builder.append(", desc=").append(Internal.sanitize(desc));
    if (icon != null) builder.append(", icon=").append(Internal.sanitize(icon));
    if (notice != null) builder.append(", notice=").append(Internal.sanitize(notice));
    if (owner != null) builder.append(", owner=").append(owner);
    if (!core_ext.isEmpty()) builder.append(", core_ext=").append(core_ext);
    if (mute != null) builder.append(", mute=").append(mute);
    if (!setting_ext.isEmpty()) builder.append(", setting_ext=").append(setting_ext);
    if (!participants.isEmpty()) builder.append(", participants=").append(participants);
    if (is_member != null) builder.append(", is_member=").append(is_member);
    if (dissolved != null) builder.append(", dissolved=").append(dissolved);
    if (read_index != null) builder.append(", read_index=").append(read_index);
    // Replacing the first two characters turns the leading comma and space into the type name and
    // brace: with only mute set to true, ", mute=true" becomes "ConversationInfo{mute=true}". With
    // nothing set the buffer is empty, StringBuilder.replace clamps its end index, and the result
    // is "ConversationInfo{}".
    return builder.replace(0, 2, "ConversationInfo{").append('}').toString();
  }

  /**
   * Mutable holder with public fields, which decode and newBuilder set directly; build() can be
   * called repeatedly and gives a new message each time.
   */
  public static final class Builder extends Message.Builder<ConversationInfo, Builder> {
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Integer inbox_type;
    public String name;
    public String desc;
    public String icon;
    public String notice;
    public Long owner;
    public Map<String, String> core_ext;
    public Boolean mute;
    public Map<String, String> setting_ext;
    public List<ParticipantInfo> participants;
    public Boolean is_member;
    public Boolean dissolved;
    public Long read_index;

    /**
     * The collections start empty and mutable so that decode can use add and putAll on them.
     */
    public Builder() {
      core_ext = Internal.newMutableMap();
      setting_ext = Internal.newMutableMap();
      participants = Internal.newMutableList();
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

    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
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

    public Builder owner(Long owner) {
      this.owner = owner;
      return this;
    }

    /**
     * Checks the entries with Internal.checkElementsNotNull, then keeps the caller's map object
     * itself, so changes the caller makes to it before build() reach the message.
     */
    public Builder core_ext(Map<String, String> core_ext) {
      Internal.checkElementsNotNull(core_ext);
      this.core_ext = core_ext;
      return this;
    }

    public Builder mute(Boolean mute) {
      this.mute = mute;
      return this;
    }

    public Builder setting_ext(Map<String, String> setting_ext) {
      Internal.checkElementsNotNull(setting_ext);
      this.setting_ext = setting_ext;
      return this;
    }

    /**
     * Replaces the whole list; decode instead appends one participant at a time with
     * participants.add.
     */
    public Builder participants(List<ParticipantInfo> participants) {
      Internal.checkElementsNotNull(participants);
      this.participants = participants;
      return this;
    }

    public Builder is_member(Boolean is_member) {
      this.is_member = is_member;
      return this;
    }

    public Builder dissolved(Boolean dissolved) {
      this.dissolved = dissolved;
      return this;
    }

    public Builder read_index(Long read_index) {
      this.read_index = read_index;
      return this;
    }

    /**
     * Adds the unknown fields gathered through addUnknownFields on this builder.
     */
    @Override
    public ConversationInfo build() {
      return new ConversationInfo(conversation_id, conversation_short_id, conversation_type, inbox_type, name, desc, icon, notice, owner, core_ext, mute, setting_ext, participants, is_member, dissolved, read_index, super.buildUnknownFields());
    }
  }

  /**
   * encodedSize and encode must visit the same fields with the same tags, or a length prefix
   * computed from encodedSize would not match the bytes encode writes.
   */
  private static final class ProtoAdapter_ConversationInfo extends ProtoAdapter<ConversationInfo> {
    /**
     * Created on first use by core_extAdapter and setting_extAdapter and reused afterwards.
     */
    private ProtoAdapter<Map<String, String>> core_ext;
    private ProtoAdapter<Map<String, String>> setting_ext;

    public ProtoAdapter_ConversationInfo() {
      // LENGTH_DELIMITED: when this message is a field of another message it is written as a byte
      // length followed by its bytes, and encodedSize supplies that length.
      super(FieldEncoding.LENGTH_DELIMITED, ConversationInfo.class);
    }

    @Override
    public int encodedSize(ConversationInfo value) {
      int result = 0;
      result += ProtoAdapter.STRING.encodedSizeWithTag(1, value.conversation_id);
      result += ProtoAdapter.INT64.encodedSizeWithTag(2, value.conversation_short_id);
      result += ProtoAdapter.INT32.encodedSizeWithTag(3, value.conversation_type);
      result += ProtoAdapter.INT32.encodedSizeWithTag(4, value.inbox_type);
      result += ProtoAdapter.STRING.encodedSizeWithTag(5, value.name);
      result += ProtoAdapter.STRING.encodedSizeWithTag(6, value.desc);
      result += ProtoAdapter.STRING.encodedSizeWithTag(7, value.icon);
      result += ProtoAdapter.STRING.encodedSizeWithTag(8, value.notice);
      result += ProtoAdapter.INT64.encodedSizeWithTag(9, value.owner);
      result += core_extAdapter().encodedSizeWithTag(10, value.core_ext);
      result += ProtoAdapter.BOOL.encodedSizeWithTag(11, value.mute);
      result += setting_extAdapter().encodedSizeWithTag(12, value.setting_ext);
      result += ParticipantInfo.ADAPTER.asRepeated().encodedSizeWithTag(13, value.participants);
      result += ProtoAdapter.BOOL.encodedSizeWithTag(14, value.is_member);
      result += ProtoAdapter.BOOL.encodedSizeWithTag(15, value.dissolved);
      result += ProtoAdapter.INT64.encodedSizeWithTag(16, value.read_index);
      // encode writes the kept unknown-field bytes, so their count is part of the size.
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, ConversationInfo value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.conversation_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.conversation_short_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.conversation_type);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.inbox_type);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.name);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.desc);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.icon);
      ProtoAdapter.STRING.encodeWithTag(writer, 8, value.notice);
      ProtoAdapter.INT64.encodeWithTag(writer, 9, value.owner);
      core_extAdapter().encodeWithTag(writer, 10, value.core_ext);
      ProtoAdapter.BOOL.encodeWithTag(writer, 11, value.mute);
      setting_extAdapter().encodeWithTag(writer, 12, value.setting_ext);
      ParticipantInfo.ADAPTER.asRepeated().encodeWithTag(writer, 13, value.participants);
      ProtoAdapter.BOOL.encodeWithTag(writer, 14, value.is_member);
      ProtoAdapter.BOOL.encodeWithTag(writer, 15, value.dissolved);
      ProtoAdapter.INT64.encodeWithTag(writer, 16, value.read_index);
      // Unknown fields are always written last, wherever they appeared in the input.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ConversationInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessageAndGetUnknownFields once
      // nextTag returns -1, the end of this message.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A scalar tag that appears more than once overwrites the earlier value, so the last one
          // wins.
          case 1: builder.conversation_id(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.conversation_short_id(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.conversation_type(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.inbox_type(ProtoAdapter.INT32.decode(reader)); break;
          case 5: builder.name(ProtoAdapter.STRING.decode(reader)); break;
          case 6: builder.desc(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.icon(ProtoAdapter.STRING.decode(reader)); break;
          case 8: builder.notice(ProtoAdapter.STRING.decode(reader)); break;
          case 9: builder.owner(ProtoAdapter.INT64.decode(reader)); break;
          // Each tag-10 record is a single entry, decoded as a one-entry map and merged into the
          // builder's map.
          case 10: builder.core_ext.putAll(core_extAdapter().decode(reader)); break;
          case 11: builder.mute(ProtoAdapter.BOOL.decode(reader)); break;
          case 12: builder.setting_ext.putAll(setting_extAdapter().decode(reader)); break;
          case 13: builder.participants.add(ParticipantInfo.ADAPTER.decode(reader)); break;
          case 14: builder.is_member(ProtoAdapter.BOOL.decode(reader)); break;
          case 15: builder.dissolved(ProtoAdapter.BOOL.decode(reader)); break;
          case 16: builder.read_index(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            // Unlisted tags are consumed here, and the reader returns their bytes at
            // endMessageAndGetUnknownFields.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public ConversationInfo redact(ConversationInfo value) {
      // Every field is kept as is except participants, which are redacted one by one with the
      // ParticipantInfo adapter; unknown fields are dropped.
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.participants, ParticipantInfo.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }

    /**
     * Builds the string-to-string map adapter on the first call and caches it in core_ext.
     */
    private ProtoAdapter<Map<String, String>> core_extAdapter() {
      ProtoAdapter<Map<String, String>> result = core_ext;
      if (result == null) {
        result = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
        core_ext = result;
      }
      return result;
    }

    /**
     * Same lazy creation and caching as core_extAdapter, held in setting_ext.
     */
    private ProtoAdapter<Map<String, String>> setting_extAdapter() {
      ProtoAdapter<Map<String, String>> result = setting_ext;
      if (result == null) {
        result = ProtoAdapter.newMapAdapter(ProtoAdapter.STRING, ProtoAdapter.STRING);
        setting_ext = result;
      }
      return result;
    }
  }
}
