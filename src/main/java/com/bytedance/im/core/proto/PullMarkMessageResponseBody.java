/*
 * A Wire protobuf message that carries a page of MessageBody entries, a has_more flag and a
 * next_cursor value, along with its adapter and builder. Decoding goes through the nested adapter,
 * which fills a Builder tag by tag and then calls build(), which hands the collected unknown
 * fields to the four-argument constructor. Encoding writes one tag-1 record per message, writes
 * tags 2 and 3 only when they are non-null, and then appends any retained unknown fields. The
 * fields are final and the list is copied into an immutable list, so changes go through
 * newBuilder() and build().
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

public final class PullMarkMessageResponseBody extends Message<PullMarkMessageResponseBody, PullMarkMessageResponseBody.Builder> {
    private static final long serialVersionUID = 0L;
    public static final ProtoAdapter<PullMarkMessageResponseBody> ADAPTER = new ProtoAdapter_PullMarkMessageResponseBody();
    public static final Boolean DEFAULT_HAS_MORE = false;
    public static final Long DEFAULT_NEXT_CURSOR = 0L;

    @WireField(tag = 1, adapter = "com.bytedance.im.core.proto.MessageBody#ADAPTER", label = WireField.Label.REPEATED)
    public final List<MessageBody> messages;
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#BOOL")
    public final Boolean has_more;
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#INT64")
    public final Long next_cursor;

    public PullMarkMessageResponseBody(List<MessageBody> messages, Boolean has_more, Long next_cursor) {
        this(messages, has_more, next_cursor, ByteString.EMPTY);
    }

    public PullMarkMessageResponseBody(List<MessageBody> messages, Boolean has_more, Long next_cursor, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // The list is copied, so later edits to the caller's list do not reach this message.
        this.messages = Internal.immutableCopyOf("messages", messages);
        this.has_more = has_more;
        this.next_cursor = next_cursor;
    }

    public PullMarkMessageResponseBody.Builder newBuilder() {
        PullMarkMessageResponseBody.Builder base = new PullMarkMessageResponseBody.Builder();
        // A mutable copy lets builder edits leave this instance's immutable list untouched.
        base.messages = Internal.copyOf("messages", this.messages);
        base.has_more = this.has_more;
        base.next_cursor = this.next_cursor;
        base.addUnknownFields(this.unknownFields());
        return base;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof PullMarkMessageResponseBody)) {
            return false;
        } else {
            PullMarkMessageResponseBody o = (PullMarkMessageResponseBody)other;
            // Unknown fields and the list are compared first, then the two nullable fields through
            // the null-safe Internal.equals.
            return !this.unknownFields().equals(o.unknownFields()) ? false : (!this.messages.equals(o.messages) ? false : (!Internal.equals(this.has_more, o.has_more) ? false : Internal.equals(this.next_cursor, o.next_cursor)));
        }
    }

    public int hashCode() {
        // The hash is cached in the inherited field, and 0 means not yet computed, so a hash that
        // really is 0 is recomputed on every call; a null field contributes 0 to its step.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + this.messages.hashCode();
            result = result * 37 + (this.has_more != null ? this.has_more.hashCode() : 0);
            result = result * 37 + (this.next_cursor != null ? this.next_cursor.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (!this.messages.isEmpty()) {
            builder.append(", messages=");
            builder.append(this.messages);
        }

        if (this.has_more != null) {
            builder.append(", has_more=");
            builder.append(this.has_more);
        }

        if (this.next_cursor != null) {
            builder.append(", next_cursor=");
            builder.append(this.next_cursor);
        }

        // Each present field is prefixed with ", ", and the first two characters are swapped for
        // the class name; for example, only has_more=true gives ", has_more=true", which becomes
        // "PullMarkMessageResponseBody{has_more=true}", and with no fields the result is
        // "PullMarkMessageResponseBody{}".
        return builder.replace(0, 2, "PullMarkMessageResponseBody{").append('}').toString();
    }

    static final class ProtoAdapter_PullMarkMessageResponseBody extends ProtoAdapter<PullMarkMessageResponseBody> {
        public ProtoAdapter_PullMarkMessageResponseBody() {
            super(FieldEncoding.LENGTH_DELIMITED, PullMarkMessageResponseBody.class);
        }

        public int encodedSize(PullMarkMessageResponseBody value) {
            // The repeated adapter sizes each element with its own tag-1 prefix, so an empty list
            // adds 0, and null scalars add nothing.
            return 0 + MessageBody.ADAPTER.asRepeated().encodedSizeWithTag(1, value.messages) + (value.has_more != null ? ProtoAdapter.BOOL.encodedSizeWithTag(2, value.has_more) : 0) + (value.next_cursor != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.next_cursor) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, PullMarkMessageResponseBody value) throws IOException {
            MessageBody.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.messages);
            if (value.has_more != null) {
                ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.has_more);
            }

            if (value.next_cursor != null) {
                ProtoAdapter.INT64.encodeWithTag(writer, 3, value.next_cursor);
            }

            // Unknown fields are written after the known ones, so fields this schema lacks survive
            // a decode and re-encode.
            writer.writeBytes(value.unknownFields());
        }

        public PullMarkMessageResponseBody decode(ProtoReader reader) throws IOException {
            PullMarkMessageResponseBody.Builder builder = new PullMarkMessageResponseBody.Builder();
            // The token from beginMessage must be passed to endMessage once nextTag returns -1 at
            // the end of this length-delimited frame.
            long token = reader.beginMessage();

            while(true) {
                int tag = reader.nextTag();
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch(tag) {
                    case 1:
                        // Each tag-1 record appends one element, so messages keep their wire
                        // order; for tags 2 and 3, a repeated record overwrites the earlier value.
                        builder.messages.add(MessageBody.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.has_more(ProtoAdapter.BOOL.decode(reader));
                        break;
                    case 3:
                        builder.next_cursor(ProtoAdapter.INT64.decode(reader));
                        break;
                    default:
                        // An unrecognized tag is read with the raw adapter for its wire encoding
                        // and kept, so that encode can write it back.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        public PullMarkMessageResponseBody redact(PullMarkMessageResponseBody value) {
            PullMarkMessageResponseBody.Builder builder = value.newBuilder();
            // Redaction applies MessageBody's redact to every element and drops unknown fields,
            // while has_more and next_cursor are kept as they are.
            Internal.redactElements(builder.messages, MessageBody.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class Builder extends Message.Builder<PullMarkMessageResponseBody, PullMarkMessageResponseBody.Builder> {
        public List<MessageBody> messages;
        public Boolean has_more;
        public Long next_cursor;

        public Builder() {
            // Starting with an empty mutable list lets decode append to it directly.
            this.messages = Internal.newMutableList();
        }

        public PullMarkMessageResponseBody.Builder messages(List<MessageBody> messages) {
            // The elements are checked for null, and the caller's list is then stored by
            // reference; the immutable copy is made only when build() calls the constructor.
            Internal.checkElementsNotNull(messages);
            this.messages = messages;
            return this;
        }

        public PullMarkMessageResponseBody.Builder has_more(Boolean has_more) {
            this.has_more = has_more;
            return this;
        }

        public PullMarkMessageResponseBody.Builder next_cursor(Long next_cursor) {
            this.next_cursor = next_cursor;
            return this;
        }

        public PullMarkMessageResponseBody build() {
            // buildUnknownFields gathers whatever addUnknownField collected during decode, or what
            // newBuilder copied.
            return new PullMarkMessageResponseBody(this.messages, this.has_more, this.next_cursor, super.buildUnknownFields());
        }
    }
}
