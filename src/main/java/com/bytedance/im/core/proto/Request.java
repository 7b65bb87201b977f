/*
 * Wraps a command number, a sequence id, a token string, an inbox type and a nested RequestBody
 * into one immutable Wire protobuf message. Code builds it with Builder and converts it through
 * ADAPTER. For tag 5 the adapter hands sizing, writing, reading and redaction to
 * RequestBody.ADAPTER, so the body's adapter runs nested inside this one. All five fields are
 * optional and may be null.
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
 * One IM request, over a websocket frame or an HTTP POST; its response carries the same sequence_id.
 */
public final class Request extends Message<Request, Request.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * Request's encode and decode start here, and each call on the body reaches RequestBody.ADAPTER
   * from inside this adapter.
   */
  public static final ProtoAdapter<Request> ADAPTER = new ProtoAdapter_Request();

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer cmd;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long sequence_id;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String token;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;
  /**
   * Tag 5 holds a whole nested message, written length-delimited with its size taken from
   * RequestBody.ADAPTER.
   */
  @WireField(tag = 5, adapter = "com.bytedance.im.core.proto.RequestBody#ADAPTER")
  public final RequestBody body;

  public Request(Integer cmd, Long sequence_id, String token, Integer inbox_type, RequestBody body) {
    this(cmd, sequence_id, token, inbox_type, body, ByteString.EMPTY);
  }

  /**
   * The superclass keeps the adapter and the unknown bytes. The five fields are assigned as given,
   * and body is not copied.
   */
  public Request(Integer cmd, Long sequence_id, String token, Integer inbox_type, RequestBody body, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cmd = cmd;
    this.sequence_id = sequence_id;
    this.token = token;
    this.inbox_type = inbox_type;
    this.body = body;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cmd = cmd;
    builder.sequence_id = sequence_id;
    builder.token = token;
    builder.inbox_type = inbox_type;
    builder.body = body;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Request)) return false;
    Request o = (Request) other;
    // Equality recurses into body through RequestBody.equals, so two requests match only if every
    // nested sub-body matches too.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(cmd, o.cmd)
        && Internal.equals(sequence_id, o.sequence_id)
        && Internal.equals(token, o.token)
        && Internal.equals(inbox_type, o.inbox_type)
        && Internal.equals(body, o.body);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (cmd != null ? cmd.hashCode() : 0);
      result = result * 37 + (sequence_id != null ? sequence_id.hashCode() : 0);
      result = result * 37 + (token != null ? token.hashCode() : 0);
      result = result * 37 + (inbox_type != null ? inbox_type.hashCode() : 0);
      // body.hashCode walks the nested message, but RequestBody caches its own hash, so that walk
      // happens once per body instance.
      result = result * 37 + (body != null ? body.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (cmd != null) builder.append(", cmd=").append(cmd);
    if (sequence_id != null) builder.append(", sequence_id=").append(sequence_id);
    // token goes through Internal.sanitize. body prints through its own toString, so its fields
    // appear inline in nested braces.
    if (token != null) builder.append(", token=").append(Internal.sanitize(token));
    if (inbox_type != null) builder.append(", inbox_type=").append(inbox_type);
    if (body != null) builder.append(", body=").append(body);
    return builder.replace(0, 2, "Request{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<Request, Builder> {
    public Integer cmd;
    public Long sequence_id;
    public String token;
    public Integer inbox_type;
    public RequestBody body;

    public Builder() {
    }

    public Builder cmd(Integer cmd) {
      this.cmd = cmd;
      return this;
    }

    public Builder sequence_id(Long sequence_id) {
      this.sequence_id = sequence_id;
      return this;
    }

    public Builder token(String token) {
      this.token = token;
      return this;
    }

    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
      return this;
    }

    public Builder body(RequestBody body) {
      this.body = body;
      return this;
    }

    @Override
    public Request build() {
      // Any mix of null and non-null fields is accepted, and body is stored by reference.
      return new Request(cmd, sequence_id, token, inbox_type, body, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Request extends ProtoAdapter<Request> {
    public ProtoAdapter_Request() {
      super(FieldEncoding.LENGTH_DELIMITED, Request.class);
    }

    @Override
    public int encodedSize(Request value) {
      int result = 0;
      result += ProtoAdapter.INT32.encodedSizeWithTag(1, value.cmd);
      result += ProtoAdapter.INT64.encodedSizeWithTag(2, value.sequence_id);
      result += ProtoAdapter.STRING.encodedSizeWithTag(3, value.token);
      result += ProtoAdapter.INT32.encodedSizeWithTag(4, value.inbox_type);
      // A body costs one key byte, since (5 << 3) | 2 = 42, then a varint of its size, then the
      // size itself. Example: a 300-byte body costs 1 + 2 + 300 = 303.
      result += RequestBody.ADAPTER.encodedSizeWithTag(5, value.body);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, Request value) throws IOException {
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.cmd);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.sequence_id);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.token);
      ProtoAdapter.INT32.encodeWithTag(writer, 4, value.inbox_type);
      RequestBody.ADAPTER.encodeWithTag(writer, 5, value.body);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Request decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // This long token is the reader's message marker and is unrelated to the tag-3 token string
      // read below.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.cmd(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.sequence_id(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.token(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.inbox_type(ProtoAdapter.INT32.decode(reader)); break;
          // Decoding the body recurses into RequestBody.ADAPTER, which reads exactly the body's
          // length-prefixed bytes before control returns to this loop.
          case 5: builder.body(RequestBody.ADAPTER.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      // These are this level's unrecognised tags. The body keeps its own unknown tags separately.
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public Request redact(Request value) {
      Builder builder = value.newBuilder();
      // Redaction also descends into the body, so its sub-bodies are redacted too. A null body is
      // left null.
      if (builder.body != null) builder.body = RequestBody.ADAPTER.redact(builder.body);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
