/*
 * Models a page of comments: a result state, a message and data giving totalPage, total, pageIndex
 * and a listMap of comment entries. Each entry holds the comment id and the commenting user's id,
 * display fields for the author, a like count, a separate count for the current user, and the
 * content with its creation time. The class exposes getters and no setters.
 */
package com.lanviren.lanviren.activity.find.entity;

import java.util.List;

public class PinLunEntity {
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
        private int total;
        /**
         * All three paging values are ints that default to 0 when absent, and nothing here keeps
         * total, totalPage and the size of listMap consistent with one another.
         */
        private int pageIndex;
        private List<ListMapBean> listMap;

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotal() {
            return total;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public List<ListMapBean> getListMap() {
            return listMap;
        }

        public static class ListMapBean {
            private String commentId;
            private String commentUserId;
            private String headImg;
            private String userName;
            /**
             * curUserLikeDoNum is stored as an int separate from likeDoNum, and nothing here
             * derives either one from the other.
             */
            private int curUserLikeDoNum;
            private String userType;
            private String type;
            /**
             * authPosition and commentPosition are separate strings next to type and userType;
             * nothing here links or checks them.
             */
            private String authPosition;
            private String commentPosition;
            private String vipName;
            private int likeDoNum;
            private String content;
            private String createTime;

            public String getCommentId() {
                return commentId;
            }

            public String getCommentUserId() {
                return commentUserId;
            }

            public String getHeadImg() {
                return headImg;
            }

            public String getUserName() {
                return userName;
            }

            public int getCurUserLikeDoNum() {
                return curUserLikeDoNum;
            }

            public String getUserType() {
                return userType;
            }

            public String getType() {
                return type;
            }

            public String getAuthPosition() {
                return authPosition;
            }

            public String getCommentPosition() {
                return commentPosition;
            }

            public String getVipName() {
                return vipName;
            }

            public int getLikeDoNum() {
                return likeDoNum;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }
        }
    }
}
