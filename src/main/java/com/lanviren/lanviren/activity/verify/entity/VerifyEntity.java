/*
 * Gson shape of a reply with resultState and a data object holding isExit as a string. It has no
 * msg field.
 */
package com.lanviren.lanviren.activity.verify.entity;

public class VerifyEntity {
    private String resultState;
    private DataBean data;

    public String getResultState() {
        return resultState;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String isExit;

        public String getIsExit() {
            return isExit;
        }
    }
}
