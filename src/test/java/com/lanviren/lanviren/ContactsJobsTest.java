/*
 * Robolectric tests for the contacts tab of MainActivity. Each test signs in with the first seeded
 * phone, opens the fragment tagged "book" and drives it with clicks, typed text and synthetic
 * touch drags. It then checks both the views and the fake server's JSON tables. The main, list and
 * book fields are filled only by contacts(), so every test first calls it, either directly or
 * through searchLawyer, addLawyer or groups. Child screens are reached with next() on their
 * parent, and their results come back through back(). Rows are found by visible text after a
 * forced layout, and the newest dialog is read from ShadowDialog.
 */
package com.lanviren.lanviren;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.chat.EMServer;
import com.lanviren.lanviren.activity.MainActivity;
import com.lanviren.lanviren.activity.book.AddFriendActivity;
import com.lanviren.lanviren.activity.book.FengZhuGuanLiActivity;
import com.lanviren.lanviren.activity.book.SearchListActivity;
import com.lanviren.lanviren.activity.book.SessionActivity;
import com.lanviren.lanviren.activity.book.SetingFriendActivity;
import com.lanviren.lanviren.activity.book.SystemMessageActivity;
import com.lanviren.lanviren.activity.book.XuanZheFenZhuActivity;
import com.lanviren.lanviren.activity.web.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Contacts tab jobs, from Main's menu_book as the seed's main attorney (张先生 in group 客户, 王芳 in 默认分组). */
public class ContactsJobsTest extends AppTest {

    /**
     * Set by contacts(); null until it runs, so any helper that reads main, list or book depends
     * on that call having come first.
     */
    private MainActivity main;
    private ExpandableListView list;
    /**
     * Root view of the fragment tagged "book"; the search, re_fenzhu and re_gonggao buttons and
     * the tag_count badge are looked up under it.
     */
    private View book;

    /** Signs in, opens Main and taps the contacts tab; waits until its two groups are shown. */
    private void contacts() throws Exception {
        signIn("13800000001");
        main = start(MainActivity.class);
        click(main, R.id.menu_book);
        // The fragment is found by tag, which works only after the tab click has added it; its
        // view is read once here and reused by the whole test.
        book = main.getSupportFragmentManager().findFragmentByTag("book").getView();
        list = book.findViewById(R.id.expand_list);
        // The signed-in user has two seeded groups, so a count of 2 marks the list as loaded.
        await(() -> list.getExpandableListAdapter().getGroupCount() == 2);
    }

    /** Lays the list out (expanding every group of an expandable one) and returns the row that shows this text. */
    private static View row(ViewGroup list, String text) {
        // Expanding first turns friend rows into list children; a collapsed group would hide them
        // from the search below.
        if (list instanceof ExpandableListView)
            for (int g = 0; g < ((ExpandableListView) list).getExpandableListAdapter().getGroupCount(); g++) ((ExpandableListView) list).expandGroup(g);
        // Without a real window nothing is laid out, so the list is measured and placed at a fixed
        // 720×1280 by hand; rows that would fall below that height are not created and cannot be
        // found.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Returns the first child whose visible texts include text exactly, or null when none
        // does, which lets tests await a row disappearing.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** Waits for a row of the activity's list `id` showing this text. */
    private static View awaitRow(Activity a, int id, String text) {
        // Polls until the row exists, then searches once more for the return value, since the
        // lambda cannot hand it out.
        await(() -> row(a.findViewById(id), text) != null);
        return row(a.findViewById(id), text);
    }

    /** The texts of the visible TextViews under v. */
    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // An invisible view hides its whole subtree, so a GONE badge or button adds no text even
        // when its own children are visible.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    private static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void tap(View v) {
        v.performClick();
        settle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Hands `child`'s result back to the activity (or its fragment) that started it. */
    private static void back(Activity parent, Activity child) {
        // Passes the child's start intent, which holds the request code, together with its result
        // code and data to the parent's onActivityResult through Robolectric's receiveResult;
        // without this the parent never sees the pick or return.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    /** A finger drag on a pull-to-refresh layout: down at fromY, two moves, up at toY. */
    private static void swipe(View refresh, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Worked numbers: swipe(v, 100, 600) sends y = 100, 350, 600, 600 at t, t+50, t+100,
        // t+150, so the up event lands where the last move ended.
        float[] ys = {fromY, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // x stays at 100 for every event; only y and the event time change.
        for (int i = 0; i < 4; i++) refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        settle();
    }

    private static Dialog dialog() {
        // The latest dialog Robolectric saw, whether or not it is still showing; tests that need
        // it showing check isShowing themselves.
        return ShadowDialog.getLatestDialog();
    }

    /** Contacts → search → lawyers named 陈. */
    private SearchListActivity searchLawyer() throws Exception {
        contacts();
        tap(book.findViewById(R.id.search));
        Activity search = next(main);
        type(search, R.id.input, "陈");
        // The find_lawyer label echoes the typed text after a fixed prefix, which confirms the
        // input's text change reached the screen before the tap.
        assertEquals("找律师：陈", ((TextView) search.findViewById(R.id.find_lawyer)).getText().toString());
        click(search, R.id.find_lawyer);
        return (SearchListActivity) next(search);
    }

    private AddFriendActivity addLawyer() throws Exception {
        SearchListActivity result = searchLawyer();
        tap(awaitRow(result, R.id.recycler, "陈静").findViewById(R.id.add_friend));
        AddFriendActivity add = (AddFriendActivity) next(result);
        await(() -> "默认分组".equals(((TextView) add.findViewById(R.id.tv_group_name)).getText().toString()));
        return add;
    }

    @Test
    public void friendsByGroup() throws Exception {
        contacts();
        // A group row shows its member count beside the name; the 客户 group holds one friend.
        assertTrue(texts(row(list, "客户")).contains("1"));
        assertNotNull(row(list, "默认分组"));
        assertNotNull(row(list, "张先生"));
        // The tag_count badge reads 2 here; announcements later checks that it becomes hidden.
        assertEquals("2", ((TextView) book.findViewById(R.id.tag_count)).getText().toString());
        // a friend added elsewhere shows after a pull-to-refresh
        server.db().getAsJsonArray("friends").add(new JsonParser().parse("{id:'63',ownerId:'1',userId:'4',teamId:'52',userRemark:'赵女士'}"));
        // A downward drag of 500 px starting near the top is what triggers the pull-to-refresh.
        swipe(book.findViewById(R.id.refresh), 100, 600);
        await(() -> row(list, "赵女士") != null);
    }

    @Test
    public void searchLawyersAndUsers() throws Exception {
        SearchListActivity result = searchLawyer();
        View row = awaitRow(result, R.id.recycler, "陈静");
        assertTrue(texts(row).contains("正和律师事务所"));
        // A lawyer who is not yet a friend gets a visible add button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.add_friend).getVisibility());
        EditText input = result.findViewById(R.id.input);
        input.setText("");
        // Robolectric keeps no focus unless told, so the emptied field is made the current focus
        // before the search action is fired.
        shadowOf(result).setCurrentFocus(input);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("请输入关键词");
        // users: a blank query is refused; a client who is already a friend shows no add button
        result.finish();
        tap(book.findViewById(R.id.search));
        Activity search = next(main);
        type(search, R.id.input, " ");
        click(search, R.id.find_user);
        awaitToast("内容不能为空");
        type(search, R.id.input, "张伟");
        click(search, R.id.find_user);
        Activity users = next(search);
        assertEquals(View.GONE, awaitRow(users, R.id.recycler, "张伟").findViewById(R.id.add_friend).getVisibility());
    }

    @Test
    public void addFriendWithRemark() throws Exception {
        AddFriendActivity add = addLawyer();
        // The remark field starts filled with the lawyer's name.
        assertEquals("陈静", ((TextView) add.findViewById(R.id.et_beizhu)).getText().toString());
        // Two spaces count as blank, so the remark is checked after trimming.
        type(add, R.id.et_beizhu, "  ");
        click(add, R.id.submit);
        awaitToast("备注不能为空");
        type(add, R.id.et_beizhu, "陈律师");
        click(add, R.id.submit);
        awaitToast("添加成功");
        // A successful add closes the screen.
        assertTrue(add.isFinishing());
        // User 5 is the lawyer found by the search; with no group picked the friend lands in team
        // 51, the default group that addLawyer waited for.
        JsonObject friend = server.find("friends", "ownerId", "1", "userId", "5");
        assertEquals("陈律师", friend.get("userRemark").getAsString());
        assertEquals("51", friend.get("teamId").getAsString());
        // After the add the chat contacts list holds the lawyer's phone number.
        assertTrue(EMServer.contacts().contains("13800000003"));
    }

    @Test
    public void chooseGroup() throws Exception {
        AddFriendActivity add = addLawyer();
        click(add, R.id.re_fenzhu);
        XuanZheFenZhuActivity pick = (XuanZheFenZhuActivity) next(add);
        // The picker opens with the current group, the default one, already ticked.
        assertTrue(((CheckBox) awaitRow(pick, R.id.recycler, "默认分组").findViewById(R.id.xuanding)).isChecked());
        // Tapping a row's item_parnet picks that group and finishes the picker at once, with no
        // separate confirm.
        tap(row(pick.findViewById(R.id.recycler), "客户").findViewById(R.id.item_parnet));
        assertTrue(pick.isFinishing());
        // The pick only reaches the add screen once the picker's result is handed back.
        back(add, pick);
        assertEquals("客户", ((TextView) add.findViewById(R.id.tv_group_name)).getText().toString());
        click(add, R.id.submit);
        awaitToast("添加成功");
        // Team 52 is the 客户 group, so the chosen group was sent with the add request.
        assertEquals("52", server.find("friends", "ownerId", "1", "userId", "5").get("teamId").getAsString());
    }

    @Test
    public void chatWithFriend() throws Exception {
        contacts();
        tap(row(list, "张先生").findViewById(R.id.item_parent));
        Activity chat = next(main);
        assertTrue(chat instanceof SessionActivity);
        // An extra settle lets the session screen load the friend's name and membership tag into
        // its window.
        settle();
        assertTrue(texts(chat).contains("张先生"));
        assertTrue(texts(chat).contains("黄金会员"));
    }

    @Test
    public void editRemarkAndGroup() throws Exception {
        contacts();
        tap(row(list, "张先生").findViewById(R.id.set_button));
        SetingFriendActivity set = (SetingFriendActivity) next(main);
        settle();
        // The settings screen opens on the friend's current group.
        assertEquals("客户", ((TextView) set.findViewById(R.id.tv_group_name)).getText().toString());
        // An emptied remark is refused before the group is changed.
        type(set, R.id.et_beizhu, "");
        click(set, R.id.submit);
        awaitToast("备注不能为空");
        click(set, R.id.re_fenzhu);
        XuanZheFenZhuActivity pick = (XuanZheFenZhuActivity) next(set);
        // The picker ticks the friend's current group, 客户.
        assertTrue(((CheckBox) awaitRow(pick, R.id.recycler, "客户").findViewById(R.id.xuanding)).isChecked());
        tap(row(pick.findViewById(R.id.recycler), "默认分组").findViewById(R.id.item_parnet));
        back(set, pick);
        type(set, R.id.et_beizhu, "张总");
        click(set, R.id.submit);
        awaitToast("修改成功");
        // Friend 61 is the edited one; it moves from team 52 to the default team 51 and takes the
        // new remark.
        JsonObject friend = server.find("friends", "id", "61");
        assertEquals("张总", friend.get("userRemark").getAsString());
        assertEquals("51", friend.get("teamId").getAsString());
    }

    /** A refused save shows the server's word and ends the loading view (it stayed up before). */
    @Test
    public void refusedSaveEndsLoading() throws Exception {
        contacts();
        tap(row(list, "张先生").findViewById(R.id.set_button));
        SetingFriendActivity set = (SetingFriendActivity) next(main);
        settle();
        // Changing the user's token on the server leaves the app's stored token unmatched, so the
        // next request is refused with a sign-in-again message.
        server.find("users", "id", "1").addProperty("token", "signed-in-elsewhere");
        click(set, R.id.submit);
        awaitToast("请重新登录");
        // After the refusal the loading dialog is gone and the settings screen stays open.
        assertFalse(dialog().isShowing());
        assertFalse(set.isFinishing());
    }

    @Test
    public void deleteFriend() throws Exception {
        contacts();
        tap(row(list, "张先生").findViewById(R.id.del_button));
        // The delete button asks for confirmation in a dialog instead of deleting at once.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("确定删除吗"));
        tap(dialog().findViewById(R.id.btn_cancel));
        // Cancel leaves friend 61 on the server.
        assertNotNull(server.find("friends", "id", "61"));
        tap(row(list, "张先生").findViewById(R.id.del_button));
        tap(dialog().findViewById(R.id.btn_ok));
        awaitToast("删除成功");
        assertNull(server.find("friends", "id", "61"));
        // Deleting the friend also removes conversation 71 on the server.
        assertNull(server.find("convs", "id", "71"));
        await(() -> row(list, "张先生") == null);
        // The group row stays, but its member count drops from 1 to 0.
        assertTrue(texts(row(list, "客户")).contains("0"));
    }

    @Test
    public void announcements() throws Exception {
        contacts();
        tap(book.findViewById(R.id.re_gonggao));
        SystemMessageActivity news = (SystemMessageActivity) next(main);
        awaitRow(news, R.id.recycler, "律师执业规范提醒");
        // An upward drag from 600 to 100 is a load-more; both seeded announcements are already
        // shown, so the server has no more and the app says so.
        swipe(news.findViewById(R.id.refresh), 600, 100);
        awaitToast("内容为空");
        tap(row(news.findViewById(R.id.recycler), "平台服务升级通知").findViewById(R.id.item_parent));
        WebActivity web = (WebActivity) next(news);
        assertTrue(texts(web).contains("平台服务升级通知"));
        // The announcement body reaches the WebView as data rather than a URL; Robolectric records
        // the last loadDataWithBaseURL call.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("3月10日系统维护"));
        news.finish();
        // The announcements screen is finished and its result passed to main before the badge is
        // checked.
        back(main, news);
        // After returning from the announcements, the tag_count badge that read 2 is hidden.
        await(() -> book.findViewById(R.id.tag_count).getVisibility() == View.GONE);
    }

    /** A load-more that fails on the network is asked again by the next load-more. */
    @Test
    public void failedLoadMoreAskedAgain() throws Exception {
        // Ten broadcasts on top of the two seeded ones: the first page holds 10 and the next page
        // the other 2, so a total of 12 proves that a second page arrived.
        seed("broadcasts", 10, "{id:'9%d',title:'通知%d',content:'<p>维护</p>',publishTime:'2024-03-%d 08:00'}");
        contacts();
        tap(book.findViewById(R.id.re_gonggao));
        SystemMessageActivity news = (SystemMessageActivity) next(main);
        RecyclerView recycler = news.findViewById(R.id.recycler);
        await(() -> recycler.getAdapter().getItemCount() == 10);
        // Scrolling to the last loaded row puts the list at its end, so the next upward drag asks
        // for more.
        recycler.scrollToPosition(9);
        settle();
        // This drag runs with the network off, so its load-more fails; the following drag must ask
        // for the same page again for the count to reach 12.
        offline(() -> swipe(news.findViewById(R.id.refresh), 600, 100));
        swipe(news.findViewById(R.id.refresh), 600, 100);
        await(() -> recycler.getAdapter().getItemCount() == 12);
    }

    private FengZhuGuanLiActivity groups() throws Exception {
        contacts();
        tap(book.findViewById(R.id.re_fenzhu));
        FengZhuGuanLiActivity groups = (FengZhuGuanLiActivity) next(main);
        awaitRow(groups, R.id.recycler, "客户");
        // The default group is not listed on the management screen, so it can be neither renamed
        // nor deleted there.
        assertNull(row(groups.findViewById(R.id.recycler), "默认分组"));
        return groups;
    }

    @Test
    public void addGroup() throws Exception {
        FengZhuGuanLiActivity groups = groups();
        click(groups, R.id.btn_title_right2);
        Dialog d = dialog();
        // An empty name is refused and the dialog stays up for another try.
        tap(d.findViewById(R.id.queding));
        awaitToast("名称不能为空");
        assertTrue(d.isShowing());
        ((EditText) d.findViewById(R.id.input_contnet)).setText("同事");
        tap(d.findViewById(R.id.queding));
        awaitToast("添加成功");
        awaitRow(groups, R.id.recycler, "同事");
        assertNotNull(server.find("teams", "ownerId", "1", "name", "同事"));
        groups.finish();
        // Handing the result back makes the contacts list reload, going from 2 groups to 3.
        back(main, groups);
        await(() -> list.getExpandableListAdapter().getGroupCount() == 3);
    }

    @Test
    public void renameGroup() throws Exception {
        FengZhuGuanLiActivity groups = groups();
        // Tapping a group's name (tv_name) opens the rename dialog.
        tap(row(groups.findViewById(R.id.recycler), "客户").findViewById(R.id.tv_name));
        Dialog d = dialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("修改分组名称"));
        ((EditText) d.findViewById(R.id.input_contnet)).setText("大客户");
        tap(d.findViewById(R.id.queding));
        awaitToast("修改成功");
        awaitRow(groups, R.id.recycler, "大客户");
        assertEquals("大客户", server.find("teams", "id", "52").get("name").getAsString());
    }

    @Test
    public void deleteGroup() throws Exception {
        FengZhuGuanLiActivity groups = groups();
        // The img_tag icon on a row deletes the group, after a confirm dialog warning that its
        // friends move to the default group.
        tap(row(groups.findViewById(R.id.recycler), "客户").findViewById(R.id.img_tag));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("删除该分组会将该分组好友全部转移到默认分组中"));
        tap(dialog().findViewById(R.id.confirm));
        awaitToast("删除成功");
        await(() -> row(groups.findViewById(R.id.recycler), "客户") == null);
        assertNull(server.find("teams", "id", "52"));
        // Friend 61 was in team 52 and now sits in the default team 51 on the server.
        assertEquals("51", server.find("friends", "id", "61").get("teamId").getAsString());
        groups.finish();
        back(main, groups);
        // Back on contacts only the default group is left, and it now holds both friends.
        await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        assertTrue(texts(row(list, "默认分组")).contains("2"));
    }
}
