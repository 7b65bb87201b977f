package app.optional.im;

/**
 * A failed IM request as the server or the core answered it: the transport status code, the
 * body's status with its extra info, the check code and message, and the log id.
 */
public class ImErrorResponse {
    int statusCode;
    int status;
    String extraInfo;
    long checkCode;
    String checkMsg;
    String logId;

    public int getStatusCode() {
        return statusCode;
    }

    public int getStatus() {
        return status;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public long getCheckCode() {
        return checkCode;
    }

    public String getCheckMsg() {
        return checkMsg;
    }

    public String getLogId() {
        return logId;
    }
}
