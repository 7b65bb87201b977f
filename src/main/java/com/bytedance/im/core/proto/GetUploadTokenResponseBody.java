/*
 * Carries a token string and a host string as protobuf, in an immutable message built through its
 * Builder. The nested adapter turns the two tagged strings into bytes and back, and keeps any tag
 * other than 1 and 2 as unknown bytes so they survive a decode followed by an encode.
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
 * An upload token and the upload host that takes it (GET_UPLOAD_TOKEN).
 */
public final class GetUploadTokenResponseBody extends Message<GetUploadTokenResponseBody, GetUploadTokenResponseBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<GetUploadTokenResponseBody> ADAPTER = new ProtoAdapter_GetUploadTokenResponseBody();

  /**
   * A null token is left out of the encoding entirely, while an empty string is still written as a
   * tag with zero length.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String token;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String host;

  public GetUploadTokenResponseBody(String token, String host) {
    this(token, host, ByteString.EMPTY);
  }

  /**
   * Stores both strings as given, and the unknown fields are passed up to Message.
   */
  public GetUploadTokenResponseBody(String token, String host, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.token = token;
    this.host = host;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.token = token;
    builder.host = host;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetUploadTokenResponseBody)) return false;
    GetUploadTokenResponseBody o = (GetUploadTokenResponseBody) other;
    // Unknown fields are part of equality, so a token read from bytes with extra tags does not
    // equal one built by hand.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(token, o.token)
        && Internal.equals(host, o.host);
  }

  @Override
  public int hashCode() {
    // The hash is cached after the first call, and zero marks it as not yet computed.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (token != null ? token.hashCode() : 0);
      result = result * 37 + (host != null ? host.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // The token and host go through Internal.sanitize so their text cannot be mistaken for the
    // separators, and a null field is omitted; with neither set the output is the class name and
    // "{}".
    if (token != null) builder.append(", token=").append(Internal.sanitize(token));
    if (host != null) builder.append(", host=").append(Internal.sanitize(host));
    return builder.replace(0, 2, "GetUploadTokenResponseBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<GetUploadTokenResponseBody, Builder> {
    public String token;
    public String host;

    /**
     * Both fields start null, so build without setters gives a message whose encoding holds only
     * unknown fields.
     */
    public Builder() {
    }

    public Builder token(String token) {
      this.token = token;
      return this;
    }

    public Builder host(String host) {
      this.host = host;
      return this;
    }

    @Override
    public GetUploadTokenResponseBody build() {
      // Unknown fields collected through addUnknownFields are attached here.
      return new GetUploadTokenResponseBody(token, host, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_GetUploadTokenResponseBody extends ProtoAdapter<GetUploadTokenResponseBody> {
    public ProtoAdapter_GetUploadTokenResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, GetUploadTokenResponseBody.class);
    }

    @Override
    public int encodedSize(GetUploadTokenResponseBody value) {
      int result = 0;
      // The token "abc" costs five bytes: the key, a length byte and three UTF-8 bytes.
      result += ProtoAdapter.STRING.encodedSizeWithTag(1, value.token);
      result += ProtoAdapter.STRING.encodedSizeWithTag(2, value.host);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, GetUploadTokenResponseBody value) throws IOException {
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.token);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.host);
      // The unknown bytes are appended last, after tags 1 and 2.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public GetUploadTokenResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // The loop stops when nextTag returns -1 at the end of this message.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // A token tag seen twice keeps the later string, because the setter overwrites.
          case 1: builder.token(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.host(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public GetUploadTokenResponseBody redact(GetUploadTokenResponseBody value) {
      // Neither string is marked redacted, so redaction keeps the token and host and drops only
      // the unknown fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
