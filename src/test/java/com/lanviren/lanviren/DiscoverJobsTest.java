/*
 * Robolectric tests for MainActivity's Discover tab, covering category tabs set by the signed-in
 * user's privilege, paged article lists with load-more, and article search. They also cover the
 * article screen: likes, collects, comments, replies, image viewing and sharing. discover() signs
 * in and sets the main field; deeper screens are reached in order through tab(), then article() or
 * searchScreen(), then loaded() to wait for comments. Assertions read both the views, by visible
 * text, and the fake server's JSON tables. Drags on a SmartRefreshLayout are built by swipe(), and
 * dialogs are found by a view they contain.
 */
package com.lanviren.lanviren;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanviren.lanviren.activity.MainActivity;
import com.lanviren.lanviren.activity.find.ArticleInfoActivity;
import com.lanviren.lanviren.activity.find.ArticleSearchActivity;
import com.lanviren.lanviren.activity.web.ShowWebImagActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Discover tab, each job started from Main's menu_find after a real sign-in. */
public class DiscoverJobsTest extends AppTest {

    /**
     * Set by discover(); tests that reach child screens with next(main) rely on it.
     */
    private MainActivity main;

    @Test
    public void browseArticlesByCategory() throws Exception {
        View find = discover("13800000001");
        // the head of office holds the article privilege: the "动态" tab is shown and selected first
        assertEquals(Arrays.asList("法律常识", "动态", "案例解读"), texts(find.findViewById(R.id.indicator)));
        // Index 1 is the 动态 page, which is selected on start for this user.
        assertEquals(1, ((ViewPager) find.findViewById(R.id.view_page)).getCurrentItem());
        RecyclerView own = tab(find, "动态");
        // The 动态 list holds the office's own two articles whatever their type, so one of type 案例解读
        // appears with its type label.
        assertEquals(2, own.getAdapter().getItemCount());
        assertTrue(texts(own).containsAll(Arrays.asList("买卖合同逾期交货的违约责任", "类型：案例解读", "离婚时夫妻共同财产如何分割")));
        RecyclerView common = tab(find, "法律常识");
        assertTrue(texts(common).containsAll(Arrays.asList("交通事故发生后的五个步骤", "离婚时夫妻共同财产如何分割")));
        // The common list filters by type, so the 案例解读 article is left out.
        assertFalse(texts(common).contains("买卖合同逾期交货的违约责任"));

        row(common, "交通事故发生后的五个步骤").performClick();
        // The started intent is only read, not launched, so no article screen is created here.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleInfoActivity.class.getName(), started.getComponent().getClassName());
        // The article id travels as a String extra.
        assertEquals("33", started.getStringExtra("id"));
    }

    @Test
    public void withoutArticlePrivilegeNoDynamicTab() throws Exception {
        View find = discover("13800000002");
        // Without the privilege the 动态 tab is absent and the first tab starts selected.
        assertEquals(Arrays.asList("法律常识", "案例解读"), texts(find.findViewById(R.id.indicator)));
        assertEquals(0, ((ViewPager) find.findViewById(R.id.view_page)).getCurrentItem());
    }

    /** A load-more that fails on the network is asked for again by the next one; a three-image row with two images shows. */
    @Test
    public void loadMoreAfterANetworkFailure() throws Exception {
        // Eleven 法律常识 articles are added to the two seeded ones, 13 in all, while the first page
        // shows 10.
        seed("articles", 11, "{id:'9%d',officeUserId:'100',type:'法律常识',imgRule:'no',imgs:'uploadFile/seed/a1.png,uploadFile/seed/a2.png',"
                + "title:'劳动合同要点%d',createTime:'2024-04-01 10:%d'}");
        // One added row switches to the three-image layout while holding only two image paths,
        // checking that such a row still renders.
        server.find("articles", "id", "920").addProperty("imgRule", "three");
        RecyclerView common = tab(discover("13800000001"), "法律常识");
        assertEquals(10, common.getAdapter().getItemCount());
        assertTrue(texts(common).contains("劳动合同要点20"));
        // The list's parent is the refresh layout that receives the drags.
        SmartRefreshLayout refresh = (SmartRefreshLayout) common.getParent();
        common.scrollToPosition(9);
        settle();
        // The first load-more runs offline and fails; the second must fetch that page again,
        // taking the list from 10 to 13.
        offline(() -> swipe(refresh, -300));
        settle();
        swipe(refresh, -300);
        await(() -> common.getAdapter().getItemCount() == 13);
    }

    @Test
    public void searchArticles() throws Exception {
        // i from 10 to 20 gives ids 910 to 920, titles ending 10 to 20 and createTime minutes 10
        // to 20; none of these rows carries imgs.
        for (int i = 10; i < 21; i++) {
            JsonObject a = new JsonObject();
            for (String[] kv : new String[][]{{"id", "9" + i}, {"officeUserId", "100"}, {"type", "法律常识"}, {"imgRule", "no"},
                    {"title", "劳动合同要点" + i}, {"createTime", "2024-04-01 10:" + i}}) a.addProperty(kv[0], kv[1]);
            server.db().getAsJsonArray("articles").add(a);
        }
        ArticleSearchActivity s = searchScreen();
        EditText search = s.findViewById(R.id.search);
        search.setText("合同");
        // The keyboard's search action runs the query, and the first page holds 10 of the 12
        // matches.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView rv = s.findViewById(R.id.recycler);
        await(() -> rv.getAdapter().getItemCount() == 10);
        // 12 of the office's titles hold the word: the first load-more brings page 2, the next finds no more
        SmartRefreshLayout refresh = s.findViewById(R.id.refresh);
        rv.scrollToPosition(9);
        settle();
        swipe(refresh, -300);
        await(() -> rv.getAdapter().getItemCount() == 12);
        rv.scrollToPosition(11);
        settle();
        // The seeded title holding the keyword is among the 12 rows once page 2 has come in.
        assertTrue(texts(rv).contains("买卖合同逾期交货的违约责任"));
        swipe(refresh, -300);
        // The second load-more finds nothing new; the list stays at 12 and a toast says so.
        awaitToast("没有跟多数据了");
        assertEquals(12, rv.getAdapter().getItemCount());

        row(rv, "买卖合同逾期交货的违约责任").performClick();
        // Tapping a search result starts the article screen with that row's id, here 32.
        assertEquals("32", shadowOf(s).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void searchNeedsKeywordAndSaysWhenNothingFound() throws Exception {
        ArticleSearchActivity s = searchScreen();
        EditText search = s.findViewById(R.id.search);
        // The search action is refused while the field is empty.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("请输入关键词");
        // A downward drag asks for a refresh, which is also refused while the keyword is empty.
        swipe(s.findViewById(R.id.refresh), 300);
        awaitToast("搜索条件不能为空");
        search.setText("遗嘱");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A keyword matching no title leaves the list empty and shows a toast.
        awaitToast("暂无结果");
        assertEquals(0, ((RecyclerView) s.findViewById(R.id.recycler)).getAdapter().getItemCount());
    }

    @Test
    public void readArticle() throws Exception {
        ArticleInfoActivity a = article("离婚时夫妻共同财产如何分割");
        assertEquals("离婚时夫妻共同财产如何分割", text(a, R.id.article_name));
        // Header fields carry fixed prefixes for the author, the read count and the like count.
        assertEquals("作者：明理律师事务所", text(a, R.id.tv_zuozhe));
        assertEquals("阅读 48", text(a, R.id.tv_yueduliang));
        assertEquals("点赞 2", text(a, R.id.tv_dianzhan));
        // Neither like nor collect is set for this user on this article at the start.
        assertFalse(((CheckBox) a.findViewById(R.id.ch_article_dianzhan)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.ck_shouchang)).isChecked());
        // The server's browseNumInner for article 31 reads 31 once the screen has loaded.
        assertEquals(31, server.find("articles", "id", "31").get("browseNumInner").getAsInt());

        WebView web = a.findViewById(R.id.web_view);
        // The article body is passed as data with a base URL, and Robolectric keeps the last such
        // call.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>共同财产原则上均等分割。</p>"));
        // once the page is loaded the app injects its image script; the page reports its images, a tap opens the viewer
        shadowOf(web).getWebViewClient().onPageFinished(web, "");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        // The page script talks to the app through the interface registered under this name; its
        // methods are invoked by reflection with one String each.
        Object bridge = shadowOf(web).getJavascriptInterface("imagelistner");
        call(bridge, "readImageUrl", "http://img/a1.png");
        call(bridge, "readImageUrl", "http://img/a2.png");
        call(bridge, "openImage", "http://img/a2.png");
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowWebImagActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Arrays.asList("http://img/a1.png", "http://img/a2.png"), viewer.getStringArrayListExtra("img"));
        // Position 1 is the index of the opened image in the reported list.
        assertEquals(1, viewer.getIntExtra("position", 0));
    }

    @Test
    public void likeAndUnlikeArticle() throws Exception {
        ArticleInfoActivity a = article("离婚时夫妻共同财产如何分割");
        a.findViewById(R.id.ch_article_dianzhan).performClick();
        await(() -> "点赞 3".equals(text(a, R.id.tv_dianzhan)));
        // A like adds a row keyed by user, type "article" and object id, and the unlike removes it
        // again.
        assertNotNull(server.find("likes", "userId", "1", "type", "article", "objId", "31"));
        a.findViewById(R.id.ch_article_dianzhan).performClick();
        await(() -> "点赞 2".equals(text(a, R.id.tv_dianzhan)));
        assertNull(server.find("likes", "userId", "1", "type", "article", "objId", "31"));
        // After the like and the unlike the server's likeDoNum is back to 2.
        assertEquals(2, server.find("articles", "id", "31").get("likeDoNum").getAsInt());
    }

    @Test
    public void collectAndUncollectArticle() throws Exception {
        ArticleInfoActivity a = article("离婚时夫妻共同财产如何分割");
        a.findViewById(R.id.ck_shouchang).performClick();
        awaitToast("收藏成功");
        assertNotNull(server.find("collects", "userId", "1", "articleId", "31"));
        a.findViewById(R.id.ck_shouchang).performClick();
        awaitToast("取消收藏");
        assertNull(server.find("collects", "userId", "1", "articleId", "31"));
    }

    @Test
    public void commentOnArticle() throws Exception {
        ArticleInfoActivity a = article("离婚时夫妻共同财产如何分割");
        click(a, R.id.et_input);
        // Tapping the input opens a comment dialog and hides the re_food bar while it is up.
        assertEquals(View.GONE, a.findViewById(R.id.re_food).getVisibility());
        Dialog d = dialog(R.id.et_content);
        d.findViewById(R.id.btn_send).performClick();
        awaitToast("内容不能为空");
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.et_content)).setText("  首付是否算共同财产？ ");
        d.findViewById(R.id.btn_send).performClick();
        RecyclerView rv = a.findViewById(R.id.recycler);
        await(() -> texts(rv).contains("首付是否算共同财产？"));
        assertFalse(d.isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.re_food).getVisibility());
        // The one seeded comment plus the new one gives a count of 2.
        assertEquals("2", text(a, R.id.tv_pinglun_count));
        assertNotNull(server.find("comments", "articleId", "31", "userId", "1", "content", "首付是否算共同财产？"));
    }

    @Test
    public void browseComments() throws Exception {
        // Six added comments plus the seeded one make 7 rows and a count of 7.
        addComments(6);
        ArticleInfoActivity a = article("离婚时夫妻共同财产如何分割");
        RecyclerView rv = a.findViewById(R.id.recycler);
        assertEquals(7, rv.getAdapter().getItemCount());
        assertEquals("7", text(a, R.id.tv_pinglun_count));
        // newest first: the reader's six comments, then the member's one with its membership tag
        assertEquals(Arrays.asList("赵敏", "写得清楚5", "2024-02-27 08:05", "赞", "5"), texts(rv.getChildAt(0)));
        View last = row(rv, "房产婚前首付怎么算？");
        assertTrue(texts(last).containsAll(Arrays.asList("张伟", "黄金会员", "1")));
        assertEquals(View.VISIBLE, last.findViewById(R.id.tv_huiyuan).getVisibility());
        // the comment button scrolls past the article to the list
        click(a, R.id.re_pinglun);
        // The comment button scrolls the nest view by exactly the height of layout_content, the
        // block above the list.
        assertTrue(a.findViewById(R.id.nest).getScrollY() > 0);
        assertEquals(a.findViewById(R.id.layout_content).getHeight(), a.findViewById(R.id.nest).getScrollY());
    }

    @Test
    public void aHundredOrMoreCommentsShowHundredPlus() throws Exception {
        addComments(100);
        ArticleInfoActivity a = article("离婚时夫妻共同财产如何分割");
        // 100 added comments plus the seeded one make 101, shown capped as 100+.
        assertEquals("100+", text(a, R.id.tv_pinglun_count));
    }

    /** The reader (user 4) comments n times on article 31, a minute apart, the i-th with i likes. */
    private void addComments(int n) {
        for (int i = 0; i < n; i++) {
            JsonObject c = new JsonObject();
            for (String[] kv : new String[][]{{"id", "5" + i}, {"articleId", "31"}, {"userId", "4"}, {"content", "写得清楚" + i},
                    {"createTime", String.format("2024-02-27 %02d:%02d", 8 + i / 60, i % 60)}}) c.addProperty(kv[0], kv[1]);
            // likeDoNum is stored as a number, unlike the string fields above.
            c.addProperty("likeDoNum", i);
            server.db().getAsJsonArray("comments").add(c);
        }
    }

    @Test
    public void likeComment() throws Exception {
        ArticleInfoActivity a = article("离婚时夫妻共同财产如何分割");
        RecyclerView rv = a.findViewById(R.id.recycler);
        // Liking comment 41 raises its shown count from 1 to 2 and ticks its box.
        row(rv, "房产婚前首付怎么算？").findViewById(R.id.ck_dianzhan).performClick();
        await(() -> texts(row(rv, "房产婚前首付怎么算？")).contains("2"));
        assertTrue(((CheckBox) row(rv, "房产婚前首付怎么算？").findViewById(R.id.ck_dianzhan)).isChecked());
        assertNotNull(server.find("likes", "userId", "1", "type", "comment", "objId", "41"));
    }

    @Test
    public void viewAndWriteReplies() throws Exception {
        View find = discover("13800000001");
        row(tab(find, "法律常识"), "交通事故发生后的五个步骤").performClick();
        ArticleInfoActivity a = loaded((ArticleInfoActivity) next(main));
        // the signed-in attorney wrote this comment, so the reply box is offered
        row(a.findViewById(R.id.recycler), "第四步尤其重要。").findViewById(R.id.item_child).performClick();
        await(() -> dialog(R.id.tv_toal) != null);
        Dialog d = dialog(R.id.tv_toal);
        assertEquals("1条回复", ((TextView) d.findViewById(R.id.tv_toal)).getText().toString());
        assertEquals("第四步尤其重要。", ((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        RecyclerView replies = d.findViewById(R.id.recycler);
        settle();
        assertTrue(texts(replies).containsAll(Arrays.asList("陈静", "同意。")));
        // input_parent is visible here because the signed-in user wrote this comment.
        assertEquals(View.VISIBLE, d.findViewById(R.id.input_parent).getVisibility());

        d.findViewById(R.id.tv_send).performClick();
        awaitToast("内容不能为空");
        ((EditText) d.findViewById(R.id.inout)).setText("谢谢补充");
        d.findViewById(R.id.tv_send).performClick();
        await(() -> "2条回复".equals(((TextView) d.findViewById(R.id.tv_toal)).getText().toString()));
        settle();
        assertTrue(texts(replies).contains("谢谢补充"));
        // After sending, the input is cleared and the total reads 2.
        assertEquals("", ((EditText) d.findViewById(R.id.inout)).getText().toString());
        // The reply is stored with rootId and pid both pointing at comment 43.
        assertNotNull(server.find("comments", "articleId", "33", "rootId", "43", "pid", "43", "userId", "1", "content", "谢谢补充"));
    }

    @Test
    public void replyBoxOnlyForCommentWriter() throws Exception {
        ArticleInfoActivity a = article("离婚时夫妻共同财产如何分割");
        row(a.findViewById(R.id.recycler), "房产婚前首付怎么算？").findViewById(R.id.item_child).performClick();
        await(() -> dialog(R.id.tv_toal) != null);
        Dialog d = dialog(R.id.tv_toal);
        assertEquals("1条回复", ((TextView) d.findViewById(R.id.tv_toal)).getText().toString());
        // This comment belongs to another user, so the reply input is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.input_parent).getVisibility());
        // like, then unlike, the top comment in the open dialog
        TextView likes = d.findViewById(R.id.tv_zhan);
        assertEquals("1", likes.getText().toString());
        d.findViewById(R.id.ck_dianzhan).performClick();
        // The count changes on the click itself, before any settle, so the dialog updates its
        // number without waiting for the server.
        assertEquals("2", likes.getText().toString());
        settle();
        d.findViewById(R.id.ck_dianzhan).performClick();
        assertEquals("1", likes.getText().toString());
        settle();
        // After the like and the unlike no like row is left for comment 41.
        assertNull(server.find("likes", "userId", "1", "type", "comment", "objId", "41"));
    }

    @Test
    public void shareArticle() throws Exception {
        ArticleInfoActivity a = article("离婚时夫妻共同财产如何分割");
        click(a, R.id.re_fengxiang);
        Dialog d = dialog(R.id.ll_wechat);
        // The share dialog hides ll_parent and keeps the platform buttons.
        assertEquals(View.GONE, d.findViewById(R.id.ll_parent).getVisibility());
        d.findViewById(R.id.ll_wechat).performClick();
        assertFalse(d.isShowing());
        // The share params given to the Wechat platform are read back for checking.
        Platform.ShareParams p = ShareSDK.getPlatform(Wechat.NAME).shared();
        assertEquals("离婚时夫妻共同财产如何分割", p.get("title"));
        // The share text is the article body without its HTML tags.
        assertEquals("共同财产原则上均等分割。", p.get("text"));
        // The link carries the article id, the office user id and the current user id as query
        // parameters.
        assertEquals("http://www.share-site.example:8088/attorney/lawShare/articleDetails.html?id=31&officeUserId=100&currentUserId=1", p.get("url"));
        // The image is the article's first image path, placed under the server's base address.
        assertEquals("http://203.0.113.10:8088/attorney/uploadFile/seed/a1.png", p.get("imageUrl"));
    }

    // ---- helpers ----

    /** Signs in, opens Main and taps its Discover tab; returns the tab once its categories are shown. */
    private View discover(String phone) throws Exception {
        signIn(phone);
        main = start(MainActivity.class);
        click(main, R.id.menu_find);
        View find = main.getSupportFragmentManager().findFragmentByTag("find").getView();
        // The pager has pages only once the categories have arrived, and which ones depends on the
        // signed-in user's privilege.
        await(() -> ((ViewPager) find.findViewById(R.id.view_page)).getAdapter().getCount() > 0);
        return find;
    }

    /** Taps the category tab with this title; returns its article list once filled. */
    private static RecyclerView tab(View find, String title) {
        // The indicator tab is found by exact text and clicked, which moves the pager to it.
        withText(find.findViewById(R.id.indicator), title).performClick();
        ViewPager pager = find.findViewById(R.id.view_page);
        // The fragment for the current position is taken from the adapter; the wait covers both
        // its view being created and its list filling.
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        await(() -> page.getView() != null && ((ViewGroup) page.getView().findViewById(R.id.recycler)).getChildCount() > 0);
        return page.getView().findViewById(R.id.recycler);
    }

    /** Opens the article with this title from the Discover tab's "法律常识" list, signed in as the head of office. */
    private ArticleInfoActivity article(String title) throws Exception {
        View find = discover("13800000001");
        // Signs in with the first seeded phone, which holds the article privilege.
        row(tab(find, "法律常识"), title).performClick();
        return loaded((ArticleInfoActivity) next(main));
    }

    private static ArticleInfoActivity loaded(ArticleInfoActivity a) {
        // Waits for at least one comment row, then runs any posted work before the screen is used.
        await(() -> ((ViewGroup) a.findViewById(R.id.recycler)).getChildCount() > 0);
        settle();
        return a;
    }

    private ArticleSearchActivity searchScreen() throws Exception {
        View find = discover("13800000001");
        find.findViewById(R.id.search).performClick();
        ArticleSearchActivity s = (ArticleSearchActivity) next(main);
        // the user taps the field first (Robolectric keeps the activity's focus only when told)
        s.findViewById(R.id.search).requestFocus();
        shadowOf(s).setCurrentFocus(s.findViewById(R.id.search));
        return s;
    }

    /** A finger drag on the refresh layout from its middle (dy < 0 up: load-more, dy > 0 down: refresh). */
    private static void swipe(View layout, int dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at the centre of the layout, and dy is spread over four moves of a quarter each.
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Worked numbers: dy = -300 gives moves at y-75, y-150, y-225 and y-300 at t+10 to t+40,
        // then the up event at t+50 at y-300.
        for (int i = 1; i <= 4; i++) layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Runs the main looper's posted work, so the refresh or load-more has started before the
        // call returns.
        ShadowLooper.idleMainLooper();
    }

    /** The newest showing dialog holding this view. */
    private static Dialog dialog(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards and skips dismissed ones, so null means no
        // showing dialog holds the view.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    private static void call(Object bridge, String method, String arg) throws Exception {
        Method m = bridge.getClass().getMethod(method, String.class);
        // setAccessible lets the invoke succeed even when the bridge's class itself is not public.
        m.setAccessible(true);
        m.invoke(bridge, arg);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list row showing this text. */
    private static View row(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        // Unlike a null result, a missing row fails the test at once and lists the texts that were
        // there.
        throw new AssertionError("no row with " + text + " in " + texts(rv));
    }

    private static View withText(View v, String text) {
        // Depth-first search in which the first exact match wins.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = withText(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }

    /** Every text shown under this view, in layout order. */
    private static List<String> texts(View v) {
        List<String> r = new ArrayList<>();
        // Only a TextView's own visibility is checked, so text under a hidden parent is still
        // collected.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) r.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) r.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return r;
    }
}
