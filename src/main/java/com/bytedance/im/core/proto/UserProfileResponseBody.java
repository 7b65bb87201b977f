/*
 * Defines an immutable protobuf message of four optional fields: a numeric user id and three
 * strings. Instances come from Builder, and newBuilder copies an existing message, unknown fields
 * included. The nested adapter writes the fields under tags 1 to 4, then any preserved unknown
 * bytes. It reads them back into a Builder, where a repeated tag overwrites the earlier value, and
 * builds the result.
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
 * One user's profile (GET_USER_PROFILE).
 */
public final class UserProfileResponseBody extends Message<UserProfileResponseBody, UserProfileResponseBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<UserProfileResponseBody> ADAPTER = new ProtoAdapter_UserProfileResponseBody();

  /**
   * Every field is nullable, and null means the field was absent from the wire or never set.
   */
  @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT64")
  public final Long uid;
  @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String nickname;
  @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String avatar;
  @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
  public final String ext;

  /**
   * Builds a message with no unknown fields.
   */
  public UserProfileResponseBody(Long uid, String nickname, String avatar, String ext) {
    this(uid, nickname, avatar, ext, ByteString.EMPTY);
  }

  public UserProfileResponseBody(Long uid, String nickname, String avatar, String ext, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.uid = uid;
    this.nickname = nickname;
    this.avatar = avatar;
    this.ext = ext;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.uid = uid;
    builder.nickname = nickname;
    builder.avatar = avatar;
    builder.ext = ext;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserProfileResponseBody)) return false;
    UserProfileResponseBody o = (UserProfileResponseBody) other;
    // Unknown fields take part in equality, so two messages with equal named fields but different
    // unknown bytes are not equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(uid, o.uid)
        && Internal.equals(nickname, o.nickname)
        && Internal.equals(avatar, o.avatar)
        && Internal.equals(ext, o.ext);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited field, where 0 means not yet computed. It starts from
    // the unknown fields' hash and folds in each field as result*37 plus that field's hash, or 0
    // when the field is null.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (nickname != null ? nickname.hashCode() : 0);
      result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
      result = result * 37 + (ext != null ? ext.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Null fields are skipped and each string goes through Internal.sanitize. The leading ", " is
    // then replaced by the class name and brace, so an empty message prints as
    // "UserProfileResponseBody{}".
    StringBuilder builder = new StringBuilder();
    if (uid != null) builder.append(", uid=").append(uid);
    if (nickname != null) builder.append(", nickname=").append(Internal.sanitize(nickname));
    if (avatar != null) builder.append(", avatar=").append(Internal.sanitize(avatar));
    if (ext != null) builder.append(", ext=").append(Internal.sanitize(ext));
    return builder.replace(0, 2, "UserProfileResponseBody{").append('}').toString();
  }

  /**
   * Public mutable fields; build reads whatever they hold when it is called.
   */
  public static final class Builder extends Message.Builder<UserProfileResponseBody, Builder> {
    public Long uid;
    public String nickname;
    public String avatar;
    public String ext;

    public Builder() {
    }

    public Builder uid(Long uid) {
      this.uid = uid;
      return this;
    }

    public Builder nickname(String nickname) {
      this.nickname = nickname;
      return this;
    }

    public Builder avatar(String avatar) {
      this.avatar = avatar;
      return this;
    }

    public Builder ext(String ext) {
      this.ext = ext;
      return this;
    }

    @Override
    public UserProfileResponseBody build() {
      // build passes along the unknown fields gathered by addUnknownFields, either from newBuilder
      // or from decode.
      return new UserProfileResponseBody(uid, nickname, avatar, ext, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_UserProfileResponseBody extends ProtoAdapter<UserProfileResponseBody> {
    public ProtoAdapter_UserProfileResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, UserProfileResponseBody.class);
    }

    @Override
    public int encodedSize(UserProfileResponseBody value) {
      int result = 0;
      result += ProtoAdapter.INT64.encodedSizeWithTag(1, value.uid);
      result += ProtoAdapter.STRING.encodedSizeWithTag(2, value.nickname);
      result += ProtoAdapter.STRING.encodedSizeWithTag(3, value.avatar);
      result += ProtoAdapter.STRING.encodedSizeWithTag(4, value.ext);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, UserProfileResponseBody value) throws IOException {
      ProtoAdapter.INT64.encodeWithTag(writer, 1, value.uid);
      ProtoAdapter.STRING.encodeWithTag(writer, 2, value.nickname);
      ProtoAdapter.STRING.encodeWithTag(writer, 3, value.avatar);
      ProtoAdapter.STRING.encodeWithTag(writer, 4, value.ext);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public UserProfileResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token pairs beginMessage with endMessageAndGetUnknownFields, which closes this
      // message's bounds and returns any skipped fields.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.uid(ProtoAdapter.INT64.decode(reader)); break;
          case 2: builder.nickname(ProtoAdapter.STRING.decode(reader)); break;
          case 3: builder.avatar(ProtoAdapter.STRING.decode(reader)); break;
          case 4: builder.ext(ProtoAdapter.STRING.decode(reader)); break;
          default: {
            // Unrecognised tags are buffered rather than dropped, so re-encoding emits them again.
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public UserProfileResponseBody redact(UserProfileResponseBody value) {
      // Only the unknown fields are removed. No field of this message is treated as sensitive, so
      // the four values are copied unchanged.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
