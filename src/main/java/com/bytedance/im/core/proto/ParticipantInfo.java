/*
 * Holds one conversation member as an immutable Wire protobuf message with four optional fields,
 * any of which may be null. The nested Builder or a constructor creates instances, and the nested
 * adapter turns them into bytes and back: encode writes the non-null fields in tag order, and
 * decode fills a fresh Builder tag by tag and then calls build. Tags the adapter does not
 * recognise are kept as raw unknown fields. They count in equals and hashCode and are written out
 * again after the known fields, so they survive a round trip.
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

import okio.ByteString;

/**
 * One member of a conversation: uid, role, alias and sort order.
 */
public final class ParticipantInfo extends Message<ParticipantInfo, ParticipantInfo.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<ParticipantInfo> ADAPTER = new ProtoAdapter_ParticipantInfo();

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long uid;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer role;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String alias;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long sort_order;

  public ParticipantInfo(Long uid, Integer role, String alias, Long sort_order) {
    // With no bytes read there are no unknown fields, so this form suits values made in code.
    this(uid, role, alias, sort_order, ByteString.EMPTY);
  }

  public ParticipantInfo(Long uid, Integer role, String alias, Long sort_order, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.role = role;
    this.alias = alias;
    this.sort_order = sort_order;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.role = role;
    builder.alias = alias;
    builder.sort_order = sort_order;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ParticipantInfo)) return false;
    ParticipantInfo o = (ParticipantInfo) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(role, o.role)
        && Internal.equals(alias, o.alias)
        && Internal.equals(sort_order, o.sort_order);
  }

  @Override
  public int hashCode() {
    // super.hashCode caches the result, and 0 means not yet computed, so a hash that really is 0
    // is recomputed on every call. Example with only uid 5 set and u the unknown-field hash:
    // u*37+5, then three more multiplications by 37 with 0 added, giving (u*37+5)*50653, wrapping
    // on int overflow.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (role != null ? role.hashCode() : 0);
      result = result * 37 + (alias != null ? alias.hashCode() : 0);
      result = result * 37 + (sort_order != null ? sort_order.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (role != null) builder.append(", role=").append(role);
    if (alias != null) builder.append(", alias=").append(Internal.sanitize(alias));
    if (sort_order != null) builder.append(", sort_order=").append(sort_order);
    // Each present field adds a leading comma and space, and replace swaps the first two
    // characters for the prefix. Example with uid 5 and role 2: ", uid=5, role=2" becomes
    // "ParticipantInfo{uid=5, role=2}". With nothing set the buffer is empty and the result is
    // "ParticipantInfo{}".
    return builder.replace(0, 2, "ParticipantInfo{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ParticipantInfo, Builder> {
    public Long uid;
    public Integer role;
    public String alias;
    public Long sort_order;

    public Builder() {
    }

    public Builder uid(Long uid) {
      this.uid = uid;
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

    public Builder sort_order(Long sort_order) {
      this.sort_order = sort_order;
      return this;
    }

    @Override
    public ParticipantInfo build() {
      // No field is checked, so a message with every field null is accepted.
      return new ParticipantInfo(uid, role, alias, sort_order, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ParticipantInfo extends ProtoAdapter<ParticipantInfo> {
    public ProtoAdapter_ParticipantInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, ParticipantInfo.class);
    }

    @Override
    public int encodedSize(ParticipantInfo value) {
      int result = 0;
      // A null field adds 0. Example: uid 5 costs one key byte and one varint byte, 2 in all. A
      // negative uid or role costs 1 plus 10 bytes, because negative varints are sign-extended to
      // 64 bits.
      result += ProtoAdapter.INT64.encodedSizeWithTag(1, value.uid);
      result += ProtoAdapter.INT32.encodedSizeWithTag(2, value.role);
      result += ProtoAdapter.STRING.encodedSizeWithTag(3, value.alias);
      result += ProtoAdapter.INT64.encodedSizeWithTag(4, value.sort_order);
      // Unknown bytes are counted at their raw size because encode copies them as they are. The
      // total must equal what encode writes, since an enclosing message uses it as a length
      // prefix.
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, ParticipantInfo value) throws IOException {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.uid);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.role);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.alias);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.sort_order);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ParticipantInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token marks this message so endMessageAndGetUnknownFields can close it. nextTag
      // returns -1 once its bytes are used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.role(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.alias(ProtoAdapter.STRING.decode(reader)); break;
          // If a tag repeats, the later value replaces the earlier one through the setter.
          case 4: builder.sort_order(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            // Unmatched tags are read past and buffered by the reader rather than rejected.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public ParticipantInfo redact(ParticipantInfo value) {
      Builder builder = value.newBuilder();
      // No field is marked for redaction, so all four values stay and only unknown bytes go.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
