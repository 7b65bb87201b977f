/*
 * Carries two repeated number lists as one Wire protobuf message, decoding every occurrence of a
 * tag into the builder's list and encoding the lists back in their stored order. Both lists are
 * frozen into immutable copies when the message is built, while Builder and newBuilder work on
 * mutable lists. The code does not check that the two lists have the same length.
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
 * BROADCAST_USER_COUNTER both ways: the request names the broadcast conversations by short id; the
 * answer repeats them with each one's online user count, in the same order.
 */
public final class BroadcastUserCounterBody extends Message<BroadcastUserCounterBody, BroadcastUserCounterBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<BroadcastUserCounterBody> ADAPTER = new ProtoAdapter_BroadcastUserCounterBody();

  /**
   * Order matters in both lists, because equals uses List.equals; the same ids in a different
   * order make a different message.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64", label = WireField.Label.REPEATED)
  public final List<Long> conversation_short_ids;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.REPEATED)
  public final List<Integer> user_counts;

  public BroadcastUserCounterBody(List<Long> conversation_short_ids, List<Integer> user_counts) {
    this(conversation_short_ids, user_counts, ByteString.EMPTY);
  }

  public BroadcastUserCounterBody(List<Long> conversation_short_ids, List<Integer> user_counts, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // The name argument only labels the exception thrown for a null list, and copying keeps later
    // changes to the caller's list out of this message.
    this.conversation_short_ids = Internal.immutableCopyOf("conversation_short_ids", conversation_short_ids);
    this.user_counts = Internal.immutableCopyOf("user_counts", user_counts);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // copyOf gives the builder its own mutable list, so adding to builder.user_counts leaves this
    // immutable message unchanged.
    builder.conversation_short_ids = Internal.copyOf(conversation_short_ids);
    builder.user_counts = Internal.copyOf(user_counts);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof BroadcastUserCounterBody)) return false;
    BroadcastUserCounterBody o = (BroadcastUserCounterBody) other;
    return unknownFields().equals(o.unknownFields())
        && conversation_short_ids.equals(o.conversation_short_ids)
        && user_counts.equals(o.user_counts);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + conversation_short_ids.hashCode();
      result = result * 37 + user_counts.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Empty lists are left out, so a message whose lists are both empty prints as
    // BroadcastUserCounterBody{}.
    if (!conversation_short_ids.isEmpty()) builder.append(", conversation_short_ids=").append(conversation_short_ids);
    if (!user_counts.isEmpty()) builder.append(", user_counts=").append(user_counts);
    return builder.replace(0, 2, "BroadcastUserCounterBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<BroadcastUserCounterBody, Builder> {
    public List<Long> conversation_short_ids;
    public List<Integer> user_counts;

    public Builder() {
      // The lists start empty and mutable because decode appends to them directly with add.
      conversation_short_ids = Internal.newMutableList();
      user_counts = Internal.newMutableList();
    }

    public Builder conversation_short_ids(List<Long> conversation_short_ids) {
      // Rejects a null list or a null element. The list is kept by reference, so the caller's
      // later edits show up in it until build copies it.
      Internal.checkElementsNotNull(conversation_short_ids);
      this.conversation_short_ids = conversation_short_ids;
      return this;
    }

    public Builder user_counts(List<Integer> user_counts) {
      Internal.checkElementsNotNull(user_counts);
      this.user_counts = user_counts;
      return this;
    }

    @Override
    public BroadcastUserCounterBody build() {
      return new BroadcastUserCounterBody(conversation_short_ids, user_counts, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_BroadcastUserCounterBody extends ProtoAdapter<BroadcastUserCounterBody> {
    public ProtoAdapter_BroadcastUserCounterBody() {
      super(FieldEncoding.LENGTH_DELIMITED, BroadcastUserCounterBody.class);
    }

    @Override
    public int encodedSize(BroadcastUserCounterBody value) {
      int result = 0;
      // asRepeated writes one tagged entry per element, so an empty list adds no bytes.
      result += ProtoAdapter.INT64.asRepeated().encodedSizeWithTag(1, value.conversation_short_ids);
      result += ProtoAdapter.INT32.asRepeated().encodedSizeWithTag(2, value.user_counts);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, BroadcastUserCounterBody value) throws IOException {
      ProtoAdapter.INT64.asRepeated().encodeWithTag(writer, 1, value.conversation_short_ids);
      ProtoAdapter.INT32.asRepeated().encodeWithTag(writer, 2, value.user_counts);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public BroadcastUserCounterBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each occurrence of tag 1 or 2 appends one element in wire order; for example, tags 1,
          // 1, 2 carrying 7, 9, 3 give ids [7, 9] and counts [3].
          case 1: builder.conversation_short_ids.add(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.user_counts.add(ProtoAdapter.INT32.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public BroadcastUserCounterBody redact(BroadcastUserCounterBody value) {
      // Only the unknown bytes are dropped; both number lists are kept.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
