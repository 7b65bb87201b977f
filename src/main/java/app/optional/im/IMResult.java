/*
 * Every constructor and factory funnels into one all-args constructor, so each result carries a
 * code, possibly empty args and a send time. Results built from a response take the server's code,
 * while error() results carry only a local code. Success requires both a response and an OK code.
 */
package app.optional.im;

import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;

/**
 * How one IM request ended: the request with the arguments its command kept, and the server's
 * response (success when its status code is OK), or a local error code when no response came.
 */
public class IMResult {
    private final Request request;
    private final Response response;
    private final Object[] args;
    private final int code;
    private final String message;
    private final long sendTime;

    IMResult(Request request, Response response, Object[] args, long sendTime) {
        // A response without a status code counts as OK, so it is treated as successful.
        this(request, response, args,
                response.status_code == null ? ImConstants.StatusCode.OK : response.status_code,
                response.error_desc, sendTime);
    }

    IMResult(Request request, Response response, Object[] args, int code, String message, long sendTime) {
        this.request = request;
        this.response = response;
        // Null args become an empty array, so getArgs and getRequestArgs never return null.
        this.args = args == null ? new Object[0] : args;
        this.code = code;
        this.message = message;
        this.sendTime = sendTime;
    }

    /**
     * With no response, isSuccess is false even if the code passed in equals OK, and the send time
     * is 0.
     */
    public static IMResult error(int code) {
        return new IMResult(null, null, null, code, null, 0);
    }

    public static IMResult fromErrorCode(int code) {
        return error(code);
    }

    public boolean isSuccess() {
        return response != null && code == ImConstants.StatusCode.OK;
    }

    public Request getRequest() {
        return request;
    }

    public Response getResponse() {
        return response;
    }

    public Object[] getArgs() {
        return args;
    }

    public Object[] getRequestArgs() {
        return args;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getLogId() {
        // There is no log id when no response came.
        return response == null ? null : response.log_id;
    }

    long getSendTime() {
        return sendTime;
    }
}
