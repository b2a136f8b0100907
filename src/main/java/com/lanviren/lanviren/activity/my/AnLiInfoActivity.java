/*
 * Shows one case's detail page: it fetches the record by the intent's "id", fills the header views
 * and lawyer list, and renders the detail body in a WebView. Once each page finishes loading,
 * injected script reports every image URL back through a JavaScript bridge, and tapping an image
 * opens a viewer at that image's index. A bottom menu offers sharing and a four-step font-size
 * dialog whose choice is saved in SharedUtils and read back on the next launch. Scrolling the page
 * fades in the top title bar text over the measured height of the header block.
 */
package com.lanviren.lanviren.activity.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.entity.AnLiInfoEntity;
import com.lanviren.lanviren.activity.my.model.LvSuoModel;
import com.lanviren.lanviren.activity.web.ShowWebImagActivity;
import com.lanviren.lanviren.util.ShareUtil;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.base.adapter.BaseRecyclerViewAdapter;
import com.quadevan.libary.base.adapter.BaseViewHolder;
import com.quadevan.libary.base.dialog.QyDialog;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.cache.SharedUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.MyRecyclerView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnLiInfoActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {
    private TextView title_tv;
    private TextView article_name;
    private TextView tv_leixing;
    private TextView tv_time;
    private NestedScrollView nest;
    private WebView web_view;
    private LinearLayout head_view;
    /**
     * Measured height of head_view in pixels; it stays 0 until the first layout pass reports a
     * positive height, and it sets how far the title fade runs.
     */
    private int viewHeight;
    private RelativeLayout re_fanhui;
    private RelativeLayout re_caidan;
    private RelativeLayout title_bar;
    private QyDialog dialog;
    private String id;
    /**
     * WebView text zoom in percent. It matches the saved "fontSize" value and takes one of 80,
     * 100, 120 or 150 from the font dialog.
     */
    private int fontSize = 100;
    /**
     * Seek bar progress that matches fontSize: 0, 25, 50 or 100. The default of 25 pairs with the
     * default zoom of 100.
     */
    private float fontPosition = 25;
    private QyDialog zdialog;
    private MyRecyclerView recycler;
    private BaseRecyclerViewAdapter<String> adapter;
    private TextView tv_number;
    private RelativeLayout re_parent;
    /**
     * Share summary: the detail text with HTML tags removed, or a fixed fallback sentence when the
     * detail is empty.
     */
    private String s_content;
    private String s_title;
    private String s_img;
    private String s_url;
    private LvSuoModel model;
    /**
     * Image URLs reported by the injected script, in page order. The "Show image" handler uses
     * them as the list to page through and to find the start index.
     */
    private List<String> imgList = new ArrayList<>();
    /**
     * Matches any run from '<' to the next '>', so "<p>abc</p>" becomes "abc" after replaceAll.
     */
    private static final String REGEX_HTML = "<[^>]+>";// 定义HTML标签的正则表达式
    private TextView tv_fayuan_name;
    @Override
    public int findViewByLayout() {
        return R.layout.activity_an_li_info;
    }

    @Override
    public void initView() {
        super.initView();
        model = new LvSuoModel(this);
        id = getIntent().getStringExtra("id");
        article_name = findViewById(R.id.article_name);
        // Restores the last font choice before any content loads. The defaults (25, 100, 18) are
        // the same values as seek bar position 1.
        fontPosition=(float)SharedUtils.getParam("fontPosition",25f);
        fontSize=(int)SharedUtils.getParam("fontSize",100);
        article_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)SharedUtils.getParam("titleSize",18));
        tv_leixing = findViewById(R.id.tv_leixing);
        title_bar = findViewById(R.id.title_bar);
        tv_time = findViewById(R.id.tv_time);
        re_parent = findViewById(R.id.re_parent);
        tv_number = findViewById(R.id.tv_number);
        tv_fayuan_name = findViewById(R.id.tv_fayuan_name);
        setStateColor(true);
        setImmerseLayout(title_bar);
        recycler = findViewById(R.id.recycler);
        title_tv = findViewById(R.id.title_tv);
        // Title text starts fully transparent; the scroll listener raises its alpha as the page
        // scrolls.
        title_tv.setTextColor(Color.argb(0, 0, 0, 0));
        // Starts with an empty list; setViewData fills it with up to two lawyer lines.
        adapter = new BaseRecyclerViewAdapter<>(this, R.layout.anliinfo_recycler_item, new ArrayList<String>());
        recycler.setAdapter(adapter);
        nest = findViewById(R.id.nest);
        web_view = findViewById(R.id.web_view);
        head_view = findViewById(R.id.head_view);
        re_caidan = findViewById(R.id.re_caidan);
        re_fanhui = findViewById(R.id.re_fanhui);
        // Both dialogs are built once here and reused each time the menu is opened.
        dialog = new QyDialog(this, R.layout.fengxiang_dialog, R.style.dialog);
        zdialog = new QyDialog(this, R.layout.setings_ziti_dialog, R.style.dialog);
        setRecyclerView();
    }

    /**
     * 设置recyclerView
     */
    private void setRecyclerView() {
        // Each row binds its whole string, for example "律师一：name", into tv_content.
        adapter.setItemDataListener(new BaseRecyclerViewAdapter.ItemDataListener<String>() {
            @Override
            public void setItemData(BaseViewHolder holder, String item) {
                holder.setText(R.id.tv_content, item);
            }
        });
    }

    /**
     * 获取布局高度
     */
    private void MeauViewHeight() {
        // The height is 0 before layout, so it is read in a global layout callback. The listener
        // removes itself only after it sees a positive height, so it keeps running until the view
        // is measured.
        head_view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        viewHeight = head_view.getMeasuredHeight();
                        if (viewHeight > 0) {
                            head_view.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    @Override
    public void initData() {
        super.initData();
        // The loading indicator stays up until backData or backFail calls stopLoading.
        startLoading(true);

        // Request code 1 is the only case that backData handles.
        model.getAnLiINFO(1, id);
    }

    @Override
    public void addListener() {
        super.addListener();
        // Must be registered before the response arrives, or backData and backFail are never
        // called.
        model.setBackDataLisener(this);
        re_fanhui.setOnClickListener(this);
        re_caidan.setOnClickListener(this);
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the load on any certificate error instead of going on.
                handler.cancel();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clears imgList before the script runs again, so a reload does not add the same
                // URLs twice.
                imgList.clear();
                addImageListner();
            }
            /*设置点击网页里面的链接还是在当前的webview里跳转*/
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load tapped links itself.
                return false;
            }
        });
        nest.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 如果滑动的距离小于等于0
                if (scrollY <= 0) {
                    title_tv.setTextColor(Color.argb(0, 0, 0, 0));
                    // 如果滑动的距离大于0，小于等于菜单栏的距离
                } else if (scrollY > 0 && scrollY <= viewHeight) {
                    // Example: with viewHeight 200 and scrollY 50, scale is 0.25 and alpha is
                    // 63.75, cast to 63. While viewHeight is still 0, any scrollY above 0 falls to
                    // the else branch, so the division never runs with a zero divisor.
                    float scale = (float) scrollY / viewHeight;
                    float alpha = (255 * scale);
                    title_tv.setTextColor(Color.argb((int) alpha, 0, 0, 0));
                } else {
                    title_tv.setTextColor(Color.argb(255, 0, 0, 0));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so a new listener is added each time; the listener removes itself
        // once it has read a positive height.
        MeauViewHeight();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_fanhui:
                finish();
                break;
            case R.id.re_caidan:
                // The click listener is set again on every open, replacing the handler for the six
                // listed ids.
                dialog.Show(Gravity.BOTTOM, R.style.AnimBottom);
                dialog.setOnclickLinsener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.quxiao:
                                dialog.CloseDialog();
                                break;
                            case R.id.set_ziti:
                                // Closes the menu before showing the font dialog, so only one
                                // bottom sheet is visible.
                                dialog.CloseDialog();
                                zdialog.Show(Gravity.BOTTOM);
                                IndicatorSeekBar customSectionBar = zdialog.getView(R.id.custom_section_bar);
                                customSectionBar.setIndicatorTextFormat("${TICK_TEXT}");
                                // Puts the thumb where the last saved choice was, then applies the
                                // matching zoom to the page.
                                customSectionBar.setProgress(fontPosition);
                                web_view.getSettings().setTextZoom(fontSize);
                                customSectionBar.setOnSeekChangeListener(new OnSeekChangeListener() {
                                    @Override
                                    public void onSeeking(SeekParams seekParams) {
                                        // Each tick index sets four values: the progress value,
                                        // the WebView zoom, the title size in sp, and all three
                                        // saved keys. The mapping is 0→(0, 80, 16), 1→(25, 100,
                                        // 18), 2→(50, 120, 22), 3→(100, 150, 26). Any other index
                                        // changes nothing.
                                        if (seekParams.thumbPosition == 0) {
                                            fontPosition = 0;
                                            fontSize=80;
                                            web_view.getSettings().setTextZoom(80);
                                            article_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
                                            SharedUtils.setParam("fontPosition",0f);
                                            SharedUtils.setParam("fontSize",80);
                                            SharedUtils.setParam("titleSize",16);
                                        } else if (seekParams.thumbPosition == 1) {
                                            fontPosition = 25;
                                            fontSize=100;
                                            SharedUtils.setParam("fontPosition",25f);
                                            SharedUtils.setParam("fontSize",100);
                                            SharedUtils.setParam("titleSize",18);
                                            web_view.getSettings().setTextZoom(100);
                                            article_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                                        } else if (seekParams.thumbPosition == 2) {
                                            fontPosition = 50;
                                            fontSize=120;
                                            SharedUtils.setParam("fontPosition",50f);
                                            SharedUtils.setParam("fontSize",120);
                                            SharedUtils.setParam("titleSize",22);
                                            web_view.getSettings().setTextZoom(120);
                                            article_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
                                        } else if (seekParams.thumbPosition == 3) {
                                            fontPosition = 100;
                                            fontSize=150;
                                            SharedUtils.setParam("fontPosition",100f);
                                            SharedUtils.setParam("fontSize",150);
                                            SharedUtils.setParam("titleSize",26);
                                            web_view.getSettings().setTextZoom(150);
                                            article_name.setTextSize(TypedValue.COMPLEX_UNIT_SP,26);
                                        }
                                    }

                                    @Override
                                    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

                                    }

                                    @Override
                                    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                                    }
                                });
                                // Only the quxiao button has a handler here; it just closes the
                                // font dialog, since the choice is already saved while seeking.
                                zdialog.setOnclickLinsener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        zdialog.CloseDialog();
                                    }
                                }, R.id.quxiao);
                                break;
                            case R.id.ll_wechat:
                                //分享到微信
                                dialog.CloseDialog();
                                // An empty image is passed as null. s_title, s_url and s_content
                                // are set only after data loads, so they are null before that.
                                ShareUtil.ShareWechat(s_title, s_url, s_content,TextUtils.isEmpty(s_img) ? null : s_img);
                                break;
                            case R.id.ll_qq:
                                //分享到qq
                                dialog.CloseDialog();
                                ShareUtil.ShareQQ(s_title, s_url, s_content,TextUtils.isEmpty(s_img) ? null : s_img);
                                break;
                            case R.id.ll_penyou:
                                //分享到朋友圈
                                dialog.CloseDialog();
                                ShareUtil.ShareWechatMoments(s_title, s_url, s_content, TextUtils.isEmpty(s_img) ? null : s_img);
                                break;
                            case R.id.ll_qqkongjian:
                                //分享到qq空间
                                dialog.CloseDialog();
                                ShareUtil.ShareQZone(s_title, s_url, s_content,  TextUtils.isEmpty(s_img) ? null : s_img);
                                break;
                        }
                    }
                }, R.id.set_ziti, R.id.quxiao, R.id.ll_wechat, R.id.ll_qq, R.id.ll_penyou, R.id.ll_qqkongjian);
                break;
        }
    }

    private void initWebView(String body) {
        // Turns off the WebView's own scrolling and scrollbars, so the NestedScrollView does the
        // scrolling and the title fade follows the whole page.
        web_view.setScrollContainer(false);
        web_view.setScrollbarFadingEnabled(false);
        web_view.setVerticalScrollBarEnabled(false);
        web_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        /*可以使用JS，在webview中运行java脚本语句*/
        web_view.getSettings().setJavaScriptEnabled(true);
        final WebSettings webSettings = web_view.getSettings();
        // Applies the restored zoom before loading, so the first render already uses the saved
        // font size.
        web_view.getSettings().setTextZoom(fontSize);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        //和js交互
        web_view.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
        /*设置自适应屏幕，两者合用*/
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(false);  //设置内置的缩放控件
        webSettings.setSupportZoom(false);  //禁止缩放
        // 以http/https开头的当作网址加载，否则当作html片段加载
        if (body.indexOf("http://") == 0 || body.indexOf("https://") == 0) {
            web_view.loadUrl(body);
        } else {
            // An empty base URL and the UTF-8 encoding go with the wrapped fragment;
            // onPageFinished then runs the image script on it.
            web_view.loadDataWithBaseURL("", getHtmlData(body), "text/html", "UTF-8", "");
        }
    }

    /**
     * 将html格式化
     */
    private String getHtmlData(String bodyHTML) {
        // The viewport meta sets width to the device and turns off user scaling. The img rule caps
        // images at 100% width so wide pictures fit the column.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body style=\"margin: 0; padding: 15\">";
        return head + bodyHTML + "</body></html>";
    }

    @Override
    public void backData(String data, int requestCode) {
        switch (requestCode) {
            case 1:
                stopLoading();
                // Parses the JSON into the entity. A result state of "1" counts as success; any
                // other value shows the server's message.
                AnLiInfoEntity entity = GsonUtil.BeanFormToJson(data, AnLiInfoEntity.class);
                if (entity.getResultState().equals("1")) {
                    setViewData(entity.getData());
                } else {
                    ToastUtils.showToast(entity.getMsg(), 1);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int requestCode) {
        // Any I/O failure shows a generic network error toast.
        stopLoading();
        ToastUtils.showToast("网络异常", 1);
    }

    /**
     * 填充视图
     */
    private void setViewData(AnLiInfoEntity.DataBean data) {
        String title = "";
        String lvshi2 = data.getMap().getAttorneyTwoName();
        String lvshi1 = data.getMap().getAttorneyOneName();
        // Builds the title bar text from the two lawyer names. Example: "A" and "B" give "A\nB";
        // only "B" gives "B"; neither gives "".
        if (TextUtils.isEmpty(lvshi1) && TextUtils.isEmpty(lvshi2)) {
            title = "";
        } else if (!TextUtils.isEmpty(lvshi1) && TextUtils.isEmpty(lvshi2)) {
            title = lvshi1;
        } else if (TextUtils.isEmpty(lvshi1) && !TextUtils.isEmpty(lvshi2)) {
            title = lvshi2;
        } else if (!TextUtils.isEmpty(lvshi1) && !TextUtils.isEmpty(lvshi2)) {
            title = lvshi1 + "\n" + lvshi2;
        }
        title_tv.setText(title);
        article_name.setText(data.getMap().getTitle());
        // Each missing field shows "未知" after its label instead of a blank.
        tv_leixing.setText("类型：" + (TextUtils.isEmpty(data.getMap().getType()) ? "未知" : data.getMap().getType()));
        tv_time.setText("裁判时间：" + (TextUtils.isEmpty(data.getMap().getStartTime()) ? "未知" : data.getMap().getStartTime()));
        tv_fayuan_name.setText("法院名称：" + (TextUtils.isEmpty(data.getMap().getName()) ? "未知" : data.getMap().getName()));
        List<String> list = new ArrayList<>();
        // The lawyer section shows only when at least one name is present; otherwise the whole
        // block is GONE and the adapter is left unchanged.
        if (!TextUtils.isEmpty(data.getMap().getAttorneyOneName()) || !TextUtils.isEmpty(data.getMap().getAttorneyTwoName())) {
            re_parent.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getMap().getAttorneyOneName())) {
                list.add("律师一：" + data.getMap().getAttorneyOneName());
            }
            if (!TextUtils.isEmpty(data.getMap().getAttorneyTwoName())) {
                list.add("律师二：" + data.getMap().getAttorneyTwoName());
            }
            adapter.setDatas(list);
        } else {
            re_parent.setVisibility(View.GONE);
        }
        initWebView((TextUtils.isEmpty(data.getMap().getDetail()) ? "" : data.getMap().getDetail()));
        int num = data.getMap().getBrowseNum();
        tv_number.setText("" + num);
        // The tag filter runs on the raw detail, so the share summary is plain text from the same
        // HTML the WebView shows.
        s_content = TextUtils.isEmpty(data.getMap().getDetail()) ? "这是一个经典的案例" : data.getMap().getDetail();
        Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(s_content);
        s_content = m_html.replaceAll(""); // 过滤html标签
        s_title = TextUtils.isEmpty(data.getMap().getTitle()) ? "" : data.getMap().getTitle();
        // Only the first entry of a comma-separated image list is used, joined to the server's
        // image path. If imgs is empty, s_img keeps its earlier value, which is null on first
        // load.
        if (!TextUtils.isEmpty(data.getMap().getImgs())) {
            if (data.getMap().getImgs().indexOf(",") >= 0) {
                String[] imgArray = data.getMap().getImgs().split(",");
                s_img = "http://203.0.113.10:8088/attorney/" + imgArray[0];
            } else {
                s_img = "http://203.0.113.10:8088/attorney/" + data.getMap().getImgs();
            }

        }
        // Both ids default to "" when not saved, so the share link still builds, with empty query
        // values.
        String ownerId = (String) SharedUtils.getParam("officeUserId", "");
        String yonghuId = (String) SharedUtils.getParam("id", "");
        s_url = "http://share.example:8088/attorney/lawShare/caseDetails.html?id=" + data.getMap().getId() + "&officeUserId=" + ownerId + "&currentUserId=" + yonghuId;
    }

    /**
     * Bridge object exposed to page script. Its methods run on a WebView background thread, not
     * the UI thread.
     */
    class JavascriptInterface {

        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        //点击图片回调方法
        //必须添加注解,否则无法响应
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            // position stays 0 if img is not in the list. indexOf gives the first match, so
            // repeated URLs all open at their first index.
            int position = 0;
            for (String image : imgList) {
                if (image.equals(img)) {
                    position = imgList.indexOf(img);
                }
            }
            Intent intent = new Intent(AnLiInfoActivity.this, ShowWebImagActivity.class);
            Bundle bundle = new Bundle();
            // The cast works because imgList is created as an ArrayList. The viewer gets the whole
            // list plus the tapped index.
            bundle.putStringArrayList("img", (ArrayList<String>) imgList);
            bundle.putInt("position", position);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void readImageUrl(String url) {
            // Called once per img element, in document order, by the script that runs after each
            // page load.
            imgList.add(url);
        }
    }

    /**
     * Runs on each page finish: it reports every img src to readImageUrl and sets each image's
     * onclick to openImage with its own src. Because it runs after the page loads, images added
     * later by the page get no handler.
     */
    private void addImageListner() {
        // 待网页加载完全后设置图片点击的监听方法
        web_view.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "window.imagelistner.readImageUrl(objs[i].src);" +
                "  objs[i].onclick=function()  " +
                "  {  " +
                "window.imagelistner.openImage(this.src);" +
                "  }  " +
                "}" +
                "})()");
    }
}
