package app.optional.im;

/**
 * The error that the core's callbacks carry; the same thing as ImErrorResponse, whose status and
 * extra info message operations call the extra code and extra message.
 */
public class MsgOpError extends ImErrorResponse {

    public int getExtraCode() {
        return status;
    }

    public String getExtraMsg() {
        return extraInfo;
    }

    public static MsgOpError from(IMResult result) {
        MsgOpError error = new MsgOpError();
        error.statusCode = result.getCode();
        error.extraInfo = result.getMessage();
        error.logId = result.getLogId();
        return error;
    }
}
