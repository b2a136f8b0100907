/*
 * RecyclerView that sets itself a vertical LinearLayoutManager when inflated, so a list works
 * without one being set in code.
 */
package com.quadevan.libary.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 自带纵向 LinearLayoutManager 的 RecyclerView
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
