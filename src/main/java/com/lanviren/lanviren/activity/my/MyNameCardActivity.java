/*
 * Shows one user's card screen: it requests the card data for the userId passed in the intent,
 * fills a header, optional info rows, up to four tabbed sections, a project list and an intro
 * rendered in a WebView, then keeps the share fields ready for the share menu. initView builds the
 * views, adapters and dialogs, addListener wires them, and initData starts the request, whose
 * answer comes back through backData or backFail on request code 1. Scrolling fades the title bar
 * over the header height measured after layout. After the intro page finishes loading, an injected
 * script reports every image URL to the JavaScript bridge, which fills imgList for the full-screen
 * viewer. The text zoom chosen in the font dialog is saved and restored on the next launch.
 */
package com.lanviren.lanviren.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.entity.ProjectEntity;
import com.lanviren.lanviren.activity.my.entity.UserCardEntity;
import com.lanviren.lanviren.activity.my.fragment.NameCardChengJiuFramgent;
import com.lanviren.lanviren.activity.my.fragment.NameCardJiangXiangFragment;
import com.lanviren.lanviren.activity.my.fragment.NameCardJiaoYuFragment;
import com.lanviren.lanviren.activity.my.fragment.NameCardLvLiFragment;
import com.lanviren.lanviren.activity.my.model.UserInfoModel;
import com.lanviren.lanviren.activity.web.ShowWebImagActivity;
import com.lanviren.lanviren.adapter.AnliRecyclerAdapter;
import com.lanviren.lanviren.adapter.MyCommonNavigatorAdapter;
import com.lanviren.lanviren.adapter.PagerAdapter;
import com.lanviren.lanviren.util.ShareUtil;
import com.quadevan.libary.base.activity.BaseFragmentActivity;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.tools.ScreenUtil;
import com.quadevan.libary.view.MeasureHightViewPager;
import com.quadevan.libary.view.MyRecyclerView;
import com.quadevan.libary.view.ReViewImg;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * The activity is its own scroll listener for the NestedScrollView, its own click handler for the
 * header, back and menu views, and its own data callback for UserInfoModel.
 */
public class MyNameCardActivity extends BaseFragmentActivity implements NestedScrollView.OnScrollChangeListener, View.OnClickListener, BaseModel.BackDataLisener<String> {
    private TextView user_name, user_job, tv_nianxian, tv_zhiyelvsuo, tv_zhiyebianhao, tv_lingyu;
    private ImageView head_img;
    private WebView web_view;
    private String userId, headImag;
    private UserInfoModel model;
    private ImageView right_menu, im_back;
    private QyDialog dialog, zdialog;
    private RelativeLayout re_menu, title_bar;
    private TextView title_text;
    private RelativeLayout back;
    private NestedScrollView nested;
    /**
     * Measured height of head_img, 0 until a layout pass reports a positive height; onScrollChange
     * uses it as the distance over which the title bar fades in.
     */
    private int headHeight;
    private MyRecyclerView recycler;
    private AnliRecyclerAdapter adapter;
    private LinearLayout ll_anli_parnet, ll_head_parent, ll_jianli_parent;
    private MagicIndicator indicator;  //指示器
    private PagerAdapter pagerAdapter;
    private MyCommonNavigatorAdapter cnAdapter;
    private MeasureHightViewPager view_page;
    private TextView tv_blow_count;
    /**
     * WebView text zoom in percent; the font dialog only ever sets 80, 100, 120 or 150, and it is
     * kept in step with fontPosition.
     */
    private int fontSize = 100;
    /**
     * Seek bar progress paired with fontSize: 0, 25, 50 or 100 for zoom 80, 100, 120 or 150.
     */
    private float fontPosition = 25;

    /**
     * Share text, image, link and body; they stay null until setViewData gets a non-null map, so
     * the share menu passes nulls before the data arrives.
     */
    private String s_title, s_img, s_url, s_content;
    /**
     * Matches anything from a '<' to the next '>', used to strip tags from the intro before it
     * becomes share text.
     */
    private static final String REGEX_HTML = "<[^>]+>";// 定义HTML标签的正则表达式

    @Override
    public void initView() {
        super.initView();
        // The card owner's id; it goes to the model request and into each tab fragment's
        // arguments.
        userId = getIntent().getStringExtra("userId");
        // Restores the saved font choice; the defaults 25 and 100 are the same pair the seek bar's
        // second position writes, so a first launch shows normal size.
        fontPosition = (float) SharedUtils.getParam("fontPosition", 25.0f);
        fontSize = (int) SharedUtils.getParam("fontSize", 100);
        title_bar = findViewById(R.id.title_bar);
        setStateColor(true);
        im_back = findViewById(R.id.im_back);
        setImmerseLayout(title_bar);
        tv_blow_count = findViewById(R.id.tv_blow_count);
        view_page = findViewById(R.id.view_page);
        right_menu = findViewById(R.id.right_menu);
        view_page.setScanScroll(false);
        indicator = findViewById(R.id.indicator);
        ll_jianli_parent = findViewById(R.id.ll_jianli_parent);
        // Both adapters start with empty lists and are filled only by setViewData once the card
        // data arrives.
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), new ArrayList<Fragment>());
        cnAdapter = new MyCommonNavigatorAdapter(new ArrayList<String>(), view_page);
        cnAdapter.setBgColor("#ffffff");
        view_page.setAdapter(pagerAdapter);
        ll_anli_parnet = findViewById(R.id.ll_anli_parnet);
        // The navigator draws tabs from cnAdapter; page movement is forwarded to the indicator by
        // the page change listener set in addListener.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(cnAdapter);
        indicator.setNavigator(commonNavigator);
        web_view = findViewById(R.id.web_view);
        recycler = findViewById(R.id.recycler);
        adapter = new AnliRecyclerAdapter(MyNameCardActivity.this, new ArrayList<ProjectEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new DividerItemDecoration(MyNameCardActivity.this, DividerItemDecoration.VERTICAL));
        back = findViewById(R.id.back);
        title_text = findViewById(R.id.title_text);
        nested = findViewById(R.id.nested);
        head_img = findViewById(R.id.head_img);
        re_menu = findViewById(R.id.re_menu);
        // Two bottom dialogs: the share menu opened from re_menu, and the font size dialog opened
        // from the share menu.
        dialog = new QyDialog(MyNameCardActivity.this, R.layout.fengxiang_dialog, R.style.dialog);
        zdialog = new QyDialog(MyNameCardActivity.this, R.layout.setings_ziti_dialog, R.style.dialog);
        // Next, the header image is set to 70% and the info block's top margin to 65% of the
        // second value from ScreenUtil.getScreenDisplay, so the block overlaps the image's bottom
        // edge; for a value of 2000 the image is 1400 px tall and the block starts at 1300 px.
        ll_head_parent = findViewById(R.id.ll_head_parent);
        ((FrameLayout.LayoutParams) head_img.getLayoutParams()).height = (int) (ScreenUtil.getScreenDisplay(MyNameCardActivity.this)[1] * 0.7);
        ((FrameLayout.LayoutParams) ll_head_parent.getLayoutParams()).topMargin = (int) (ScreenUtil.getScreenDisplay(MyNameCardActivity.this)[1] * 0.65);
        // The model gets its listener in addListener; the answers to its requests arrive in
        // backData or backFail.
        model = new UserInfoModel(this);
        user_name = findViewById(R.id.user_name);
        user_job = findViewById(R.id.user_job);
        tv_nianxian = findViewById(R.id.tv_nianxian);
        tv_zhiyelvsuo = findViewById(R.id.tv_zhiyelvsuo);
        tv_zhiyebianhao = findViewById(R.id.tv_zhiyebianhao);
        tv_lingyu = findViewById(R.id.tv_lingyu);
    }

    @Override
    public void initData() {
        super.initData();
        // Request code 1 is the only code backData acts on; the loading indicator shown here is
        // hidden by either backData or backFail.
        model.getUserCardInfo(1, userId);
        startLoading(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is registered on every resume, so headHeight is refreshed after each return
        // to the screen.
        MeauViewHeight();
    }

    /**
     * Registers a global layout listener that copies head_img's measured height into headHeight;
     * the listener removes itself only once a positive height is seen, so passes that measure 0
     * keep it attached.
     */
    private void MeauViewHeight() {
        head_img.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                headHeight = head_img.getMeasuredHeight();
                if (headHeight > 0) {
                    head_img.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void addListener() {
        super.addListener();
        model.setBackDataLisener(this);
        nested.setOnScrollChangeListener(this);
        back.setOnClickListener(this);
        re_menu.setOnClickListener(this);
        // Returning false lets the WebView follow links itself, an SSL error cancels the load, and
        // when a page finishes the image list is cleared before the script is injected again, so a
        // page that finishes more than once does not leave duplicate URLs.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                imgList.clear();
                addImageListner();
            }
        });
        view_page.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each pager callback is passed to the indicator so the tab highlight follows
                // swipes.
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
                // Asks the pager to lay out again after a page is chosen, so its size can follow
                // the newly selected fragment.
                view_page.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
        adapter.setItemOnClickListener(new AnliRecyclerAdapter.ItemOnClickListener() {
            @Override
            public void Onclick(int position) {
                Bundle bundle = new Bundle();
                // The clicked position indexes the adapter's current data; the project id is
                // passed under the key "id" to AnLiInfoActivity.
                bundle.putString("id", adapter.getData().get(position).getId());
                mystartActivity(AnLiInfoActivity.class, bundle);
            }
        });
        head_img.setOnClickListener(this);
    }

    private void initWebView(String url) {
        web_view.setScrollContainer(false);
        web_view.setScrollbarFadingEnabled(false);
        web_view.setVerticalScrollBarEnabled(false);
        web_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        WebSettings webSettings = web_view.getSettings();
        // Applies the saved zoom, so the intro opens at the size last chosen in the font dialog.
        web_view.getSettings().setTextZoom(fontSize);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        if (url.indexOf("http://") == 0) {
            web_view.loadUrl(url);
        } else {
            // The base URL and history URL are empty strings, so the page has no real origin and
            // relative links in the intro do not resolve against a server.
            web_view.loadDataWithBaseURL("", getHtmlData(url), "text/html", "UTF-8", "");
        }
    }

    /**
     * 将html的宽高重置为手机窗口宽高
     *
     * @param bodyHTML html文本
     * @return html文本
     */
    private String getHtmlData(String bodyHTML) {
        // The viewport tag pins the page width to the device width and turns off user scaling; the
        // style caps every image at the page width while keeping its aspect ratio.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + " <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        // The intro is placed inside the body unchanged, with no outer margin and a padding of 15.
        return head + "<body style=\"margin: 0; padding: 15\">" + bodyHTML + "</body></html>";
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY <= 0) {   //设置标题的背景颜色透明
            title_bar.setBackgroundColor(Color.argb(0, 0, 0, 0));
            title_text.setTextColor(Color.argb(0, 0, 0, 0));
            re_menu.setBackground(getResources().getDrawable(R.drawable.menu_bg));
            right_menu.setColorFilter(Color.argb(255, 255, 255, 255));
            back.setBackground(getResources().getDrawable(R.drawable.menu_bg));
            im_back.setColorFilter(Color.argb(255, 255, 255, 255));
        } else if (scrollY > 0 && scrollY <= headHeight) { //滑动距离小于banner图的高度时，设置背景和字体颜色颜色透明度渐变
            // The title text fades in with the same alpha as the bar while the icons stay white on
            // menu_bg.
            float scale = (float) scrollY / headHeight;
            float alpha = (255 * scale);
            title_bar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
            title_text.setTextColor(Color.argb((int) alpha, 0, 0, 0));
            re_menu.setBackground(getResources().getDrawable(R.drawable.menu_bg));
            right_menu.setColorFilter(Color.argb(255, 255, 255, 255));
            back.setBackground(getResources().getDrawable(R.drawable.menu_bg));
            im_back.setColorFilter(Color.argb(255, 255, 255, 255));
        } else {    //滑动到banner下面设置普通颜色
            title_bar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            title_text.setTextColor(Color.argb(255, 0, 0, 0));
            right_menu.setColorFilter(Color.argb(255, 0, 0, 0));
            // Past the header the round menu_bg backgrounds are replaced with plain white so the
            // black icons sit on the bar's colour.
            re_menu.setBackground(new ColorDrawable(Color.argb(255, 255, 255, 255)));
            back.setBackground(new ColorDrawable(Color.argb(255, 255, 255, 255)));
            im_back.setColorFilter(Color.argb(255, 0, 0, 0));
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the menu opens the share dialog, and the header image opens a
        // viewer for the full picture.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.re_menu:
                dialog.Show(Gravity.BOTTOM, R.style.AnimBottom);
                // The click listener is bound again to the six listed ids each time the menu
                // opens. Each share target gets the current share fields, with the image passed
                // only when it is non-empty and null otherwise.
                dialog.setOnclickLinsener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.ll_wechat:
                                dialog.CloseDialog();
                                ShareUtil.ShareWechat(s_title, s_url, s_content, !TextUtils.isEmpty(s_img) ? s_img : null);
                                break;
                            case R.id.ll_qq:
                                dialog.CloseDialog();
                                ShareUtil.ShareQQ(s_title, s_url, s_content, !TextUtils.isEmpty(s_img) ? s_img : null);
                                break;
                            case R.id.ll_penyou:
                                dialog.CloseDialog();
                                ShareUtil.ShareWechatMoments(s_title, s_url, s_content, !TextUtils.isEmpty(s_img) ? s_img : null);
                                break;
                            case R.id.ll_qqkongjian:
                                dialog.CloseDialog();
                                ShareUtil.ShareQZone(s_title, s_url, s_content, !TextUtils.isEmpty(s_img) ? s_img : null);
                                break;
                            // Closes the share menu, opens the font dialog with the seek bar at
                            // the saved position and applies the saved zoom to the WebView.
                            case R.id.set_ziti:
                                dialog.CloseDialog();
                                zdialog.Show(Gravity.BOTTOM);
                                IndicatorSeekBar custom_section_bar = (IndicatorSeekBar) zdialog.getView(R.id.custom_section_bar);
                                custom_section_bar.setIndicatorTextFormat("${TICK_TEXT}");
                                custom_section_bar.setProgress(fontPosition);
                                web_view.getSettings().setTextZoom(fontSize);
                                custom_section_bar.setOnSeekChangeListener(new OnSeekChangeListener() {
                                    @Override
                                    public void onSeeking(SeekParams seekParams) {
                                        // Thumb positions map to fixed settings: 0 gives zoom 80,
                                        // progress 0, titleSize 16; 1 gives 100, 25, 18; 2 gives
                                        // 120, 50, 22; 3 gives 150, 100, 26. Each value is saved
                                        // while the thumb moves, so no confirm step is needed.
                                        // titleSize is only written here and never read in this
                                        // class.
                                        if(seekParams.thumbPosition==0){
                                            fontPosition = 0.0f;
                                            fontSize = 80;
                                            web_view.getSettings().setTextZoom(80);
                                            SharedUtils.setParam("fontPosition", 0.0f);
                                            SharedUtils.setParam("fontSize", 80);
                                            SharedUtils.setParam("titleSize", 16);
                                        }else if(seekParams.thumbPosition==1){
                                            fontPosition = 25.0f;
                                            fontSize = 100;
                                            SharedUtils.setParam("fontPosition", 25.0f);
                                            SharedUtils.setParam("fontSize", 100);
                                            SharedUtils.setParam("titleSize", 18);
                                            web_view.getSettings().setTextZoom(100);
                                        }else if(seekParams.thumbPosition==2){
                                            fontPosition = 50.0f;
                                            fontSize = 120;
                                            SharedUtils.setParam("fontPosition", 50.0f);
                                            SharedUtils.setParam("fontSize", 120);
                                            SharedUtils.setParam("titleSize", 22);
                                            web_view.getSettings().setTextZoom(120);
                                        }else if(seekParams.thumbPosition==3){
                                            fontPosition = 100.0f;
                                            fontSize = 150;
                                            SharedUtils.setParam("fontPosition", 100.0f);
                                            SharedUtils.setParam("fontSize", 150);
                                            SharedUtils.setParam("titleSize", 26);
                                            web_view.getSettings().setTextZoom(150);
                                        }
                                    }

                                    @Override
                                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                                    }

                                    @Override
                                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                                    }
                                });
                                // The cancel button only closes the font dialog; the zoom last set
                                // by the seek bar stays in effect.
                                zdialog.setOnclickLinsener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        zdialog.CloseDialog();
                                    }
                                },R.id.quxiao);
                                break;
                            // Cancel in the share menu only closes the menu.
                            case R.id.quxiao:
                                dialog.CloseDialog();
                                break;
                        }
                    }
                }, R.id.set_ziti, R.id.quxiao, R.id.ll_wechat, R.id.ll_qq, R.id.ll_penyou, R.id.ll_qqkongjian);
                break;
            case R.id.head_img:
                // The viewer gets a one-item list holding headImag, which stays null until
                // setViewData has run with a non-null map.
                List<String> url = new ArrayList<>();
                url.add(headImag);
                ReViewImg img = new ReViewImg(MyNameCardActivity.this, url);
                img.Show(0);
                img.setDownload(this);
                break;
        }
    }

    @Override
    public void backData(String data, int requestCode) {
        // Only request code 1 is handled; for any other code the answer is ignored and the loading
        // indicator is left as it is. A result state of "1" fills the screen, anything else shows
        // the server's message.
        if (requestCode == 1) {
            stopLoading();
            UserCardEntity entity = GsonUtil.BeanFormToJson(data, UserCardEntity.class);
            if (entity.getResultState().equals("1")) {
                setViewData(entity);
            } else {
                ToastUtils.showToast(entity.getMsg(), 1);
            }
        }
    }

    /**
     * 分段打印过长的日志，每段2000字符
     */
    public static void v(String tag, String str) {
        int MAX_LENGTH = 2000;
        int index = 0;
        if (str.length() > MAX_LENGTH) {
            for (int i = 0; i < 100; i++) {
                if (str.length() > MAX_LENGTH) {
                    Log.v(tag + i, str.substring(index, MAX_LENGTH));
                    index = MAX_LENGTH;
                    MAX_LENGTH += 2000;
                } else {
                    Log.v(tag, str.substring(index, str.length()));
                    break;
                }
            }
        } else {
            Log.v(tag, str);
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }

    /**
     * 设置数据
     *
     * @param entity
     */
    private void setViewData(UserCardEntity entity) {
        // When the map is null, the header, info rows, tabs and intro are all skipped, but the
        // project list below is still updated.
        if (entity.getData().getMap() != null) {
            tv_blow_count.setText("" + entity.getData().getMap().getBrowseNum());
            title_text.setText(entity.getData().getMap().getNickname());
            // The image URL is the fixed server path plus getHeadImg(); an empty value leaves just
            // the base path, which is then passed to the image loader with the stub drawable as
            // placeholder.
            if (TextUtils.isEmpty(entity.getData().getMap().getHeadImg())) {
                headImag = "http://203.0.113.10:8088/attorney/";
            } else {
                headImag = "http://203.0.113.10:8088/attorney/" + entity.getData().getMap().getHeadImg();
            }
            ImageLoadUtils.showImageView(MyNameCardActivity.this, R.drawable.ic_stub, headImag, head_img);
            user_name.setText(TextUtils.isEmpty(entity.getData().getMap().getRealName()) ? "" : entity.getData().getMap().getRealName());
            user_job.setText(entity.getData().getMap().getPosition());
            // Each optional row is hidden when its value is empty, and otherwise shows a label, a
            // "   |   " separator and the value.
            if (TextUtils.isEmpty(entity.getData().getMap().getWorkAge())) {
                tv_nianxian.setVisibility(View.GONE);
            } else {
                tv_nianxian.setVisibility(View.VISIBLE);
            }
            tv_nianxian.setText(TextUtils.isEmpty(entity.getData().getMap().getWorkAge()) ? "" : "执业年限   |   执业" + entity.getData().getMap().getWorkAge() + "年");

            if (TextUtils.isEmpty(entity.getData().getMap().getOfficeName())) {
                tv_zhiyelvsuo.setVisibility(View.GONE);
            } else {
                tv_zhiyelvsuo.setVisibility(View.VISIBLE);
            }
            tv_zhiyelvsuo.setText(TextUtils.isEmpty(entity.getData().getMap().getOfficeName()) ? "" : "执业律所   |   " + entity.getData().getMap().getOfficeName());
            if (TextUtils.isEmpty(entity.getData().getMap().getWorkNum())) {
                tv_zhiyebianhao.setVisibility(View.GONE);
            } else {
                tv_zhiyebianhao.setVisibility(View.VISIBLE);
            }
            tv_zhiyebianhao.setText(TextUtils.isEmpty(entity.getData().getMap().getWorkNum()) ? "" : "执业证号   |   " + entity.getData().getMap().getWorkNum());
            if (TextUtils.isEmpty(entity.getData().getMap().getGoodSkill())) {
                tv_lingyu.setVisibility(View.GONE);
            } else {
                tv_lingyu.setVisibility(View.VISIBLE);
            }
            // Commas in the skills value are replaced with the enumeration comma "、" for display.
            tv_lingyu.setText(TextUtils.isEmpty(entity.getData().getMap().getGoodSkill()) ? "" : "擅长领域   |   " + entity.getData().getMap().getGoodSkill().replaceAll(",", "、"));
            List<Fragment> datas = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            // Each flag equal to 1 adds a tab, always in the order awards, success, record,
            // education. Every fragment receives userId in its arguments, and only the awards
            // fragment is also handed its data list directly through setData.
            int awards = entity.getData().getIsAwards();
            int education = entity.getData().getIsEducation();
            int record = entity.getData().getIsRecord();
            int success = entity.getData().getIsSuccess();
            if (awards == 1) {
                titles.add("奖项证书");
                NameCardJiangXiangFragment nameCardJiangXiangFragment = new NameCardJiangXiangFragment();
                Bundle bundle_Jiang = new Bundle();
                bundle_Jiang.putString("userId", userId);
                nameCardJiangXiangFragment.setArguments(bundle_Jiang);
                nameCardJiangXiangFragment.setData(entity.getData().getAttorneyAwards());
                datas.add(nameCardJiangXiangFragment);
            }
            if (success == 1) {
                titles.add("个人成就");
                NameCardChengJiuFramgent nameCardChengJiuFramgent = new NameCardChengJiuFramgent();
                Bundle bundle_Came = new Bundle();
                bundle_Came.putString("userId", userId);
                nameCardChengJiuFramgent.setArguments(bundle_Came);
                datas.add(nameCardChengJiuFramgent);
            }
            if (record == 1) {
                titles.add("工作履历");
                NameCardLvLiFragment nameCardLvLiFragment = new NameCardLvLiFragment();
                Bundle bundle_Came = new Bundle();
                bundle_Came.putString("userId", userId);
                nameCardLvLiFragment.setArguments(bundle_Came);
                datas.add(nameCardLvLiFragment);
            }
            if (education == 1) {
                titles.add("教育经历");
                NameCardJiaoYuFragment nameCardJiaoYuFragment = new NameCardJiaoYuFragment();
                Bundle bundle_education = new Bundle();
                bundle_education.putString("userId", userId);
                nameCardJiaoYuFragment.setArguments(bundle_education);
                datas.add(nameCardJiaoYuFragment);
            }
            // The section is hidden only when all four flags are 0; a flag of any other value adds
            // no tab yet leaves the section visible.
            if (awards == 0 && education == 0 && record == 0 && success == 0) {
                ll_jianli_parent.setVisibility(View.GONE);
            } else {
                ll_jianli_parent.setVisibility(View.VISIBLE);
            }
            // Adapters are fed only when at least one tab exists; with more than two tabs the
            // pager is also invalidated, and otherwise both branches set the same data.
            if (titles.size() > 0 && datas.size() > 0) {
                if (titles.size() > 2) {
                    pagerAdapter.setDatas(datas);
                    cnAdapter.setData(titles);
                    view_page.invalidate();
                } else {
                    pagerAdapter.setDatas(datas);
                    cnAdapter.setData(titles);
                }
            }


            // A missing intro becomes an empty string, which initWebView renders as an empty HTML
            // body.
            initWebView(TextUtils.isEmpty(entity.getData().getMap().getIntro()) ? "" : entity.getData().getMap().getIntro());
        }
        // The project list is filled and shown only when it has at least one entry; a null or
        // empty list hides the section.
        if (entity.getData().getAttorneyProjects() != null && entity.getData().getAttorneyProjects().size() > 0) {
            adapter.setDatas(entity.getData().getAttorneyProjects());
            ll_anli_parnet.setVisibility(View.VISIBLE);
        } else {
            ll_anli_parnet.setVisibility(View.GONE);
        }
        // With no map, the share fields keep whatever values they had before.
        if (entity.getData().getMap() == null) {
            return;
        }
        // An empty intro is replaced with a fixed default phrase, then all tags are stripped:
        // "<p>Hi <b>there</b></p>" becomes "Hi there". Entities such as &amp;nbsp; are not
        // decoded.
        s_content = TextUtils.isEmpty(entity.getData().getMap().getIntro()) ? "这是一个不错的律师" : entity.getData().getMap().getIntro();

        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(s_content);
        s_content = m_html.replaceAll(""); // 过滤html标签

        String positon = TextUtils.isEmpty(entity.getData().getMap().getPosition()) ? "" : entity.getData().getMap().getPosition();
        String name = TextUtils.isEmpty(entity.getData().getMap().getNickname()) ? "" : entity.getData().getMap().getNickname();
        // The title is the nickname followed by the position in brackets, e.g. "X[Partner]", or
        // just the nickname when the position is empty.
        s_title = name + (TextUtils.isEmpty(positon) ? "" : ("[" + positon + "]"));
        // Unlike headImag, this adds no empty check, so s_img is never empty after this line and
        // the share calls always pass it along.
        s_img = "http://203.0.113.10:8088/attorney/" + entity.getData().getMap().getHeadImg();
        // The share link carries the card owner's id plus the officeUserId and id stored in
        // SharedUtils, each defaulting to an empty string.
        String officeUserId = (String) SharedUtils.getParam("officeUserId", "");
        String id = (String) SharedUtils.getParam("id", "");
        s_url = "http://share.example:8088/attorney/lawShare/mingpian.html?userId=" + entity.getData().getMap().getUserId() + "&officeUserId=" + officeUserId + "&currentUserId=" + id;
    }

    /**
     * Injects a script that runs over every img element in document order, reports each src
     * through readImageUrl, which builds imgList, and sets each image's onclick to call openImage
     * with its src. It must run after the page has finished loading, which is why onPageFinished
     * calls it.
     */
    private void addImageListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
        web_view.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "window.imagelistner.readImageUrl(objs[i].src);  "
                + " objs[i].onclick=function()  " + " {  "
                + " window.imagelistner.openImage(this.src);  "
                + "  }  " + "}" + "})()");
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_my_name_card;
    }

    /**
     * Filled by the JavaScript bridge and cleared in onPageFinished; the bridge methods are called
     * from the WebView's JavaScript thread rather than the UI thread.
     */
    private List<String> imgList = new ArrayList<>();

    /**
     * Object exposed to page scripts under the name "imagelistner"; it holds the activity context
     * so it can start the image viewer.
     */
    class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * 点击大图
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            // The loop ends with the first index of a matching URL, because indexOf returns the
            // first occurrence; a URL that is not in the list leaves the index at 0. Example: list
            // [a, b, a] and img a give 0, img b gives 1.
            int index = 0;
            for (String url : imgList) {
                if (url.equals(img)) {
                    index = imgList.indexOf(img);
                }
            }
            Intent intent = new Intent(MyNameCardActivity.this, ShowWebImagActivity.class);
            Bundle imgBundle = new Bundle();
            // The cast holds because imgList is always created as an ArrayList; the viewer gets
            // the whole list and opens at the found position.
            imgBundle.putStringArrayList("img", (ArrayList<String>) imgList);
            imgBundle.putInt("position", index);
            intent.putExtras(imgBundle);
            context.startActivity(intent);
        }

        /**
         * 获取所有图片url
         */
        @android.webkit.JavascriptInterface
        public void readImageUrl(String img) {
            // Adds the URL with no duplicate check, so a repeated image appears twice in the
            // viewer.
            imgList.add(img);
        }

    }
}
