/*
 * Holds a response with a result state string and a nested data object whose only value is an
 * offer string, exposed through getters only.
 */
package com.lanviren.lanviren.activity.book.entity;

public class BaoAnEntity {
    private String resultState;
    private DataBean data;

    public String getResultState() {
        return resultState;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String offer;

        public String getOffer() {
            return offer;
        }
    }
}
