package com.velrora.ranzhi.utils;

import android.content.Context;

/**
 * Result of an operation: the result value, an optional message and a result code.
 * Codes: 0 ok/online, 5 no credentials, 9 refused by the server, 10 no context or user,
 * 11 action not supported, 12 a form was opened, -1 the message carries the text.
 */
public class OperateResult<T> {
    private T result;
    private String message;
    private int code;

    public OperateResult(T result) {
        this(result, null, 0);
    }

    public OperateResult(T result, int code) {
        this(result, null, code);
    }

    public OperateResult(T result, String message) {
        this(result, message, 0);
    }

    public OperateResult(T result, String message, int code) {
        this.result = result;
        this.message = message;
        this.code = code;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Text for the user: the message itself for code -1, else the text of the code followed by
     * the message, if any.
     */
    public String getFriendlyMessage(Context context) {
        boolean hasMessage = message != null && !message.isEmpty();
        if (code == -1 && hasMessage) return message;
        String text = Helper.getMessageWithCode(context, code);
        return hasMessage ? text + "\n" + message : text;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{result=" + result + ", code=" + code + ", message=" + message + "}";
    }
}
