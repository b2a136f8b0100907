/*
 * Models one page of a list reply: data gives a total page count and rows, each naming an article
 * by articleId with title, type, office name, images, an imgRule string and three view counters.
 */
package com.lanviren.lanviren.activity.my.entity;

import java.util.List;

public class MyShouChangEntity {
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
         * null rather than empty when the reply omits the list.
         */
        private List<ListMapBean> listMap;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        public static class ListMapBean {
            /**
             * Rows here are keyed by articleId, while ProjectEntity rows use id.
             */
            private String articleId;
            private String title;
            private String type;
            private String officeName;
            private String imgs;
            private String imgRule;
            /**
             * Three separate ints, each 0 when absent; PingLunListEntity carries fields of the
             * same names as strings, so the two row types are not interchangeable.
             */
            private int browseNumOut;
            private int browseNumView;
            private int browseNumInner;

            public String getArticleId() {
                return articleId;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getOfficeName() {
                return officeName;
            }

            public String getImgs() {
                return imgs;
            }

            public String getImgRule() {
                return imgRule;
            }

            public int getBrowseNumOut() {
                return browseNumOut;
            }

            public int getBrowseNumView() {
                return browseNumView;
            }

            public int getBrowseNumInner() {
                return browseNumInner;
            }
        }
    }
}
