/*
 * Gathers 25 optional sub-messages, one field per command kind, into a single immutable Wire
 * protobuf message that Request carries under tag 5. The fields are independent and nullable:
 * nothing limits how many are set, and each non-null one is sized, written, decoded and redacted
 * through its own type's adapter. ConversationOperationRequestBody is used under eleven tags and
 * UserRequestBody under four, so for those only the tag number tells the fields apart on the wire.
 * Builder collects values, build makes the message, and ProtoAdapter_RequestBody does all byte
 * conversion, keeping unknown tags for re-encoding.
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
 * The request bodies, one field a command, each under the tag equal to its IMCMD value.
 */
public final class RequestBody extends Message<RequestBody, RequestBody.Builder> {
  private static final long serialVersionUID = 0L;

  /**
   * One shared adapter instance. Request uses it for its tag-5 field, and every RequestBody passes
   * it to the superclass.
   */
  public static final ProtoAdapter<RequestBody> ADAPTER = new ProtoAdapter_RequestBody();

  /**
   * Tag 3 fits in a one-byte key, since (3 << 3) | 2 is 26. Every other tag here is above 15 and
   * needs a two-byte key.
   */
  @WireField(tag = 3, adapter = "com.bytedance.im.core.proto.ClientACKRequestBody#ADAPTER")
  public final ClientACKRequestBody client_ack_body;
  /**
   * Tag 100's key is (100 << 3) | 2 = 802, which takes two varint bytes.
   */
  @WireField(tag = 100, adapter = "com.bytedance.im.core.proto.SendMessageRequestBody#ADAPTER")
  public final SendMessageRequestBody send_message_body;
  /**
   * Uses RecallMessageRequestBody.ADAPTER for this tag, so that adapter's length-prefixed encoding
   * is embedded here.
   */
  @WireField(tag = 102, adapter = "com.bytedance.im.core.proto.RecallMessageRequestBody#ADAPTER")
  public final RecallMessageRequestBody recall_message_body;
  /**
   * Tag 150 is the only field of type GetUploadTokenRequestBody.
   */
  @WireField(tag = 150, adapter = "com.bytedance.im.core.proto.GetUploadTokenRequestBody#ADAPTER")
  public final GetUploadTokenRequestBody get_upload_token_body;
  /**
   * Declared before tag 200, and encode follows declaration order, so tag 210 goes on the wire
   * ahead of 200. Decode accepts either order because it switches on each tag as it arrives.
   */
  @WireField(tag = 210, adapter = "com.bytedance.im.core.proto.CheckMessagePerUserRequestBody#ADAPTER")
  public final CheckMessagePerUserRequestBody check_messages_per_user_body;
  @WireField(tag = 200, adapter = "com.bytedance.im.core.proto.InboxMessagesPerUser#ADAPTER")
  public final InboxMessagesPerUser messages_per_user_body;
  /**
   * Tags 600 to 607 all use ConversationOperationRequestBody. Moving a value from one of these
   * fields to another changes only the tag it is sent under, and on decode the tag alone decides
   * which field receives it.
   */
  @WireField(tag = 600, adapter = "com.bytedance.im.core.proto.ConversationOperationRequestBody#ADAPTER")
  public final ConversationOperationRequestBody create_conversation_body;
  /**
   * Same type and adapter as tag 600. If the tag number changes, the case in decode and the lines
   * in encodedSize and encode must change with it.
   */
  @WireField(tag = 601, adapter = "com.bytedance.im.core.proto.ConversationOperationRequestBody#ADAPTER")
  public final ConversationOperationRequestBody get_conversation_info_body;
  @WireField(tag = 602, adapter = "com.bytedance.im.core.proto.ConversationOperationRequestBody#ADAPTER")
  public final ConversationOperationRequestBody set_conversation_core_info_body;
  @WireField(tag = 603, adapter = "com.bytedance.im.core.proto.ConversationOperationRequestBody#ADAPTER")
  public final ConversationOperationRequestBody set_conversation_setting_info_body;
  @WireField(tag = 604, adapter = "com.bytedance.im.core.proto.ConversationOperationRequestBody#ADAPTER")
  public final ConversationOperationRequestBody delete_conversation_body;
  @WireField(tag = 605, adapter = "com.bytedance.im.core.proto.ConversationOperationRequestBody#ADAPTER")
  public final ConversationOperationRequestBody leave_conversation_body;
  @WireField(tag = 606, adapter = "com.bytedance.im.core.proto.ConversationOperationRequestBody#ADAPTER")
  public final ConversationOperationRequestBody dissolve_conversation_body;
  @WireField(tag = 607, adapter = "com.bytedance.im.core.proto.ConversationOperationRequestBody#ADAPTER")
  public final ConversationOperationRequestBody mark_conversation_read_body;
  /**
   * Tags 651, 653 and 654 also reuse ConversationOperationRequestBody, while 652 between them has
   * its own type.
   */
  @WireField(tag = 651, adapter = "com.bytedance.im.core.proto.ConversationOperationRequestBody#ADAPTER")
  public final ConversationOperationRequestBody add_conversation_participants_body;
  /**
   * Tag 652 is the only field in the 650 range with a distinct adapter, so it must not be grouped
   * with its neighbours when editing.
   */
  @WireField(tag = 652, adapter = "com.bytedance.im.core.proto.ConversationRemoveParticipantsRequestBody#ADAPTER")
  public final ConversationRemoveParticipantsRequestBody conversation_remove_participants_body;
  @WireField(tag = 653, adapter = "com.bytedance.im.core.proto.ConversationOperationRequestBody#ADAPTER")
  public final ConversationOperationRequestBody update_conversation_participant_body;
  @WireField(tag = 654, adapter = "com.bytedance.im.core.proto.ConversationOperationRequestBody#ADAPTER")
  public final ConversationOperationRequestBody join_group_body;
  /**
   * Tags 701, 702 and 704 each have a distinct type. No field uses 703, so a 703 entry is kept as
   * an unknown field.
   */
  @WireField(tag = 701, adapter = "com.bytedance.im.core.proto.BroadcastSendMessageRequestBody#ADAPTER")
  public final BroadcastSendMessageRequestBody broadcast_send_message_body;
  @WireField(tag = 702, adapter = "com.bytedance.im.core.proto.BroadcastRecvMessageRequestBody#ADAPTER")
  public final BroadcastRecvMessageRequestBody broadcast_recv_message_body;
  @WireField(tag = 704, adapter = "com.bytedance.im.core.proto.BroadcastUserCounterBody#ADAPTER")
  public final BroadcastUserCounterBody broadcast_user_counter_body;
  /**
   * Tags 801 to 804 all carry UserRequestBody and, like the 600 block, are told apart only by tag.
   */
  @WireField(tag = 801, adapter = "com.bytedance.im.core.proto.UserRequestBody#ADAPTER")
  public final UserRequestBody user_profile_body;
  /**
   * Same adapter as tag 801. Swapping the tags of two UserRequestBody fields would still compile
   * and decode without error while filling the wrong field.
   */
  @WireField(tag = 802, adapter = "com.bytedance.im.core.proto.UserRequestBody#ADAPTER")
  public final UserRequestBody modify_block_list_body;
  @WireField(tag = 803, adapter = "com.bytedance.im.core.proto.UserRequestBody#ADAPTER")
  public final UserRequestBody block_status_body;
  @WireField(tag = 804, adapter = "com.bytedance.im.core.proto.UserRequestBody#ADAPTER")
  public final UserRequestBody block_list_body;

  /**
   * Forwards all 25 arguments with an empty unknown-field set. Argument order follows the field
   * declarations, so 210 comes before 200 here as well. With many same-typed parameters, a
   * misplaced argument compiles without complaint.
   */
  public RequestBody(ClientACKRequestBody client_ack_body, SendMessageRequestBody send_message_body, RecallMessageRequestBody recall_message_body, GetUploadTokenRequestBody get_upload_token_body, CheckMessagePerUserRequestBody check_messages_per_user_body, InboxMessagesPerUser messages_per_user_body, ConversationOperationRequestBody create_conversation_body, ConversationOperationRequestBody get_conversation_info_body, ConversationOperationRequestBody set_conversation_core_info_body, ConversationOperationRequestBody set_conversation_setting_info_body, ConversationOperationRequestBody delete_conversation_body, ConversationOperationRequestBody leave_conversation_body, ConversationOperationRequestBody dissolve_conversation_body, ConversationOperationRequestBody mark_conversation_read_body, ConversationOperationRequestBody add_conversation_participants_body, ConversationRemoveParticipantsRequestBody conversation_remove_participants_body, ConversationOperationRequestBody update_conversation_participant_body, ConversationOperationRequestBody join_group_body, BroadcastSendMessageRequestBody broadcast_send_message_body, BroadcastRecvMessageRequestBody broadcast_recv_message_body, BroadcastUserCounterBody broadcast_user_counter_body, UserRequestBody user_profile_body, UserRequestBody modify_block_list_body, UserRequestBody block_status_body, UserRequestBody block_list_body) {
    this(client_ack_body, send_message_body, recall_message_body, get_upload_token_body, check_messages_per_user_body, messages_per_user_body, create_conversation_body, get_conversation_info_body, set_conversation_core_info_body, set_conversation_setting_info_body, delete_conversation_body, leave_conversation_body, dissolve_conversation_body, mark_conversation_read_body, add_conversation_participants_body, conversation_remove_participants_body, update_conversation_participant_body, join_group_body, broadcast_send_message_body, broadcast_recv_message_body, broadcast_user_counter_body, user_profile_body, modify_block_list_body, block_status_body, block_list_body, ByteString.EMPTY);
  }

  public RequestBody(ClientACKRequestBody client_ack_body, SendMessageRequestBody send_message_body, RecallMessageRequestBody recall_message_body, GetUploadTokenRequestBody get_upload_token_body, CheckMessagePerUserRequestBody check_messages_per_user_body, InboxMessagesPerUser messages_per_user_body, ConversationOperationRequestBody create_conversation_body, ConversationOperationRequestBody get_conversation_info_body, ConversationOperationRequestBody set_conversation_core_info_body, ConversationOperationRequestBody set_conversation_setting_info_body, ConversationOperationRequestBody delete_conversation_body, ConversationOperationRequestBody leave_conversation_body, ConversationOperationRequestBody dissolve_conversation_body, ConversationOperationRequestBody mark_conversation_read_body, ConversationOperationRequestBody add_conversation_participants_body, ConversationRemoveParticipantsRequestBody conversation_remove_participants_body, ConversationOperationRequestBody update_conversation_participant_body, ConversationOperationRequestBody join_group_body, BroadcastSendMessageRequestBody broadcast_send_message_body, BroadcastRecvMessageRequestBody broadcast_recv_message_body, BroadcastUserCounterBody broadcast_user_counter_body, UserRequestBody user_profile_body, UserRequestBody modify_block_list_body, UserRequestBody block_status_body, UserRequestBody block_list_body, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Each sub-message is stored as given, not copied, and the superclass keeps the adapter and
    // the unknown bytes.
    this.client_ack_body = client_ack_body;
    this.send_message_body = send_message_body;
    this.recall_message_body = recall_message_body;
    this.get_upload_token_body = get_upload_token_body;
    this.check_messages_per_user_body = check_messages_per_user_body;
    this.messages_per_user_body = messages_per_user_body;
    this.create_conversation_body = create_conversation_body;
    this.get_conversation_info_body = get_conversation_info_body;
    this.set_conversation_core_info_body = set_conversation_core_info_body;
    this.set_conversation_setting_info_body = set_conversation_setting_info_body;
    this.delete_conversation_body = delete_conversation_body;
    this.leave_conversation_body = leave_conversation_body;
    this.dissolve_conversation_body = dissolve_conversation_body;
    this.mark_conversation_read_body = mark_conversation_read_body;
    this.add_conversation_participants_body = add_conversation_participants_body;
    this.conversation_remove_participants_body = conversation_remove_participants_body;
    this.update_conversation_participant_body = update_conversation_participant_body;
    this.join_group_body = join_group_body;
    this.broadcast_send_message_body = broadcast_send_message_body;
    this.broadcast_recv_message_body = broadcast_recv_message_body;
    this.broadcast_user_counter_body = broadcast_user_counter_body;
    this.user_profile_body = user_profile_body;
    this.modify_block_list_body = modify_block_list_body;
    this.block_status_body = block_status_body;
    this.block_list_body = block_list_body;
  }

  @Override
  public Builder newBuilder() {
    // Copies references to all 25 sub-messages plus the unknown bytes, so build on an unchanged
    // builder yields a message equal to this one.
    Builder builder = new Builder();
    builder.client_ack_body = client_ack_body;
    builder.send_message_body = send_message_body;
    builder.recall_message_body = recall_message_body;
    builder.get_upload_token_body = get_upload_token_body;
    builder.check_messages_per_user_body = check_messages_per_user_body;
    builder.messages_per_user_body = messages_per_user_body;
    builder.create_conversation_body = create_conversation_body;
    builder.get_conversation_info_body = get_conversation_info_body;
    builder.set_conversation_core_info_body = set_conversation_core_info_body;
    builder.set_conversation_setting_info_body = set_conversation_setting_info_body;
    builder.delete_conversation_body = delete_conversation_body;
    builder.leave_conversation_body = leave_conversation_body;
    builder.dissolve_conversation_body = dissolve_conversation_body;
    builder.mark_conversation_read_body = mark_conversation_read_body;
    builder.add_conversation_participants_body = add_conversation_participants_body;
    builder.conversation_remove_participants_body = conversation_remove_participants_body;
    builder.update_conversation_participant_body = update_conversation_participant_body;
    builder.join_group_body = join_group_body;
    builder.broadcast_send_message_body = broadcast_send_message_body;
    builder.broadcast_recv_message_body = broadcast_recv_message_body;
    builder.broadcast_user_counter_body = broadcast_user_counter_body;
    builder.user_profile_body = user_profile_body;
    builder.modify_block_list_body = modify_block_list_body;
    builder.block_status_body = block_status_body;
    builder.block_list_body = block_list_body;
    // Carrying the unknown bytes over keeps them when a message is rebuilt with one field changed.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof RequestBody)) return false;
    RequestBody o = (RequestBody) other;
    // The checks stop at the first mismatch, starting with the unknown bytes. Each sub-message is
    // compared with its own equals, and Internal.equals counts two nulls as equal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(client_ack_body, o.client_ack_body)
        && Internal.equals(send_message_body, o.send_message_body)
        && Internal.equals(recall_message_body, o.recall_message_body)
        && Internal.equals(get_upload_token_body, o.get_upload_token_body)
        && Internal.equals(check_messages_per_user_body, o.check_messages_per_user_body)
        && Internal.equals(messages_per_user_body, o.messages_per_user_body)
        && Internal.equals(create_conversation_body, o.create_conversation_body)
        && Internal.equals(get_conversation_info_body, o.get_conversation_info_body)
        && Internal.equals(set_conversation_core_info_body, o.set_conversation_core_info_body)
        && Internal.equals(set_conversation_setting_info_body, o.set_conversation_setting_info_body)
        && Internal.equals(delete_conversation_body, o.delete_conversation_body)
        && Internal.equals(leave_conversation_body, o.leave_conversation_body)
        && Internal.equals(dissolve_conversation_body, o.dissolve_conversation_body)
        && Internal.equals(mark_conversation_read_body, o.mark_conversation_read_body)
        && Internal.equals(add_conversation_participants_body, o.add_conversation_participants_body)
        && Internal.equals(conversation_remove_participants_body, o.conversation_remove_participants_body)
        && Internal.equals(update_conversation_participant_body, o.update_conversation_participant_body)
        && Internal.equals(join_group_body, o.join_group_body)
        && Internal.equals(broadcast_send_message_body, o.broadcast_send_message_body)
        && Internal.equals(broadcast_recv_message_body, o.broadcast_recv_message_body)
        && Internal.equals(broadcast_user_counter_body, o.broadcast_user_counter_body)
        && Internal.equals(user_profile_body, o.user_profile_body)
        && Internal.equals(modify_block_list_body, o.modify_block_list_body)
        && Internal.equals(block_status_body, o.block_status_body)
        && Internal.equals(block_list_body, o.block_list_body);
  }

  @Override
  public int hashCode() {
    // Computed on first use and cached in super.hashCode. The 25 multiply-by-37 steps overflow and
    // wrap as Java int arithmetic does. Example with only recall_message_body set, hash h, and
    // unknown-field hash u: the third field adds h, and 22 later steps multiply it by 37, giving
    // u*37^25 + h*37^22 modulo 2^32.
    int result = super.hashCode;
    if (result == 0) {
      // Seeding with the unknown-field hash keeps the hash consistent with equals, which compares
      // those bytes too.
      result = unknownFields().hashCode();
      result = result * 37 + (client_ack_body != null ? client_ack_body.hashCode() : 0);
      result = result * 37 + (send_message_body != null ? send_message_body.hashCode() : 0);
      result = result * 37 + (recall_message_body != null ? recall_message_body.hashCode() : 0);
      result = result * 37 + (get_upload_token_body != null ? get_upload_token_body.hashCode() : 0);
      result = result * 37 + (check_messages_per_user_body != null ? check_messages_per_user_body.hashCode() : 0);
      result = result * 37 + (messages_per_user_body != null ? messages_per_user_body.hashCode() : 0);
      result = result * 37 + (create_conversation_body != null ? create_conversation_body.hashCode() : 0);
      result = result * 37 + (get_conversation_info_body != null ? get_conversation_info_body.hashCode() : 0);
      result = result * 37 + (set_conversation_core_info_body != null ? set_conversation_core_info_body.hashCode() : 0);
      result = result * 37 + (set_conversation_setting_info_body != null ? set_conversation_setting_info_body.hashCode() : 0);
      result = result * 37 + (delete_conversation_body != null ? delete_conversation_body.hashCode() : 0);
      result = result * 37 + (leave_conversation_body != null ? leave_conversation_body.hashCode() : 0);
      result = result * 37 + (dissolve_conversation_body != null ? dissolve_conversation_body.hashCode() : 0);
      result = result * 37 + (mark_conversation_read_body != null ? mark_conversation_read_body.hashCode() : 0);
      result = result * 37 + (add_conversation_participants_body != null ? add_conversation_participants_body.hashCode() : 0);
      result = result * 37 + (conversation_remove_participants_body != null ? conversation_remove_participants_body.hashCode() : 0);
      result = result * 37 + (update_conversation_participant_body != null ? update_conversation_participant_body.hashCode() : 0);
      result = result * 37 + (join_group_body != null ? join_group_body.hashCode() : 0);
      result = result * 37 + (broadcast_send_message_body != null ? broadcast_send_message_body.hashCode() : 0);
      result = result * 37 + (broadcast_recv_message_body != null ? broadcast_recv_message_body.hashCode() : 0);
      result = result * 37 + (broadcast_user_counter_body != null ? broadcast_user_counter_body.hashCode() : 0);
      result = result * 37 + (user_profile_body != null ? user_profile_body.hashCode() : 0);
      result = result * 37 + (modify_block_list_body != null ? modify_block_list_body.hashCode() : 0);
      result = result * 37 + (block_status_body != null ? block_status_body.hashCode() : 0);
      result = result * 37 + (block_list_body != null ? block_list_body.hashCode() : 0);
      // Later calls return the stored value at once. The instance is immutable, so the cached
      // value always matches its fields.
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Only non-null fields appear, in declaration order, each printed through its sub-message's
    // toString with nested braces.
    StringBuilder builder = new StringBuilder();
    if (client_ack_body != null) builder.append(", client_ack_body=").append(client_ack_body);
    if (send_message_body != null) builder.append(", send_message_body=").append(send_message_body);
    if (recall_message_body != null) builder.append(", recall_message_body=").append(recall_message_body);
    if (get_upload_token_body != null) builder.append(", get_upload_token_body=").append(get_upload_token_body);
    if (check_messages_per_user_body != null) builder.append(", check_messages_per_user_body=").append(check_messages_per_user_body);
    if (messages_per_user_body != null) builder.append(", messages_per_user_body=").append(messages_per_user_body);
    if (create_conversation_body != null) builder.append(", create_conversation_body=").append(create_conversation_body);
    if (get_conversation_info_body != null) builder.append(", get_conversation_info_body=").append(get_conversation_info_body);
    if (set_conversation_core_info_body != null) builder.append(", set_conversation_core_info_body=").append(set_conversation_core_info_body);
    if (set_conversation_setting_info_body != null) builder.append(", set_conversation_setting_info_body=").append(set_conversation_setting_info_body);
    if (delete_conversation_body != null) builder.append(", delete_conversation_body=").append(delete_conversation_body);
    if (leave_conversation_body != null) builder.append(", leave_conversation_body=").append(leave_conversation_body);
    if (dissolve_conversation_body != null) builder.append(", dissolve_conversation_body=").append(dissolve_conversation_body);
    if (mark_conversation_read_body != null) builder.append(", mark_conversation_read_body=").append(mark_conversation_read_body);
    if (add_conversation_participants_body != null) builder.append(", add_conversation_participants_body=").append(add_conversation_participants_body);
    if (conversation_remove_participants_body != null) builder.append(", conversation_remove_participants_body=").append(conversation_remove_participants_body);
    if (update_conversation_participant_body != null) builder.append(", update_conversation_participant_body=").append(update_conversation_participant_body);
    if (join_group_body != null) builder.append(", join_group_body=").append(join_group_body);
    if (broadcast_send_message_body != null) builder.append(", broadcast_send_message_body=").append(broadcast_send_message_body);
    if (broadcast_recv_message_body != null) builder.append(", broadcast_recv_message_body=").append(broadcast_recv_message_body);
    if (broadcast_user_counter_body != null) builder.append(", broadcast_user_counter_body=").append(broadcast_user_counter_body);
    if (user_profile_body != null) builder.append(", user_profile_body=").append(user_profile_body);
    if (modify_block_list_body != null) builder.append(", modify_block_list_body=").append(modify_block_list_body);
    if (block_status_body != null) builder.append(", block_status_body=").append(block_status_body);
    if (block_list_body != null) builder.append(", block_list_body=").append(block_list_body);
    // Drops the first ", " and adds the prefix. With only client_ack_body set the output is
    // RequestBody{client_ack_body=…} with the nested text in place of the dots. With nothing set
    // it is RequestBody{}.
    return builder.replace(0, 2, "RequestBody{").append('}').toString();
  }

  /**
   * Mutable collector with public fields. Setters return the builder for chaining and accept null
   * to clear a field. Several bodies may be set together, and the built message keeps all of them.
   */
  public static final class Builder extends Message.Builder<RequestBody, Builder> {
    public ClientACKRequestBody client_ack_body;
    public SendMessageRequestBody send_message_body;
    public RecallMessageRequestBody recall_message_body;
    public GetUploadTokenRequestBody get_upload_token_body;
    public CheckMessagePerUserRequestBody check_messages_per_user_body;
    public InboxMessagesPerUser messages_per_user_body;
    public ConversationOperationRequestBody create_conversation_body;
    public ConversationOperationRequestBody get_conversation_info_body;
    public ConversationOperationRequestBody set_conversation_core_info_body;
    public ConversationOperationRequestBody set_conversation_setting_info_body;
    public ConversationOperationRequestBody delete_conversation_body;
    public ConversationOperationRequestBody leave_conversation_body;
    public ConversationOperationRequestBody dissolve_conversation_body;
    public ConversationOperationRequestBody mark_conversation_read_body;
    public ConversationOperationRequestBody add_conversation_participants_body;
    public ConversationRemoveParticipantsRequestBody conversation_remove_participants_body;
    public ConversationOperationRequestBody update_conversation_participant_body;
    public ConversationOperationRequestBody join_group_body;
    public BroadcastSendMessageRequestBody broadcast_send_message_body;
    public BroadcastRecvMessageRequestBody broadcast_recv_message_body;
    public BroadcastUserCounterBody broadcast_user_counter_body;
    public UserRequestBody user_profile_body;
    public UserRequestBody modify_block_list_body;
    public UserRequestBody block_status_body;
    public UserRequestBody block_list_body;

    /**
     * Starts with every field null and no unknown bytes.
     */
    public Builder() {
    }

    /**
     * Each setter only assigns. A second call on the same field replaces the first value, which is
     * also how decode handles a repeated tag.
     */
    public Builder client_ack_body(ClientACKRequestBody client_ack_body) {
      this.client_ack_body = client_ack_body;
      return this;
    }

    public Builder send_message_body(SendMessageRequestBody send_message_body) {
      this.send_message_body = send_message_body;
      return this;
    }

    public Builder recall_message_body(RecallMessageRequestBody recall_message_body) {
      this.recall_message_body = recall_message_body;
      return this;
    }

    public Builder get_upload_token_body(GetUploadTokenRequestBody get_upload_token_body) {
      this.get_upload_token_body = get_upload_token_body;
      return this;
    }

    public Builder check_messages_per_user_body(CheckMessagePerUserRequestBody check_messages_per_user_body) {
      this.check_messages_per_user_body = check_messages_per_user_body;
      return this;
    }

    public Builder messages_per_user_body(InboxMessagesPerUser messages_per_user_body) {
      this.messages_per_user_body = messages_per_user_body;
      return this;
    }

    public Builder create_conversation_body(ConversationOperationRequestBody create_conversation_body) {
      this.create_conversation_body = create_conversation_body;
      return this;
    }

    public Builder get_conversation_info_body(ConversationOperationRequestBody get_conversation_info_body) {
      this.get_conversation_info_body = get_conversation_info_body;
      return this;
    }

    public Builder set_conversation_core_info_body(ConversationOperationRequestBody set_conversation_core_info_body) {
      this.set_conversation_core_info_body = set_conversation_core_info_body;
      return this;
    }

    public Builder set_conversation_setting_info_body(ConversationOperationRequestBody set_conversation_setting_info_body) {
      this.set_conversation_setting_info_body = set_conversation_setting_info_body;
      return this;
    }

    public Builder delete_conversation_body(ConversationOperationRequestBody delete_conversation_body) {
      this.delete_conversation_body = delete_conversation_body;
      return this;
    }

    public Builder leave_conversation_body(ConversationOperationRequestBody leave_conversation_body) {
      this.leave_conversation_body = leave_conversation_body;
      return this;
    }

    public Builder dissolve_conversation_body(ConversationOperationRequestBody dissolve_conversation_body) {
      this.dissolve_conversation_body = dissolve_conversation_body;
      return this;
    }

    public Builder mark_conversation_read_body(ConversationOperationRequestBody mark_conversation_read_body) {
      this.mark_conversation_read_body = mark_conversation_read_body;
      return this;
    }

    public Builder add_conversation_participants_body(ConversationOperationRequestBody add_conversation_participants_body) {
      this.add_conversation_participants_body = add_conversation_participants_body;
      return this;
    }

    /**
     * This setter takes ConversationRemoveParticipantsRequestBody, unlike the
     * ConversationOperationRequestBody setters around it.
     */
    public Builder conversation_remove_participants_body(ConversationRemoveParticipantsRequestBody conversation_remove_participants_body) {
      this.conversation_remove_participants_body = conversation_remove_participants_body;
      return this;
    }

    public Builder update_conversation_participant_body(ConversationOperationRequestBody update_conversation_participant_body) {
      this.update_conversation_participant_body = update_conversation_participant_body;
      return this;
    }

    public Builder join_group_body(ConversationOperationRequestBody join_group_body) {
      this.join_group_body = join_group_body;
      return this;
    }

    /**
     * The three broadcast setters each take a distinct type, so the compiler catches a body passed
     * to the wrong one. The shared-type setters in the 600 and 800 ranges get no such check.
     */
    public Builder broadcast_send_message_body(BroadcastSendMessageRequestBody broadcast_send_message_body) {
      this.broadcast_send_message_body = broadcast_send_message_body;
      return this;
    }

    public Builder broadcast_recv_message_body(BroadcastRecvMessageRequestBody broadcast_recv_message_body) {
      this.broadcast_recv_message_body = broadcast_recv_message_body;
      return this;
    }

    public Builder broadcast_user_counter_body(BroadcastUserCounterBody broadcast_user_counter_body) {
      this.broadcast_user_counter_body = broadcast_user_counter_body;
      return this;
    }

    /**
     * The four UserRequestBody setters accept the same type, so choosing the right one is the only
     * thing that picks the tag.
     */
    public Builder user_profile_body(UserRequestBody user_profile_body) {
      this.user_profile_body = user_profile_body;
      return this;
    }

    public Builder modify_block_list_body(UserRequestBody modify_block_list_body) {
      this.modify_block_list_body = modify_block_list_body;
      return this;
    }

    public Builder block_status_body(UserRequestBody block_status_body) {
      this.block_status_body = block_status_body;
      return this;
    }

    public Builder block_list_body(UserRequestBody block_list_body) {
      this.block_list_body = block_list_body;
      return this;
    }

    @Override
    public RequestBody build() {
      // Passes the 25 fields in constructor order plus the collected unknown bytes. No field is
      // required, so an empty builder with no unknown bytes makes a message that encodes to zero
      // bytes.
      return new RequestBody(client_ack_body, send_message_body, recall_message_body, get_upload_token_body, check_messages_per_user_body, messages_per_user_body, create_conversation_body, get_conversation_info_body, set_conversation_core_info_body, set_conversation_setting_info_body, delete_conversation_body, leave_conversation_body, dissolve_conversation_body, mark_conversation_read_body, add_conversation_participants_body, conversation_remove_participants_body, update_conversation_participant_body, join_group_body, broadcast_send_message_body, broadcast_recv_message_body, broadcast_user_counter_body, user_profile_body, modify_block_list_body, block_status_body, block_list_body, super.buildUnknownFields());
    }
  }

  /**
   * Handles all byte conversion for RequestBody. LENGTH_DELIMITED makes a parent such as Request
   * write a byte count before these bytes.
   */
  private static final class ProtoAdapter_RequestBody extends ProtoAdapter<RequestBody> {
    public ProtoAdapter_RequestBody() {
      super(FieldEncoding.LENGTH_DELIMITED, RequestBody.class);
    }

    @Override
    public int encodedSize(RequestBody value) {
      // Each field adds its key, length and content, or 0 when null, and unknown bytes are added
      // raw. Example: a 40-byte recall_message_body under tag 102 costs 2 key bytes, 1 length byte
      // since 40 is below 128, and 40, so 43. Request writes this total as the length prefix, so
      // it must match encode byte for byte.
      int result = 0;
      result += ClientACKRequestBody.ADAPTER.encodedSizeWithTag(3, value.client_ack_body);
      result += SendMessageRequestBody.ADAPTER.encodedSizeWithTag(100, value.send_message_body);
      result += RecallMessageRequestBody.ADAPTER.encodedSizeWithTag(102, value.recall_message_body);
      result += GetUploadTokenRequestBody.ADAPTER.encodedSizeWithTag(150, value.get_upload_token_body);
      result += CheckMessagePerUserRequestBody.ADAPTER.encodedSizeWithTag(210, value.check_messages_per_user_body);
      // The order of terms does not change the sum. What matters is that every field encode writes
      // appears here with the same tag and adapter.
      result += InboxMessagesPerUser.ADAPTER.encodedSizeWithTag(200, value.messages_per_user_body);
      result += ConversationOperationRequestBody.ADAPTER.encodedSizeWithTag(600, value.create_conversation_body);
      result += ConversationOperationRequestBody.ADAPTER.encodedSizeWithTag(601, value.get_conversation_info_body);
      result += ConversationOperationRequestBody.ADAPTER.encodedSizeWithTag(602, value.set_conversation_core_info_body);
      result += ConversationOperationRequestBody.ADAPTER.encodedSizeWithTag(603, value.set_conversation_setting_info_body);
      result += ConversationOperationRequestBody.ADAPTER.encodedSizeWithTag(604, value.delete_conversation_body);
      result += ConversationOperationRequestBody.ADAPTER.encodedSizeWithTag(605, value.leave_conversation_body);
      result += ConversationOperationRequestBody.ADAPTER.encodedSizeWithTag(606, value.dissolve_conversation_body);
      result += ConversationOperationRequestBody.ADAPTER.encodedSizeWithTag(607, value.mark_conversation_read_body);
      result += ConversationOperationRequestBody.ADAPTER.encodedSizeWithTag(651, value.add_conversation_participants_body);
      result += ConversationRemoveParticipantsRequestBody.ADAPTER.encodedSizeWithTag(652, value.conversation_remove_participants_body);
      result += ConversationOperationRequestBody.ADAPTER.encodedSizeWithTag(653, value.update_conversation_participant_body);
      result += ConversationOperationRequestBody.ADAPTER.encodedSizeWithTag(654, value.join_group_body);
      result += BroadcastSendMessageRequestBody.ADAPTER.encodedSizeWithTag(701, value.broadcast_send_message_body);
      result += BroadcastRecvMessageRequestBody.ADAPTER.encodedSizeWithTag(702, value.broadcast_recv_message_body);
      result += BroadcastUserCounterBody.ADAPTER.encodedSizeWithTag(704, value.broadcast_user_counter_body);
      result += UserRequestBody.ADAPTER.encodedSizeWithTag(801, value.user_profile_body);
      result += UserRequestBody.ADAPTER.encodedSizeWithTag(802, value.modify_block_list_body);
      result += UserRequestBody.ADAPTER.encodedSizeWithTag(803, value.block_status_body);
      // Tag 804 still needs only a two-byte key, since (804 << 3) | 2 = 6434 is below 16384, the
      // two-byte varint limit.
      result += UserRequestBody.ADAPTER.encodedSizeWithTag(804, value.block_list_body);
      // Counted at raw size because encode copies these bytes unchanged.
      result += value.unknownFields().size();
      return result;
    }

    @Override
    public void encode(ProtoWriter writer, RequestBody value) throws IOException {
      // A null field writes nothing, so only the bodies that are set appear in the output, in this
      // fixed sequence.
      ClientACKRequestBody.ADAPTER.encodeWithTag(writer, 3, value.client_ack_body);
      SendMessageRequestBody.ADAPTER.encodeWithTag(writer, 100, value.send_message_body);
      RecallMessageRequestBody.ADAPTER.encodeWithTag(writer, 102, value.recall_message_body);
      GetUploadTokenRequestBody.ADAPTER.encodeWithTag(writer, 150, value.get_upload_token_body);
      // 210 is written before 200, following the field declarations.
      CheckMessagePerUserRequestBody.ADAPTER.encodeWithTag(writer, 210, value.check_messages_per_user_body);
      InboxMessagesPerUser.ADAPTER.encodeWithTag(writer, 200, value.messages_per_user_body);
      ConversationOperationRequestBody.ADAPTER.encodeWithTag(writer, 600, value.create_conversation_body);
      ConversationOperationRequestBody.ADAPTER.encodeWithTag(writer, 601, value.get_conversation_info_body);
      ConversationOperationRequestBody.ADAPTER.encodeWithTag(writer, 602, value.set_conversation_core_info_body);
      ConversationOperationRequestBody.ADAPTER.encodeWithTag(writer, 603, value.set_conversation_setting_info_body);
      ConversationOperationRequestBody.ADAPTER.encodeWithTag(writer, 604, value.delete_conversation_body);
      ConversationOperationRequestBody.ADAPTER.encodeWithTag(writer, 605, value.leave_conversation_body);
      ConversationOperationRequestBody.ADAPTER.encodeWithTag(writer, 606, value.dissolve_conversation_body);
      ConversationOperationRequestBody.ADAPTER.encodeWithTag(writer, 607, value.mark_conversation_read_body);
      ConversationOperationRequestBody.ADAPTER.encodeWithTag(writer, 651, value.add_conversation_participants_body);
      // Tag 652 goes through its own adapter. The other ten ConversationOperationRequestBody
      // fields in these lines share one adapter.
      ConversationRemoveParticipantsRequestBody.ADAPTER.encodeWithTag(writer, 652, value.conversation_remove_participants_body);
      ConversationOperationRequestBody.ADAPTER.encodeWithTag(writer, 653, value.update_conversation_participant_body);
      ConversationOperationRequestBody.ADAPTER.encodeWithTag(writer, 654, value.join_group_body);
      BroadcastSendMessageRequestBody.ADAPTER.encodeWithTag(writer, 701, value.broadcast_send_message_body);
      BroadcastRecvMessageRequestBody.ADAPTER.encodeWithTag(writer, 702, value.broadcast_recv_message_body);
      BroadcastUserCounterBody.ADAPTER.encodeWithTag(writer, 704, value.broadcast_user_counter_body);
      UserRequestBody.ADAPTER.encodeWithTag(writer, 801, value.user_profile_body);
      UserRequestBody.ADAPTER.encodeWithTag(writer, 802, value.modify_block_list_body);
      UserRequestBody.ADAPTER.encodeWithTag(writer, 803, value.block_status_body);
      UserRequestBody.ADAPTER.encodeWithTag(writer, 804, value.block_list_body);
      // Unrecognised tags captured at decode are appended after all known fields, whatever their
      // position in the input.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public RequestBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token bounds reading to this message's length-prefixed bytes, and
      // endMessageAndGetUnknownFields needs it to close the same message.
      long token = reader.beginMessage();
      // nextTag yields -1 when those bytes are exhausted, which ends the loop. Tags may arrive in
      // any order.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each case hands off to the field type's adapter, which reads one nested
          // length-prefixed message. A repeated tag replaces the earlier sub-message rather than
          // merging with it.
          case 3: builder.client_ack_body(ClientACKRequestBody.ADAPTER.decode(reader)); break;
          case 100: builder.send_message_body(SendMessageRequestBody.ADAPTER.decode(reader)); break;
          case 102: builder.recall_message_body(RecallMessageRequestBody.ADAPTER.decode(reader)); break;
          case 150: builder.get_upload_token_body(GetUploadTokenRequestBody.ADAPTER.decode(reader)); break;
          case 210: builder.check_messages_per_user_body(CheckMessagePerUserRequestBody.ADAPTER.decode(reader)); break;
          case 200: builder.messages_per_user_body(InboxMessagesPerUser.ADAPTER.decode(reader)); break;
          // These cases share ConversationOperationRequestBody.ADAPTER, and the tag alone chooses
          // which builder field receives the value.
          case 600: builder.create_conversation_body(ConversationOperationRequestBody.ADAPTER.decode(reader)); break;
          case 601: builder.get_conversation_info_body(ConversationOperationRequestBody.ADAPTER.decode(reader)); break;
          case 602: builder.set_conversation_core_info_body(ConversationOperationRequestBody.ADAPTER.decode(reader)); break;
          case 603: builder.set_conversation_setting_info_body(ConversationOperationRequestBody.ADAPTER.decode(reader)); break;
          case 604: builder.delete_conversation_body(ConversationOperationRequestBody.ADAPTER.decode(reader)); break;
          case 605: builder.leave_conversation_body(ConversationOperationRequestBody.ADAPTER.decode(reader)); break;
          case 606: builder.dissolve_conversation_body(ConversationOperationRequestBody.ADAPTER.decode(reader)); break;
          case 607: builder.mark_conversation_read_body(ConversationOperationRequestBody.ADAPTER.decode(reader)); break;
          case 651: builder.add_conversation_participants_body(ConversationOperationRequestBody.ADAPTER.decode(reader)); break;
          // Tag 652 is decoded with ConversationRemoveParticipantsRequestBody.ADAPTER. Reading it
          // with the shared adapter would misparse its contents.
          case 652: builder.conversation_remove_participants_body(ConversationRemoveParticipantsRequestBody.ADAPTER.decode(reader)); break;
          case 653: builder.update_conversation_participant_body(ConversationOperationRequestBody.ADAPTER.decode(reader)); break;
          case 654: builder.join_group_body(ConversationOperationRequestBody.ADAPTER.decode(reader)); break;
          case 701: builder.broadcast_send_message_body(BroadcastSendMessageRequestBody.ADAPTER.decode(reader)); break;
          case 702: builder.broadcast_recv_message_body(BroadcastRecvMessageRequestBody.ADAPTER.decode(reader)); break;
          case 704: builder.broadcast_user_counter_body(BroadcastUserCounterBody.ADAPTER.decode(reader)); break;
          case 801: builder.user_profile_body(UserRequestBody.ADAPTER.decode(reader)); break;
          case 802: builder.modify_block_list_body(UserRequestBody.ADAPTER.decode(reader)); break;
          case 803: builder.block_status_body(UserRequestBody.ADAPTER.decode(reader)); break;
          // The last known tag. Everything above 804, and 703, falls to the default case.
          case 804: builder.block_list_body(UserRequestBody.ADAPTER.decode(reader)); break;
          default: {
            // Unmatched tags, such as 703 or any tag this schema lacks, are consumed and buffered
            // instead of failing the decode.
            reader.readUnknownField(tag);
          }
        }
      }
      // Attaching the buffer after the loop lets encode write those tags back out later.
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      // build runs even if no known tag was seen, giving a message with every field null.
      return builder.build();
    }

    @Override
    public RequestBody redact(RequestBody value) {
      // Starts from a full copy, then replaces each non-null sub-message with its redacted form.
      // Null fields are skipped because there is nothing to redact.
      Builder builder = value.newBuilder();
      if (builder.client_ack_body != null) builder.client_ack_body = ClientACKRequestBody.ADAPTER.redact(builder.client_ack_body);
      if (builder.send_message_body != null) builder.send_message_body = SendMessageRequestBody.ADAPTER.redact(builder.send_message_body);
      if (builder.recall_message_body != null) builder.recall_message_body = RecallMessageRequestBody.ADAPTER.redact(builder.recall_message_body);
      if (builder.get_upload_token_body != null) builder.get_upload_token_body = GetUploadTokenRequestBody.ADAPTER.redact(builder.get_upload_token_body);
      if (builder.check_messages_per_user_body != null) builder.check_messages_per_user_body = CheckMessagePerUserRequestBody.ADAPTER.redact(builder.check_messages_per_user_body);
      if (builder.messages_per_user_body != null) builder.messages_per_user_body = InboxMessagesPerUser.ADAPTER.redact(builder.messages_per_user_body);
      // Fields of the same type share that type's redact, so all eleven
      // ConversationOperationRequestBody fields are treated alike.
      if (builder.create_conversation_body != null) builder.create_conversation_body = ConversationOperationRequestBody.ADAPTER.redact(builder.create_conversation_body);
      if (builder.get_conversation_info_body != null) builder.get_conversation_info_body = ConversationOperationRequestBody.ADAPTER.redact(builder.get_conversation_info_body);
      if (builder.set_conversation_core_info_body != null) builder.set_conversation_core_info_body = ConversationOperationRequestBody.ADAPTER.redact(builder.set_conversation_core_info_body);
      if (builder.set_conversation_setting_info_body != null) builder.set_conversation_setting_info_body = ConversationOperationRequestBody.ADAPTER.redact(builder.set_conversation_setting_info_body);
      if (builder.delete_conversation_body != null) builder.delete_conversation_body = ConversationOperationRequestBody.ADAPTER.redact(builder.delete_conversation_body);
      if (builder.leave_conversation_body != null) builder.leave_conversation_body = ConversationOperationRequestBody.ADAPTER.redact(builder.leave_conversation_body);
      if (builder.dissolve_conversation_body != null) builder.dissolve_conversation_body = ConversationOperationRequestBody.ADAPTER.redact(builder.dissolve_conversation_body);
      if (builder.mark_conversation_read_body != null) builder.mark_conversation_read_body = ConversationOperationRequestBody.ADAPTER.redact(builder.mark_conversation_read_body);
      if (builder.add_conversation_participants_body != null) builder.add_conversation_participants_body = ConversationOperationRequestBody.ADAPTER.redact(builder.add_conversation_participants_body);
      // Tag 652 is redacted through its own adapter, like the other distinct types.
      if (builder.conversation_remove_participants_body != null) builder.conversation_remove_participants_body = ConversationRemoveParticipantsRequestBody.ADAPTER.redact(builder.conversation_remove_participants_body);
      if (builder.update_conversation_participant_body != null) builder.update_conversation_participant_body = ConversationOperationRequestBody.ADAPTER.redact(builder.update_conversation_participant_body);
      if (builder.join_group_body != null) builder.join_group_body = ConversationOperationRequestBody.ADAPTER.redact(builder.join_group_body);
      if (builder.broadcast_send_message_body != null) builder.broadcast_send_message_body = BroadcastSendMessageRequestBody.ADAPTER.redact(builder.broadcast_send_message_body);
      if (builder.broadcast_recv_message_body != null) builder.broadcast_recv_message_body = BroadcastRecvMessageRequestBody.ADAPTER.redact(builder.broadcast_recv_message_body);
      if (builder.broadcast_user_counter_body != null) builder.broadcast_user_counter_body = BroadcastUserCounterBody.ADAPTER.redact(builder.broadcast_user_counter_body);
      if (builder.user_profile_body != null) builder.user_profile_body = UserRequestBody.ADAPTER.redact(builder.user_profile_body);
      if (builder.modify_block_list_body != null) builder.modify_block_list_body = UserRequestBody.ADAPTER.redact(builder.modify_block_list_body);
      if (builder.block_status_body != null) builder.block_status_body = UserRequestBody.ADAPTER.redact(builder.block_status_body);
      // The last sub-message step. After it, every field present in the input has passed through
      // its adapter's redact.
      if (builder.block_list_body != null) builder.block_list_body = UserRequestBody.ADAPTER.redact(builder.block_list_body);
      // Only this level's unknown bytes are cleared here. What each sub-message keeps is decided
      // by its own adapter above.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
