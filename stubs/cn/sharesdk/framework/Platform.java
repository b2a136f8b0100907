// Stand-in for ShareSDK's Platform (QQ, QZone, Wechat, WechatMoments). The QQ or WeChat app is a host
// that is not rebuilt: authorize() signs in as the account named by the system property
// lanviren.oauth.qq (QQ, QZone) or lanviren.oauth.wechat (Wechat, WechatMoments), else reports an
// error; share() completes only for a signed-in account. Results come on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private ShareParams shared;

    Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.userId != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.userId = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Single sign-on through the installed app or a web page: both end in the same account here. */
    public void SSOSetting(boolean disable) {
    }

    public void authorize() {
        String account = account();
        if (account != null) {
            db.userId = account;
        }
        report(ACTION_AUTHORIZING, account == null ? new Throwable("no " + name + " account on this device") : null);
    }

    public void share(ShareParams params) {
        shared = params;
        report(ACTION_SHARE, account() == null ? new Throwable(name + " client is not installed") : null);
    }

    /** What the app handed to share() last, for tests to read (null if nothing). */
    public ShareParams shared() {
        return shared;
    }

    private String account() {
        String key = name.startsWith("Wechat") ? "wechat" : "qq";
        String account = System.getProperty("lanviren.oauth." + key);
        return account == null || account.isEmpty() ? null : account;
    }

    private void report(final int action, final Throwable error) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    l.onComplete(Platform.this, action, new HashMap<String, Object>());
                } else {
                    l.onError(Platform.this, action, error);
                }
            }
        });
    }

    /** What a share carries: a web page with title, text and image. */
    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String title) {
            put("title", title);
        }

        public void setTitleUrl(String url) {
            put("titleUrl", url);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setShareType(int shareType) {
            put("shareType", shareType);
        }
    }
}
