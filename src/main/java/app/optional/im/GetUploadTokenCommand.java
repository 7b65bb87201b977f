/*
 * Sends a GET_UPLOAD_TOKEN request for the VSDK token type and hands the response body to the
 * callback once the server has answered with a host. Any other outcome goes to the callback as a
 * failure.
 */
package app.optional.im;

import android.text.TextUtils;

import com.bytedance.im.core.proto.GetUploadTokenRequestBody;
import com.bytedance.im.core.proto.GetUploadTokenResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MediaTokenType;
import com.bytedance.im.core.proto.RequestBody;

/**
 * Asks the IM server for a token (and host) to upload messages' attachments with.
 */
final class GetUploadTokenCommand extends BaseCommand<GetUploadTokenResponseBody> {

    GetUploadTokenCommand(ResultCallback<GetUploadTokenResponseBody> callback) {
        super(IMCMD.GET_UPLOAD_TOKEN.getValue(), callback);
    }

    void send(int inboxType) {
        GetUploadTokenRequestBody body = new GetUploadTokenRequestBody.Builder().token_type(MediaTokenType.VSDK).build();
        sendRequest(inboxType, new RequestBody.Builder().get_upload_token_body(body).build(), null, null);
    }

    @Override
    protected void execute(IMResult result, Runnable next) {
        // The body is read only when the transport succeeded and the response itself reports
        // success; otherwise it stays null.
        GetUploadTokenResponseBody body = result.isSuccess() && isSuccessResponse(result)
                ? result.getResponse().body.get_upload_token_body : null;
        // A body with an empty host counts as a failure, because the token is of no use without
        // somewhere to upload.
        if (body != null && !TextUtils.isEmpty(body.host)) {
            notifySuccess(body);
        } else {
            notifyFailure(result);
        }
        // next runs on both paths so the command chain always moves on.
        next.run();
    }
}
