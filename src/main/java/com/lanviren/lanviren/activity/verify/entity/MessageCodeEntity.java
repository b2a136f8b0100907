/*
 * Gson shape of a server reply whose data is a bare string rather than an object.
 */
package com.lanviren.lanviren.activity.verify.entity;

public class MessageCodeEntity {
    private String resultState;
    private String msg;
    private String data;

    public String getResultState() {
        return resultState;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
