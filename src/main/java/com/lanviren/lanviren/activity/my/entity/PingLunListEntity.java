/*
 * Models one page of a comment list: data gives a total page count and rows, each pairing comment
 * fields (id, author name and head image, time, content, like count) with the article it belongs
 * to, plus a nested list of sub-entries. Rows and sub-entries each carry their own id, so a reader
 * must pick the right level when acting on one.
 */
package com.lanviren.lanviren.activity.my.entity;

import java.util.List;

public class PingLunListEntity {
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
        /**
         * null, not empty, when omitted; the same holds for each row's sonModuleList.
         */
        private List<ListMapBean> listMap;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        public static class ListMapBean {
            private String id;
            private String articleId;
            private String title;
            private String articleType;
            private String headImg;
            private String userName;
            /**
             * createTime stays as received text; no date parsing happens here.
             */
            private String createTime;
            private String content;
            /**
             * likeDoNum is an int that reads 0 when absent, while the three browse counters below
             * are strings, unlike the int counters of MyShouChangEntity, so arithmetic on them
             * needs parsing first.
             */
            private int likeDoNum;
            private String browseNumInner;
            private String browseNumOut;
            private String browseNumView;
            private List<SonModuleListBean> sonModuleList;

            public String getId() {
                return id;
            }

            public String getArticleId() {
                return articleId;
            }

            public String getTitle() {
                return title;
            }

            public String getArticleType() {
                return articleType;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getUserName() {
                return userName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getContent() {
                return content;
            }

            public int getLikeDoNum() {
                return likeDoNum;
            }

            public String getBrowseNumInner() {
                return browseNumInner;
            }

            public String getBrowseNumOut() {
                return browseNumOut;
            }

            public String getBrowseNumView() {
                return browseNumView;
            }

            public List<SonModuleListBean> getSonModuleList() {
                return sonModuleList;
            }

            /**
             * Each sub-entry carries only its id, a type string and content; type values are not
             * interpreted here.
             */
            public static class SonModuleListBean {
                private String id;
                private String type;
                private String content;

                public String getId() {
                    return id;
                }

                public String getType() {
                    return type;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
