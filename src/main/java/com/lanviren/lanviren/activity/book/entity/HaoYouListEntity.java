/*
 * Wraps a result state, a message and data whose listMap holds entries of name, id and personNum.
 * Every field is a String and nothing here assigns them, so values stay null until set from
 * outside.
 */
package com.lanviren.lanviren.activity.book.entity;

import java.util.List;

public class HaoYouListEntity {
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
        private List<ListMapBean> listMap;

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        public static class ListMapBean {
            private String name;
            private String id;
            /**
             * personNum is a String, so computing a total means parsing it, and Integer.parseInt
             * throws on a null or non-numeric value.
             */
            private String personNum;

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }

            public String getPersonNum() {
                return personNum;
            }
        }
    }
}
