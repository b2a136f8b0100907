/*
 * Runs a two-tab screen in which tapping either header recolours the tabs and swaps which of two
 * fragments is visible in the R.id.re_content container. ModifyMenu sets the tab look and then
 * calls showFragment, which queues a hide of every fragment it holds, then adds or shows the
 * chosen one in a single transaction. Each fragment is created only the first time its tab is
 * shown; after that it is found again by its tag, including when the FragmentManager has restored
 * it after the activity was re-created. The screen always opens on tab 1.
 */
package com.lanviren.lanviren.activity.home;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.home.fragment.WeiZhiXunFragment;
import com.lanviren.lanviren.activity.home.fragment.YiZhiXunFragment;
import com.quadevan.libary.base.activity.BaseFragmentActivity;
import com.quadevan.libary.view.BaseTitleBar;

public class ConsultJiLuActivity extends BaseFragmentActivity implements View.OnClickListener {
    private BaseTitleBar title_bar;
    private RelativeLayout re_menu1;
    private RelativeLayout re_menu2;
    private TextView tv_menu1;
    private TextView tv_menu2;
    private View line_menu1;
    private View line_menu2;
    /**
     * Set once in initView, before the first ModifyMenu call, because showFragment needs it.
     */
    private FragmentManager fragmentManager;
    /**
     * Null until tab 1 is first shown, since initView does not look it up; showFragment then finds
     * or creates it and stores it here.
     */
    private WeiZhiXunFragment weiZhiXunFragment;
    /**
     * Each of these fields stays null until its fragment exists, and HideFragment skips null ones,
     * so showing tab 1 first never hides a fragment that was never created.
     */
    private YiZhiXunFragment yiZhiXunFragment;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_consult_ji_lu;
    }

    @Override
    public void initView() {
        super.initView();
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle("电话咨询");
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        re_menu1 = (RelativeLayout) findViewById(R.id.re_menu1);
        re_menu2 = (RelativeLayout) findViewById(R.id.re_menu2);
        tv_menu1 = (TextView) findViewById(R.id.tv_menu1);
        line_menu1 = findViewById(R.id.line_menu1);
        tv_menu2 = (TextView) findViewById(R.id.tv_menu2);
        line_menu2 = findViewById(R.id.line_menu2);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        fragmentManager=getSupportFragmentManager();
        // After a re-creation the manager restores 已咨询 as it was; held here, it is hidden too.
        yiZhiXunFragment = (YiZhiXunFragment) fragmentManager.findFragmentByTag("yiZhiXunFragment");
        // This must come after fragmentManager is assigned and the tag lookup above, because
        // showFragment uses both.
        ModifyMenu(1);
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        re_menu1.setOnClickListener(this);
        re_menu2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.re_menu1:
                ModifyMenu(1);
                break;
            case R.id.re_menu2:
                ModifyMenu(2);
                break;
        }
    }

    /**
     * Only 1 and 2 are handled; any other value changes nothing and commits no transaction. The
     * selected tab gets the blue text and a visible underline, and the other gets grey text and no
     * underline.
     */
    private void ModifyMenu(int i){
        switch (i){
            case 1:
                tv_menu1.setTextColor(Color.parseColor("#FF2D4B81"));
                line_menu1.setVisibility(View.VISIBLE);
                tv_menu2.setTextColor(Color.parseColor("#FF666666"));
                line_menu2.setVisibility(View.GONE);
                showFragment(1);
                break;
            case 2:
                tv_menu1.setTextColor(Color.parseColor("#FF666666"));
                line_menu1.setVisibility(View.GONE);
                tv_menu2.setTextColor(Color.parseColor("#FF2D4B81"));
                line_menu2.setVisibility(View.VISIBLE);
                showFragment(2);
                break;
        }
    }

    /**
     * The hides are only queued here. They take effect together with the show or add that follows,
     * at the one commit in showFragment, so the old and new fragments switch in a single step.
     */
    private void HideFragment(FragmentTransaction transaction) {
        if (weiZhiXunFragment != null) {
            transaction.hide(weiZhiXunFragment);
        }
        if (yiZhiXunFragment != null) {
            transaction.hide(yiZhiXunFragment);
        }
    }
    /**
     * Example: the first tap on tab 2 hides tab 1's fragment, finds no "yiZhiXunFragment" tag,
     * then creates the fragment and adds it; later taps find it by tag and only show it again.
     */
    private void showFragment(int i) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        HideFragment(transaction);
        switch (i) {
            case 1:
                //当制定Tag的Fragment 对象为空,则创建一个,添加到容器里，否则直接show()
                weiZhiXunFragment = (WeiZhiXunFragment) fragmentManager.findFragmentByTag("weiZhiXunFragment");
                if (weiZhiXunFragment == null) {
                    weiZhiXunFragment = new WeiZhiXunFragment();
                    // The tag passed here is the one that the lookup above and the one in initView
                    // search for, so the two strings must stay identical.
                    transaction.add(R.id.re_content, weiZhiXunFragment, "weiZhiXunFragment");
                } else {
                    transaction.show(weiZhiXunFragment);
                }
                break;
            case 2:
                //当制定Tag的Fragment 对象为空,则创建一个,添加到容器里，否则直接show()
                yiZhiXunFragment = (YiZhiXunFragment) fragmentManager.findFragmentByTag("yiZhiXunFragment");
                if (yiZhiXunFragment == null) {
                    yiZhiXunFragment = new YiZhiXunFragment();
                    transaction.add(R.id.re_content, yiZhiXunFragment, "yiZhiXunFragment");
                } else {
                    transaction.show(yiZhiXunFragment);
                }
                break;
            default:
                break;
        }
        // Unknown values of i still commit, but in that case the transaction only hides.
        transaction.commit();
    }
}
