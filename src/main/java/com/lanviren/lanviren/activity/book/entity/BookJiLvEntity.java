/*
 * Carries a result state, a message and data holding a list of entries, each with body, to, from,
 * message id and timestamp strings. Nothing inside the class assigns the fields, so absent values
 * read as null.
 */
package com.lanviren.lanviren.activity.book.entity;

import java.util.List;

public class BookJiLvEntity {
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
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String body;
            private String to;
            private String from;
            private String msgId;
            /**
             * timestamp is a String, so any ordering or time arithmetic needs parsing first; text
             * order matches numeric order only when the lengths are equal.
             */
            private String timestamp;

            public String getBody() {
                return body;
            }

            public String getTo() {
                return to;
            }

            public String getFrom() {
                return from;
            }

            public String getMsgId() {
                return msgId;
            }

            public String getTimestamp() {
                return timestamp;
            }
        }
    }
}
