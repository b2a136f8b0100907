/*
 * Gson shape of a server reply whose data object carries a single string, codeValue, read through
 * getData().getCodeValue().
 */
package com.lanviren.lanviren.activity.verify.entity;

public class SystemEntity {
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
        private String codeValue;

        public String getCodeValue() {
            return codeValue;
        }
    }
}
