/*
 * Shares a web page with a title, text and optional image through ShareSDK. Each public method
 * only picks the target platform name and hands off to share.
 */
package com.lanviren.lanviren.util;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享网页到微信好友、朋友圈、QQ、QQ空间
 */
public class ShareUtil {

    public static void ShareWechat(String title, String url, String text, String imageUrl) {
        share(Wechat.NAME, title, url, text, imageUrl);
    }

    public static void ShareWechatMoments(String title, String url, String text, String imageUrl) {
        share(WechatMoments.NAME, title, url, text, imageUrl);
    }

    public static void ShareQQ(String title, String url, String text, String imageUrl) {
        share(QQ.NAME, title, url, text, imageUrl);
    }

    public static void ShareQZone(String title, String url, String text, String imageUrl) {
        share(QZone.NAME, title, url, text, imageUrl);
    }

    /**
     * imageUrl 为空时不带图片
     */
    private static void share(String platform, String title, String url, String text, String imageUrl) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        // The link is set both as title url and as url, so it goes out under whichever field a
        // platform reads.
        sp.setTitleUrl(url);
        sp.setText(text);
        sp.setUrl(url);
        // Only null leaves the image out. Any non-null string is passed on.
        if (imageUrl != null) {
            sp.setImageUrl(imageUrl);
        }
        // No action listener is attached, so success, failure or cancel is not reported back to
        // the caller.
        ShareSDK.getPlatform(platform).share(sp);
    }
}
