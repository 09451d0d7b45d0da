package com.lanberio.android.jmgqycbfq.http;

/**
 * The barcode API's answer: a code, a message and the data.
 */
public class BaseDataResponse<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public T getData() { return data; }
}
