/*
 * Result-only holder with a result state and a message string and no data payload.
 */
package com.lanviren.lanviren.activity.find.entity;

public class DianZhanEntity {
    private String resultState;
    private String msg;

    public String getResultState() {
        return resultState;
    }

    public String getMsg() {
        return msg;
    }
}
