/*
 * Acknowledges a server response by sending back its command, start timestamp and log id, along
 * with the current network type and local time. It has no callback, does nothing with the reply,
 * and accepts any reply as valid.
 */
package app.optional.im;

import com.bytedance.im.core.proto.ClientACKRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.NetworkType;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.Response;

public class ClientAckHandler extends BaseCommand {
  public ClientAckHandler() {
    super(IMCMD.CLIENT_ACK.getValue());
  }

  @Override
  protected void handleResponse(IMResult result, Runnable originalCallback) {
  }

  @Override
  protected int getPriority() {
    return 1;
  }

  @Override
  protected boolean isValidResponse(IMResult result) {
    return true;
  }

  public void sendAck(Response response) {
    // The platform context is mapped to an int network code, then converted to the protocol enum.
    int networkType = NetworkTypeMapper.getNetworkType(AppContext.getInstance().getContext());
    NetworkType ntType = NetworkType.fromValue(networkType);
    ClientACKRequestBody ackBody = new ClientACKRequestBody.Builder()
        .cmd(response.cmd)
        .network_type(ntType)
        .start_time_stamp(response.start_time_stamp)
        .logid(response.log_id)
        .client_time_stamp(System.currentTimeMillis())
        .build();
    RequestBody body = new RequestBody.Builder()
        .client_ack_body(ackBody)
        .build();
    // The ack goes out on the inbox type of the acknowledged response; intValue unboxes that
    // field.
    sendRequest(response.inbox_type.intValue(), body, null, new Object[0]);
  }
}
