/*
 * A Wire protobuf message holding the request fields for user-profile and block-list commands: a
 * repeated list of user ids, a block flag, a conversation's id, short id and type, and a paging
 * cursor and limit. ProtoAdapter_UserRequestBody converts it to and from wire bytes under tags 1
 * to 7; decode fills a Builder tag by tag and then calls build, which goes through the full
 * constructor. Instances are immutable, and newBuilder copies the values back into a mutable
 * Builder for changes. Tags the adapter does not know are kept as unknownFields and written back
 * on encode, so a decode and encode round trip keeps them.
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
 * The users a user-info or block-list command is about (GET_USER_PROFILE, MODIFY_BLOCK_LIST,
 * GET_BLOCK_STATUS, GET_BLOCK_LIST), the block list's conversation scope and its page.
 */
public final class UserRequestBody extends Message<UserRequestBody, UserRequestBody.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * The one adapter every constructor passes to the superclass; it does all encoding, decoding and
   * redaction for this type.
   */
  public static final ProtoAdapter<UserRequestBody> ADAPTER = new ProtoAdapter_UserRequestBody();

  /**
   * Tag 1, repeated int64; the constructor stores an immutable copy, so later changes to the
   * caller's list never reach the message, and no ids means an empty list.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> uids;
  /**
   * The singular fields are nullable; null means absent, so its encoded size is 0 and encode
   * writes nothing for it.
   */
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean block;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String conversation_id;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long conversation_short_id;
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer conversation_type;
  /**
   * Together with limit, the page of a block list request; both stay null when the request is not
   * paged.
   */
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long cursor;
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer limit;

  public UserRequestBody(List<Long> uids, Boolean block, String conversation_id, Long conversation_short_id, Integer conversation_type, Long cursor, Integer limit) {
    // Delegates with ByteString.EMPTY, so a message built this way carries no unknown fields.
    this(uids, block, conversation_id, conversation_short_id, conversation_type, cursor, limit, ByteString.EMPTY);
  }

  public UserRequestBody(List<Long> uids, Boolean block, String conversation_id, Long conversation_short_id, Integer conversation_type, Long cursor, Integer limit, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uids = Internal.immutableCopyOf("uids", uids);
    this.block = block;
    this.conversation_id = conversation_id;
    this.conversation_short_id = conversation_short_id;
    this.conversation_type = conversation_type;
    this.cursor = cursor;
    this.limit = limit;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // A mutable copy, so adding ids to the builder never touches this message's immutable list.
    builder.uids = Internal.copyOf(uids);
    builder.block = block;
    builder.conversation_id = conversation_id;
    builder.conversation_short_id = conversation_short_id;
    builder.conversation_type = conversation_type;
    builder.cursor = cursor;
    builder.limit = limit;
    // Carries the unknown fields into the builder so that a rebuilt message still encodes them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserRequestBody)) return false;
    UserRequestBody o = (UserRequestBody) other;
    // Unknown fields are compared too, so two messages with the same known fields but different
    // unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && uids.equals(o.uids)
        && Internal.equals(block, o.block)
        && Internal.equals(conversation_id, o.conversation_id)
        && Internal.equals(conversation_short_id, o.conversation_short_id)
        && Internal.equals(conversation_type, o.conversation_type)
        && Internal.equals(cursor, o.cursor)
        && Internal.equals(limit, o.limit);
  }

  @Override
  public int hashCode() {
    // The hash is cached in Message's hashCode field, where 0 means not yet computed; since every
    // field is final, the cached value stays correct.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + uids.hashCode();
      result = result * 37 + (block != null ? block.hashCode() : 0);
      result = result * 37 + (conversation_id != null ? conversation_id.hashCode() : 0);
      result = result * 37 + (conversation_short_id != null ? conversation_short_id.hashCode() : 0);
      result = result * 37 + (conversation_type != null ? conversation_type.hashCode() : 0);
      result = result * 37 + (cursor != null ? cursor.hashCode() : 0);
      result = result * 37 + (limit != null ? limit.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field appends ", name=value", and empty or null fields are left out.
    if (!uids.isEmpty()) builder.append(", uids=").append(uids);
    if (block != null) builder.append(", block=").append(block);
    if (conversation_id != null) builder.append(", conversation_id=").append(Internal.sanitize(conversation_id));
    if (conversation_short_id != null) builder.append(", conversation_short_id=").append(conversation_short_id);
    if (conversation_type != null) builder.append(", conversation_type=").append(conversation_type);
    if (cursor != null) builder.append(", cursor=").append(cursor);
    if (limit != null) builder.append(", limit=").append(limit);
    // The leading ", " is replaced by the class name, so ids [1, 2] with limit 20 give
    // "UserRequestBody{uids=[1, 2], limit=20}"; with nothing set the buffer is empty and the
    // result is "UserRequestBody{}".
    return builder.replace(0, 2, "UserRequestBody{").append('}').toString();
  }

  /**
   * Public mutable fields; uids starts as an empty mutable list so that decode can add ids to it
   * directly.
   */
  public static final class Builder extends Message.Builder<UserRequestBody, Builder> {
    public List<Long> uids;
    public Boolean block;
    public String conversation_id;
    public Long conversation_short_id;
    public Integer conversation_type;
    public Long cursor;
    public Integer limit;

    public Builder() {
      uids = Internal.newMutableList();
    }

    public Builder uids(List<Long> uids) {
      // Elements are checked for null before the list is stored; the list is kept as given, and
      // the constructor copies it when build runs.
      Internal.checkElementsNotNull(uids);
      this.uids = uids;
      return this;
    }

    public Builder block(Boolean block) {
      this.block = block;
      return this;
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

    public Builder cursor(Long cursor) {
      this.cursor = cursor;
      return this;
    }

    public Builder limit(Integer limit) {
      this.limit = limit;
      return this;
    }

    @Override
    public UserRequestBody build() {
      // Attaches the unknown fields gathered by addUnknownFields; the constructor makes the
      // immutable copy of uids.
      return new UserRequestBody(uids, block, conversation_id, conversation_short_id, conversation_type, cursor, limit, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_UserRequestBody extends ProtoAdapter<UserRequestBody> {
    public ProtoAdapter_UserRequestBody() {
      // Length-delimited, so when nested in another message this one is written as a
      // length-prefixed field.
      super(FieldEncoding.LENGTH_DELIMITED, UserRequestBody.class);
    }

    @Override
    public int encodedSize(UserRequestBody value) {
      int result = 0;
      // Must match encode byte for byte; asRepeated writes one tag per id, so ids [5, 7] take a
      // one-byte key and a one-byte varint each, 4 bytes in all.
      result += ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(1, value.uids);
      result += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.block);
      result += ProtoAdapter.STRING.encodedSizeWithTag(3, value.conversation_id);
      result += ProtoAdapter.INT64.encodedSizeWithTag(4, value.conversation_short_id);
      result += ProtoAdapter.INT32.encodedSizeWithTag(5, value.conversation_type);
      result += ProtoAdapter.INT64.encodedSizeWithTag(6, value.cursor);
      result += ProtoAdapter.INT32.encodedSizeWithTag(7, value.limit);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, UserRequestBody value) throws IOException {
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 1, value.uids);
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.block);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.conversation_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.conversation_short_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 5, value.conversation_type);
      ProtoAdapter.INT64.encodeWithTag(writer, 6, value.cursor);
      ProtoAdapter.INT32.encodeWithTag(writer, 7, value.limit);
      // Unknown fields go last as the raw bytes they were read as.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public UserRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessageAndGetUnknownFields once the
      // tag loop ends.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag 1 occurrence appends one id, so ids accumulate in wire order, while a
          // repeated singular tag overwrites and the last value wins.
          case 1: builder.uids.add(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.block(ProtoAdapter.BOOL.decode(reader)); break;
          case 3: builder.conversation_id(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.conversation_short_id(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.conversation_type(ProtoAdapter.INT32.decode(reader)); break;
          case 6: builder.cursor(ProtoAdapter.INT64.decode(reader)); break;
          case 7: builder.limit(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            // The unknown field is read and buffered, then attached to the builder after the loop.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public UserRequestBody redact(UserRequestBody value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
