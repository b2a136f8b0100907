/*
 * Holds the detail of one article under data.map: id, title, office name, creation time, body
 * text, image string, three view counters, a like count and two int flags for collect and like.
 * Reaching any value takes getData() and then getMap(), and either may be null.
 */
package com.lanviren.lanviren.activity.find.entity;

public class ArticleInfoEntity {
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
        private MapBean map;

        public MapBean getMap() {
            return map;
        }

        public static class MapBean {
            private String id;
            private String officeName;
            private String title;
            private String createTime;
            /**
             * isCollect and isDoLike are ints, not booleans; a missing value reads as 0, so 0
             * cannot be told apart from an absent field.
             */
            private int isCollect;
            private String detail;
            private int browseNumOut;
            private int browseNumView;
            private int browseNumInner;
            private int isDoLike;
            /**
             * likeDoNum has no setter, so a screen that shows a new like must keep its own
             * adjusted count or fetch the detail again.
             */
            private int likeDoNum;
            private String imgs;

            public String getId() {
                return id;
            }

            public String getOfficeName() {
                return officeName;
            }

            public String getTitle() {
                return title;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getIsCollect() {
                return isCollect;
            }

            public String getDetail() {
                return detail;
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

            public int getIsDoLike() {
                return isDoLike;
            }

            public int getLikeDoNum() {
                return likeDoNum;
            }

            public String getImgs() {
                return imgs;
            }
        }
    }
}
