/*
 * Robolectric tests that drive the Me tab of the main screen end to end against the fake server
 * held by the AppTest base class, seeding or editing its JSON records before a screen opens and
 * reading them back afterwards. Each test starts from meTab, which signs an account in and shows
 * the profile, and reaches further screens through open, which taps a view and checks which
 * activity came next. The list helpers lay views out at 720 by 1280 so that rows exist to be read
 * or tapped. pullUp sends a synthetic upward drag that asks a refresh layout for its next page,
 * and the paging tests' counts show pages of ten.
 */
package com.lanviren.lanviren;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanviren.lanviren.activity.MainActivity;
import com.lanviren.lanviren.activity.find.ArticleInfoActivity;
import com.lanviren.lanviren.activity.my.AnLiInfoActivity;
import com.lanviren.lanviren.activity.my.LuSuoInfoActivity;
import com.lanviren.lanviren.activity.my.LvsuoAnLiActivity;
import com.lanviren.lanviren.activity.my.MyLvSuoActivity;
import com.lanviren.lanviren.activity.my.MyNameCardActivity;
import com.lanviren.lanviren.activity.my.MypingLunActivity;
import com.lanviren.lanviren.activity.my.PingLunGuanLiActivity;
import com.lanviren.lanviren.activity.my.ShujuTongjiActivity;
import com.lanviren.lanviren.activity.my.SouCangActivity;
import com.lanviren.lanviren.activity.my.ThreeBindActivity;
import com.lanviren.lanviren.activity.my.TuanDuiChengYuanActivity;
import com.lanviren.lanviren.activity.my.YiJianFanKuiActivity;
import com.lanviren.lanviren.activity.my.fragment.AnLiChildFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs of the Me tab: profile, sharing, the law firm, comments, collections, binding, feedback. */
public class MeJobsTest extends AppTest {

    /** Signs in, taps menu_my on the main screen and waits for the profile to show. */
    private MainActivity meTab(String phone) throws Exception {
        signIn(phone);
        final MainActivity main = start(MainActivity.class);
        click(main, R.id.menu_my);
        // A non-empty name is taken as the sign that the profile has loaded, and callers read
        // other profile fields right after this returns.
        await(() -> text(my(main, R.id.user_name)).length() > 0);
        return main;
    }

    /** A view of the Me tab (some ids also stand in the main screen's own layout). */
    private static View my(MainActivity main, int id) {
        // The lookup is scoped to the fragment tagged "my", so an id that also exists in the main
        // layout resolves to the tab's copy. It assumes that fragment is added and has a view;
        // otherwise the chain throws NullPointerException.
        return main.getSupportFragmentManager().findFragmentByTag("my").getView().findViewById(id);
    }

    /** Taps the view and starts the screen it opened. */
    private static <T extends Activity> T open(Activity from, View v, Class<T> expected) {
        v.performClick();
        // Idling the main looper runs any work the click posted before next(from) looks for the
        // screen that was started.
        ShadowLooper.idleMainLooper();
        Activity next = next(from);
        // Fails at once if the tap opened a different screen, so the cast below cannot fail.
        assertEquals(expected, next.getClass());
        settle();
        return expected.cast(next);
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> expected) {
        // Overload for a view found by id in the screen's own layout rather than inside a
        // fragment.
        return open(from, from.findViewById(id), expected);
    }

    private static String text(View v) {
        // Throws ClassCastException if the view is not a TextView; EditText and Button pass
        // because they extend TextView.
        return ((TextView) v).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Row i of a list, after laying the list out on a phone-sized screen. */
    private static View row(View list, int i) {
        // The exact 720 by 1280 specs stand in for a phone screen. Without measure and layout, a
        // ListView or RecyclerView has no child rows, and getChildAt would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // i indexes the laid-out children, which match adapter positions only while the list is at
        // the top. After setSelection, index 0 is the first visible row.
        return ((ViewGroup) list).getChildAt(i);
    }

    private static int rows(View list) {
        // Laying the list out is a side effect here. The count is of rows that fit in 1280px, not
        // the adapter size, so it suits only short lists; the paging tests read adapter counts
        // instead.
        row(list, 0);
        return ((ViewGroup) list).getChildCount();
    }

    /** A finger pulling the refresh layout up by 300px (load more). */
    private static void pullUp(View refresh) {
        // The layout is sized first so that the touch coordinates below fall inside it.
        refresh.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 720, 1280);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger goes down at y=900, moves to 850 and then to 600, and lifts at 600, so it
        // travels 300px upward. Every event is at x=360, the middle of the 720px width.
        float[] ys = {900, 850, 600, 600};
        // Every event shares down time t and is stamped 20ms after the one before. The events are
        // dispatched straight to the refresh layout so its own touch handling sees the drag.
        for (int i = 0; i < actions.length; i++) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 360, ys[i], 0));
    }

    /** Picks a day in the open date picker and confirms it. */
    private static void pickDate(int year, int month, int day) {
        // Walks a fixed path inside the latest dialog: the content frame's first child, then that
        // view's first child. Its child 1 must be the DatePicker, and its child 0 is a group
        // holding the confirm view at index 1. Any change to that dialog's layout breaks these
        // casts.
        ViewGroup container = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        container = (ViewGroup) container.getChildAt(0);
        ((DatePicker) container.getChildAt(1)).updateDate(year, month, day);
        ((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
        settle();
    }

    @Test
    public void profileSummary() throws Exception {
        // Gives user 1 a comment count of 3 before the tab loads; tag_count1 must show it and be
        // visible.
        server.find("users", "id", "1").addProperty("myCommentCount", 3);
        MainActivity main = meTab("13800000001");
        assertEquals("李明", text(my(main, R.id.user_name)));
        assertEquals("负责人", text(my(main, R.id.tv_zhiwei)));
        assertEquals("擅长领域:婚姻家庭,合同纠纷", text(my(main, R.id.tv_shangchang)));
        assertEquals("3", text(my(main, R.id.tag_count1)));
        assertEquals(View.VISIBLE, my(main, R.id.tag_count1).getVisibility());
        // Awaited rather than asserted once. The assistant test checks that this row is GONE for
        // an account without privileges.
        await(() -> my(main, R.id.ll_pinglunguanli).getVisibility() == View.VISIBLE);
    }

    /** Privileges: an assistant without a role sees no firm statistics and no comment moderation. */
    @Test
    public void assistantWithoutPrivileges() throws Exception {
        MainActivity main = meTab("13800000002");
        assertEquals("助理", text(my(main, R.id.tv_zhiwei)));
        assertEquals(View.GONE, my(main, R.id.ll_pinglunguanli).getVisibility());
        // The same firm entry as in myLawFirmMenu, where user 1 sees re_shujutongji; for this
        // account it must be GONE.
        MyLvSuoActivity firm = open(main, my(main, R.id.my_lvsuo), MyLvSuoActivity.class);
        assertEquals(View.GONE, firm.findViewById(R.id.re_shujutongji).getVisibility());
    }

    @Test
    public void shareTheApp() throws Exception {
        MainActivity main = meTab("13800000001");
        // AtomicInteger is a mutable holder the anonymous listener can write to. onComplete and
        // onError both record the action and onCancel records nothing, so the final assertion
        // proves a share action reached the WeChat platform, whether it succeeded or failed.
        final AtomicInteger shared = new AtomicInteger();
        ShareSDK.getPlatform(Wechat.NAME).setPlatformActionListener(new PlatformActionListener() {
            public void onComplete(Platform p, int action, HashMap<String, Object> r) {
                shared.set(action);
            }

            public void onError(Platform p, int action, Throwable t) {
                shared.set(action);
            }

            public void onCancel(Platform p, int action) {
            }
        });
        // The first laid-out child of view_page is tapped to open the share dialog.
        row(my(main, R.id.view_page), 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_parent).getVisibility());
        dialog.findViewById(R.id.ll_wechat).performClick();
        settle();
        // The dialog must close once the WeChat entry is chosen.
        assertFalse(dialog.isShowing());
        assertEquals(Platform.ACTION_SHARE, shared.get());
    }

    @Test
    public void myLawFirmMenu() throws Exception {
        MainActivity main = meTab("13800000001");
        MyLvSuoActivity firm = open(main, my(main, R.id.my_lvsuo), MyLvSuoActivity.class);
        // The tab opens the firm screen with a "show" extra whose value is also "show".
        assertEquals("show", firm.getIntent().getStringExtra("show"));
        assertEquals(View.VISIBLE, firm.findViewById(R.id.re_shujutongji).getVisibility());
        open(firm, R.id.lvsuo_info, LuSuoInfoActivity.class);
        open(firm, R.id.tuandui_chengyuan, TuanDuiChengYuanActivity.class);
        open(firm, R.id.lvsuo_anli, LvsuoAnLiActivity.class);
    }

    @Test
    public void firmStatisticsForADateRange() throws Exception {
        MainActivity main = meTab("13800000001");
        // Nested open: first the firm screen from the tab, then the statistics screen from its
        // re_shujutongji row.
        ShujuTongjiActivity stats = open(open(main, my(main, R.id.my_lvsuo), MyLvSuoActivity.class), R.id.re_shujutongji, ShujuTongjiActivity.class);
        // The totals fill in after the statistics request returns, so tv_zixun is awaited and the
        // other fields are asserted right after.
        await(() -> text(stats, R.id.tv_zixun).equals("4"));
        assertEquals("2", text(stats, R.id.tv_guke));
        assertEquals("61", text(stats, R.id.tv_liulan));
        assertEquals("2", text(stats, R.id.tv_pinglun));
        assertEquals("1", text(stats, R.id.tv_yixiang));
        click(stats, R.id.ll_time_1);
        // DatePicker months are zero-based, so month 2 is March. The start becomes the first of
        // March 2024, shown as "03-01" and "2024年", and the totals reload for the narrower range,
        // with tv_zixun going from 4 to 2.
        pickDate(2024, 2, 1);
        await(() -> text(stats, R.id.tv_zixun).equals("2"));
        assertEquals("0", text(stats, R.id.tv_yixiang));
        assertEquals("0", text(stats, R.id.tv_pinglun));
        assertEquals("03-01", text(stats, R.id.tv_time_feng1));
        assertEquals("2024年", text(stats, R.id.tv_time_nian1));
        // an end before the start is refused
        click(stats, R.id.ll_time_2);
        // Month 1 is February, earlier than the March start, so the end date is refused with a
        // toast.
        pickDate(2024, 1, 1);
        awaitToast("结束时间不能小于开始时间");
        // The unchanged "2" shows that no reload followed the refusal.
        assertEquals("2", text(stats, R.id.tv_zixun));
    }

    @Test
    public void firmInformation() throws Exception {
        MainActivity main = meTab("13800000001");
        LuSuoInfoActivity info = open(open(main, my(main, R.id.my_lvsuo), MyLvSuoActivity.class), R.id.lvsuo_info, LuSuoInfoActivity.class);
        // Firm details arrive asynchronously. Phone and address are checked after the name
        // appears, with the label, spaces and bar exactly as rendered.
        await(() -> text(info, R.id.lvsuo_name).equals("明理律师事务所"));
        assertEquals("联系电话   |   0571-80000001", text(info, R.id.lvsuo_phone));
        assertEquals("律所地址   |   文三路1号", text(info, R.id.lvsuo_address));
    }

    @Test
    public void teamMembers() throws Exception {
        MainActivity main = meTab("13800000001");
        TuanDuiChengYuanActivity team = open(open(main, my(main, R.id.my_lvsuo), MyLvSuoActivity.class), R.id.tuandui_chengyuan, TuanDuiChengYuanActivity.class);
        View list = team.findViewById(R.id.recycler);
        // Two members are listed. Row 1 is user 2, as the card's userId extra confirms below.
        await(() -> rows(list) == 2);
        assertEquals("王芳", text(row(list, 1).findViewById(R.id.user_name)));
        assertEquals("律师助理", text(row(list, 1).findViewById(R.id.user_job)));
        // Tapping the whole row opens the member's card, and the id travels as a string extra.
        MyNameCardActivity card = open(team, row(list, 1), MyNameCardActivity.class);
        assertEquals("2", card.getIntent().getStringExtra("userId"));
    }

    /** Team paging: a load-more that failed is asked for again by the next pull. */
    @Test
    public void failedLoadMoreIsAskedAgain() throws Exception {
        // Adds 10 attorneys of office 100 to the 2 existing members, 12 in all. The first page
        // shows 10, the failed pull adds none, and the retried pull must bring the last 2.
        seed("users", 10, "{id:'9%d',userType:'attorney',officeUserId:'100',nickname:'成员%d'}");
        MainActivity main = meTab("13800000001");
        TuanDuiChengYuanActivity team = open(open(main, my(main, R.id.my_lvsuo), MyLvSuoActivity.class), R.id.tuandui_chengyuan, TuanDuiChengYuanActivity.class);
        RecyclerView list = team.findViewById(R.id.recycler);
        await(() -> list.getAdapter().getItemCount() == 10);
        // The pull inside offline fails. If that failure had advanced the page number, the retry
        // would ask for page 3, which holds none of the 12 members, and the count would stay at
        // 10.
        offline(() -> pullUp(team.findViewById(R.id.refresh)));
        pullUp(team.findViewById(R.id.refresh));
        await(() -> list.getAdapter().getItemCount() == 12);
    }

    /** Team: a reused row bound to a member without skills shows no tags of the member before. */
    @Test
    public void memberWithoutSkillsShowsNoTags() throws Exception {
        // An empty goodSkill leaves user 2 with no tags, while the member at position 0 keeps two.
        server.find("users", "id", "2").addProperty("goodSkill", "");
        MainActivity main = meTab("13800000001");
        TuanDuiChengYuanActivity team = open(open(main, my(main, R.id.my_lvsuo), MyLvSuoActivity.class), R.id.tuandui_chengyuan, TuanDuiChengYuanActivity.class);
        RecyclerView list = team.findViewById(R.id.recycler);
        await(() -> list.getAdapter().getItemCount() == 2);
        // A holder created outside the list is bound to position 0 and then reused for position 1,
        // which reproduces recycling. The tag_flow child count must fall from 2 to 0, so binding
        // has to clear tags left by the previous member.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals(2, ((ViewGroup) holder.itemView.findViewById(R.id.tag_flow)).getChildCount());
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals(0, ((ViewGroup) holder.itemView.findViewById(R.id.tag_flow)).getChildCount());
    }

    @Test
    public void firmCasesByType() throws Exception {
        MainActivity main = meTab("13800000001");
        LvsuoAnLiActivity cases = open(open(main, my(main, R.id.my_lvsuo), MyLvSuoActivity.class), R.id.lvsuo_anli, LvsuoAnLiActivity.class);
        // Tab fragments appear only after loading, so their presence is awaited. settle then lets
        // the first tab build its view before getView is used.
        await(() -> cases.getSupportFragmentManager().getFragments().size() > 0);
        settle();
        Fragment tab = cases.getSupportFragmentManager().getFragments().get(0);
        assertEquals(AnLiChildFragment.class, tab.getClass());
        // The first tab receives its case type through the "type" argument.
        assertEquals("婚姻家庭", tab.getArguments().getString("type"));
        View list = tab.getView().findViewById(R.id.recycler);
        await(() -> rows(list) == 1);
        AnLiInfoActivity detail = open(cases, row(list, 0), AnLiInfoActivity.class);
        // Opening the single case row passes the case id "111" as a string extra.
        assertEquals("111", detail.getIntent().getStringExtra("id"));
    }

    /** Firm cases: a case with an unknown image rule, and a three-image case with two images, are listed. */
    @Test
    public void firmCaseWithUnknownImageRuleAndTwoImages() throws Exception {
        // Adds two cases of the same type and firm, each listing two image paths with an empty
        // imgRule, and then switches one of them to "three". With the existing case the first tab
        // must list 3 rows, so neither rule may drop a row or fail to bind it.
        seed("projects", 2, "{id:'9%d',officeUserId:'100',userId:'1',type:'婚姻家庭',title:'案例%d',imgRule:'',imgs:'uploadFile/seed/a1.png,uploadFile/seed/a2.png'}");
        // Relies on one of the seeded rows having id 911.
        server.find("projects", "id", "911").addProperty("imgRule", "three");
        MainActivity main = meTab("13800000001");
        LvsuoAnLiActivity cases = open(open(main, my(main, R.id.my_lvsuo), MyLvSuoActivity.class), R.id.lvsuo_anli, LvsuoAnLiActivity.class);
        await(() -> cases.getSupportFragmentManager().getFragments().size() > 0);
        View list = cases.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recycler);
        await(() -> rows(list) == 3);
    }

    @Test
    public void myComments() throws Exception {
        MainActivity main = meTab("13800000001");
        MypingLunActivity mine = open(main, my(main, R.id.my_pinglun), MypingLunActivity.class);
        View list = mine.findViewById(R.id.recycler);
        await(() -> rows(list) == 1);
        assertTrue(text(row(list, 0).findViewById(R.id.tv_content)).startsWith("第四步尤其重要。"));
        assertEquals("交通事故发生后的五个步骤", text(row(list, 0).findViewById(R.id.tv_article_name)));
        // reply: an empty text is refused, a text is saved under the comment
        row(list, 0).findViewById(R.id.tv_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_send).performClick();
        awaitToast("内容不能为空");
        ((EditText) dialog.findViewById(R.id.et_content)).setText("也要拍照留证。");
        dialog.findViewById(R.id.btn_send).performClick();
        await(() -> server.find("comments", "content", "也要拍照留证。", "rootId", "43") != null);
        // delete
        row(list, 0).findViewById(R.id.item_shanchu).performClick();
        // The row must disappear and comment 43 must leave the server.
        awaitToast("删除成功");
        await(() -> rows(list) == 0);
        assertNull(server.find("comments", "id", "43"));
    }

    /** A long press on a client's reply offers its delete and is consumed, so lifting the finger opens no reply box as well. */
    @Test
    public void longPressOnAReplyOnlyOffersDelete() throws Exception {
        // Seeds a reply from user 4 whose rootId and pid are both 43, so it appears in the listed
        // comment's nested list.
        seed("comments", 1, "{id:'9%d',articleId:'33',rootId:'43',pid:'43',userId:'4',content:'谢谢'}");
        MainActivity main = meTab("13800000001");
        MypingLunActivity mine = open(main, my(main, R.id.my_pinglun), MypingLunActivity.class);
        View list = mine.findViewById(R.id.recycler);
        await(() -> rows(list) == 1);
        // Row 1 of item_recycler, the nested list inside the first comment row, is the seeded
        // reply. Its text starts with the label followed by the reply content.
        View reply = row(row(list, 0).findViewById(R.id.item_recycler), 1).findViewById(R.id.item_name);
        assertTrue(text(reply).startsWith("用户回复：谢谢"));
        // Shown dialogs are counted before the long press. The same count afterward means no reply
        // dialog opened.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // performLongClick returns true only when a listener consumed the press.
        assertTrue(reply.performLongClick());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** My comments paging: a load-more that failed is asked for again by the next pull; a delete then lists the first page again, not the second alone. */
    @Test
    public void failedLoadMoreAndDeleteKeepPaging() throws Exception {
        // Eleven comments by user 1 plus the one already there make 12. The first page lists 10,
        // and the retried load-more must bring the last 2.
        seed("comments", 11, "{id:'9%d',articleId:'33',userId:'1',content:'评论%d',createTime:'2024-01-01 08:00'}");
        MainActivity main = meTab("13800000001");
        MypingLunActivity mine = open(main, my(main, R.id.my_pinglun), MypingLunActivity.class);
        ListView list = mine.findViewById(R.id.recycler);
        await(() -> list.getAdapter().getCount() == 10);
        // Moves the list to its last row before each pull.
        list.setSelection(list.getCount() - 1);
        offline(() -> pullUp(mine.findViewById(R.id.refresh)));
        list.setSelection(list.getCount() - 1);
        pullUp(mine.findViewById(R.id.refresh));
        await(() -> list.getAdapter().getCount() == 12);
        // Deleting the first visible row leaves 11 comments. Reloading from the first page shows
        // 10; reloading only the second page would show 1.
        row(list, 0).findViewById(R.id.item_shanchu).performClick();
        awaitToast("删除成功");
        await(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void moderateFirmComments() throws Exception {
        MainActivity main = meTab("13800000001");
        PingLunGuanLiActivity mod = open(main, my(main, R.id.pinglun_guanli), PingLunGuanLiActivity.class);
        View list = mod.findViewById(R.id.recycler);
        // The moderation list holds a single comment, the one with rootId 41.
        await(() -> rows(list) == 1);
        assertEquals("张伟", text(row(list, 0).findViewById(R.id.user_name)));
        row(list, 0).findViewById(R.id.tv_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("请带上购房合同来所。");
        dialog.findViewById(R.id.btn_send).performClick();
        // A reply sent from this screen must be stored under rootId 41.
        await(() -> server.find("comments", "content", "请带上购房合同来所。", "rootId", "41") != null);
        // le_wenzhang opens the commented article, which must be id 31.
        ArticleInfoActivity article = open(mod, row(list, 0).findViewById(R.id.le_wenzhang), ArticleInfoActivity.class);
        assertEquals("31", article.getIntent().getStringExtra("id"));
        row(list, 0).findViewById(R.id.item_shanchu).performClick();
        awaitToast("删除成功");
        await(() -> rows(list) == 0);
        // After the delete, no comment with rootId 41 remains, so the reply added above is gone
        // too.
        assertNull(server.find("comments", "rootId", "41"));
    }

    /** Comment moderation: pulling on past the last page and then deleting a comment lists the first page, not an empty page. */
    @Test
    public void deleteAtLastPageShowsFirstPage() throws Exception {
        // Eleven questions from user 3 on article 31 plus the one already listed make 12. Page 1
        // has 10, the second pull brings 2, and the third pull asks past the end.
        seed("comments", 11, "{id:'9%d',articleId:'31',userId:'3',content:'提问%d',createTime:'2024-01-01 08:00'}");
        MainActivity main = meTab("13800000001");
        PingLunGuanLiActivity mod = open(main, my(main, R.id.pinglun_guanli), PingLunGuanLiActivity.class);
        ListView list = mod.findViewById(R.id.recycler);
        await(() -> list.getAdapter().getCount() == 10);
        list.setSelection(list.getCount() - 1);
        pullUp(mod.findViewById(R.id.refresh));
        await(() -> list.getAdapter().getCount() == 12);
        list.setSelection(list.getCount() - 1);
        pullUp(mod.findViewById(R.id.refresh));
        // The delete leaves 11, and the list must show the first 10 rather than the empty page
        // past the end.
        row(list, 0).findViewById(R.id.item_shanchu).performClick();
        awaitToast("删除成功");
        await(() -> list.getAdapter().getCount() == 10);
    }

    @Test
    public void myCollections() throws Exception {
        MainActivity main = meTab("13800000001");
        SouCangActivity saved = open(main, my(main, R.id.re_shoucang), SouCangActivity.class);
        View list = saved.findViewById(R.id.recycler);
        // User 1 starts with one collection, of article 33.
        await(() -> rows(list) == 1);
        assertEquals("交通事故发生后的五个步骤", text(row(list, 0).findViewById(R.id.title_three)));
        ArticleInfoActivity article = open(saved, row(list, 0).findViewById(R.id.item_parent), ArticleInfoActivity.class);
        assertEquals("33", article.getIntent().getStringExtra("id"));
        row(list, 0).findViewById(R.id.del_button).performClick();
        await(() -> rows(list) == 0);
        // Removal also deletes the collect record on the server, leaving user 1 with none.
        assertNull(server.find("collects", "userId", "1"));
    }

    /** Collections paging: pulling up after the first page shows the second page, not the first again. */
    @Test
    public void loadMoreShowsNextPage() throws Exception {
        // Builds 11 articles and matching collects of user 1 directly in the server's JSON arrays,
        // with ids 910 to 920 and i used as the day of the creation time. With the existing
        // collect that makes 12: page 1 has 10, and the pull must add the other 2.
        JsonArray articles = server.db().getAsJsonArray("articles"), collects = server.db().getAsJsonArray("collects");
        for (int i = 10; i < 21; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("id", "9" + i);
            a.addProperty("officeUserId", "101");
            a.addProperty("title", "文章" + i);
            a.addProperty("imgRule", "no");
            articles.add(a);
            JsonObject c = new JsonObject();
            c.addProperty("userId", "1");
            c.addProperty("articleId", "9" + i);
            c.addProperty("createTime", "2024-01-" + i + " 08:00");
            collects.add(c);
        }
        MainActivity main = meTab("13800000001");
        SouCangActivity saved = open(main, my(main, R.id.re_shoucang), SouCangActivity.class);
        RecyclerView list = saved.findViewById(R.id.recycler);
        await(() -> list.getAdapter().getItemCount() == 10);
        pullUp(saved.findViewById(R.id.refresh));
        settle();
        // The waits and settles let the pull and any reload finish. A repeated first page would
        // give 20 and fail the exact 12 below.
        await(() -> list.getAdapter().getItemCount() > 10);
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /** Collections: a removal the server refuses shows its answer and closes the loading dialog. */
    @Test
    public void refusedRemovalClosesLoading() throws Exception {
        MainActivity main = meTab("13800000001");
        SouCangActivity saved = open(main, my(main, R.id.re_shoucang), SouCangActivity.class);
        View list = saved.findViewById(R.id.recycler);
        await(() -> rows(list) == 1);
        // Removing user 1's token makes the server refuse the removal.
        server.find("users", "id", "1").remove("token");
        row(list, 0).findViewById(R.id.del_button).performClick();
        awaitToast("请重新登录");
        // The latest dialog is the loading one shown for the removal; it must be closed after the
        // refusal, and the row must stay.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, rows(list));
    }

    /** Collections paging: a failed load-more ends its spinner and is asked for again by the next pull; after a removal the next pull shows page 2. */
    @Test
    public void failedLoadMoreAndRemovalKeepPaging() throws Exception {
        // Eleven articles with their collects, plus the existing collect, make 12.
        seed("articles", 11, "{id:'9%d',officeUserId:'101',title:'文章%d',imgRule:'no'}");
        seed("collects", 11, "{userId:'1',articleId:'9%d',createTime:'2024-01-%d 08:00'}");
        MainActivity main = meTab("13800000001");
        SouCangActivity saved = open(main, my(main, R.id.re_shoucang), SouCangActivity.class);
        ViewGroup refresh = saved.findViewById(R.id.refresh);
        RecyclerView list = saved.findViewById(R.id.recycler);
        await(() -> list.getAdapter().getItemCount() == 10);
        offline(() -> pullUp(refresh));
        // Child 2 of the refresh layout must be hidden after the failed pull.
        assertEquals(View.GONE, refresh.getChildAt(2).getVisibility());
        pullUp(refresh);
        await(() -> list.getAdapter().getItemCount() == 12);
        // The removal leaves 11 collects, so the list reloads page 1 with 10. The next pull must
        // then bring page 2 with its single item, making 11.
        row(list, 0).findViewById(R.id.del_button).performClick();
        await(() -> list.getAdapter().getItemCount() == 10);
        pullUp(refresh);
        await(() -> list.getAdapter().getItemCount() == 11);
    }

    /** Collections: an article with an unknown image rule, and a three-image article with two images, are listed. */
    @Test
    public void collectionWithUnknownImageRuleAndTwoImages() throws Exception {
        // Two articles with an empty imgRule and two image paths each, one of which is switched to
        // "three". With the existing collect, 3 rows must be listed.
        seed("articles", 2, "{id:'9%d',officeUserId:'101',title:'文章%d',imgRule:'',imgs:'uploadFile/seed/a1.png,uploadFile/seed/a2.png'}");
        server.find("articles", "id", "911").addProperty("imgRule", "three");
        seed("collects", 2, "{userId:'1',articleId:'9%d',createTime:'2024-01-%d 08:00'}");
        MainActivity main = meTab("13800000001");
        SouCangActivity saved = open(main, my(main, R.id.re_shoucang), SouCangActivity.class);
        View list = saved.findViewById(R.id.recycler);
        await(() -> rows(list) == 3);
    }

    @Test
    public void bindWeChat() throws Exception {
        MainActivity main = meTab("13800000001");
        ThreeBindActivity bind = open(main, my(main, R.id.re_bangding), ThreeBindActivity.class);
        // Waiting for the status text ensures the binding state has loaded before the tap.
        await(() -> text(bind, R.id.tv_wechat).equals("未绑定"));
        // The property's value is what the later check expects in user 1's wechat field. It is
        // cleared in finally so that a failing wait cannot leave it set for other tests.
        System.setProperty("lanviren.oauth.wechat", "wx-openid-7");
        try {
            click(bind, R.id.re_weixin);
            awaitToast("绑定成功");
        } finally {
            System.clearProperty("lanviren.oauth.wechat");
        }
        assertEquals("wx-openid-7", server.find("users", "id", "1").get("wechat").getAsString());
        await(() -> text(bind, R.id.tv_wechat).equals("已绑定"));
        // A second tap on an already bound account must be refused with a toast.
        click(bind, R.id.re_weixin);
        awaitToast("当前账号已经绑定");
    }

    /** Binding without the QQ or Alipay client: the sign-in fails and nothing is bound. */
    @Test
    public void bindWithoutClientFails() throws Exception {
        MainActivity main = meTab("13800000001");
        ThreeBindActivity bind = open(main, my(main, R.id.re_bangding), ThreeBindActivity.class);
        // Waiting for tv_ali ensures the binding states have loaded before the taps.
        await(() -> text(bind, R.id.tv_ali).equals("未绑定"));
        click(bind, R.id.re_qq);
        awaitToast("授权错误");
        click(bind, R.id.re_zhifubao);
        awaitToast("请安装支付宝客户端");
        JsonObject me = server.find("users", "id", "1");
        // Neither failed attempt may write a qq or alipay field on user 1.
        assertFalse(me.has("qq") || me.has("alipay"));
    }

    @Test
    public void sendFeedback() throws Exception {
        MainActivity main = meTab("13800000001");
        YiJianFanKuiActivity feedback = open(main, my(main, R.id.re_fankui), YiJianFanKuiActivity.class);
        // btn_title_right2 submits. Empty content must toast and create no feedback record.
        click(feedback, R.id.btn_title_right2);
        awaitToast("内容不能为空");
        assertNull(server.find("feedback", "userId", "1"));
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加夜间模式");
        click(feedback, R.id.btn_title_right2);
        awaitToast("提交成功");
        // A successful submit closes the screen and stores the text under user 1.
        assertTrue(feedback.isFinishing());
        assertEquals("希望增加夜间模式", server.find("feedback", "userId", "1").get("content").getAsString());
    }
}
