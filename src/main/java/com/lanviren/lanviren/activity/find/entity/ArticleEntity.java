/*
 * Models a paged list of articles: a result state, a message, a total page count and listMap
 * entries carrying id, image, title, type, office name, three view counters and an image rule
 * string. The getters return the stored references unchanged.
 */
package com.lanviren.lanviren.activity.find.entity;

import java.util.List;

public class ArticleEntity {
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
            private String id;
            /**
             * imgs is one String even if it names several images; nothing here splits it, and
             * imgRule is kept beside it as plain text.
             */
            private String imgs;
            private String title;
            private String type;
            private String officeName;
            /**
             * The three browse counters are separate ints with no total here, so any sum is the
             * caller's to compute, and each counter defaults to 0 when absent.
             */
            private int browseNumOut;
            private int browseNumView;
            private int browseNumInner;
            private String imgRule;

            public String getId() {
                return id;
            }

            public String getImgs() {
                return imgs;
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

            public int getBrowseNumOut() {
                return browseNumOut;
            }

            public int getBrowseNumView() {
                return browseNumView;
            }

            public int getBrowseNumInner() {
                return browseNumInner;
            }

            public String getImgRule() {
                return imgRule;
            }
        }
    }
}
