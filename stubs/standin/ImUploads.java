/*
 * Part of the stand-in server (see StandInServer): the IM server's upload tokens for messages'
 * attachments, not the real ones. GET_UPLOAD_TOKEN (token type VSDK) answers a new token that the
 * image upload host (ImageRoutes' upload/image) takes, and that host's address; the client then
 * sends the file there and gets its store uri (images/<name>), which this server serves.
 */
package standin;

import com.bytedance.im.core.proto.GetUploadTokenResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MediaTokenType;

import java.util.UUID;

final class ImUploads {
    private ImUploads() {
    }

    static void register() {
        ImServer.handle(IMCMD.GET_UPLOAD_TOKEN.getValue(), (user, request, body) -> {
            if (request.body == null || request.body.get_upload_token_body == null
                    || request.body.get_upload_token_body.token_type != MediaTokenType.VSDK) {
                throw new IllegalArgumentException("no upload token of that type");
            }
            String token = "im-" + user.uid + "-" + UUID.randomUUID();
            synchronized (ImageRoutes.class) {
                ImageRoutes.UPLOAD_TOKENS.add(token);
            }
            body.get_upload_token_body(new GetUploadTokenResponseBody(token, "http://127.0.0.1:" + StandInServer.port()));
        });
    }
}
