/*
 * Holds a result state, a message and data containing a list of comment beans, each with only a
 * name string. A missing list reads as null rather than empty, so callers check it before
 * iterating.
 */
package com.lanviren.lanviren.activity.find.entity;

import java.util.List;

public class SystemParmentEntity {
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
        private List<CommentsBean> comments;

        public List<CommentsBean> getComments() {
            return comments;
        }

        public static class CommentsBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
