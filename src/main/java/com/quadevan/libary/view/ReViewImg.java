/*
 * Shows a list of image URLs in a full-screen black dialog that holds a ViewPager. Each page is a
 * PinchImageView, created when the pager asks for it and loaded through ImageLoadUtils. A tap on a
 * page dismisses the dialog, and a long press saves the shown bitmap only after setDownload has
 * been given an Activity.
 */
package com.quadevan.libary.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.quadevan.libary.util.app.BitmapUtils;
import com.quadevan.libary.util.app.ImageLoadUtils;
import com.quadevan.libary.util.app.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 全屏查看图片：左右滑动，单击关闭；setDownload 后长按保存图片
 */
public class ReViewImg {
    private Context context;
    private List<String> urls;
    /**
     * Only checked for null, as the switch for saving on long press.
     */
    private Activity download;

    public ReViewImg(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    public void setDownload(Activity activity) {
        this.download = activity;
    }

    public void Show(int index) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ViewPager viewPager = new ViewPager(context);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count comes straight from the list given to the constructor.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is its own key object, since instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final PinchImageView imageView = new PinchImageView(context);
                ImageLoadUtils.showImageView(context, 0, urls.get(position), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        Drawable drawable = imageView.getDrawable();
                        // Returning false when saving is off or the drawable is not a
                        // BitmapDrawable leaves the long press unhandled.
                        if (download == null || !(drawable instanceof BitmapDrawable)) {
                            return false;
                        }
                        // Saved into a scys folder under external storage, named by the current
                        // time in milliseconds plus .jpg.
                        File file = BitmapUtils.saveFile(((BitmapDrawable) drawable).getBitmap(),
                                Environment.getExternalStorageDirectory().getPath() + "/scys", System.currentTimeMillis() + ".jpg");
                        ToastUtils.showToast("图片已保存到" + file.getPath(), 1);
                        return true;
                    }
                });
                // The page is added here and removed in destroyItem, the pairing ViewPager expects
                // from instantiateItem.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Set after the adapter so the index applies; ViewPager clamps it to the valid page range.
        viewPager.setCurrentItem(index);
        dialog.setContentView(viewPager);
        dialog.show();
    }
}
