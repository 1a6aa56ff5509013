package com.albevo.vesta.entity;

/**
 * The recipe backend's reply envelope: {"result": true|false, "message": "...", "data": ...}.
 */
public class BaseResult<T> {
    private boolean result;
    private String message;
    private T data;

    public boolean isResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
