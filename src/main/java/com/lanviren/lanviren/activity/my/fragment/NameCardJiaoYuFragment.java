/*
 * Reuses NameCardChengJiuFramgent's fetch-all paging against the education url and shows one row
 * per school.
 */
package com.lanviren.lanviren.activity.my.fragment;

import com.google.gson.JsonObject;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.info.Contens;
import com.quadevan.libary.base.adapter.BaseViewHolder;

/**
 * 名片 tab 教育经历: the lawyer's education ("userId" argument), one row per school.
 */
public class NameCardJiaoYuFragment extends NameCardChengJiuFramgent {

    @Override
    protected String getUrl() {
        return Contens.GET_JIAOYU;
    }

    @Override
    protected void setItem(BaseViewHolder holder, JsonObject item) {
        holder.setText(R.id.item_title, text(item, "school"));
        // Missing dates become "", so a row with neither date shows just " - ".
        holder.setText(R.id.item_time, text(item, "startTime") + " - " + text(item, "endTime"));
        holder.setText(R.id.item_content, text(item, "major") + "  " + text(item, "education"));
    }
}
