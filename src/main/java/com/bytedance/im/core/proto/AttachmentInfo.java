/*
 * Holds one attachment as an immutable protobuf message of eight optional fields with tags 1 to 8,
 * plus any unknown fields. A Builder assembles it, and the adapter moves it on and off the wire.
 * Decoding fills a Builder tag by tag and then calls build. Encoding writes each field with its
 * tag and then the unknown bytes, so fields this class doesn't know survive a round trip.
 * newBuilder copies a message back into a Builder for edits.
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
import java.util.Map;

import okio.ByteString;

public final class AttachmentInfo extends Message<AttachmentInfo, AttachmentInfo.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * The single adapter for this type. It is passed to Message's constructor, so the message's own
   * serialization goes through it too.
   */
  public static final ProtoAdapter<AttachmentInfo> ADAPTER = new ProtoAdapter_AttachmentInfo();

  /**
   * The tag is the field's number on the wire. Changing a tag breaks messages exchanged with peers
   * that use the old number.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String remote_url;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String type;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String mime_type;
  /**
   * Boxed so that null can mean the field is absent; a null field is neither sized nor written.
   */
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long length;
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer index;
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String hash;
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String display_type;
  /**
   * A map field: each entry travels as its own tag-8 record with a string key and a string value.
   */
  @WireField(tag = 8, keyAdapter = "com.squareup.wire.ProtoAdapter#STRING", adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final Map<String, String> ext;

  public AttachmentInfo(String remote_url, String type, String mime_type, Long length, Integer index, String hash, String display_type, Map<String, String> ext) {
    // A message built without unknown fields gets ByteString.EMPTY, which encodes to zero extra
    // bytes.
    this(remote_url, type, mime_type, length, index, hash, display_type, ext, ByteString.EMPTY);
  }

  public AttachmentInfo(String remote_url, String type, String mime_type, Long length, Integer index, String hash, String display_type, Map<String, String> ext, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.remote_url = remote_url;
    this.type = type;
    this.mime_type = mime_type;
    this.length = length;
    this.index = index;
    this.hash = hash;
    this.display_type = display_type;
    // The map is copied into an unmodifiable map, so later changes to the caller's map don't reach
    // the message.
    this.ext = Internal.immutableCopyOf("ext", ext);
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.remote_url = remote_url;
    builder.type = type;
    builder.mime_type = mime_type;
    builder.length = length;
    builder.index = index;
    builder.hash = hash;
    builder.display_type = display_type;
    // A mutable copy, so edits on the builder leave this immutable message unchanged. The unknown
    // fields are carried over as well.
    builder.ext = Internal.copyOf(ext);
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof AttachmentInfo)) return false;
    AttachmentInfo o = (AttachmentInfo) other;
    // Unknown fields count toward equality. ext is compared with equals directly because the
    // constructor always stores a map, unlike the nullable fields.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(remote_url, o.remote_url)
        && Internal.equals(type, o.type)
        && Internal.equals(mime_type, o.mime_type)
        && Internal.equals(length, o.length)
        && Internal.equals(index, o.index)
        && Internal.equals(hash, o.hash)
        && Internal.equals(display_type, o.display_type)
        && ext.equals(o.ext);
  }

  @Override
  public int hashCode() {
    // The hash is cached in super.hashCode, and 0 means not yet computed. A message whose hash
    // really is 0 is recomputed on every call. The cache stays valid because every field is final.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (remote_url != null ? remote_url.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (mime_type != null ? mime_type.hashCode() : 0);
      result = result * 37 + (length != null ? length.hashCode() : 0);
      result = result * 37 + (index != null ? index.hashCode() : 0);
      result = result * 37 + (hash != null ? hash.hashCode() : 0);
      result = result * 37 + (display_type != null ? display_type.hashCode() : 0);
      result = result * 37 + ext.hashCode();
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each present field appends ", name=value". Absent fields and an empty ext are left out.
    StringBuilder builder = new StringBuilder();
    if (remote_url != null) builder.append(", remote_url=").append(Internal.sanitize(remote_url));
    if (type != null) builder.append(", type=").append(Internal.sanitize(type));
    if (mime_type != null) builder.append(", mime_type=").append(Internal.sanitize(mime_type));
    if (length != null) builder.append(", length=").append(length);
    if (index != null) builder.append(", index=").append(index);
    if (hash != null) builder.append(", hash=").append(Internal.sanitize(hash));
    if (display_type != null) builder.append(", display_type=").append(Internal.sanitize(display_type));
    if (!ext.isEmpty()) builder.append(", ext=").append(ext);
    // Replaces the leading ", " with the class name. For example, type "image" alone gives
    // "AttachmentInfo{type=image}", and a message with no fields gives "AttachmentInfo{}", since
    // the replace range is clipped to the empty buffer.
    return builder.replace(0, 2, "AttachmentInfo{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<AttachmentInfo, Builder> {
    public String remote_url;
    public String type;
    public String mime_type;
    public Long length;
    public Integer index;
    public String hash;
    public String display_type;
    public Map<String, String> ext;

    public Builder() {
      // ext starts as an empty mutable map so that decode can putAll entries into it.
      ext = Internal.newMutableMap();
    }

    public Builder remote_url(String remote_url) {
      this.remote_url = remote_url;
      return this;
    }

    public Builder type(String type) {
      this.type = type;
      return this;
    }

    public Builder mime_type(String mime_type) {
      this.mime_type = mime_type;
      return this;
    }

    public Builder length(Long length) {
      this.length = length;
      return this;
    }

    public Builder index(Integer index) {
      this.index = index;
      return this;
    }

    public Builder hash(String hash) {
      this.hash = hash;
      return this;
    }

    public Builder display_type(String display_type) {
      this.display_type = display_type;
      return this;
    }

    public Builder ext(Map<String, String> ext) {
      // Rejects null keys or values. The map itself is stored, not copied, until build copies it.
      Internal.checkElementsNotNull(ext);
      this.ext = ext;
      return this;
    }

    @Override
    public AttachmentInfo build() {
      // The unknown fields gathered in the builder become the message's own.
      return new AttachmentInfo(remote_url, type, mime_type, length, index, hash, display_type, ext, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_AttachmentInfo extends ProtoAdapter<AttachmentInfo> {
    private ProtoAdapter<Map<String, String>> ext;

    public ProtoAdapter_AttachmentInfo() {
      // An embedded message is length-delimited on the wire.
      super(FieldEncoding.LENGTH_DELIMITED, AttachmentInfo.class);
    }

    @Override
    public int encodedSize(AttachmentInfo value) {
      // Each field adds its tag and value size, and a null field adds 0. The raw unknown bytes are
      // added as they are, so the total matches what encode writes.
      int result = 0;
      result += ProtoAdapter.STRING.encodedSizeWithTag(1, value.remote_url);
      result += ProtoAdapter.STRING.encodedSizeWithTag(2, value.type);
      result += ProtoAdapter.STRING.encodedSizeWithTag(3, value.mime_type);
      result += ProtoAdapter.INT64.encodedSizeWithTag(4, value.length);
      result += ProtoAdapter.INT32.encodedSizeWithTag(5, value.index);
      result += ProtoAdapter.STRING.encodedSizeWithTag(6, value.hash);
      result += ProtoAdapter.STRING.encodedSizeWithTag(7, value.display_type);
      result += extAdapter().encodedSizeWithTag(8, value.ext);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, AttachmentInfo value) throws IOException {
      // Fields are written in tag order, and the unknown bytes are appended after them unchanged.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.remote_url);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.type);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.mime_type);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.length);
      ProtoAdapter.INT32.encodeWithTag(writer, 5, value.index);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.hash);
      ProtoAdapter.STRING.encodeWithTag(writer, 7, value.display_type);
      extAdapter().encodeWithTag(writer, 8, value.ext);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public AttachmentInfo decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token marks where this message's bytes end. The loop stops when nextTag returns -1.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.remote_url(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.type(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.mime_type(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.length(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.index(ProtoAdapter.INT32.decode(reader)); break;
          case 6: builder.hash(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.display_type(ProtoAdapter.STRING.decode(reader)); break;
          // Each wire entry decodes to a one-entry map that is merged in. A repeated key keeps the
          // value decoded last.
          case 8: builder.ext.putAll(extAdapter().decode(reader)); break;
          default: {
            // An unrecognised tag is kept rather than dropped, so encode can write it back.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public AttachmentInfo redact(AttachmentInfo value) {
      // None of the fields is marked redacted, so redaction removes only the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }

    /**
     * The map adapter is created on first use and then cached in the ext field.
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
