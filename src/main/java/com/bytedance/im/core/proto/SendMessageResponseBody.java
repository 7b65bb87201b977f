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

public final class SendMessageResponseBody extends Message<SendMessageResponseBody, SendMessageResponseBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<SendMessageResponseBody> ADAPTER = new ProtoAdapter_SendMessageResponseBody();

  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long server_message_id;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer status;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String extra_info;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long check_code;
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String check_message;

  public SendMessageResponseBody(Long server_message_id, Integer status, String extra_info, Long check_code, String check_message) {
    this(server_message_id, status, extra_info, check_code, check_message, ByteString.EMPTY);
  }

  public SendMessageResponseBody(Long server_message_id, Integer status, String extra_info, Long check_code, String check_message, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.server_message_id = server_message_id;
    this.status = status;
    this.extra_info = extra_info;
    this.check_code = check_code;
    this.check_message = check_message;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.server_message_id = server_message_id;
    builder.status = status;
    builder.extra_info = extra_info;
    builder.check_code = check_code;
    builder.check_message = check_message;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SendMessageResponseBody)) return false;
    SendMessageResponseBody o = (SendMessageResponseBody) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(server_message_id, o.server_message_id)
        && Internal.equals(status, o.status)
        && Internal.equals(extra_info, o.extra_info)
        && Internal.equals(check_code, o.check_code)
        && Internal.equals(check_message, o.check_message);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (server_message_id != null ? server_message_id.hashCode() : 0);
      result = result * 37 + (status != null ? status.hashCode() : 0);
      result = result * 37 + (extra_info != null ? extra_info.hashCode() : 0);
      result = result * 37 + (check_code != null ? check_code.hashCode() : 0);
      result = result * 37 + (check_message != null ? check_message.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (server_message_id != null) builder.append(", server_message_id=").append(server_message_id);
    if (status != null) builder.append(", status=").append(status);
    if (extra_info != null) builder.append(", extra_info=").append(Internal.sanitize(extra_info));
    if (check_code != null) builder.append(", check_code=").append(check_code);
    if (check_message != null) builder.append(", check_message=").append(Internal.sanitize(check_message));
    return builder.replace(0, 2, "SendMessageResponseBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<SendMessageResponseBody, Builder> {
    public Long server_message_id;
    public Integer status;
    public String extra_info;
    public Long check_code;
    public String check_message;

    public Builder() {
    }

    public Builder server_message_id(Long server_message_id) {
      this.server_message_id = server_message_id;
      return this;
    }

    public Builder status(Integer status) {
      this.status = status;
      return this;
    }

    public Builder extra_info(String extra_info) {
      this.extra_info = extra_info;
      return this;
    }

    public Builder check_code(Long check_code) {
      this.check_code = check_code;
      return this;
    }

    public Builder check_message(String check_message) {
      this.check_message = check_message;
      return this;
    }

    @Override
    public SendMessageResponseBody build() {
      return new SendMessageResponseBody(server_message_id, status, extra_info, check_code, check_message, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_SendMessageResponseBody extends ProtoAdapter<SendMessageResponseBody> {
    public ProtoAdapter_SendMessageResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, SendMessageResponseBody.class);
    }

    @Override
    public int encodedSize(SendMessageResponseBody value) {
      int result = 0;
      result += ProtoAdapter.INT64.encodedSizeWithTag(1, value.server_message_id);
      result += ProtoAdapter.INT32.encodedSizeWithTag(2, value.status);
      result += ProtoAdapter.STRING.encodedSizeWithTag(3, value.extra_info);
      result += ProtoAdapter.INT64.encodedSizeWithTag(4, value.check_code);
      result += ProtoAdapter.STRING.encodedSizeWithTag(5, value.check_message);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, SendMessageResponseBody value) throws IOException {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.server_message_id);
      ProtoAdapter.INT32.encodeWithTag(writer, 2, value.status);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.extra_info);
      ProtoAdapter.INT64.encodeWithTag(writer, 4, value.check_code);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.check_message);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SendMessageResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.server_message_id(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.status(ProtoAdapter.INT32.decode(reader)); break;
          case 3: builder.extra_info(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.check_code(ProtoAdapter.INT64.decode(reader)); break;
          case 5: builder.check_message(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public SendMessageResponseBody redact(SendMessageResponseBody value) {
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
