/*
 * Models a reply whose data holds one codeValue string, alongside result state and message.
 */
package com.lanviren.lanviren.activity.my.entity;

public class SysParmentEntity {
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
        /**
         * Returned as raw text; no conversion happens here.
         */
        private String codeValue;

        public String getCodeValue() {
            return codeValue;
        }
    }
}
