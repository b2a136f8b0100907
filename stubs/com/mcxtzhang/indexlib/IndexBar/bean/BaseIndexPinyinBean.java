// Stand-in for IndexBar's BaseIndexPinyinBean: an item sorted and indexed by the pinyin of its target.
package com.mcxtzhang.indexlib.IndexBar.bean;

public abstract class BaseIndexPinyinBean {
    private String baseIndexPinyin, baseIndexTag;

    public abstract String getTarget();

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String pinyin) {
        baseIndexPinyin = pinyin;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String tag) {
        baseIndexTag = tag;
    }
}
