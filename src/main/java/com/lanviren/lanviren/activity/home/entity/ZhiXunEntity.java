/*
 * Result-only holder carrying a result state and a message, with no data.
 */
package com.lanviren.lanviren.activity.home.entity;

public class ZhiXunEntity {
    private String resultState;
    private String msg;

    public String getResultState() {
        return resultState;
    }

    public String getMsg() {
        return msg;
    }
}
