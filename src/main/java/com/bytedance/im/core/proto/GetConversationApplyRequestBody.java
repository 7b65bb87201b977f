/*
 * A Wire protobuf message that carries three optional numbers: tag 1 and tag 2 as int64, and tag 3
 * as int32. Instances hold final fields and are built through the Builder. The nested adapter
 * encodes the known fields in tag order and then appends any unknown-field bytes. It decodes by
 * switching on each tag, and it redacts by dropping unknown fields. Equality and hashing include
 * the unknown fields, so two messages with the same known values but different extra tags are not
 * equal.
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

public final class GetConversationApplyRequestBody extends Message<GetConversationApplyRequestBody, GetConversationApplyRequestBody.Builder> {

    /**
     * The one shared adapter, passed to the Message base in the constructor, through which every
     * instance encodes and decodes.
     */
    public static final ProtoAdapter<GetConversationApplyRequestBody> ADAPTER = new ProtoAdapter_GetConversationApplyRequestBody();
    /**
     * Zero defaults for the three fields; decode does not apply them, so a field whose tag is
     * absent stays null.
     */
    public static final Long DEFAULT_USER_ID = 0L;
    public static final Long DEFAULT_CONV_SHORT_ID = 0L;
    public static final Integer DEFAULT_CONVERSATION_TYPE = 0;
    private static final long serialVersionUID = 0L;

    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 1)
    public final Long user_id;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT64", tag = 2)
    public final Long conv_short_id;
    @WireField(adapter = "com.squareup.wire.ProtoAdapter#INT32", tag = 3)
    public final Integer conversation_type;

    public GetConversationApplyRequestBody(Long user_id, Long conv_short_id, Integer conversation_type) {
        // Supplies ByteString.EMPTY so a message built without unknown fields still has a non-null
        // byte string to hash and encode.
        this(user_id, conv_short_id, conversation_type, ByteString.EMPTY);
    }

    public GetConversationApplyRequestBody(Long user_id, Long conv_short_id, Integer conversation_type, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.user_id = user_id;
        this.conv_short_id = conv_short_id;
        this.conversation_type = conversation_type;
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.user_id = this.user_id;
        builder.conv_short_id = this.conv_short_id;
        builder.conversation_type = this.conversation_type;
        // Carries over unknown fields so a message rebuilt from this builder still re-encodes tags
        // this class does not recognise.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetConversationApplyRequestBody)) return false;
        GetConversationApplyRequestBody o = (GetConversationApplyRequestBody) other;
        // Internal.equals treats two nulls as equal, so an unset field matches only another unset
        // field.
        return Internal.equals(this.unknownFields(), o.unknownFields())
                && Internal.equals(this.user_id, o.user_id)
                && Internal.equals(this.conv_short_id, o.conv_short_id)
                && Internal.equals(this.conversation_type, o.conversation_type);
    }

    public int hashCode() {
        // hashCode is the cached field inherited from Message, where 0 means not yet computed; a
        // result that is itself 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the field's hash, and a null field adds 0.
            result = result * 37 + (user_id != null ? user_id.hashCode() : 0);
            result = result * 37 + (conv_short_id != null ? conv_short_id.hashCode() : 0);
            result = result * 37 + (conversation_type != null ? conversation_type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Every present field starts with ", ", so the replace below swaps the first separator for
        // the class name. For example, user_id=5 alone gives
        // "GetConversationApplyRequestBody{user_id=5}", and all-null fields give
        // "GetConversationApplyRequestBody{}".
        if (user_id != null) builder.append(", user_id=").append(user_id);
        if (conv_short_id != null)
            builder.append(", conv_short_id=").append(conv_short_id);
        if (conversation_type != null)
            builder.append(", conversation_type=").append(conversation_type);
        return builder.replace(0, 2, "GetConversationApplyRequestBody{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<GetConversationApplyRequestBody, Builder> {
        public Long user_id;
        public Long conv_short_id;
        public Integer conversation_type;

        public Builder user_id(Long user_id) {
            this.user_id = user_id;
            return this;
        }

        public Builder conv_short_id(Long conv_short_id) {
            this.conv_short_id = conv_short_id;
            return this;
        }

        public Builder conversation_type(Integer conversation_type) {
            this.conversation_type = conversation_type;
            return this;
        }

        public GetConversationApplyRequestBody build() {
            // buildUnknownFields gathers the bytes recorded by addUnknownField during decode.
            return new GetConversationApplyRequestBody(user_id, conv_short_id, conversation_type, super.buildUnknownFields());
        }
    }

    static final class ProtoAdapter_GetConversationApplyRequestBody extends ProtoAdapter<GetConversationApplyRequestBody> {
        public ProtoAdapter_GetConversationApplyRequestBody() {
            // LENGTH_DELIMITED because a message nested inside another is written as
            // length-prefixed bytes.
            super(FieldEncoding.LENGTH_DELIMITED, GetConversationApplyRequestBody.class);
        }

        public int encodedSize(GetConversationApplyRequestBody value) {
            // A null field adds 0 bytes, and this total must match what encode writes. For
            // example, user_id=1 alone costs one tag byte plus one varint byte, which is 2.
            return ProtoAdapter.INT64.encodedSizeWithTag(1, value.user_id)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.conv_short_id)
                    + ProtoAdapter.INT32.encodedSizeWithTag(3, value.conversation_type)
                    + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, GetConversationApplyRequestBody value) throws IOException {
            ProtoAdapter.INT64.encodeWithTag(writer, 1, value.user_id);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.conv_short_id);
            ProtoAdapter.INT32.encodeWithTag(writer, 3, value.conversation_type);
            // Unknown bytes are written raw after the known fields, so a message decoded and
            // re-encoded keeps them.
            writer.writeBytes(value.unknownFields());
        }

        public GetConversationApplyRequestBody decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage is handed back to endMessage, which closes this
            // message's bounds within the stream.
            long token = reader.beginMessage();
            // nextTag returns -1 once this message's bytes are used up.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        // If a tag appears more than once, each later value overwrites the earlier
                        // one, so the last occurrence wins.
                        builder.user_id(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 2:
                        builder.conv_short_id(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 3:
                        builder.conversation_type(ProtoAdapter.INT32.decode(reader));
                        break;
                    default:
                        // An unrecognised tag is read with the raw adapter for its wire encoding
                        // and stored, rather than skipped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        public GetConversationApplyRequestBody redact(GetConversationApplyRequestBody value) {
            Builder builder = value.newBuilder();
            // Only unknown fields are removed, and the three known fields pass through unchanged.
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
