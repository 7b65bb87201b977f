/*
 * Carries a client acknowledgement made of five optional values: a command number, a NetworkType
 * value, two timestamps and a log id string. Wire converts it to and from protobuf bytes, and
 * decode walks the tags into a Builder. A network_type number with no matching NetworkType
 * constant is not lost: it is kept as a raw varint unknown field under tag 2, and encode writes it
 * back. newBuilder, equals, hashCode and toString all cover the five fields plus the unknown
 * bytes.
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

public final class ClientACKRequestBody extends Message<ClientACKRequestBody, ClientACKRequestBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<ClientACKRequestBody> ADAPTER = new ProtoAdapter_ClientACKRequestBody();

  /**
   * Boxed fields, where null means absent; an absent field adds no bytes and no toString entry.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32")
  public final Integer cmd;
  /**
   * Numbers with no matching constant never land in this field: decode keeps them as unknown bytes
   * and leaves this field null.
   */
  @WireField(tag = 2, adapter = "com.bytedance.im.core.proto.NetworkType#ADAPTER")
  public final NetworkType network_type;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long start_time_stamp;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String logid;
  @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long client_time_stamp;

  public ClientACKRequestBody(Integer cmd, NetworkType network_type, Long start_time_stamp, String logid, Long client_time_stamp) {
    this(cmd, network_type, start_time_stamp, logid, client_time_stamp, ByteString.EMPTY);
  }

  /**
   * Assigns the arguments unchecked, so any of them may be null.
   */
  public ClientACKRequestBody(Integer cmd, NetworkType network_type, Long start_time_stamp, String logid, Long client_time_stamp, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.cmd = cmd;
    this.network_type = network_type;
    this.start_time_stamp = start_time_stamp;
    this.logid = logid;
    this.client_time_stamp = client_time_stamp;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.cmd = cmd;
    builder.network_type = network_type;
    builder.start_time_stamp = start_time_stamp;
    builder.logid = logid;
    builder.client_time_stamp = client_time_stamp;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ClientACKRequestBody)) return false;
    ClientACKRequestBody o = (ClientACKRequestBody) other;
    // Unknown bytes count toward equality, so two acknowledgements that differ only in an
    // unrecognised network_type number compare unequal, even though both have network_type null.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(cmd, o.cmd)
        && Internal.equals(network_type, o.network_type)
        && Internal.equals(start_time_stamp, o.start_time_stamp)
        && Internal.equals(logid, o.logid)
        && Internal.equals(client_time_stamp, o.client_time_stamp);
  }

  @Override
  public int hashCode() {
    // The hash is computed once from the unknown bytes and the five fields, each folded in with a
    // factor of 37, and then cached in the superclass field.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (cmd != null ? cmd.hashCode() : 0);
      result = result * 37 + (network_type != null ? network_type.hashCode() : 0);
      result = result * 37 + (start_time_stamp != null ? start_time_stamp.hashCode() : 0);
      result = result * 37 + (logid != null ? logid.hashCode() : 0);
      result = result * 37 + (client_time_stamp != null ? client_time_stamp.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // With cmd=3 as the only field set, the text is ClientACKRequestBody{cmd=3}, because
    // replace(0, 2, ...) removes the first comma and space. With no fields set the text is
    // ClientACKRequestBody{}.
    if (cmd != null) builder.append(", cmd=").append(cmd);
    if (network_type != null) builder.append(", network_type=").append(network_type);
    if (start_time_stamp != null) builder.append(", start_time_stamp=").append(start_time_stamp);
    if (logid != null) builder.append(", logid=").append(Internal.sanitize(logid));
    if (client_time_stamp != null) builder.append(", client_time_stamp=").append(client_time_stamp);
    return builder.replace(0, 2, "ClientACKRequestBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ClientACKRequestBody, Builder> {
    public Integer cmd;
    public NetworkType network_type;
    public Long start_time_stamp;
    public String logid;
    public Long client_time_stamp;

    public Builder() {
    }

    public Builder cmd(Integer cmd) {
      this.cmd = cmd;
      return this;
    }

    public Builder network_type(NetworkType network_type) {
      this.network_type = network_type;
      return this;
    }

    public Builder start_time_stamp(Long start_time_stamp) {
      this.start_time_stamp = start_time_stamp;
      return this;
    }

    public Builder logid(String logid) {
      this.logid = logid;
      return this;
    }

    public Builder client_time_stamp(Long client_time_stamp) {
      this.client_time_stamp = client_time_stamp;
      return this;
    }

    @Override
    public ClientACKRequestBody build() {
      // Unknown bytes gathered by the builder, including the raw network_type fallback, are
      // carried into the built message.
      return new ClientACKRequestBody(cmd, network_type, start_time_stamp, logid, client_time_stamp, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ClientACKRequestBody extends ProtoAdapter<ClientACKRequestBody> {
    public ProtoAdapter_ClientACKRequestBody() {
      super(FieldEncoding.LENGTH_DELIMITED, ClientACKRequestBody.class);
    }

    @Override
    public int encodedSize(ClientACKRequestBody value) {
      // Must match encode exactly, because an enclosing message uses this count as the body's
      // length prefix; null fields count as 0.
      int result = 0;
      result += ProtoAdapter.INT32.encodedSizeWithTag(1, value.cmd);
      result += NetworkType.ADAPTER.encodedSizeWithTag(2, value.network_type);
      result += ProtoAdapter.INT64.encodedSizeWithTag(3, value.start_time_stamp);
      result += ProtoAdapter.STRING.encodedSizeWithTag(4, value.logid);
      result += ProtoAdapter.INT64.encodedSizeWithTag(5, value.client_time_stamp);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, ClientACKRequestBody value) throws IOException {
      // Known tags are written 1 to 5 in order, then the unknown bytes, which may hold a second
      // tag 2 carrying a raw network type number.
      ProtoAdapter.INT32.encodeWithTag(writer, 1, value.cmd);
      NetworkType.ADAPTER.encodeWithTag(writer, 2, value.network_type);
      ProtoAdapter.INT64.encodeWithTag(writer, 3, value.start_time_stamp);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.logid);
      ProtoAdapter.INT64.encodeWithTag(writer, 5, value.client_time_stamp);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ClientACKRequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.cmd(ProtoAdapter.INT32.decode(reader)); break;
          case 2: {
            // An unrecognised number raises EnumConstantNotFoundException only after its varint
            // has been read, so the reader has already moved past the value.
            try {
              builder.network_type(NetworkType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // Records the raw number as a varint unknown field under tag 2 and leaves
              // network_type null; an unknown value 9 is written out again as tag 2 with varint 9.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 3: builder.start_time_stamp(ProtoAdapter.INT64.decode(reader)); break;
          case 4: builder.logid(ProtoAdapter.STRING.decode(reader)); break;
          case 5: builder.client_time_stamp(ProtoAdapter.INT64.decode(reader)); break;
          default: {
            // Any other tag is skipped, but its bytes are kept and attached to the builder when
            // the message ends.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public ClientACKRequestBody redact(ClientACKRequestBody value) {
      // No field is flagged for redaction, so only the unknown bytes are removed, and that also
      // drops a saved unrecognised network_type.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
