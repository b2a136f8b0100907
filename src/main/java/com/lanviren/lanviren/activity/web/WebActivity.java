package com.lanviren.lanviren.activity.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.entity.SysParmentEntity;
import com.lanviren.lanviren.activity.my.model.MyModel;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户协议、隐私协议、服务协议、软件信息、入驻条款
 */

public class WebActivity extends BaseActivity implements View.OnClickListener,BaseModel.BackDataLisener<String> {
    private WebView web_view;
    private String pageType;
    private String content;
    private String title;
    private BaseTitleBar title_bar;
    private MyModel model;
    /**
     * Filled from JavaScript through readImageUrl in document order. It is cleared before each
     * collection, so it lists only the current page's images.
     */
    private List<String> imgList=new ArrayList<>();

    @Override
    public int findViewByLayout() {
        return R.layout.activity_web;
    }

    @Override
    public void initView() {
        super.initView();
        model=new MyModel(this);
        // getExtras() is used without a check, so the Intent must carry extras, and pageType must
        // be non-null because equals is called on it.
        pageType=getIntent().getExtras().getString("pageType");
        content=getIntent().getExtras().getString("content");
        title=getIntent().getExtras().getString("title");
        title_bar=(BaseTitleBar)findViewById(R.id.title_bar);
        // The first five branches show loading and request their text. 详情 and 公告消息 depend on the
        // content extra instead, and any other pageType keeps the layout's default title.
        if(pageType.equals("服务条款")) {
            title_bar.setTitle("服务条款");
            startLoading(false);
            // Request code 3 is the code that backData matches to handle the reply.
            model.getSysParment(3,"serviceProtocolAttorney","serviceProtocolAttorney");
        }else if(pageType.equals("软件信息")){
            title_bar.setTitle("软件信息");
            startLoading(false);
            model.getSysParment(3,"softInfoAttorney","softInfoAttorney");
        }else if(pageType.equals("用户协议")){
            title_bar.setTitle("用户协议");
            startLoading(false);
            model.getSysParment(3,"userProtocol","userProtocol");
        }else if(pageType.equals("隐私协议")){
            title_bar.setTitle("隐私协议");
            startLoading(false);
            model.getSysParment(3,"userPrivacy","userPrivacy");
        }else if(pageType.equals("律保保入住协议")){
            title_bar.setTitle("律所入住协议");
            startLoading(false);
            model.getSysParment(3,"officeEnter","officeEnter");
        }else if(pageType.equals("详情")){
            title_bar.setTitle("详情");
        }else if(pageType.equals("公告消息")){
            title_bar.setTitle(title);
        }
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);
        web_view=(WebView)findViewById(R.id.web_view);
    }

    @Override
    public void addListener() {
        super.addListener();
        title_bar.setLeftLayoutClickListener(this);
        model.setBackDataLisener(this);
        web_view.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();//拒绝无效证书
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Images are collected again for each finished page; clearing first stops imgList
                // from piling up duplicates when a page reloads.
                imgList.clear();
                addImageListner();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the link itself rather than passing it to
                // another app.
                return false;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // When content is empty, nothing loads here and the page waits for backData to supply the
        // text.
        if(!TextUtils.isEmpty(content)){
            initWebView(content);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_title_left){
            finish();
        }
    }

    private void initWebView(String content){
        web_view.setScrollContainer(false);
        web_view.setScrollbarFadingEnabled(false);
        web_view.setVerticalScrollBarEnabled(false);
        web_view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings=web_view.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");//设置字符编码
        webSettings.setUseWideViewPort(true);//设置使用宽
        webSettings.setLoadWithOverviewMode(true);
        //启用支持javascript
        webSettings.setJavaScriptEnabled(true);
        // The bridge name imagelistner must match window.imagelistner in addImageListner's script,
        // and that script runs only because JavaScript is enabled above.
        web_view.addJavascriptInterface(new JavascriptInterface(this),"imagelistner");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(false);//关闭内置缩放控件
        webSettings.setSupportZoom(false);//不支持缩放
        if(content.indexOf("http://")==0||content.indexOf("https://")==0) {
            web_view.loadUrl(content);
        }else {
            // HTML fragments are wrapped by getHtmlData before loading, so they get the viewport
            // and image rules.
            web_view.loadDataWithBaseURL ("", getHtmlData(content), "text/html", "UTF-8", "");
        }
    }

    private String getHtmlData(String bodyHTML) {
        // The viewport meta fixes the initial scale at 1 and turns off user zoom, and the img rule
        // limits images to the body width.
        String head = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head><body style=\"margin: 0; padding: 15\">";
        String end = "</body></html>";
        return head + bodyHTML + end;
    }

    @Override
    public void backData(String response,int requestCode) {
        if(requestCode==3){
            stopLoading();
            // The response is parsed before its state is checked: a resultState of 1 shows the
            // returned codeValue, and any other value shows msg as a toast.
            SysParmentEntity entity= GsonUtil.BeanFormToJson(response,SysParmentEntity.class);
            if(entity.getResultState().equals("1")){
                initWebView(entity.getData().getCodeValue());
            }else {
                ToastUtils.showToast(entity.getMsg(),1);
            }
        }
    }

    @Override
    public void backFail(IOException exception,int requestCode) {
        // Any failure ends loading and shows the same network message, whatever the request code.
        stopLoading();
        ToastUtils.showToast("网络异常",1);
    }

    /**
     * Methods marked with the annotation can be called from page JavaScript; the WebView calls
     * them on a background thread, not the UI thread.
     */
    class JavascriptInterface {
        private Context context;
        public JavascriptInterface(Context context) {
            this.context = context;
        }
        @android.webkit.JavascriptInterface
        public void readImageUrl(String url){
            imgList.add(url);
        }
        @android.webkit.JavascriptInterface
        public void openImage(String img) {
            // Looks up the tapped URL: if it appears more than once, indexOf gives its first
            // position, and if it is absent the viewer opens at 0.
            int position=0;
            for(String str:imgList){
                if(str.equals(img)){
                    position=imgList.indexOf(img);
                }
            }
            Intent intent=new Intent(WebActivity.this,ShowWebImagActivity.class);
            Bundle bundle=new Bundle();
            // The cast relies on imgList having been created as an ArrayList at its declaration.
            bundle.putStringArrayList("img", (ArrayList<String>) imgList);
            bundle.putInt("position",position);
            intent.putExtras(bundle);
            // The stored context is this activity, so the viewer starts from it.
            context.startActivity(intent);
        }

    }

    private void addImageListner() {
        // Runs after each page load. For every img, it passes the src to readImageUrl and sets
        // onclick to call openImage with that src, so the index found in openImage follows
        // document order.
        web_view.loadUrl("javascript:(function(){"+
                "var objs = document.getElementsByTagName(\"img\"); "+
                "for(var i=0;i<objs.length;i++)  "+
                "{"
                + "window.imagelistner.readImageUrl(objs[i].src);   objs[i].onclick=function()" +
                "   {"+
                "   window.imagelistner.openImage(this.src);"+
                "    }"+
                "  }" +
                "})()");
    }
}
