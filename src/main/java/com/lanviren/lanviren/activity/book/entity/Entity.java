/*
 * Minimal result holder with only a result state and a message, both strings.
 */
package com.lanviren.lanviren.activity.book.entity;

public class Entity {
    private String resultState;
    private String msg;

    public String getResultState() {
        return resultState;
    }

    public String getMsg() {
        return msg;
    }
}
