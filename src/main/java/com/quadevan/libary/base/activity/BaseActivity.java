package com.quadevan.libary.base.activity;

/**
 * Activity 父类，与 BaseFragmentActivity 共用同一套方法（DoubleClickExitApp 区分两种类型）
 */
public abstract class BaseActivity extends BaseFragmentActivity {
}
