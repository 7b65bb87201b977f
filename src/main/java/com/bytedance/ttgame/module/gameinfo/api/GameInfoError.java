/*
 * Holds a failed request's code and message unchanged: an HTTP status, the server's code, or -1.
 */
package com.bytedance.ttgame.module.gameinfo.api;

/** Why a game info request failed. */
public class GameInfoError {
    private final int code;
    private final String message;

    public GameInfoError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
