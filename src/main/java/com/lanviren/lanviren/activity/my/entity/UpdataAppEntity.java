/*
 * Unlike the other replies, carries only an update string, with no result state or message.
 */
package com.lanviren.lanviren.activity.my.entity;

public class UpdataAppEntity {
    private String update;

    public String getUpdate() {
        return update;
    }
}
