/*
 * Models one page of a list reply: data gives a total page count and rows with id, title, type,
 * office name, images, an imgRule string and a view count.
 */
package com.lanviren.lanviren.activity.my.entity;

import java.util.List;

public class ProjectEntity {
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
         * null when the reply omits the list.
         */
        private List<ListMapBean> listMap;

        public int getTotalPage() {
            return totalPage;
        }

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        /**
         * UserCardEntity reuses this row type for attorneyProjects, so a field change here alters
         * both replies.
         */
        public static class ListMapBean {
            private String id;
            private String title;
            private String type;
            private String officeName;
            private String imgs;
            private String imgRule;
            /**
             * An int that reads 0 when absent; MyShouChangEntity instead splits its view count
             * into three fields.
             */
            private int browseNum;

            public String getId() {
                return id;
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

            public int getBrowseNum() {
                return browseNum;
            }
        }
    }
}
