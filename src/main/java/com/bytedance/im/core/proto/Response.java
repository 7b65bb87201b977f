/*
 * Defines a protobuf response envelope with eight optional fields (tags 1 to 8), the last being a
 * nested ResponseBody written through that type's own adapter. Instances are immutable; to change
 * one, call newBuilder, which copies every field and the unknown-field bytes into a mutable
 * Builder whose build makes a new instance. ADAPTER handles size, encoding, decoding and
 * redaction, and its decode fills a Builder tag by tag while keeping unrecognised tags as unknown
 * fields, so re-encoding preserves them. equals and hashCode include those unknown bytes, and
 * hashCode caches its result in the base class.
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
 * The answer to one Request (same cmd and sequence_id), or a push from the server (sequence_id 0).
 */
public final class Response extends Message<Response, Response.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * The adapter is created during static initialisation and every constructor passes it to super,
   * so it is in place before any Response exists.
   */
  public static final ProtoAdapter<Response> ADAPTER = new ProtoAdapter_Response();

  /**
   * Each tag number here must match the tags used in encodedSize, encode and the decode switch;
   * changing one without the others breaks round trips. A null field means it was absent on the
   * wire.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer cmd;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long sequence_id;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status_code;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String error_desc;
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer inbox_type;
  @WireField(tag = 6, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String log_id;
  @WireField(tag = 7, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long start_time_stamp;
  @WireField(tag = 8, adapter = "com.bytedance.im.core.proto.ResponseBody#ADAPTER")
  public final ResponseBody body;

  public Response(Integer cmd, Long sequence_id, Integer status_code, String error_desc, Integer inbox_type, String log_id, Long start_time_stamp, ResponseBody body) {
    // Uses ByteString.EMPTY so a message built without unknown fields still has a non-null
    // unknownFields().
    this(cmd, sequence_id, status_code, error_desc, inbox_type, log_id, start_time_stamp, body, ByteString.EMPTY);
  }

  public Response(Integer cmd, Long sequence_id, Integer status_code, String error_desc, Integer inbox_type, String log_id, Long start_time_stamp, ResponseBody body, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cmd = cmd;
    this.sequence_id = sequence_id;
    this.status_code = status_code;
    this.error_desc = error_desc;
    this.inbox_type = inbox_type;
    this.log_id = log_id;
    this.start_time_stamp = start_time_stamp;
    this.body = body;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cmd = cmd;
    builder.sequence_id = sequence_id;
    builder.status_code = status_code;
    builder.error_desc = error_desc;
    builder.inbox_type = inbox_type;
    builder.log_id = log_id;
    builder.start_time_stamp = start_time_stamp;
    builder.body = body;
    // Copying the unknown fields means a message rebuilt from this one still re-encodes bytes this
    // class did not recognise.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof Response)) return false;
    Response o = (Response) other;
    // Unknown fields are part of equality, so two responses with the same known fields but
    // different unrecognised bytes are not equal; Internal.equals counts two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(cmd, o.cmd)
        && Internal.equals(sequence_id, o.sequence_id)
        && Internal.equals(status_code, o.status_code)
        && Internal.equals(error_desc, o.error_desc)
        && Internal.equals(inbox_type, o.inbox_type)
        && Internal.equals(log_id, o.log_id)
        && Internal.equals(start_time_stamp, o.start_time_stamp)
        && Internal.equals(body, o.body);
  }

  @Override
  public int hashCode() {
    // The base class field acts as a cache where 0 means not yet computed; a message whose real
    // hash is 0 is simply recomputed on every call.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 and adds the next field's hash, with null counting as 0; for
      // example, an unknown-field hash of h and cmd 5 give h*37+5 before sequence_id is folded in.
      result = result * 37 + (cmd != null ? cmd.hashCode() : 0);
      result = result * 37 + (sequence_id != null ? sequence_id.hashCode() : 0);
      result = result * 37 + (status_code != null ? status_code.hashCode() : 0);
      result = result * 37 + (error_desc != null ? error_desc.hashCode() : 0);
      result = result * 37 + (inbox_type != null ? inbox_type.hashCode() : 0);
      result = result * 37 + (log_id != null ? log_id.hashCode() : 0);
      result = result * 37 + (start_time_stamp != null ? start_time_stamp.hashCode() : 0);
      result = result * 37 + (body != null ? body.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field is appended with a leading ", ", and the final replace swaps those first
    // two characters for "Response{"; only cmd=5 set gives "Response{cmd=5}", and with nothing set
    // the empty buffer becomes "Response{}".
    if (cmd != null) builder.append(", cmd=").append(cmd);
    if (sequence_id != null) builder.append(", sequence_id=").append(sequence_id);
    if (status_code != null) builder.append(", status_code=").append(status_code);
    if (error_desc != null) builder.append(", error_desc=").append(Internal.sanitize(error_desc));
    if (inbox_type != null) builder.append(", inbox_type=").append(inbox_type);
    if (log_id != null) builder.append(", log_id=").append(Internal.sanitize(log_id));
    if (start_time_stamp != null) builder.append(", start_time_stamp=").append(start_time_stamp);
    if (body != null) builder.append(", body=").append(body);
    return builder.replace(0, 2, "Response{").append('}').toString();
  }

  /**
   * Mutable counterpart of Response with public fields and chaining setters; no field is required
   * and build performs no validation.
   */
  public static final class Builder extends Message.Builder<Response, Builder> {
    public Integer cmd;
    public Long sequence_id;
    public Integer status_code;
    public String error_desc;
    public Integer inbox_type;
    public String log_id;
    public Long start_time_stamp;
    public ResponseBody body;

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

    public Builder status_code(Integer status_code) {
      this.status_code = status_code;
      return this;
    }

    public Builder error_desc(String error_desc) {
      this.error_desc = error_desc;
      return this;
    }

    public Builder inbox_type(Integer inbox_type) {
      this.inbox_type = inbox_type;
      return this;
    }

    public Builder log_id(String log_id) {
      this.log_id = log_id;
      return this;
    }

    public Builder start_time_stamp(Long start_time_stamp) {
      this.start_time_stamp = start_time_stamp;
      return this;
    }

    public Builder body(ResponseBody body) {
      this.body = body;
      return this;
    }

    @Override
    public Response build() {
      // buildUnknownFields returns the bytes gathered through addUnknownFields, either from
      // newBuilder or from decode.
      return new Response(cmd, sequence_id, status_code, error_desc, inbox_type, log_id, start_time_stamp, body, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_Response extends ProtoAdapter<Response> {
    public ProtoAdapter_Response() {
      // LENGTH_DELIMITED because a Response nested in another message is written as a
      // length-prefixed byte run.
      super(FieldEncoding.LENGTH_DELIMITED, Response.class);
    }

    @Override
    public int encodedSize(Response value) {
      // encodedSizeWithTag yields 0 for null values, so absent fields add nothing; this sum has to
      // equal exactly what encode writes, unknown-field bytes included, or a length prefix would
      // be wrong.
      int result = 0;
      result += ProtoAdapter.INT32.encodedSizeWithTag(1, value.cmd);
      result += ProtoAdapter.INT64.encodedSizeWithTag(2, value.sequence_id);
      result += ProtoAdapter.INT32.encodedSizeWithTag(3, value.status_code);
      result += ProtoAdapter.STRING.encodedSizeWithTag(4, value.error_desc);
      result += ProtoAdapter.INT32.encodedSizeWithTag(5, value.inbox_type);
      result += ProtoAdapter.STRING.encodedSizeWithTag(6, value.log_id);
      result += ProtoAdapter.INT64.encodedSizeWithTag(7, value.start_time_stamp);
      result += ResponseBody.ADAPTER.encodedSizeWithTag(8, value.body);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, Response value) throws IOException {
      // Known fields are written in tag order, with nulls skipped, and the raw unknown bytes are
      // appended last.
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.cmd);
      ProtoAdapter.INT64.encodeWithTag(writer, 2, value.sequence_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 3, value.status_code);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.error_desc);
      ProtoAdapter.INT32.encodeWithTag(writer, 5, value.inbox_type);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.log_id);
      ProtoAdapter.INT64.encodeWithTag(writer, 7, value.start_time_stamp);
      ResponseBody.ADAPTER.encodeWithTag(writer, 8, value.body);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public Response decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessageAndGetUnknownFields to close
      // this message; nextTag returns -1 once this message's bytes are used up.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each setter replaces the previous value, so if a tag appears twice in the input the
          // later occurrence is the one kept.
          case 1: builder.cmd(ProtoAdapter.INT32.decode(reader)); break;
          case 2: builder.sequence_id(ProtoAdapter.INT64.decode(reader)); break;
          case 3: builder.status_code(ProtoAdapter.INT32.decode(reader)); break;
          case 4: builder.error_desc(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.inbox_type(ProtoAdapter.INT32.decode(reader)); break;
          case 6: builder.log_id(ProtoAdapter.STRING.decode(reader)); break;
          case 7: builder.start_time_stamp(ProtoAdapter.INT64.decode(reader)); break;
          case 8: builder.body(ResponseBody.ADAPTER.decode(reader)); break;
          default: {
            // readUnknownField consumes the field and records it, so it is included in the unknown
            // fields returned at the end of the message.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public Response redact(Response value) {
      Builder builder = value.newBuilder();
      // Redaction works on a copy: the nested body goes through its own adapter's redact, scalar
      // fields here are kept unchanged, and unknown fields are dropped.
      if (builder.body != null) builder.body = ResponseBody.ADAPTER.redact(builder.body);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
