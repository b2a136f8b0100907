/*
 * Holds a result state, a message and a data object with a single types string; nothing here
 * splits or parses that string.
 */
package com.lanviren.lanviren.activity.book.entity;

public class TitleEntity {
    private String resultState;
    private String msg;
    private DataBean data;

    public String getResultState() {
        return resultState;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String types;

        public String getTypes() {
            return types;
        }
    }
}
