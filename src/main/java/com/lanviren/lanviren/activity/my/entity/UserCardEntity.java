/*
 * Models a profile card reply. data holds one map of personal and work fields, four int flags, a
 * list of awards and a list of project rows borrowed from ProjectEntity. Each nested object or
 * list is null when the reply omits it, and each int reads 0, so a card with every flag at 0 looks
 * the same as a reply without flags.
 */
package com.lanviren.lanviren.activity.my.entity;

import java.util.List;

public class UserCardEntity {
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
        /**
         * Four int flags; their values are not interpreted here, and a missing flag reads 0.
         */
        private int isAwards;
        private int isEducation;
        private int isRecord;
        private int isSuccess;
        /**
         * null, not empty, when the reply has no awards entry.
         */
        private List<AttorneyAwardsBean> attorneyAwards;
        /**
         * Element type is ProjectEntity.DataBean.ListMapBean, so changes to that class change what
         * this list holds.
         */
        private List<ProjectEntity.DataBean.ListMapBean> attorneyProjects;

        public MapBean getMap() {
            return map;
        }

        public int getIsAwards() {
            return isAwards;
        }

        public int getIsEducation() {
            return isEducation;
        }

        public int getIsRecord() {
            return isRecord;
        }

        public int getIsSuccess() {
            return isSuccess;
        }

        public List<AttorneyAwardsBean> getAttorneyAwards() {
            return attorneyAwards;
        }

        public List<ProjectEntity.DataBean.ListMapBean> getAttorneyProjects() {
            return attorneyProjects;
        }

        public static class MapBean {
            private String userId;
            private String nickname;
            private String realName;
            private String headImg;
            private String position;
            /**
             * workAge is a string, so the reader shows or parses it rather than counting with it.
             */
            private String workAge;
            private String officeName;
            private String workNum;
            private String goodSkill;
            private String intro;
            /**
             * browseNum is the map's only int and reads 0 when absent.
             */
            private int browseNum;

            public String getUserId() {
                return userId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getRealName() {
                return realName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getPosition() {
                return position;
            }

            public String getWorkAge() {
                return workAge;
            }

            public String getOfficeName() {
                return officeName;
            }

            public String getWorkNum() {
                return workNum;
            }

            public String getGoodSkill() {
                return goodSkill;
            }

            public String getIntro() {
                return intro;
            }

            public int getBrowseNum() {
                return browseNum;
            }
        }

        /**
         * One award: a name and an img string.
         */
        public static class AttorneyAwardsBean {
            private String name;
            private String img;

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
