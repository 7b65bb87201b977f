/*
 * Wraps a repeated list of InboxMessagesPerUser messages as one Wire protobuf request body.
 * Decoding hands each tag-1 payload to the nested type's ADAPTER and appends the result. Encoding
 * writes the list back through that same adapter, and build freezes the list into an immutable
 * copy. Redaction recurses into every element before it drops this message's own unknown bytes.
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

public final class CheckMessagePerUserRequestBody extends Message<CheckMessagePerUserRequestBody, CheckMessagePerUserRequestBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<CheckMessagePerUserRequestBody> ADAPTER = new ProtoAdapter_CheckMessagePerUserRequestBody();

  /**
   * Each element is written as its own length-delimited tag-1 entry, sized by
   * InboxMessagesPerUser.ADAPTER.
   */
  @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.InboxMessagesPerUser#ADAPTER", label = WireField.Label.REPEATED)
  public final List<InboxMessagesPerUser> checks;

  public CheckMessagePerUserRequestBody(List<InboxMessagesPerUser> checks) {
    this(checks, ByteString.EMPTY);
  }

  public CheckMessagePerUserRequestBody(List<InboxMessagesPerUser> checks, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // A null list makes immutableCopyOf throw an exception labelled checks. The copy keeps the
    // caller's list from changing this message.
    this.checks = Internal.immutableCopyOf("checks", checks);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    // The builder gets a mutable copy of the list, so edits made through it never change this
    // message, although both lists share the same element objects.
    builder.checks = Internal.copyOf(checks);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CheckMessagePerUserRequestBody)) return false;
    CheckMessagePerUserRequestBody o = (CheckMessagePerUserRequestBody) other;
    return unknownFields().equals(o.unknownFields())
        && checks.equals(o.checks);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + checks.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // An empty list prints as CheckMessagePerUserRequestBody{}; otherwise each element prints
    // through its own toString.
    if (!checks.isEmpty()) builder.append(", checks=").append(checks);
    return builder.replace(0, 2, "CheckMessagePerUserRequestBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<CheckMessagePerUserRequestBody, Builder> {
    public List<InboxMessagesPerUser> checks;

    public Builder() {
      checks = Internal.newMutableList();
    }

    public Builder checks(List<InboxMessagesPerUser> checks) {
      // Throws on a null list or a null element, and keeps the given list by reference until build
      // copies it.
      Internal.checkElementsNotNull(checks);
      this.checks = checks;
      return this;
    }

    @Override
    public CheckMessagePerUserRequestBody build() {
      return new CheckMessagePerUserRequestBody(checks, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_CheckMessagePerUserRequestBody extends ProtoAdapter<CheckMessagePerUserRequestBody> {
    public ProtoAdapter_CheckMessagePerUserRequestBody() {
      super(FieldEncoding.LENGTH_DELIMITED, CheckMessagePerUserRequestBody.class);
    }

    @Override
    public int encodedSize(CheckMessagePerUserRequestBody value) {
      int result = 0;
      result += InboxMessagesPerUser.ADAPTER.asRepeated().encodedSizeWithTag(1, value.checks);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, CheckMessagePerUserRequestBody value) throws IOException {
      InboxMessagesPerUser.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.checks);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CheckMessagePerUserRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each tag-1 occurrence is one whole nested message, decoded completely before the loop
          // reads the next tag.
          case 1: builder.checks.add(InboxMessagesPerUser.ADAPTER.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public CheckMessagePerUserRequestBody redact(CheckMessagePerUserRequestBody value) {
      Builder builder = value.newBuilder();
      // redactElements replaces each entry in the builder's list with the element adapter's
      // redacted form, so the nested type's own redaction applies too.
      Internal.redactElements(builder.checks, InboxMessagesPerUser.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
