/*
 * Row holder that finds views by id inside itemView and offers shortcuts for setting text and
 * click listeners on them.
 */
package com.quadevan.libary.base.adapter;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * 通用 ViewHolder
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The return type is inferred from the assignment, so a mismatched view type fails with a
     * ClassCastException at the call site; an id missing from the row makes the setters below
     * throw a NullPointerException.
     */
    public <T extends View> T getView(@IdRes int id) {
        return itemView.findViewById(id);
    }

    public void setText(@IdRes int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    public void setOnLongClickListener(@IdRes int id, View.OnLongClickListener listener) {
        getView(id).setOnLongClickListener(listener);
    }

    public void setItemOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
