/*
 * Keeps one block-list response as an immutable Wire protobuf message and converts it to and from
 * bytes. Callers fill a Builder, and build() passes its values to the full constructor, which
 * freezes both repeated fields into read-only copies. ADAPTER sizes, writes and reads the bytes.
 * decode fills a fresh Builder tag by tag and holds any tags it does not know as unknown fields,
 * so a decoded message re-encodes with them intact.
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
 * The answer to MODIFY_BLOCK_LIST (the users changed), GET_BLOCK_STATUS (blocked) and
 * GET_BLOCK_LIST (one page of users, and the cursor of the next).
 */
public final class BlockListResponseBody extends Message<BlockListResponseBody, BlockListResponseBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<BlockListResponseBody> ADAPTER = new ProtoAdapter_BlockListResponseBody();

  /**
   * Tag numbers, not names, identify fields on the wire; renumbering a tag makes bytes from peers
   * land in the wrong field or in unknownFields.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> uids;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean blocked;
  @WireField(tag = 3, adapter = "com.bytedance.im.core.proto.BlockUser#ADAPTER", label = WireField.Label.REPEATED)
  public final List<BlockUser> users;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
  public final Boolean has_more;
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long next_cursor;

  public BlockListResponseBody(List<Long> uids, Boolean blocked, List<BlockUser> users, Boolean has_more, Long next_cursor) {
    this(uids, blocked, users, has_more, next_cursor, ByteString.EMPTY);
  }

  public BlockListResponseBody(List<Long> uids, Boolean blocked, List<BlockUser> users, Boolean has_more, Long next_cursor, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // immutableCopyOf stores a read-only copy and throws on a null list, so later edits to the
    // caller's list or a Builder's list never reach this message.
    this.uids = Internal.immutableCopyOf("uids", uids);
    this.blocked = blocked;
    this.users = Internal.immutableCopyOf("users", users);
    this.has_more = has_more;
    this.next_cursor = next_cursor;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // copyOf gives the builder its own mutable list, so editing it leaves this message untouched.
    builder.uids = Internal.copyOf(uids);
    builder.blocked = blocked;
    builder.users = Internal.copyOf(users);
    builder.has_more = has_more;
    builder.next_cursor = next_cursor;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BlockListResponseBody)) return false;
    BlockListResponseBody o = (BlockListResponseBody) other;
    // Lists compare by content and order; Internal.equals treats two nulls as equal and null
    // against a value as unequal.
    return unknownFields().equals(o.unknownFields())
        && uids.equals(o.uids)
        && Internal.equals(blocked, o.blocked)
        && users.equals(o.users)
        && Internal.equals(has_more, o.has_more)
        && Internal.equals(next_cursor, o.next_cursor);
  }

  @Override
  public int hashCode() {
    // The hash is cached in Message's hashCode field, with 0 meaning not yet computed, so a
    // message whose real hash is 0 recomputes it on each call. Each field folds in as result * 37
    // + its hash, and null counts as 0.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + uids.hashCode();
      result = result * 37 + (blocked != null ? blocked.hashCode() : 0);
      result = result * 37 + users.hashCode();
      result = result * 37 + (has_more != null ? has_more.hashCode() : 0);
      result = result * 37 + (next_cursor != null ? next_cursor.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each set field appends ", name=value", and the replace below swaps the leading ", " for the
    // header: only blocked true gives "BlockListResponseBody{blocked=true}". With nothing set the
    // builder is empty, and replace still yields "BlockListResponseBody{}".
    if (!uids.isEmpty()) builder.append(", uids=").append(uids);
    if (blocked != null) builder.append(", blocked=").append(blocked);
    if (!users.isEmpty()) builder.append(", users=").append(users);
    if (has_more != null) builder.append(", has_more=").append(has_more);
    if (next_cursor != null) builder.append(", next_cursor=").append(next_cursor);
    return builder.replace(0, 2, "BlockListResponseBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<BlockListResponseBody, Builder> {
    public List<Long> uids;
    public Boolean blocked;
    public List<BlockUser> users;
    public Boolean has_more;
    public Long next_cursor;

    /**
     * Lists start empty and mutable so decode can add one element per tag without a null check.
     */
    public Builder() {
      uids = Internal.newMutableList();
      users = Internal.newMutableList();
    }

    /**
     * Rejects null elements, then keeps the list by reference; the copy is made only in build().
     */
    public Builder uids(List<Long> uids) {
      Internal.checkElementsNotNull(uids);
      this.uids = uids;
      return this;
    }

    public Builder blocked(Boolean blocked) {
      this.blocked = blocked;
      return this;
    }

    public Builder users(List<BlockUser> users) {
      Internal.checkElementsNotNull(users);
      this.users = users;
      return this;
    }

    public Builder has_more(Boolean has_more) {
      this.has_more = has_more;
      return this;
    }

    public Builder next_cursor(Long next_cursor) {
      this.next_cursor = next_cursor;
      return this;
    }

    @Override
    public BlockListResponseBody build() {
      return new BlockListResponseBody(uids, blocked, users, has_more, next_cursor, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_BlockListResponseBody extends ProtoAdapter<BlockListResponseBody> {
    public ProtoAdapter_BlockListResponseBody() {
      // LENGTH_DELIMITED means that when this message is a field of another, it is written as a
      // length prefix followed by the bytes from encode.
      super(FieldEncoding.LENGTH_DELIMITED, BlockListResponseBody.class);
    }

    @Override
    public int encodedSize(BlockListResponseBody value) {
      // The total must match what encode writes exactly, because a nested message's length prefix
      // is taken from this size. Null scalars and empty lists add 0. uids [1, 2] adds 4 bytes, a
      // tag byte and a varint byte per element, because asRepeated writes each element under its
      // own tag.
      int result = 0;
      result += ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(1, value.uids);
      result += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.blocked);
      result += BlockUser.ADAPTER.asRepeated().encodedSizeWithTag(3, value.users);
      result += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.has_more);
      result += ProtoAdapter.INT64.encodedSizeWithTag(5, value.next_cursor);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, BlockListResponseBody value) throws IOException {
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 1, value.uids);
      ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.blocked);
      BlockUser.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.users);
      ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.has_more);
      ProtoAdapter.INT64.encodeWithTag(writer, 5, value.next_cursor);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public BlockListResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message. A repeated tag appends to its list; a
      // scalar tag seen twice is overwritten, so the last value wins.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uids.add(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.blocked(ProtoAdapter.BOOL.decode(reader)); break;
          case 3: builder.users.add(BlockUser.ADAPTER.decode(reader)); break;
          case 4: builder.has_more(ProtoAdapter.BOOL.decode(reader)); break;
          case 5: builder.next_cursor(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public BlockListResponseBody redact(BlockListResponseBody value) {
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.users, BlockUser.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
