/*
 * Shows one article with its comments, likes, favourite state, font-size choice and share menu.
 * Every server call goes through FindModel with an integer request code, and each reply comes back
 * to backData(data, type), which switches on that code; a success there often starts the next
 * request. For example, code 1 loads the article and then asks for comment lists 2 and 8, and a
 * like on a comment (10) reloads list 8. Fields such as id, indexPage, pageCount, DzCount and
 * curentCommentId carry state between these callbacks. Images in the article page are gathered by
 * injected script into imgList and opened in ShowWebImagActivity.
 */
package com.lanviren.lanviren.activity.find;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.find.entity.ArticleInfoEntity;
import com.lanviren.lanviren.activity.find.entity.DianZhanEntity;
import com.lanviren.lanviren.activity.find.entity.PinLunEntity;
import com.lanviren.lanviren.activity.find.model.FindModel;
import com.lanviren.lanviren.activity.my.entity.DeleteEntity;
import com.lanviren.lanviren.activity.web.ShowWebImagActivity;
import com.lanviren.lanviren.adapter.ArticleInfoBaseAdapter;
import com.lanviren.lanviren.adapter.MyPingLunBaseAdapter;
import com.lanviren.lanviren.util.ShareUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.util.tools.ScreenUtil;
import com.quadevan.libary.view.BaseTitleBar;
import com.quadevan.libary.view.MyRecyclerView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as click listener, model reply listener, reply-dialog upload listener and comment-adapter
 * item listener, so all of those callbacks land in this one class and share its fields.
 */
public class ArticleInfoActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String>, HuiFuDialog.UploadDataLisener, ArticleInfoBaseAdapter.OnItemSatusLisener {
    private MyRecyclerView recycler;
    private NestedScrollView nest;
    private WebView web_view;
    private QyDialog dialog;
    private BaseTitleBar title_bar;
    private QyDialog zdialog;
    private RelativeLayout re_pinglun;
    private RelativeLayout re_ping_list;
    private String id;
    private HuiFuDialog huiFuDialog;
    private ArticleInfoBaseAdapter adapter;
    private LinearLayout layout_content;
    private TextView et_input;
    /**
     * Measured height of layout_content, refreshed on each layout pass by MeauViewHeight; tapping
     * re_pinglun scrolls to this offset, which lands just below the article body.
     */
    private int contentHeight;
    /**
     * WebView text zoom in percent; the font dialog sets it to one of 80, 100, 120 or 150 and
     * saves it so the next launch reads it back.
     */
    private int fontSize = 100;
    /**
     * Seek bar progress that goes with fontSize: 0, 25, 50 or 100 for zooms 80, 100, 120 and 150.
     */
    private float fontPosition = 25f;

    private TextView article_name;
    private ImageView img_fengxiang;
    private TextView tv_zuozhe;
    private TextView tv_yueduliang;
    private TextView tv_dianzhan;
    private TextView tv_pinglun_count;
    private TextView tv_times;
    private CheckBox ch_article_dianzhan;
    private CheckBox ck_shouchang;
    private RelativeLayout re_fengxiang;
    /**
     * Share text, title, link and image, filled by setViewData and read by both share dialogs;
     * s_img stays null when the article has no images, and sharing then passes null for the image.
     */
    private String s_content;
    private String s_title;
    private String s_url;
    private String s_img;
    private FindModel model;
    /**
     * Draft of a top-level comment, kept while the comment dialog is closed and reopened, and
     * cleared only after a successful post (reply 4).
     */
    private String tempMessage;
    /**
     * 1-based page of the comment list last asked for; reply 8 resets it to 1, load-more raises
     * it, and a failed load-more (13) lowers it back.
     */
    private int indexPage = 1;
    /**
     * Total comment pages from the latest list reply; load-more stops asking once indexPage passes
     * it.
     */
    private int pageCount;
    private LinearLayout re_food;
    /**
     * Local like count for the article, seeded from the server in setViewData, moved by one on
     * each like-box tap and shown only when reply 3 succeeds.
     */
    private int DzCount;
    /**
     * Comment whose replies are open in huiFuDialog; set by ItemContent and used by replies 6 and
     * 7 to reload that comment's replies with request 9.
     */
    private String curentCommentId;
    private PinLunEntity.DataBean.ListMapBean currentPinglun;
    /**
     * Whether the reply dialog shows its input row; ItemContent sets it true only when the stored
     * user id equals the comment's author id.
     */
    private boolean isShowInput;
    private SmartRefreshLayout refresh;

    @Override
    public void initView() {
        super.initView();
        model = new FindModel(this);
        id = getIntent().getStringExtra("id");
        article_name = findViewById(R.id.article_name);

        // Reads the saved font choice. The defaults 25, 100 and 18 match seek position 1. The
        // title size is applied here; fontSize takes effect when initWebView runs.
        fontPosition = (float) SharedUtils.getParam("fontPosition", 25f);
        fontSize = (int) SharedUtils.getParam("fontSize", 100);
        int titleSize = (int) SharedUtils.getParam("titleSize", 18);
        article_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);

        title_bar = findViewById(R.id.title_bar);
        re_food = findViewById(R.id.re_food);
        re_fengxiang = findViewById(R.id.re_fengxiang);
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftImageResource(R.drawable.back);
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setRightLayoutVisibility(View.VISIBLE);
        title_bar.setRightImageResource(R.drawable.menu_icon);
        // The title text starts fully transparent and the scroll listener fades it in as the page
        // scrolls.
        title_bar.getTitleView().setTextColor(Color.argb(0, 0, 0, 0));
        setStateColor(true);
        setImmerseLayout();

        recycler = findViewById(R.id.recycler);

        nest = findViewById(R.id.nest);
        // Starts empty; replies 2 and 8 replace its list and reply 13 appends to it.
        adapter = new ArticleInfoBaseAdapter(this, new ArrayList<PinLunEntity.DataBean.ListMapBean>());
        recycler.setAdapter(adapter);
        web_view = findViewById(R.id.web_view);
        dialog = new QyDialog(this, R.layout.fengxiang_dialog, R.style.dialog);
        zdialog = new QyDialog(this, R.layout.setings_ziti_dialog, R.style.dialog);
        re_pinglun = findViewById(R.id.re_pinglun);
        re_ping_list = findViewById(R.id.re_ping_list);
        huiFuDialog = new HuiFuDialog(this);
        layout_content = findViewById(R.id.layout_content);
        et_input = findViewById(R.id.et_input);
        img_fengxiang = findViewById(R.id.img_fengxiang);
        tv_zuozhe = findViewById(R.id.tv_zuozhe);
        tv_yueduliang = findViewById(R.id.tv_yueduliang);
        tv_dianzhan = findViewById(R.id.tv_dianzhan);
        tv_pinglun_count = findViewById(R.id.tv_pinglun_count);
        ch_article_dianzhan = findViewById(R.id.ch_article_dianzhan);
        ck_shouchang = findViewById(R.id.ck_shouchang);
        refresh = findViewById(R.id.refresh);
        // Pull-to-refresh is off; the layout is used only for loading further comment pages.
        refresh.setEnableRefresh(false);
        refresh.setEnableLoadMore(true);
        tv_times = findViewById(R.id.tv_times);


    }


    @Override
    public void addListener() {
        super.addListener();
        adapter.setOnItemSatusLisener(this);
        huiFuDialog.setUploadDataLisener(this);
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        title_bar.setRightLayoutClickListener(this);
        re_pinglun.setOnClickListener(this);
        re_fengxiang.setOnClickListener(this);
        et_input.setOnClickListener(this);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On a certificate error the load is cancelled instead of continued, so the page
                // stays blank.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Emptying the list before the script runs again keeps URLs from an earlier page
                // load out of the list for the new one.
                imgList.clear();
                addImageListner();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView open clicked links itself, in place.
                return false;
            }
        });
        nest.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // scrollY is the new vertical scroll offset. Over the first 50dp the title alpha rises
                // in proportion. For example, at density 2, 50dp is 100px, so a scroll of 50px
                // gives 0.5 × 255 = 127.
                if (scrollY <= 0) {
                    title_bar.getTitleView().setTextColor(Color.argb(0, 0, 0, 0));
                } else if (scrollY > 0 && scrollY <= ScreenUtil.dip2px(ArticleInfoActivity.this, 50)) {
                    float abs = (float) scrollY / ScreenUtil.dip2px(ArticleInfoActivity.this, 50);
                    float alpha = 255 * Math.abs(abs);
                    title_bar.getTitleView().setTextColor(Color.argb((int) alpha, 0, 0, 0));

                } else {
                    title_bar.getTitleView().setTextColor(Color.argb(255, 0, 0, 0));

                }
            }
        });

        ch_article_dianzhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when onClick runs, so isChecked gives the new
                // state. The same request (code 3) is sent whether liking or unliking, and DzCount
                // moves up or down by one at once. Example: count 7, box becomes checked, DzCount
                // is 8, shown after reply 3 succeeds.
                model.saveDianZhan(3, id, "article");
                startLoading(false);
                if (ch_article_dianzhan.isChecked()) {
                    DzCount++;
                } else {
                    DzCount--;
                }
            }
        });
        ck_shouchang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is already toggled here: checked sends code 11 (add to favourites) and
                // unchecked sends code 12 (remove), and each has its own toast in backData.
                if (ck_shouchang.isChecked()) {
                    model.ShouChang(11, id);
                } else {
                    model.ShouChang(12, id);
                }
                startLoading(false);

            }
        });
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page number rises before the check. Example: pageCount 3 and indexPage 3
                // gives 4 > 3, so the footer just closes and nothing is requested. Otherwise page
                // indexPage is fetched as code 13 and appended.
                indexPage++;
                if (indexPage > pageCount) {
                    refresh.finishLoadMore(true);
                } else {
                    model.getPagePinLunList(13, id, "0", indexPage);
                }
            }
        });
    }

    /**
     * Adds a global-layout listener that stores layout_content's measured height each time layout
     * runs, so contentHeight follows content that grows after the page loads. It is called from
     * onResume.
     */
    private void MeauViewHeight() {
        ViewTreeObserver viewTreeObserver = layout_content.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                contentHeight = layout_content.getMeasuredHeight();
            }
        });
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String detailContent) {

        // 禁止滚动
        web_view.setScrollContainer(false);
        web_view.setScrollbarFadingEnabled(false);

        // 隐藏滚动条
        web_view.setVerticalScrollBarEnabled(false);
        web_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // JavaScript must be on for addImageListner's script to run. The bridge is registered as
        // "imagelistner", the name that script calls through window.imagelistner.
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.addJavascriptInterface(new ArticleInfoActivity.JavascriptInterface(this), "imagelistner");
        WebSettings settings = web_view.getSettings();
        // Applies the saved zoom (80 to 150 percent) to the article text only; the native title is
        // sized separately.
        web_view.getSettings().setTextZoom(fontSize);
        settings.setDefaultTextEncodingName("UTF-8");
        //页面自适应手机屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //防止页面缩放
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        if (detailContent.indexOf("http://") == 0) {
            web_view.loadUrl(detailContent);
        } else {
            web_view.loadDataWithBaseURL("", getHtmlData(detailContent), "text/html", "UTF-8", "");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MeauViewHeight();
    }

    @Override
    public void initData() {
        super.initData();
        model.getArticleInfo(1, id);
        startLoading(true);
    }

    /**
     * Wraps the article body in a full page whose viewport matches the device width with zoom off,
     * and whose style scales every image down to the screen width.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body style=\"margin: 0; padding: 15\">";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            // The menu dialog is reused and its click listener is set again on each tap, so every
            // handler reads the current share fields.
            case R.id.btn_title_right:
                dialog.Show(Gravity.BOTTOM, R.style.AnimBottom);
                dialog.setOnclickLinsener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.set_ziti:
                                dialog.CloseDialog();
                                // Opens the font dialog with the seek bar on the saved position
                                // and the current zoom applied again.
                                zdialog.Show(Gravity.BOTTOM);
                                IndicatorSeekBar custom_section_bar = zdialog.getView(R.id.custom_section_bar);
                                custom_section_bar.setIndicatorTextFormat("${TICK_TEXT}");
                                custom_section_bar.setProgress(fontPosition);
                                web_view.getSettings().setTextZoom(fontSize);
                                custom_section_bar.setOnSeekChangeListener(new OnSeekChangeListener() {
                                    @Override
                                    public void onSeeking(SeekParams seekParams) {
                                        // Four thumb positions map to fixed settings: 0 gives 80%
                                        // zoom and a 16sp title, 1 gives 100% and 18sp, 2 gives
                                        // 120% and 22sp, and 3 gives 150% and 26sp. Each is
                                        // applied at once and saved under the keys initView reads.
                                        // Any other position changes nothing.
                                        if (seekParams.thumbPosition == 0) {
                                            fontPosition = 0f;
                                            fontSize = 80;
                                            web_view.getSettings().setTextZoom(fontSize);
                                            article_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                            SharedUtils.setParam("fontPosition", 0f);
                                            SharedUtils.setParam("fontSize", 80);
                                            SharedUtils.setParam("titleSize", 16);
                                        } else if (seekParams.thumbPosition == 1) {
                                            fontPosition = 25f;
                                            fontSize = 100;
                                            SharedUtils.setParam("fontPosition", 25f);
                                            SharedUtils.setParam("fontSize", 100);
                                            SharedUtils.setParam("titleSize", 18);
                                            web_view.getSettings().setTextZoom(fontSize);
                                            article_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                                        } else if (seekParams.thumbPosition == 2) {
                                            fontPosition = 50f;
                                            fontSize = 120;
                                            SharedUtils.setParam("fontPosition", 50f);
                                            SharedUtils.setParam("fontSize", 120);
                                            SharedUtils.setParam("titleSize", 22);
                                            web_view.getSettings().setTextZoom(fontSize);
                                            article_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                                        } else if (seekParams.thumbPosition == 3) {
                                            fontPosition = 100f;
                                            fontSize = 150;
                                            SharedUtils.setParam("fontPosition", 100f);
                                            SharedUtils.setParam("fontSize", 150);
                                            SharedUtils.setParam("titleSize", 26);
                                            web_view.getSettings().setTextZoom(fontSize);
                                            article_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                                        }
                                    }

                                    @Override
                                    public void onStartTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                                    }

                                    @Override
                                    public void onStopTrackingTouch(IndicatorSeekBar indicatorSeekBar) {

                                    }
                                });
                                // The cancel button inside the font dialog only closes that
                                // dialog.
                                zdialog.setOnclickLinsener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        zdialog.CloseDialog();
                                    }
                                }, R.id.quxiao);
                                break;

                            case R.id.quxiao:
                                dialog.CloseDialog();
                                break;
                            case R.id.ll_wechat:
                                dialog.CloseDialog();
                                // Each share target gets the same four values; an empty image
                                // becomes null.
                                ShareUtil.ShareWechat(
                                        s_title
                                        , s_url
                                        , s_content
                                        , TextUtils.isEmpty(s_img) ? null : s_img
                                );
                                break;
                            case R.id.ll_qq:
                                dialog.CloseDialog();
                                ShareUtil.ShareQQ(
                                        s_title
                                        , s_url
                                        , s_content
                                        , TextUtils.isEmpty(s_img) ? null : s_img
                                );
                                break;
                            case R.id.ll_penyou:
                                dialog.CloseDialog();
                                ShareUtil.ShareWechatMoments(
                                        s_title
                                        , s_url
                                        , s_content
                                        , TextUtils.isEmpty(s_img) ? null : s_img
                                );
                                break;
                            case R.id.ll_qqkongjian:
                                dialog.CloseDialog();
                                ShareUtil.ShareQZone(
                                        s_title
                                        , s_url
                                        , s_content
                                        , TextUtils.isEmpty(s_img) ? null : s_img
                                );
                                break;
                        }
                    }
                }, R.id.set_ziti, R.id.quxiao, R.id.ll_wechat, R.id.ll_qq, R.id.ll_penyou, R.id.ll_qqkongjian);
                break;
            case R.id.et_input:
                // The bottom bar is hidden while the comment dialog is open; the dismiss listener
                // in sendMessags shows it again, whether or not anything was sent.
                re_food.setVisibility(View.GONE);
                sendMessags(new MyPingLunBaseAdapter.SendMessageLinsener() {
                    @Override
                    public void Send(String currentId, String parentId, String message) {
                        // A top-level comment goes out with a null parent id as code 4; the ids
                        // passed to Send are ignored and only the message is used.
                        model.savePingLun(4, id, null, message);
                        startLoading(false);
                    }
                });

                break;
            case R.id.re_fengxiang:
                // A new share dialog is built on each tap. Hiding ll_parent and leaving set_ziti
                // unregistered gives share options only, with no font setting.
                QyDialog fd = new QyDialog(this, R.layout.fengxiang_dialog, R.style.dialog);
                fd.Show(Gravity.BOTTOM, R.style.AnimBottom);
                fd.getView(R.id.ll_parent).setVisibility(View.GONE);
                fd.setOnclickLinsener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.quxiao:
                                fd.CloseDialog();
                                break;
                            case R.id.ll_wechat:
                                fd.CloseDialog();
                                ShareUtil.ShareWechat(
                                        s_title
                                        , s_url
                                        , s_content
                                        , TextUtils.isEmpty(s_img) ? null : s_img
                                );
                                break;
                            case R.id.ll_qq:
                                fd.CloseDialog();
                                ShareUtil.ShareQQ(
                                        s_title
                                        , s_url
                                        , s_content
                                        , TextUtils.isEmpty(s_img) ? null : s_img
                                );
                                break;
                            case R.id.ll_penyou:
                                fd.CloseDialog();
                                ShareUtil.ShareWechatMoments(
                                        s_title
                                        , s_url
                                        , s_content
                                        , TextUtils.isEmpty(s_img) ? null : s_img
                                );
                                break;
                            case R.id.ll_qqkongjian:
                                fd.CloseDialog();
                                ShareUtil.ShareQZone(
                                        s_title
                                        , s_url
                                        , s_content
                                        , TextUtils.isEmpty(s_img) ? null : s_img
                                );
                                break;
                        }
                    }
                }, R.id.quxiao, R.id.ll_wechat, R.id.ll_qq, R.id.ll_penyou, R.id.ll_qqkongjian);
                break;
            case R.id.re_pinglun:
                // Scrolls to the bottom edge of the article body, where the comment list begins.
                nest.scrollTo(0, contentHeight);
                break;

        }

    }

    @Override
    public void backData(String data, int type) {
        // Each case handles the reply to the request sent with that code. All parse the JSON and
        // treat resultState "1" as success; anything else shows the server's message.
        switch (type) {
            case 1:
                ArticleInfoEntity entity = GsonUtil.BeanFormToJson(data, ArticleInfoEntity.class);
                if (entity.getResultState().equals("1")) {
                    // Asks for the comment list twice, as code 2 and code 8, with setViewData in
                    // between. Both replies replace the adapter's data, so whichever arrives last
                    // decides the list. Only reply 2 closes the loading dialog.
                    model.getPinLunList(2, id, "0");
                    setViewData(entity.getData().getMap());
                    model.getPinLunList(8, id, "0");
                } else {
                    stopLoading();
                    ToastUtils.showToast(entity.getMsg(), 1);
                }
                break;
            case 2:
                stopLoading();
                PinLunEntity pinLunEntity = GsonUtil.BeanFormToJson(data, PinLunEntity.class);
                if (pinLunEntity.getResultState().equals("1")) {
                    pageCount = pinLunEntity.getData().getTotalPage();
                    adapter.setDatas(pinLunEntity.getData().getListMap());
                } else {
                    ToastUtils.showToast(pinLunEntity.getMsg(), 1);
                }
                break;
            case 3:
                stopLoading();
                DianZhanEntity dianZhanEntity1 = GsonUtil.BeanFormToJson(data, DianZhanEntity.class);
                if (dianZhanEntity1.getResultState().equals("1")) {
                    // Shows the count already changed on tap; on failure the count is not rolled
                    // back.
                    tv_dianzhan.setText("点赞 " + DzCount);
                } else {
                    ToastUtils.showToast(dianZhanEntity1.getMsg(), 1);
                }
                break;
            case 4:
                stopLoading();
                DianZhanEntity dianZhanEntity2 = GsonUtil.BeanFormToJson(data, DianZhanEntity.class);
                if (dianZhanEntity2.getResultState().equals("1")) {
                    // After a posted comment, the input and saved draft are cleared and list 8 is
                    // reloaded so the new comment appears.
                    et_input.setText("");
                    tempMessage = "";
                    model.getPinLunList(8, id, "0");
                } else {
                    ToastUtils.showToast(dianZhanEntity2.getMsg(), 1);
                }
                break;
            case 5:
                stopLoading();
                PinLunEntity pinLunEntity1 = GsonUtil.BeanFormToJson(data, PinLunEntity.class);
                if (pinLunEntity1.getResultState().equals("1")) {
                    // Opens the reply dialog with the reply total, the tapped comment and its
                    // replies, then shows or hides the input row by isShowInput.
                    huiFuDialog.Show(pinLunEntity1.getData().getTotal(), currentPinglun, pinLunEntity1.getData().getListMap());
                    if (isShowInput) {
                        huiFuDialog.getInputParent().setVisibility(View.VISIBLE);
                    } else {
                        huiFuDialog.getInputParent().setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(pinLunEntity1.getMsg(), 1);
                }
                break;
            case 6:
                stopLoading();
                DianZhanEntity dianZhanEntity = GsonUtil.BeanFormToJson(data, DianZhanEntity.class);
                if (dianZhanEntity.getResultState().equals("1")) {
                    // After a like inside the reply dialog, that comment's replies are fetched
                    // again as code 9, which updates the open dialog.
                    model.getPinLunList(9, id, "1", curentCommentId);
                } else {
                    ToastUtils.showToast(dianZhanEntity.getMsg(), 1);
                }
                break;
            case 7:
                stopLoading();
                DianZhanEntity dianZhanEntity4 = GsonUtil.BeanFormToJson(data, DianZhanEntity.class);
                if (dianZhanEntity4.getResultState().equals("1")) {
                    // After a reply is posted, the dialog's input is cleared and the replies are
                    // reloaded (9).
                    huiFuDialog.getContentInput().setText("");
                    model.getPinLunList(9, id, "1", curentCommentId);
                } else {
                    ToastUtils.showToast(dianZhanEntity4.getMsg(), 1);
                }
                break;
            case 8:
                PinLunEntity pinLunEntity3 = GsonUtil.BeanFormToJson(data, PinLunEntity.class);
                if (pinLunEntity3.getResultState().equals("1")) {
                    pageCount = pinLunEntity3.getData().getTotalPage();
                    // A fresh first page, so load-more starts again from page 2.
                    indexPage = 1;

                    // The badge counts the items in this reply's list: 100 or more shows "100+", 1
                    // to 99 shows the number (e.g. 37 items shows "37"), and none hides it.
                    if (pinLunEntity3.getData().getListMap().size() >= 100) {
                        tv_pinglun_count.setVisibility(View.VISIBLE);
                        tv_pinglun_count.setText("100+");
                    } else if (pinLunEntity3.getData().getListMap().size() < 100 && pinLunEntity3.getData().getListMap().size() > 0) {
                        tv_pinglun_count.setVisibility(View.VISIBLE);
                        tv_pinglun_count.setText("" + pinLunEntity3.getData().getListMap().size());
                    } else if (pinLunEntity3.getData().getListMap().size() <= 0) {
                        tv_pinglun_count.setVisibility(View.GONE);
                    }
                    adapter.setDatas(pinLunEntity3.getData().getListMap());
                } else {
                    ToastUtils.showToast(pinLunEntity3.getMsg(), 1);
                }
                break;
            case 9:
                PinLunEntity pinLunEntity2 = GsonUtil.BeanFormToJson(data, PinLunEntity.class);
                if (pinLunEntity2.getResultState().equals("1")) {
                    // Refreshes the reply dialog that is already open, rather than opening it
                    // again as reply 5 does.
                    huiFuDialog.initData(pinLunEntity2.getData().getTotal(), pinLunEntity2.getData().getListMap());
                } else {
                    ToastUtils.showToast(pinLunEntity2.getMsg(), 1);
                }
                break;
            case 10:
                stopLoading();
                DianZhanEntity dianZhanEntity3 = GsonUtil.BeanFormToJson(data, DianZhanEntity.class);
                if (dianZhanEntity3.getResultState().equals("1")) {
                    // A like on a comment in the main list (either adapter callback) reloads the
                    // whole list as code 8, which also resets paging.
                    model.getPinLunList(8, id, "0");
                } else {
                    ToastUtils.showToast(dianZhanEntity3.getMsg(), 1);
                }
                break;
            case 11:
                stopLoading();
                DeleteEntity deleteEntity11 = GsonUtil.BeanFormToJson(data, DeleteEntity.class);
                if (deleteEntity11.getResultState().equals("1")) {
                    ToastUtils.showToast("收藏成功", 1);
                } else {
                    ToastUtils.showToast(deleteEntity11.getMsg(), 1);
                }
                break;
            case 12:
                stopLoading();
                DeleteEntity deleteEntity12 = GsonUtil.BeanFormToJson(data, DeleteEntity.class);
                if (deleteEntity12.getResultState().equals("1")) {
                    ToastUtils.showToast("取消收藏", 1);
                } else {
                    ToastUtils.showToast(deleteEntity12.getMsg(), 1);
                }
                break;
            case 13:
                // Closes the load-more footer before parsing, so it closes whatever the result.
                refresh.finishLoadMore(true);
                PinLunEntity pinLunEntity8 = GsonUtil.BeanFormToJson(data, PinLunEntity.class);
                if (pinLunEntity8.getResultState().equals("1")) {
                    pageCount = pinLunEntity8.getData().getTotalPage();
                    // Here the badge text comes from the reply's page index, with "+" added at 100
                    // or more; e.g. a page index of 2 shows "2".
                    if (pinLunEntity8.getData().getPageIndex() >= 100) {
                        tv_pinglun_count.setText(pinLunEntity8.getData().getPageIndex() + "+");
                    } else {
                        tv_pinglun_count.setText("" + pinLunEntity8.getData().getPageIndex());
                    }


                    // Appends this page below the comments already shown.
                    adapter.addDatas(pinLunEntity8.getData().getListMap());
                } else {
                    ToastUtils.showToast(pinLunEntity8.getMsg(), 1);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException E, int type) {
        // Any failure, whatever the request type, closes both the loading dialog and the load-more
        // footer. A failed load-more (13) is asked for again by the next one.
        stopLoading();
        if (type == 13) {
            indexPage--;
        }
        refresh.finishLoadMore(true);
    }

    private void setViewData(ArticleInfoEntity.DataBean.MapBean bean) {

        // Missing fields show as empty text instead of the string "null".
        title_bar.setTitle(TextUtils.isEmpty(bean.getOfficeName()) ? "" : bean.getOfficeName());
        article_name.setText(TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle());
        // The publish time is shown only when the article has no office name.
        if (TextUtils.isEmpty(bean.getOfficeName())) {
            tv_times.setVisibility(View.VISIBLE);
            tv_times.setText("发布时间：" + bean.getCreateTime());
        } else {
            tv_times.setVisibility(View.GONE);
        }

        tv_zuozhe.setText(TextUtils.isEmpty(bean.getOfficeName()) ? "作者：平台" : "作者：" + bean.getOfficeName());
        if (bean.getIsCollect() == 1) {
            ck_shouchang.setChecked(true);
        } else {
            ck_shouchang.setChecked(false);
        }

        // An empty detail still goes through initWebView and loads an empty HTML page.
        initWebView(TextUtils.isEmpty(bean.getDetail()) ? "" : bean.getDetail());

        int browseNumOut = bean.getBrowseNumOut();
        int browseNumView = bean.getBrowseNumView();
        int browseNumInner = bean.getBrowseNumInner();

        if (bean.getIsDoLike() == 1) {
            ch_article_dianzhan.setChecked(true);
        } else {
            ch_article_dianzhan.setChecked(false);
        }

        // Reads are the sum of the three counters; e.g. 10 view, 5 outer and 2 inner reads show
        // 17.
        tv_yueduliang.setText("阅读 " + (browseNumView + browseNumOut + browseNumInner));
        tv_dianzhan.setText("点赞 " + bean.getLikeDoNum());
        // Seeds the local like count that tap handling and reply 3 work from.
        DzCount = bean.getLikeDoNum();


        // The share summary is the detail with all tags removed, or a fixed sentence when the
        // detail is empty.
        s_content = TextUtils.isEmpty(bean.getDetail()) ? "这是一片不错的文章" : bean.getDetail();
        s_content = s_content.replaceAll(REGEX_HTML, "");
        s_title = TextUtils.isEmpty(bean.getTitle()) ? "" : bean.getTitle();
        // Only the first name of a comma-separated image list is used, after a fixed path prefix;
        // e.g. "a.jpg,b.jpg" uses "a.jpg". With no images, s_img keeps its previous value.
        if (!TextUtils.isEmpty(bean.getImgs())) {
            if (bean.getImgs().indexOf(",") >= 0) {
                s_img = "http://203.0.113.10:8088/attorney/" + bean.getImgs().split(",")[0];
            } else {
                s_img = "http://203.0.113.10:8088/attorney/" + bean.getImgs();
            }
        }


        // The share link carries the article id plus the office user id and user id saved in
        // SharedUtils, empty when none is stored.
        String officeUserId = (String) SharedUtils.getParam("officeUserId", "");
        String userId = (String) SharedUtils.getParam("id", "");
        s_url = "http://www.share-site.example:8088/attorney/lawShare/articleDetails.html?" + "id=" + bean.getId()
                + "&officeUserId=" + officeUserId + "&currentUserId=" + userId;
    }


    @Override
    public void Dianzhan(int parentPosition, PinLunEntity.DataBean.ListMapBean listMapBean) {
        // Likes a comment shown in the reply dialog as code 6; on success reply 6 reloads
        // curentCommentId's replies.
        model.saveDianZhan(6, listMapBean.getCommentId(), "comment");
        startLoading(false);
    }

    @Override
    public void HuiFuPingLun(String commentId, String message) {
        // Posts a reply under commentId to this article as code 7; reply 7 clears the dialog input
        // and reloads the replies.
        model.savePingLun(7, id, commentId, message);
        startLoading(false);
    }

    @Override
    public void HeadDianZhan(PinLunEntity.DataBean.ListMapBean listMapBean) {
        // Like on a comment in the main list, sent as code 10 like ItemDianZhan; reply 10 reloads
        // list 8.
        model.saveDianZhan(10, listMapBean.getCommentId(), "comment");
        startLoading(false);
    }

    @Override
    public void ItemDianZhan(int parentPosition, PinLunEntity.DataBean.ListMapBean listMapBean) {
        model.saveDianZhan(10, listMapBean.getCommentId(), "comment");
        startLoading(false);
    }

    @Override
    public void ItemContent(int parentPosition, PinLunEntity.DataBean.ListMapBean listMapBean) {
        // Remembers the tapped comment so later replies (5, 6, 7) know which thread is open. Input
        // is allowed only when the stored user id equals the comment's author id; code 5 then
        // fetches the replies and opens the dialog.
        this.currentPinglun = listMapBean;
        curentCommentId = currentPinglun.getCommentId();
        String userId = (String) SharedUtils.getParam("id", "");
        if (userId.equals(listMapBean.getCommentUserId())) {
            isShowInput = true;
        } else {
            isShowInput = false;
        }
        model.getPinLunList(5, id, "1", listMapBean.getCommentId());
        startLoading(false);

    }

    /**
     * Runs after each page finishes loading. For every img element, in document order, the script
     * reports its src to readImageUrl and sets a click handler that calls openImage with that src.
     */
    private void addImageListner() {
        web_view.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "window.imagelistner.readImageUrl(objs[i].src); " +
                "  objs[i].onclick=function()  " +
                "  {  " +
                "window.imagelistner.openImage(this.src);  " +
                "  }" +
                "}" +
                "})()");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获取当前获得焦点的View
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The event is always passed on after the check, so hiding the keyboard never swallows
            // the touch.
            View v = getCurrentFocus();
            //根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时没必要隐藏
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(), this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void sendMessags(MyPingLunBaseAdapter.SendMessageLinsener sendMessageLinsener) {
        // A new dialog is built on each call and the saved draft is put back into its input.
        QyDialog qyDialog = new QyDialog(this, R.layout.pinlun_dialog, R.style.dialog_loading);
        qyDialog.Show(Gravity.BOTTOM, R.style.AnimBottom);
        EditText et_content = qyDialog.getView(R.id.et_content);
        if (!TextUtils.isEmpty(tempMessage)) {
            et_content.setText(tempMessage);
        }
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The draft is updated with the trimmed text on every edit, so closing the dialog
                // without sending keeps it for next time.
                tempMessage = editable.toString().trim();
            }
        });
        // The keyboard is asked for 100ms later, from the timer's own thread, after the dialog has
        // had time to show.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_content, 0);
            }
        }, 100);
        TextView btn_send = qyDialog.getView(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only text is refused with a toast and the dialog stays open;
                // only valid text closes it and goes to the listener.
                String content = et_content.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    qyDialog.CloseDialog();
                    sendMessageLinsener.Send("", "", content);

                } else {
                    ToastUtils.showToast("内容不能为空", 100);
                }


            }
        });
        qyDialog.setOnDismiss(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                re_food.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Removes anything between < and >. HTML entities such as &nbsp; are left in the text.
     */
    private static final String REGEX_HTML = "<[^>]+>";
    /**
     * Image URLs the page script reports, in page order; onPageFinished clears the list and the
     * bridge appends to it.
     */
    private List<String> imgList = new ArrayList<>();

    /**
     * Bridge exposed to the article page; only its methods with the annotation can be called from
     * the page's script.
     */
    class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void readImageUrl(String url) {
            // Called once for each image when the page script runs, so list order follows the
            // document.
            imgList.add(url);
        }

        @android.webkit.JavascriptInterface
        public void openImage(String url) {
            // Finds the clicked URL's index in imgList, staying at 0 if it is not there; e.g. list
            // [a, b, c] and url b gives 1. The full list and that index go to ShowWebImagActivity.
            int position = 0;
            for (String s : imgList) {
                if (s.equals(url)) {
                    position = imgList.indexOf(url);
                }
            }
            Intent intent = new Intent(ArticleInfoActivity.this, ShowWebImagActivity.class);
            Bundle bundle = new Bundle();
            // The cast holds because imgList is created as an ArrayList.
            bundle.putStringArrayList("img", (ArrayList<String>) imgList);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_article_info;
    }
}
