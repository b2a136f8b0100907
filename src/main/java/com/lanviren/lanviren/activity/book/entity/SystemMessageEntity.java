/*
 * Carries a paged list of notices: a result state, a message, a total page count and listMap
 * entries with publish time, image, title and content strings.
 */
package com.lanviren.lanviren.activity.book.entity;

import java.util.List;

public class SystemMessageEntity {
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
        private int totalPage;
        private List<ListMapBean> listMap;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        public static class ListMapBean {
            /**
             * publishTime is text, so any date handling must parse it; nothing here sorts listMap,
             * so its order is whatever order it was filled in.
             */
            private String publishTime;
            private String img;
            private String title;
            private String content;

            public String getPublishTime() {
                return publishTime;
            }

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
