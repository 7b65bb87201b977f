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
 * The response bodies, one field a command, each under the tag equal to its IMCMD value.
 */
public final class ResponseBody extends Message<ResponseBody, ResponseBody.Builder> {
  private static final long serialVersionUID = 0L;

  public static final ProtoAdapter<ResponseBody> ADAPTER = new ProtoAdapter_ResponseBody();

  @WireField(tag = 210, adapter = "com.bytedance.im.core.proto.CheckMessagesPerUserResponseBody#ADAPTER")
  public final CheckMessagesPerUserResponseBody check_messages_per_user_body;
  @WireField(tag = 652, adapter = "com.bytedance.im.core.proto.ConversationRemoveParticipantsResponseBody#ADAPTER")
  public final ConversationRemoveParticipantsResponseBody conversation_remove_participants_body;
  @WireField(tag = 701, adapter = "com.bytedance.im.core.proto.BroadcastSendMessageResponseBody#ADAPTER")
  public final BroadcastSendMessageResponseBody broadcast_send_message_body;
  @WireField(tag = 702, adapter = "com.bytedance.im.core.proto.BroadcastRecvMessageResponseBody#ADAPTER")
  public final BroadcastRecvMessageResponseBody broadcast_recv_message_body;
  @WireField(tag = 801, adapter = "com.bytedance.im.core.proto.UserProfileResponseBody#ADAPTER")
  public final UserProfileResponseBody user_profile_body;
  @WireField(tag = 802, adapter = "com.bytedance.im.core.proto.BlockListResponseBody#ADAPTER")
  public final BlockListResponseBody modify_block_list_body;
  @WireField(tag = 803, adapter = "com.bytedance.im.core.proto.BlockListResponseBody#ADAPTER")
  public final BlockListResponseBody block_status_body;
  @WireField(tag = 804, adapter = "com.bytedance.im.core.proto.BlockListResponseBody#ADAPTER")
  public final BlockListResponseBody block_list_body;

  public ResponseBody(CheckMessagesPerUserResponseBody check_messages_per_user_body, ConversationRemoveParticipantsResponseBody conversation_remove_participants_body, BroadcastSendMessageResponseBody broadcast_send_message_body, BroadcastRecvMessageResponseBody broadcast_recv_message_body, UserProfileResponseBody user_profile_body, BlockListResponseBody modify_block_list_body, BlockListResponseBody block_status_body, BlockListResponseBody block_list_body) {
    this(check_messages_per_user_body, conversation_remove_participants_body, broadcast_send_message_body, broadcast_recv_message_body, user_profile_body, modify_block_list_body, block_status_body, block_list_body, ByteString.EMPTY);
  }

  public ResponseBody(CheckMessagesPerUserResponseBody check_messages_per_user_body, ConversationRemoveParticipantsResponseBody conversation_remove_participants_body, BroadcastSendMessageResponseBody broadcast_send_message_body, BroadcastRecvMessageResponseBody broadcast_recv_message_body, UserProfileResponseBody user_profile_body, BlockListResponseBody modify_block_list_body, BlockListResponseBody block_status_body, BlockListResponseBody block_list_body, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.check_messages_per_user_body = check_messages_per_user_body;
    this.conversation_remove_participants_body = conversation_remove_participants_body;
    this.broadcast_send_message_body = broadcast_send_message_body;
    this.broadcast_recv_message_body = broadcast_recv_message_body;
    this.user_profile_body = user_profile_body;
    this.modify_block_list_body = modify_block_list_body;
    this.block_status_body = block_status_body;
    this.block_list_body = block_list_body;
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.check_messages_per_user_body = check_messages_per_user_body;
    builder.conversation_remove_participants_body = conversation_remove_participants_body;
    builder.broadcast_send_message_body = broadcast_send_message_body;
    builder.broadcast_recv_message_body = broadcast_recv_message_body;
    builder.user_profile_body = user_profile_body;
    builder.modify_block_list_body = modify_block_list_body;
    builder.block_status_body = block_status_body;
    builder.block_list_body = block_list_body;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof ResponseBody)) return false;
    ResponseBody o = (ResponseBody) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(check_messages_per_user_body, o.check_messages_per_user_body)
        && Internal.equals(conversation_remove_participants_body, o.conversation_remove_participants_body)
        && Internal.equals(broadcast_send_message_body, o.broadcast_send_message_body)
        && Internal.equals(broadcast_recv_message_body, o.broadcast_recv_message_body)
        && Internal.equals(user_profile_body, o.user_profile_body)
        && Internal.equals(modify_block_list_body, o.modify_block_list_body)
        && Internal.equals(block_status_body, o.block_status_body)
        && Internal.equals(block_list_body, o.block_list_body);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (check_messages_per_user_body != null ? check_messages_per_user_body.hashCode() : 0);
      result = result * 37 + (conversation_remove_participants_body != null ? conversation_remove_participants_body.hashCode() : 0);
      result = result * 37 + (broadcast_send_message_body != null ? broadcast_send_message_body.hashCode() : 0);
      result = result * 37 + (broadcast_recv_message_body != null ? broadcast_recv_message_body.hashCode() : 0);
      result = result * 37 + (user_profile_body != null ? user_profile_body.hashCode() : 0);
      result = result * 37 + (modify_block_list_body != null ? modify_block_list_body.hashCode() : 0);
      result = result * 37 + (block_status_body != null ? block_status_body.hashCode() : 0);
      result = result * 37 + (block_list_body != null ? block_list_body.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (check_messages_per_user_body != null) builder.append(", check_messages_per_user_body=").append(check_messages_per_user_body);
    if (conversation_remove_participants_body != null) builder.append(", conversation_remove_participants_body=").append(conversation_remove_participants_body);
    if (broadcast_send_message_body != null) builder.append(", broadcast_send_message_body=").append(broadcast_send_message_body);
    if (broadcast_recv_message_body != null) builder.append(", broadcast_recv_message_body=").append(broadcast_recv_message_body);
    if (user_profile_body != null) builder.append(", user_profile_body=").append(user_profile_body);
    if (modify_block_list_body != null) builder.append(", modify_block_list_body=").append(modify_block_list_body);
    if (block_status_body != null) builder.append(", block_status_body=").append(block_status_body);
    if (block_list_body != null) builder.append(", block_list_body=").append(block_list_body);
    return builder.replace(0, 2, "ResponseBody{").append('}').toString();
  }

  public static final class Builder extends Message.Builder<ResponseBody, Builder> {
    public CheckMessagesPerUserResponseBody check_messages_per_user_body;
    public ConversationRemoveParticipantsResponseBody conversation_remove_participants_body;
    public BroadcastSendMessageResponseBody broadcast_send_message_body;
    public BroadcastRecvMessageResponseBody broadcast_recv_message_body;
    public UserProfileResponseBody user_profile_body;
    public BlockListResponseBody modify_block_list_body;
    public BlockListResponseBody block_status_body;
    public BlockListResponseBody block_list_body;

    public Builder() {
    }

    public Builder check_messages_per_user_body(CheckMessagesPerUserResponseBody check_messages_per_user_body) {
      this.check_messages_per_user_body = check_messages_per_user_body;
      return this;
    }

    public Builder conversation_remove_participants_body(ConversationRemoveParticipantsResponseBody conversation_remove_participants_body) {
      this.conversation_remove_participants_body = conversation_remove_participants_body;
      return this;
    }

    public Builder broadcast_send_message_body(BroadcastSendMessageResponseBody broadcast_send_message_body) {
      this.broadcast_send_message_body = broadcast_send_message_body;
      return this;
    }

    public Builder broadcast_recv_message_body(BroadcastRecvMessageResponseBody broadcast_recv_message_body) {
      this.broadcast_recv_message_body = broadcast_recv_message_body;
      return this;
    }

    public Builder user_profile_body(UserProfileResponseBody user_profile_body) {
      this.user_profile_body = user_profile_body;
      return this;
    }

    public Builder modify_block_list_body(BlockListResponseBody modify_block_list_body) {
      this.modify_block_list_body = modify_block_list_body;
      return this;
    }

    public Builder block_status_body(BlockListResponseBody block_status_body) {
      this.block_status_body = block_status_body;
      return this;
    }

    public Builder block_list_body(BlockListResponseBody block_list_body) {
      this.block_list_body = block_list_body;
      return this;
    }

    @Override
    public ResponseBody build() {
      return new ResponseBody(check_messages_per_user_body, conversation_remove_participants_body, broadcast_send_message_body, broadcast_recv_message_body, user_profile_body, modify_block_list_body, block_status_body, block_list_body, super.buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_ResponseBody extends ProtoAdapter<ResponseBody> {
    public ProtoAdapter_ResponseBody() {
      super(FieldEncoding.LENGTH_DELIMITED, ResponseBody.class);
    }

    @Override
    public int encodedSize(ResponseBody value) {
      int result = 0;
      result += CheckMessagesPerUserResponseBody.ADAPTER.encodedSizeWithTag(210, value.check_messages_per_user_body);
      result += ConversationRemoveParticipantsResponseBody.ADAPTER.encodedSizeWithTag(652, value.conversation_remove_participants_body);
      result += BroadcastSendMessageResponseBody.ADAPTER.encodedSizeWithTag(701, value.broadcast_send_message_body);
      result += BroadcastRecvMessageResponseBody.ADAPTER.encodedSizeWithTag(702, value.broadcast_recv_message_body);
      result += UserProfileResponseBody.ADAPTER.encodedSizeWithTag(801, value.user_profile_body);
      result += BlockListResponseBody.ADAPTER.encodedSizeWithTag(802, value.modify_block_list_body);
      result += BlockListResponseBody.ADAPTER.encodedSizeWithTag(803, value.block_status_body);
      result += BlockListResponseBody.ADAPTER.encodedSizeWithTag(804, value.block_list_body);
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, ResponseBody value) throws IOException {
      CheckMessagesPerUserResponseBody.ADAPTER.encodeWithTag(writer, 210, value.check_messages_per_user_body);
      ConversationRemoveParticipantsResponseBody.ADAPTER.encodeWithTag(writer, 652, value.conversation_remove_participants_body);
      BroadcastSendMessageResponseBody.ADAPTER.encodeWithTag(writer, 701, value.broadcast_send_message_body);
      BroadcastRecvMessageResponseBody.ADAPTER.encodeWithTag(writer, 702, value.broadcast_recv_message_body);
      UserProfileResponseBody.ADAPTER.encodeWithTag(writer, 801, value.user_profile_body);
      BlockListResponseBody.ADAPTER.encodeWithTag(writer, 802, value.modify_block_list_body);
      BlockListResponseBody.ADAPTER.encodeWithTag(writer, 803, value.block_status_body);
      BlockListResponseBody.ADAPTER.encodeWithTag(writer, 804, value.block_list_body);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public ResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 210: builder.check_messages_per_user_body(CheckMessagesPerUserResponseBody.ADAPTER.decode(reader)); break;
          case 652: builder.conversation_remove_participants_body(ConversationRemoveParticipantsResponseBody.ADAPTER.decode(reader)); break;
          case 701: builder.broadcast_send_message_body(BroadcastSendMessageResponseBody.ADAPTER.decode(reader)); break;
          case 702: builder.broadcast_recv_message_body(BroadcastRecvMessageResponseBody.ADAPTER.decode(reader)); break;
          case 801: builder.user_profile_body(UserProfileResponseBody.ADAPTER.decode(reader)); break;
          case 802: builder.modify_block_list_body(BlockListResponseBody.ADAPTER.decode(reader)); break;
          case 803: builder.block_status_body(BlockListResponseBody.ADAPTER.decode(reader)); break;
          case 804: builder.block_list_body(BlockListResponseBody.ADAPTER.decode(reader)); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      return builder.build();
    }

    @Override
    public ResponseBody redact(ResponseBody value) {
      Builder builder = value.newBuilder();
      if (builder.check_messages_per_user_body != null) builder.check_messages_per_user_body = CheckMessagesPerUserResponseBody.ADAPTER.redact(builder.check_messages_per_user_body);
      if (builder.conversation_remove_participants_body != null) builder.conversation_remove_participants_body = ConversationRemoveParticipantsResponseBody.ADAPTER.redact(builder.conversation_remove_participants_body);
      if (builder.broadcast_send_message_body != null) builder.broadcast_send_message_body = BroadcastSendMessageResponseBody.ADAPTER.redact(builder.broadcast_send_message_body);
      if (builder.broadcast_recv_message_body != null) builder.broadcast_recv_message_body = BroadcastRecvMessageResponseBody.ADAPTER.redact(builder.broadcast_recv_message_body);
      if (builder.user_profile_body != null) builder.user_profile_body = UserProfileResponseBody.ADAPTER.redact(builder.user_profile_body);
      if (builder.modify_block_list_body != null) builder.modify_block_list_body = BlockListResponseBody.ADAPTER.redact(builder.modify_block_list_body);
      if (builder.block_status_body != null) builder.block_status_body = BlockListResponseBody.ADAPTER.redact(builder.block_status_body);
      if (builder.block_list_body != null) builder.block_list_body = BlockListResponseBody.ADAPTER.redact(builder.block_list_body);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
