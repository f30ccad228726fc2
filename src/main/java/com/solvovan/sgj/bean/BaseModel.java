package com.solvovan.sgj.bean;

/**
 * Envelope of every server answer: {"code":16000,"message":"...","data":...}; code CODE_16000
 * means success, any other code is a refusal whose text is in message.
 */
public class BaseModel<T> {
    public static final int CODE_16000 = 16000;

    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
