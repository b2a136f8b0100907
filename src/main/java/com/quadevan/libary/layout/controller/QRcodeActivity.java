/*
 * Screen that shows a QR code for the "id" extra of its launching intent, under a transparent
 * title bar with white text and a back arrow. The base activity calls findViewByLayout, then
 * initView, initData and addListener in order. The only handled click is the title's left button,
 * which goes back.
 */
package com.quadevan.libary.layout.controller;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.quadevan.libary.R;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.util.app.EncodingHandler;
import com.quadevan.libary.view.BaseTitleBar;

public class QRcodeActivity extends BaseActivity implements View.OnClickListener {
    private BaseTitleBar title;
    private ImageView ivQrimg;

    @Override
    public int findViewByLayout() {
        return R.layout.activity_qrcode;
    }

    @Override
    public void initView() {

        super.initView();
        // The views are looked up by id from activity_qrcode, so both ids must exist in that
        // layout.
        title = (BaseTitleBar) findViewById(R.id.title);
        ivQrimg = (ImageView) findViewById(R.id.iv_qrimg);

    }

    @Override
    public void initData() {
        super.initData();
        title.setTitle("二维码");
        setImmerseLayout(title.layout_title);
        title.setTitleColor(Color.WHITE);
        title.setBackgroundColor(Color.TRANSPARENT);
        title.setLeftImageResource(R.drawable.btn_back);
        // getExtras() is called without a null check, so the launching intent must carry extras.
        String userId = getIntent().getExtras().getString("id","");
        // Converts 193 dp to pixels for the square bitmap; at a density of 3.0 this gives 579 px.
        int imgSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 193, getResources().getDisplayMetrics());

        // 根据生成二维码图片,这里二维码图片的大小为imgSize*imgSize
        Bitmap mBitmap = null;
        try {
            mBitmap = EncodingHandler.createQRCode(userId, imgSize);
            this.ivQrimg.setImageBitmap(mBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addListener() {
        super.addListener();
        title.setLeftLayoutClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_left) {
            onBackPressed();
        }
    }
}
