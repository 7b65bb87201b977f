/*
 * Wire protobuf message holding a version string (tag 1) and a MediaTokenType enum (tag 2) for an
 * upload-token request. Instances are immutable and are made either through the nested Builder or
 * by the nested adapter's decode, which fills a Builder field by field. The adapter is created in
 * the static block and passed to the superclass by every constructor. A field missing from the
 * wire stays null rather than taking a DEFAULT_ value.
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

public final class GetUploadTokenRequestBody extends Message<GetUploadTokenRequestBody, GetUploadTokenRequestBody.Builder> {
    public static final String DEFAULT_VSDK_VERSION = "";

    public static final ProtoAdapter<GetUploadTokenRequestBody> ADAPTER;

    public static final MediaTokenType DEFAULT_TOKEN_TYPE;

    @WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String vsdk_version;

    @WireField(
    tag = 2,
    adapter = "com.bytedance.im.core.proto.MediaTokenType#ADAPTER"
    )
    public final MediaTokenType token_type;

    private static final long serialVersionUID = 0L;

    public GetUploadTokenRequestBody(final String vsdk_version, final MediaTokenType token_type) {
        this(vsdk_version, token_type, ByteString.EMPTY);
    }

    /**
     * The unknownFields bytes keep tags this class does not declare, so they survive a decode and
     * re-encode round trip.
     */
    public GetUploadTokenRequestBody(final String vsdk_version, final MediaTokenType token_type, final ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.vsdk_version = vsdk_version;
        this.token_type = token_type;
    }

    public Builder newBuilder() {
        final Builder builder = new Builder();
        builder.vsdk_version = this.vsdk_version;
        builder.token_type = this.token_type;
        // Copying the unknown fields lets a message edited through the builder still re-encode
        // them.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(final Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GetUploadTokenRequestBody)) {
            return false;
        }
        final GetUploadTokenRequestBody o = (GetUploadTokenRequestBody) other;
        // Unknown fields take part in equality, so two messages that differ only in an undeclared
        // tag are not equal.
        return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.vsdk_version, o.vsdk_version) && Internal.equals(this.token_type, o.token_type);
    }

    public int hashCode() {
        // The hashCode field inherited from Message caches the result, and 0 means not yet
        // computed. A hash that really is 0 is therefore recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + ((this.vsdk_version != null) ? this.vsdk_version.hashCode() : 0);
            result = result * 37 + ((this.token_type != null) ? this.token_type.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public String toString() {
        final StringBuilder builder = new StringBuilder();
        if (this.vsdk_version != null) {
            builder.append(", vsdk_version=");
            builder.append(this.vsdk_version);
        }
        if (this.token_type != null) {
            builder.append(", token_type=");
            builder.append(this.token_type);
        }
        // Each appended field starts with ", ", and this replaces the first two characters with
        // the class prefix. For example, ", vsdk_version=1.0" becomes
        // "GetUploadTokenRequestBody{vsdk_version=1.0}". With both fields null, replace clamps to
        // the empty builder, giving "GetUploadTokenRequestBody{}".
        builder.replace(0, 2, "GetUploadTokenRequestBody{");
        builder.append('}');
        return builder.toString();
    }

    static {
        // ADAPTER is set during class initialization, before any constructor can pass it to super.
        ADAPTER = new ProtoAdapter_GetUploadTokenRequestBody();
        DEFAULT_TOKEN_TYPE = MediaTokenType.VSDK;
    }

    static final class ProtoAdapter_GetUploadTokenRequestBody extends ProtoAdapter<GetUploadTokenRequestBody> {
        public ProtoAdapter_GetUploadTokenRequestBody() {
            super(FieldEncoding.LENGTH_DELIMITED, GetUploadTokenRequestBody.class);
        }

        public int encodedSize(final GetUploadTokenRequestBody value) {
            // For a null value, Wire's encodedSizeWithTag returns 0, so an unset field adds no
            // bytes.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.vsdk_version) + MediaTokenType.ADAPTER.encodedSizeWithTag(2, value.token_type) + value.unknownFields().size();
        }

        public void encode(final ProtoWriter writer, final GetUploadTokenRequestBody value) throws IOException {
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.vsdk_version);
            MediaTokenType.ADAPTER.encodeWithTag(writer, 2, value.token_type);
            // Unknown fields are written after the declared ones, unchanged.
            writer.writeBytes(value.unknownFields());
        }

        public GetUploadTokenRequestBody decode(final ProtoReader reader) throws IOException {
            final Builder builder = new Builder();
            // The token from beginMessage must be handed back to endMessage once the loop ends.
            final long token = reader.beginMessage();
            while (true) {
                final int tag = reader.nextTag();
                // A tag of -1 marks the end of this message's bytes.
                if (tag == -1) {
                    break;
                }
                switch (tag) {
                    case 1: {
                        builder.vsdk_version(ProtoAdapter.STRING.decode(reader));
                        continue;
                    }
                    case 2: {
                        try {
                            builder.token_type(MediaTokenType.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // An enum number with no MediaTokenType constant is kept as an unknown
                            // varint under tag 2, so re-encoding still emits it. token_type is
                            // left as it was.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        continue;
                    }
                    default: {
                        final FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // Any other tag is read raw according to its wire encoding and stored as
                        // an unknown field.
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        continue;
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        public GetUploadTokenRequestBody redact(final GetUploadTokenRequestBody value) {
            final Builder builder = value.newBuilder();
            // Only unknown fields are removed. Both declared fields are kept as they are.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<GetUploadTokenRequestBody, Builder> {
        public String vsdk_version;
        public MediaTokenType token_type;

        public Builder vsdk_version(final String vsdk_version) {
            this.vsdk_version = vsdk_version;
            return this;
        }

        public Builder token_type(final MediaTokenType token_type) {
            this.token_type = token_type;
            return this;
        }

        public GetUploadTokenRequestBody build() {
            // No field is required, so build succeeds even when both fields are null.
            return new GetUploadTokenRequestBody(this.vsdk_version, this.token_type, super.buildUnknownFields());
        }
    }
}
