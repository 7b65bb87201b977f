/*
 * Holds a set of response bodies as one protobuf message with 24 optional nested fields, each
 * under its own tag, and converts it to and from the wire format through the Wire runtime. The
 * ADAPTER codec drives the flow. decode reads tags into a Builder and builds an immutable
 * instance, while encodedSize and encode walk the same fields in the same order, each handing off
 * to the nested body type's own ADAPTER. newBuilder copies an instance into a mutable Builder and
 * build copies it back, so changing a field always produces a new instance. Several tags share one
 * body type, so the tag, not the type, decides which field a body fills.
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
 * The response bodies, one field a command, each under the tag equal to its IMCMD value.
 */
public final class ResponseBody extends Message<ResponseBody, ResponseBody.Builder> {
  /**
   * Message is Serializable, and this fixed value is the stream version checked when a serialized
   * instance is read back.
   */
  private static final long serialVersionUID = 0L;

  /**
   * Single shared codec for this type. Both constructors hand it to Message. The WireField
   * annotations below name other types' codecs in the form Class#ADAPTER, which Wire resolves by
   * reflection, so the field must keep this name and stay public static final.
   */
  public static final ProtoAdapter<ResponseBody> ADAPTER = new ProtoAdapter_ResponseBody();

  /**
   * Every body field is nullable, and null means the tag was absent on the wire, so encoding
   * writes nothing for it. The tag in each annotation is repeated by hand in encodedSize, encode
   * and decode, and all four places must agree.
   */
  @WireField(tag = 150, adapter = "com.bytedance.im.core.proto.GetUploadTokenResponseBody#ADAPTER")
  public final GetUploadTokenResponseBody get_upload_token_body;
  /**
   * Declared, encoded and decoded before tag 200 even though its tag is 210. Protobuf readers
   * accept fields in any order, so the order only affects the byte layout.
   */
  @WireField(tag = 210, adapter = "com.bytedance.im.core.proto.CheckMessagesPerUserResponseBody#ADAPTER")
  public final CheckMessagesPerUserResponseBody check_messages_per_user_body;
  /**
   * Same body type as broadcast_recv_message_body and new_broadcast_msg_notify_body. Only tag 200
   * tells it apart on the wire.
   */
  @WireField(tag = 200, adapter = "com.bytedance.im.core.proto.BroadcastRecvMessageResponseBody#ADAPTER")
  public final BroadcastRecvMessageResponseBody messages_per_user_body;
  /**
   * Tag 100 is the lowest tag here, yet it comes fourth in every field walk. It shares its type
   * with broadcast_send_message_body at tag 701.
   */
  @WireField(tag = 100, adapter = "com.bytedance.im.core.proto.BroadcastSendMessageResponseBody#ADAPTER")
  public final BroadcastSendMessageResponseBody send_message_body;
  /**
   * First of the eleven fields typed ConversationOperationResponseBody, at tags 600 to 607, 651,
   * 653 and 654. They all use one adapter, so bytes written under any of these tags decode the
   * same way, and only the tag decides which field receives them.
   */
  @WireField(tag = 600, adapter = "com.bytedance.im.core.proto.ConversationOperationResponseBody#ADAPTER")
  public final ConversationOperationResponseBody create_conversation_body;
  @WireField(tag = 601, adapter = "com.bytedance.im.core.proto.ConversationOperationResponseBody#ADAPTER")
  public final ConversationOperationResponseBody get_conversation_info_body;
  @WireField(tag = 602, adapter = "com.bytedance.im.core.proto.ConversationOperationResponseBody#ADAPTER")
  public final ConversationOperationResponseBody set_conversation_core_info_body;
  @WireField(tag = 603, adapter = "com.bytedance.im.core.proto.ConversationOperationResponseBody#ADAPTER")
  public final ConversationOperationResponseBody set_conversation_setting_info_body;
  @WireField(tag = 604, adapter = "com.bytedance.im.core.proto.ConversationOperationResponseBody#ADAPTER")
  public final ConversationOperationResponseBody delete_conversation_body;
  @WireField(tag = 605, adapter = "com.bytedance.im.core.proto.ConversationOperationResponseBody#ADAPTER")
  public final ConversationOperationResponseBody leave_conversation_body;
  @WireField(tag = 606, adapter = "com.bytedance.im.core.proto.ConversationOperationResponseBody#ADAPTER")
  public final ConversationOperationResponseBody dissolve_conversation_body;
  @WireField(tag = 607, adapter = "com.bytedance.im.core.proto.ConversationOperationResponseBody#ADAPTER")
  public final ConversationOperationResponseBody mark_conversation_read_body;
  @WireField(tag = 651, adapter = "com.bytedance.im.core.proto.ConversationOperationResponseBody#ADAPTER")
  public final ConversationOperationResponseBody add_conversation_participants_body;
  /**
   * The one field in the 651 to 654 group with a different type. Its neighbours at 651, 653 and
   * 654 use ConversationOperationResponseBody.
   */
  @WireField(tag = 652, adapter = "com.bytedance.im.core.proto.ConversationRemoveParticipantsResponseBody#ADAPTER")
  public final ConversationRemoveParticipantsResponseBody conversation_remove_participants_body;
  @WireField(tag = 653, adapter = "com.bytedance.im.core.proto.ConversationOperationResponseBody#ADAPTER")
  public final ConversationOperationResponseBody update_conversation_participant_body;
  @WireField(tag = 654, adapter = "com.bytedance.im.core.proto.ConversationOperationResponseBody#ADAPTER")
  public final ConversationOperationResponseBody join_group_body;
  /**
   * Same type as send_message_body at tag 100, so the two are told apart only by tag.
   */
  @WireField(tag = 701, adapter = "com.bytedance.im.core.proto.BroadcastSendMessageResponseBody#ADAPTER")
  public final BroadcastSendMessageResponseBody broadcast_send_message_body;
  /**
   * Tags 702 and 703 both use BroadcastRecvMessageResponseBody, as does tag 200.
   */
  @WireField(tag = 702, adapter = "com.bytedance.im.core.proto.BroadcastRecvMessageResponseBody#ADAPTER")
  public final BroadcastRecvMessageResponseBody broadcast_recv_message_body;
  @WireField(tag = 703, adapter = "com.bytedance.im.core.proto.BroadcastRecvMessageResponseBody#ADAPTER")
  public final BroadcastRecvMessageResponseBody new_broadcast_msg_notify_body;
  @WireField(tag = 704, adapter = "com.bytedance.im.core.proto.BroadcastUserCounterBody#ADAPTER")
  public final BroadcastUserCounterBody broadcast_user_counter_body;
  /**
   * Only field in the 800s range with its own type. The three tags after it, 802 to 804, share
   * BlockListResponseBody.
   */
  @WireField(tag = 801, adapter = "com.bytedance.im.core.proto.UserProfileResponseBody#ADAPTER")
  public final UserProfileResponseBody user_profile_body;
  @WireField(tag = 802, adapter = "com.bytedance.im.core.proto.BlockListResponseBody#ADAPTER")
  public final BlockListResponseBody modify_block_list_body;
  @WireField(tag = 803, adapter = "com.bytedance.im.core.proto.BlockListResponseBody#ADAPTER")
  public final BlockListResponseBody block_status_body;
  @WireField(tag = 804, adapter = "com.bytedance.im.core.proto.BlockListResponseBody#ADAPTER")
  public final BlockListResponseBody block_list_body;

  /**
   * Convenience constructor for callers with no unknown fields to carry. Any argument may be null,
   * and the instance then has those fields absent.
   */
  public ResponseBody(GetUploadTokenResponseBody get_upload_token_body, CheckMessagesPerUserResponseBody check_messages_per_user_body, BroadcastRecvMessageResponseBody messages_per_user_body, BroadcastSendMessageResponseBody send_message_body, ConversationOperationResponseBody create_conversation_body, ConversationOperationResponseBody get_conversation_info_body, ConversationOperationResponseBody set_conversation_core_info_body, ConversationOperationResponseBody set_conversation_setting_info_body, ConversationOperationResponseBody delete_conversation_body, ConversationOperationResponseBody leave_conversation_body, ConversationOperationResponseBody dissolve_conversation_body, ConversationOperationResponseBody mark_conversation_read_body, ConversationOperationResponseBody add_conversation_participants_body, ConversationRemoveParticipantsResponseBody conversation_remove_participants_body, ConversationOperationResponseBody update_conversation_participant_body, ConversationOperationResponseBody join_group_body, BroadcastSendMessageResponseBody broadcast_send_message_body, BroadcastRecvMessageResponseBody broadcast_recv_message_body, BroadcastRecvMessageResponseBody new_broadcast_msg_notify_body, BroadcastUserCounterBody broadcast_user_counter_body, UserProfileResponseBody user_profile_body, BlockListResponseBody modify_block_list_body, BlockListResponseBody block_status_body, BlockListResponseBody block_list_body) {
    // Delegates with ByteString.EMPTY, so an instance made here re-encodes only its known fields.
    this(get_upload_token_body, check_messages_per_user_body, messages_per_user_body, send_message_body, create_conversation_body, get_conversation_info_body, set_conversation_core_info_body, set_conversation_setting_info_body, delete_conversation_body, leave_conversation_body, dissolve_conversation_body, mark_conversation_read_body, add_conversation_participants_body, conversation_remove_participants_body, update_conversation_participant_body, join_group_body, broadcast_send_message_body, broadcast_recv_message_body, new_broadcast_msg_notify_body, broadcast_user_counter_body, user_profile_body, modify_block_list_body, block_status_body, block_list_body, ByteString.EMPTY);
  }

  /**
   * Full constructor, reached by Builder.build and therefore by decode. unknownFields holds the
   * raw bytes of tags this class does not recognise, so that re-encoding reproduces them.
   */
  public ResponseBody(GetUploadTokenResponseBody get_upload_token_body, CheckMessagesPerUserResponseBody check_messages_per_user_body, BroadcastRecvMessageResponseBody messages_per_user_body, BroadcastSendMessageResponseBody send_message_body, ConversationOperationResponseBody create_conversation_body, ConversationOperationResponseBody get_conversation_info_body, ConversationOperationResponseBody set_conversation_core_info_body, ConversationOperationResponseBody set_conversation_setting_info_body, ConversationOperationResponseBody delete_conversation_body, ConversationOperationResponseBody leave_conversation_body, ConversationOperationResponseBody dissolve_conversation_body, ConversationOperationResponseBody mark_conversation_read_body, ConversationOperationResponseBody add_conversation_participants_body, ConversationRemoveParticipantsResponseBody conversation_remove_participants_body, ConversationOperationResponseBody update_conversation_participant_body, ConversationOperationResponseBody join_group_body, BroadcastSendMessageResponseBody broadcast_send_message_body, BroadcastRecvMessageResponseBody broadcast_recv_message_body, BroadcastRecvMessageResponseBody new_broadcast_msg_notify_body, BroadcastUserCounterBody broadcast_user_counter_body, UserProfileResponseBody user_profile_body, BlockListResponseBody modify_block_list_body, BlockListResponseBody block_status_body, BlockListResponseBody block_list_body, ByteString unknownFields) {
    // Must run first. It stores the codec and the unknown bytes that unknownFields() later
    // returns.
    super(ADAPTER, unknownFields);
    // The references are stored exactly as passed, without copying. Since the fields are final, an
    // instance cannot change which bodies it points to.
    this.get_upload_token_body = get_upload_token_body;
    this.check_messages_per_user_body = check_messages_per_user_body;
    this.messages_per_user_body = messages_per_user_body;
    this.send_message_body = send_message_body;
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
    this.new_broadcast_msg_notify_body = new_broadcast_msg_notify_body;
    this.broadcast_user_counter_body = broadcast_user_counter_body;
    this.user_profile_body = user_profile_body;
    this.modify_block_list_body = modify_block_list_body;
    this.block_status_body = block_status_body;
    this.block_list_body = block_list_body;
  }

  /**
   * Produces a mutable copy for edits. Each body reference is copied as is, so the new Builder and
   * this instance point to the same nested body objects.
   */
  @Override
  public Builder newBuilder() {
    // A fresh Builder starts with every field null, and each assignment below fills one of them.
    Builder builder = new Builder();
    builder.get_upload_token_body = get_upload_token_body;
    builder.check_messages_per_user_body = check_messages_per_user_body;
    builder.messages_per_user_body = messages_per_user_body;
    builder.send_message_body = send_message_body;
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
    builder.new_broadcast_msg_notify_body = new_broadcast_msg_notify_body;
    builder.broadcast_user_counter_body = broadcast_user_counter_body;
    builder.user_profile_body = user_profile_body;
    builder.modify_block_list_body = modify_block_list_body;
    builder.block_status_body = block_status_body;
    builder.block_list_body = block_list_body;
    // Unknown fields are carried over too, so a value rebuilt after an edit still re-encodes the
    // tags this class did not recognise.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Value equality over the unknown bytes and the body fields listed in the chain below.
   */
  @Override
  public boolean equals(Object other) {
    // Identity shortcut, so comparing an instance with itself skips the field-by-field walk.
    if (other == this) return true;
    // instanceof is false for null, so equals(null) returns false without a separate check.
    if (!(other instanceof ResponseBody)) return false;
    ResponseBody o = (ResponseBody) other;
    // Unknown fields are compared first as raw bytes. Bodies then go through Internal.equals,
    // which treats two nulls as equal, and the && chain stops at the first difference.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(get_upload_token_body, o.get_upload_token_body)
        && Internal.equals(check_messages_per_user_body, o.check_messages_per_user_body)
        && Internal.equals(send_message_body, o.send_message_body)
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
        && Internal.equals(new_broadcast_msg_notify_body, o.new_broadcast_msg_notify_body)
        && Internal.equals(broadcast_user_counter_body, o.broadcast_user_counter_body)
        && Internal.equals(user_profile_body, o.user_profile_body)
        && Internal.equals(modify_block_list_body, o.modify_block_list_body)
        && Internal.equals(block_status_body, o.block_status_body)
        && Internal.equals(block_list_body, o.block_list_body);
  }

  /**
   * The hash is computed once and cached in the hashCode field inherited from Message, where 0
   * means not yet computed.
   */
  @Override
  public int hashCode() {
    // Reads the cache. A nonzero value returns at once without walking the fields.
    int result = super.hashCode;
    // If the fold itself comes out as 0, the cache never sticks and the hash is recomputed on
    // every call. The value returned is still the same each time.
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies the running value by 37 and adds the next field's hash, with 0 for
      // null. Int overflow wraps silently. For example, with unknown-field hash h and only
      // get_upload_token_body set to a body hashing to 5, this step gives h*37+5, and each of the
      // 23 later null fields multiplies by 37 and adds 0.
      result = result * 37 + (get_upload_token_body != null ? get_upload_token_body.hashCode() : 0);
      result = result * 37 + (check_messages_per_user_body != null ? check_messages_per_user_body.hashCode() : 0);
      result = result * 37 + (messages_per_user_body != null ? messages_per_user_body.hashCode() : 0);
      result = result * 37 + (send_message_body != null ? send_message_body.hashCode() : 0);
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
      result = result * 37 + (new_broadcast_msg_notify_body != null ? new_broadcast_msg_notify_body.hashCode() : 0);
      result = result * 37 + (broadcast_user_counter_body != null ? broadcast_user_counter_body.hashCode() : 0);
      result = result * 37 + (user_profile_body != null ? user_profile_body.hashCode() : 0);
      result = result * 37 + (modify_block_list_body != null ? modify_block_list_body.hashCode() : 0);
      result = result * 37 + (block_status_body != null ? block_status_body.hashCode() : 0);
      result = result * 37 + (block_list_body != null ? block_list_body.hashCode() : 0);
      // Stores the result so later calls return straight from the check above.
      super.hashCode = result;
    }
    return result;
  }

  /**
   * Prints only the non-null bodies, in declaration order. Each nested body prints through its own
   * toString.
   */
  @Override
  public String toString() {
    // Every entry is appended with a leading ", " so no entry needs to know whether it is the
    // first.
    StringBuilder builder = new StringBuilder();
    // A null body is skipped entirely rather than printed as null.
    if (get_upload_token_body != null) builder.append(", get_upload_token_body=").append(get_upload_token_body);
    if (check_messages_per_user_body != null) builder.append(", check_messages_per_user_body=").append(check_messages_per_user_body);
    if (messages_per_user_body != null) builder.append(", messages_per_user_body=").append(messages_per_user_body);
    if (send_message_body != null) builder.append(", send_message_body=").append(send_message_body);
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
    if (new_broadcast_msg_notify_body != null) builder.append(", new_broadcast_msg_notify_body=").append(new_broadcast_msg_notify_body);
    if (broadcast_user_counter_body != null) builder.append(", broadcast_user_counter_body=").append(broadcast_user_counter_body);
    if (user_profile_body != null) builder.append(", user_profile_body=").append(user_profile_body);
    if (modify_block_list_body != null) builder.append(", modify_block_list_body=").append(modify_block_list_body);
    if (block_status_body != null) builder.append(", block_status_body=").append(block_status_body);
    if (block_list_body != null) builder.append(", block_list_body=").append(block_list_body);
    // Overwrites the first entry's leading ", " with the class name. With nothing set the builder
    // is empty, replace clamps its end index to the length, and the result is ResponseBody{}. With
    // only join_group_body set it is ResponseBody{join_group_body=...}.
    return builder.replace(0, 2, "ResponseBody{").append('}').toString();
  }

  /**
   * Mutable counterpart used by decode, by newBuilder and by callers. Its fields are public and
   * unchecked, every setter returns this for chaining, and build accepts any subset of fields set,
   * including none.
   */
  public static final class Builder extends Message.Builder<ResponseBody, Builder> {
    /**
     * Each field starts null, and a field left null stays absent in the built message.
     */
    public GetUploadTokenResponseBody get_upload_token_body;
    public CheckMessagesPerUserResponseBody check_messages_per_user_body;
    public BroadcastRecvMessageResponseBody messages_per_user_body;
    public BroadcastSendMessageResponseBody send_message_body;
    public ConversationOperationResponseBody create_conversation_body;
    public ConversationOperationResponseBody get_conversation_info_body;
    public ConversationOperationResponseBody set_conversation_core_info_body;
    public ConversationOperationResponseBody set_conversation_setting_info_body;
    public ConversationOperationResponseBody delete_conversation_body;
    public ConversationOperationResponseBody leave_conversation_body;
    public ConversationOperationResponseBody dissolve_conversation_body;
    public ConversationOperationResponseBody mark_conversation_read_body;
    public ConversationOperationResponseBody add_conversation_participants_body;
    public ConversationRemoveParticipantsResponseBody conversation_remove_participants_body;
    public ConversationOperationResponseBody update_conversation_participant_body;
    public ConversationOperationResponseBody join_group_body;
    public BroadcastSendMessageResponseBody broadcast_send_message_body;
    public BroadcastRecvMessageResponseBody broadcast_recv_message_body;
    public BroadcastRecvMessageResponseBody new_broadcast_msg_notify_body;
    public BroadcastUserCounterBody broadcast_user_counter_body;
    public UserProfileResponseBody user_profile_body;
    public BlockListResponseBody modify_block_list_body;
    public BlockListResponseBody block_status_body;
    public BlockListResponseBody block_list_body;

    /**
     * Starts with no bodies and no unknown fields.
     */
    public Builder() {
    }

    /**
     * Setters overwrite without merging, and passing null clears the field. decode calls a setter
     * once per occurrence of its tag, so a repeated tag keeps only its last body.
     */
    public Builder get_upload_token_body(GetUploadTokenResponseBody get_upload_token_body) {
      this.get_upload_token_body = get_upload_token_body;
      return this;
    }

    public Builder check_messages_per_user_body(CheckMessagesPerUserResponseBody check_messages_per_user_body) {
      this.check_messages_per_user_body = check_messages_per_user_body;
      return this;
    }

    /**
     * Holds a BroadcastRecvMessageResponseBody even though its name does not say so. The parameter
     * type, not the name, fixes what fits here.
     */
    public Builder messages_per_user_body(BroadcastRecvMessageResponseBody messages_per_user_body) {
      this.messages_per_user_body = messages_per_user_body;
      return this;
    }

    public Builder send_message_body(BroadcastSendMessageResponseBody send_message_body) {
      this.send_message_body = send_message_body;
      return this;
    }

    public Builder create_conversation_body(ConversationOperationResponseBody create_conversation_body) {
      this.create_conversation_body = create_conversation_body;
      return this;
    }

    public Builder get_conversation_info_body(ConversationOperationResponseBody get_conversation_info_body) {
      this.get_conversation_info_body = get_conversation_info_body;
      return this;
    }

    public Builder set_conversation_core_info_body(ConversationOperationResponseBody set_conversation_core_info_body) {
      this.set_conversation_core_info_body = set_conversation_core_info_body;
      return this;
    }

    public Builder set_conversation_setting_info_body(ConversationOperationResponseBody set_conversation_setting_info_body) {
      this.set_conversation_setting_info_body = set_conversation_setting_info_body;
      return this;
    }

    public Builder delete_conversation_body(ConversationOperationResponseBody delete_conversation_body) {
      this.delete_conversation_body = delete_conversation_body;
      return this;
    }

    public Builder leave_conversation_body(ConversationOperationResponseBody leave_conversation_body) {
      this.leave_conversation_body = leave_conversation_body;
      return this;
    }

    public Builder dissolve_conversation_body(ConversationOperationResponseBody dissolve_conversation_body) {
      this.dissolve_conversation_body = dissolve_conversation_body;
      return this;
    }

    public Builder mark_conversation_read_body(ConversationOperationResponseBody mark_conversation_read_body) {
      this.mark_conversation_read_body = mark_conversation_read_body;
      return this;
    }

    public Builder add_conversation_participants_body(ConversationOperationResponseBody add_conversation_participants_body) {
      this.add_conversation_participants_body = add_conversation_participants_body;
      return this;
    }

    /**
     * The only setter taking ConversationRemoveParticipantsResponseBody. Its neighbours take
     * ConversationOperationResponseBody.
     */
    public Builder conversation_remove_participants_body(ConversationRemoveParticipantsResponseBody conversation_remove_participants_body) {
      this.conversation_remove_participants_body = conversation_remove_participants_body;
      return this;
    }

    public Builder update_conversation_participant_body(ConversationOperationResponseBody update_conversation_participant_body) {
      this.update_conversation_participant_body = update_conversation_participant_body;
      return this;
    }

    public Builder join_group_body(ConversationOperationResponseBody join_group_body) {
      this.join_group_body = join_group_body;
      return this;
    }

    public Builder broadcast_send_message_body(BroadcastSendMessageResponseBody broadcast_send_message_body) {
      this.broadcast_send_message_body = broadcast_send_message_body;
      return this;
    }

    /**
     * Takes the same type as messages_per_user_body and new_broadcast_msg_notify_body. Picking the
     * setter picks the tag the body is encoded under.
     */
    public Builder broadcast_recv_message_body(BroadcastRecvMessageResponseBody broadcast_recv_message_body) {
      this.broadcast_recv_message_body = broadcast_recv_message_body;
      return this;
    }

    public Builder new_broadcast_msg_notify_body(BroadcastRecvMessageResponseBody new_broadcast_msg_notify_body) {
      this.new_broadcast_msg_notify_body = new_broadcast_msg_notify_body;
      return this;
    }

    public Builder broadcast_user_counter_body(BroadcastUserCounterBody broadcast_user_counter_body) {
      this.broadcast_user_counter_body = broadcast_user_counter_body;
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

    /**
     * Builds an immutable instance from the current state, and the Builder stays usable
     * afterwards.
     */
    @Override
    public ResponseBody build() {
      // Arguments follow the constructor's declaration order, not tag order. A new field must go
      // into the same position here, in both constructors and in newBuilder. buildUnknownFields
      // returns the bytes gathered through addUnknownFields, or empty bytes if there were none.
      return new ResponseBody(get_upload_token_body, check_messages_per_user_body, messages_per_user_body, send_message_body, create_conversation_body, get_conversation_info_body, set_conversation_core_info_body, set_conversation_setting_info_body, delete_conversation_body, leave_conversation_body, dissolve_conversation_body, mark_conversation_read_body, add_conversation_participants_body, conversation_remove_participants_body, update_conversation_participant_body, join_group_body, broadcast_send_message_body, broadcast_recv_message_body, new_broadcast_msg_notify_body, broadcast_user_counter_body, user_profile_body, modify_block_list_body, block_status_body, block_list_body, super.buildUnknownFields());
    }
  }

  /**
   * Codec behind ADAPTER. Its four methods each walk the same 24 fields with hard-coded tags, so
   * adding or renumbering a field means changing all four together with the annotations.
   */
  private static final class ProtoAdapter_ResponseBody extends ProtoAdapter<ResponseBody> {
    public ProtoAdapter_ResponseBody() {
      // LENGTH_DELIMITED is the wire type used when a ResponseBody is itself written as a field of
      // another message: a length prefix followed by the bytes from encode.
      super(FieldEncoding.LENGTH_DELIMITED, ResponseBody.class);
    }

    /**
     * Must equal exactly the number of bytes encode writes, because a writer of an enclosing
     * message emits this value as the length prefix before those bytes.
     */
    @Override
    public int encodedSize(ResponseBody value) {
      // The running total begins at 0, so a message with no bodies and no unknown fields has size
      // 0.
      int result = 0;
      // A null field adds 0. A set field adds its key, the varint of the body's length, and the
      // body itself. Every key here is two bytes: tag 150 gives 150*8+2 = 1202, and the largest,
      // tag 804, gives 6434, both between 128 and 16383. So a 10-byte body under tag 150 adds
      // 2+1+10 = 13.
      result += GetUploadTokenResponseBody.ADAPTER.encodedSizeWithTag(150, value.get_upload_token_body);
      result += CheckMessagesPerUserResponseBody.ADAPTER.encodedSizeWithTag(210, value.check_messages_per_user_body);
      result += BroadcastRecvMessageResponseBody.ADAPTER.encodedSizeWithTag(200, value.messages_per_user_body);
      result += BroadcastSendMessageResponseBody.ADAPTER.encodedSizeWithTag(100, value.send_message_body);
      result += ConversationOperationResponseBody.ADAPTER.encodedSizeWithTag(600, value.create_conversation_body);
      result += ConversationOperationResponseBody.ADAPTER.encodedSizeWithTag(601, value.get_conversation_info_body);
      result += ConversationOperationResponseBody.ADAPTER.encodedSizeWithTag(602, value.set_conversation_core_info_body);
      result += ConversationOperationResponseBody.ADAPTER.encodedSizeWithTag(603, value.set_conversation_setting_info_body);
      result += ConversationOperationResponseBody.ADAPTER.encodedSizeWithTag(604, value.delete_conversation_body);
      result += ConversationOperationResponseBody.ADAPTER.encodedSizeWithTag(605, value.leave_conversation_body);
      result += ConversationOperationResponseBody.ADAPTER.encodedSizeWithTag(606, value.dissolve_conversation_body);
      result += ConversationOperationResponseBody.ADAPTER.encodedSizeWithTag(607, value.mark_conversation_read_body);
      result += ConversationOperationResponseBody.ADAPTER.encodedSizeWithTag(651, value.add_conversation_participants_body);
      result += ConversationRemoveParticipantsResponseBody.ADAPTER.encodedSizeWithTag(652, value.conversation_remove_participants_body);
      result += ConversationOperationResponseBody.ADAPTER.encodedSizeWithTag(653, value.update_conversation_participant_body);
      result += ConversationOperationResponseBody.ADAPTER.encodedSizeWithTag(654, value.join_group_body);
      result += BroadcastSendMessageResponseBody.ADAPTER.encodedSizeWithTag(701, value.broadcast_send_message_body);
      result += BroadcastRecvMessageResponseBody.ADAPTER.encodedSizeWithTag(702, value.broadcast_recv_message_body);
      result += BroadcastRecvMessageResponseBody.ADAPTER.encodedSizeWithTag(703, value.new_broadcast_msg_notify_body);
      result += BroadcastUserCounterBody.ADAPTER.encodedSizeWithTag(704, value.broadcast_user_counter_body);
      result += UserProfileResponseBody.ADAPTER.encodedSizeWithTag(801, value.user_profile_body);
      result += BlockListResponseBody.ADAPTER.encodedSizeWithTag(802, value.modify_block_list_body);
      result += BlockListResponseBody.ADAPTER.encodedSizeWithTag(803, value.block_status_body);
      result += BlockListResponseBody.ADAPTER.encodedSizeWithTag(804, value.block_list_body);
      // Unknown fields count as their stored raw bytes, which already contain their own keys,
      // because encode writes them back verbatim.
      result += value.unknownFields().size();
      return result;
    }

    /**
     * Writes the known fields in declaration order, not tag order, then the unknown bytes.
     * Decoding and re-encoding can therefore reorder the input bytes while keeping the same
     * fields.
     */
    @Override
    public void encode(ProtoWriter writer, ResponseBody value) throws IOException {
      // encodeWithTag writes nothing for a null body, so absent fields leave no bytes, matching
      // the 0 counted in encodedSize.
      GetUploadTokenResponseBody.ADAPTER.encodeWithTag(writer, 150, value.get_upload_token_body);
      CheckMessagesPerUserResponseBody.ADAPTER.encodeWithTag(writer, 210, value.check_messages_per_user_body);
      BroadcastRecvMessageResponseBody.ADAPTER.encodeWithTag(writer, 200, value.messages_per_user_body);
      BroadcastSendMessageResponseBody.ADAPTER.encodeWithTag(writer, 100, value.send_message_body);
      ConversationOperationResponseBody.ADAPTER.encodeWithTag(writer, 600, value.create_conversation_body);
      ConversationOperationResponseBody.ADAPTER.encodeWithTag(writer, 601, value.get_conversation_info_body);
      ConversationOperationResponseBody.ADAPTER.encodeWithTag(writer, 602, value.set_conversation_core_info_body);
      ConversationOperationResponseBody.ADAPTER.encodeWithTag(writer, 603, value.set_conversation_setting_info_body);
      ConversationOperationResponseBody.ADAPTER.encodeWithTag(writer, 604, value.delete_conversation_body);
      ConversationOperationResponseBody.ADAPTER.encodeWithTag(writer, 605, value.leave_conversation_body);
      ConversationOperationResponseBody.ADAPTER.encodeWithTag(writer, 606, value.dissolve_conversation_body);
      ConversationOperationResponseBody.ADAPTER.encodeWithTag(writer, 607, value.mark_conversation_read_body);
      ConversationOperationResponseBody.ADAPTER.encodeWithTag(writer, 651, value.add_conversation_participants_body);
      ConversationRemoveParticipantsResponseBody.ADAPTER.encodeWithTag(writer, 652, value.conversation_remove_participants_body);
      ConversationOperationResponseBody.ADAPTER.encodeWithTag(writer, 653, value.update_conversation_participant_body);
      ConversationOperationResponseBody.ADAPTER.encodeWithTag(writer, 654, value.join_group_body);
      BroadcastSendMessageResponseBody.ADAPTER.encodeWithTag(writer, 701, value.broadcast_send_message_body);
      BroadcastRecvMessageResponseBody.ADAPTER.encodeWithTag(writer, 702, value.broadcast_recv_message_body);
      BroadcastRecvMessageResponseBody.ADAPTER.encodeWithTag(writer, 703, value.new_broadcast_msg_notify_body);
      BroadcastUserCounterBody.ADAPTER.encodeWithTag(writer, 704, value.broadcast_user_counter_body);
      UserProfileResponseBody.ADAPTER.encodeWithTag(writer, 801, value.user_profile_body);
      BlockListResponseBody.ADAPTER.encodeWithTag(writer, 802, value.modify_block_list_body);
      BlockListResponseBody.ADAPTER.encodeWithTag(writer, 803, value.block_status_body);
      BlockListResponseBody.ADAPTER.encodeWithTag(writer, 804, value.block_list_body);
      // Unknown fields always come after all known ones, wherever they sat in the input.
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Reads one message's tags in a loop. Each known tag goes to the nested type's decoder and
     * then to the matching builder setter, and the result is built at the end.
     */
    @Override
    public ResponseBody decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // beginMessage returns a token for the bounds of this message. endMessageAndGetUnknownFields
      // must receive the same token after the loop, and the two calls must stay paired.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message, not of the whole input, which ends the
      // loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each nested decode consumes exactly that field's length-delimited bytes. A tag seen
          // twice calls the setter twice and keeps the later body, so earlier ones are dropped,
          // not merged.
          case 150: builder.get_upload_token_body(GetUploadTokenResponseBody.ADAPTER.decode(reader)); break;
          case 210: builder.check_messages_per_user_body(CheckMessagesPerUserResponseBody.ADAPTER.decode(reader)); break;
          // Tags 200, 702 and 703 decode with the same adapter, so the case label alone picks the
          // field.
          case 200: builder.messages_per_user_body(BroadcastRecvMessageResponseBody.ADAPTER.decode(reader)); break;
          case 100: builder.send_message_body(BroadcastSendMessageResponseBody.ADAPTER.decode(reader)); break;
          case 600: builder.create_conversation_body(ConversationOperationResponseBody.ADAPTER.decode(reader)); break;
          case 601: builder.get_conversation_info_body(ConversationOperationResponseBody.ADAPTER.decode(reader)); break;
          case 602: builder.set_conversation_core_info_body(ConversationOperationResponseBody.ADAPTER.decode(reader)); break;
          case 603: builder.set_conversation_setting_info_body(ConversationOperationResponseBody.ADAPTER.decode(reader)); break;
          case 604: builder.delete_conversation_body(ConversationOperationResponseBody.ADAPTER.decode(reader)); break;
          case 605: builder.leave_conversation_body(ConversationOperationResponseBody.ADAPTER.decode(reader)); break;
          case 606: builder.dissolve_conversation_body(ConversationOperationResponseBody.ADAPTER.decode(reader)); break;
          case 607: builder.mark_conversation_read_body(ConversationOperationResponseBody.ADAPTER.decode(reader)); break;
          case 651: builder.add_conversation_participants_body(ConversationOperationResponseBody.ADAPTER.decode(reader)); break;
          case 652: builder.conversation_remove_participants_body(ConversationRemoveParticipantsResponseBody.ADAPTER.decode(reader)); break;
          case 653: builder.update_conversation_participant_body(ConversationOperationResponseBody.ADAPTER.decode(reader)); break;
          case 654: builder.join_group_body(ConversationOperationResponseBody.ADAPTER.decode(reader)); break;
          case 701: builder.broadcast_send_message_body(BroadcastSendMessageResponseBody.ADAPTER.decode(reader)); break;
          case 702: builder.broadcast_recv_message_body(BroadcastRecvMessageResponseBody.ADAPTER.decode(reader)); break;
          case 703: builder.new_broadcast_msg_notify_body(BroadcastRecvMessageResponseBody.ADAPTER.decode(reader)); break;
          case 704: builder.broadcast_user_counter_body(BroadcastUserCounterBody.ADAPTER.decode(reader)); break;
          case 801: builder.user_profile_body(UserProfileResponseBody.ADAPTER.decode(reader)); break;
          case 802: builder.modify_block_list_body(BlockListResponseBody.ADAPTER.decode(reader)); break;
          case 803: builder.block_status_body(BlockListResponseBody.ADAPTER.decode(reader)); break;
          case 804: builder.block_list_body(BlockListResponseBody.ADAPTER.decode(reader)); break;
          default: {
            // Any other tag, for example 900, is read and kept by the reader instead of failing
            // the decode, and it comes back from endMessageAndGetUnknownFields below.
            reader.readUnknownField(tag);
          }
        }
      }
      // Attaches the unknown bytes collected under this token, so a later encode writes them back.
      builder.addUnknownFields(reader.endMessageAndGetUnknownFields(token));
      // The built value gets both the decoded bodies and the unknown bytes through the full
      // constructor.
      return builder.build();
    }

    /**
     * Returns a copy with redacted content. Each set body is replaced by its own adapter's redact
     * result, absent bodies stay null, and unknown fields are dropped.
     */
    @Override
    public ResponseBody redact(ResponseBody value) {
      // Works on a builder copy, so the value passed in is left as it was.
      Builder builder = value.newBuilder();
      // The null check keeps absent bodies absent and avoids calling the nested redact with null.
      if (builder.get_upload_token_body != null) builder.get_upload_token_body = GetUploadTokenResponseBody.ADAPTER.redact(builder.get_upload_token_body);
      if (builder.check_messages_per_user_body != null) builder.check_messages_per_user_body = CheckMessagesPerUserResponseBody.ADAPTER.redact(builder.check_messages_per_user_body);
      if (builder.messages_per_user_body != null) builder.messages_per_user_body = BroadcastRecvMessageResponseBody.ADAPTER.redact(builder.messages_per_user_body);
      if (builder.send_message_body != null) builder.send_message_body = BroadcastSendMessageResponseBody.ADAPTER.redact(builder.send_message_body);
      if (builder.create_conversation_body != null) builder.create_conversation_body = ConversationOperationResponseBody.ADAPTER.redact(builder.create_conversation_body);
      if (builder.get_conversation_info_body != null) builder.get_conversation_info_body = ConversationOperationResponseBody.ADAPTER.redact(builder.get_conversation_info_body);
      if (builder.set_conversation_core_info_body != null) builder.set_conversation_core_info_body = ConversationOperationResponseBody.ADAPTER.redact(builder.set_conversation_core_info_body);
      if (builder.set_conversation_setting_info_body != null) builder.set_conversation_setting_info_body = ConversationOperationResponseBody.ADAPTER.redact(builder.set_conversation_setting_info_body);
      if (builder.delete_conversation_body != null) builder.delete_conversation_body = ConversationOperationResponseBody.ADAPTER.redact(builder.delete_conversation_body);
      if (builder.leave_conversation_body != null) builder.leave_conversation_body = ConversationOperationResponseBody.ADAPTER.redact(builder.leave_conversation_body);
      if (builder.dissolve_conversation_body != null) builder.dissolve_conversation_body = ConversationOperationResponseBody.ADAPTER.redact(builder.dissolve_conversation_body);
      if (builder.mark_conversation_read_body != null) builder.mark_conversation_read_body = ConversationOperationResponseBody.ADAPTER.redact(builder.mark_conversation_read_body);
      if (builder.add_conversation_participants_body != null) builder.add_conversation_participants_body = ConversationOperationResponseBody.ADAPTER.redact(builder.add_conversation_participants_body);
      if (builder.conversation_remove_participants_body != null) builder.conversation_remove_participants_body = ConversationRemoveParticipantsResponseBody.ADAPTER.redact(builder.conversation_remove_participants_body);
      if (builder.update_conversation_participant_body != null) builder.update_conversation_participant_body = ConversationOperationResponseBody.ADAPTER.redact(builder.update_conversation_participant_body);
      if (builder.join_group_body != null) builder.join_group_body = ConversationOperationResponseBody.ADAPTER.redact(builder.join_group_body);
      if (builder.broadcast_send_message_body != null) builder.broadcast_send_message_body = BroadcastSendMessageResponseBody.ADAPTER.redact(builder.broadcast_send_message_body);
      if (builder.broadcast_recv_message_body != null) builder.broadcast_recv_message_body = BroadcastRecvMessageResponseBody.ADAPTER.redact(builder.broadcast_recv_message_body);
      if (builder.new_broadcast_msg_notify_body != null) builder.new_broadcast_msg_notify_body = BroadcastRecvMessageResponseBody.ADAPTER.redact(builder.new_broadcast_msg_notify_body);
      if (builder.broadcast_user_counter_body != null) builder.broadcast_user_counter_body = BroadcastUserCounterBody.ADAPTER.redact(builder.broadcast_user_counter_body);
      if (builder.user_profile_body != null) builder.user_profile_body = UserProfileResponseBody.ADAPTER.redact(builder.user_profile_body);
      if (builder.modify_block_list_body != null) builder.modify_block_list_body = BlockListResponseBody.ADAPTER.redact(builder.modify_block_list_body);
      if (builder.block_status_body != null) builder.block_status_body = BlockListResponseBody.ADAPTER.redact(builder.block_status_body);
      if (builder.block_list_body != null) builder.block_list_body = BlockListResponseBody.ADAPTER.redact(builder.block_list_body);
      // Unknown bytes cannot be redacted field by field because their structure is not known here,
      // so they are removed entirely.
      builder.clearUnknownFields();
      // A fresh instance is returned, never the original, even when no body was set.
      return builder.build();
    }
  }
}
