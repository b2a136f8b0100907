/*
 * Carries only a result state and a message; this reply has no data block.
 */
package com.lanviren.lanviren.activity.my.entity;

public class DeleteEntity {
    private String resultState;
    private String msg;

    public String getResultState() {
        return resultState;
    }

    public String getMsg() {
        return msg;
    }
}
