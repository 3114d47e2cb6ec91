/*
 * Response envelope: a numeric code, a message and the payload.
 */
package com.callato.caibeitv.entity;


/**
 * The envelope every JSON answer shares.
 */
public class BaseResponse {
    public int code;
    public String message;
    /**
     * The payload stays a raw string, so each caller parses it again into its own type.
     */
    public String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
