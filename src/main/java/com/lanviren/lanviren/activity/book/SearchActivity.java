/*
 * Takes a keyword typed into a search field and opens SearchListActivity for one of three
 * searches: friend, lawyer or user. Each search is a text view whose label echoes the input. The
 * keyboard is shown shortly after the screen opens and hidden when a touch lands where
 * HideInputUtil decides it should be. The options panel stays hidden until the field is first
 * edited.
 */
package com.lanviren.lanviren.activity.book;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanviren.lanviren.R;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.util.app.HideInputUtil;
import com.quadevan.libary.util.app.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout title_bar, re_back;
    private LinearLayout search_parent;
    private TextView find_friend, find_lawyer, find_user;
    private EditText input;


    @Override
    public int findViewByLayout() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        super.initView();
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        setStateColor(true);
        setImmerseLayout(title_bar);
        re_back = (RelativeLayout) findViewById(R.id.re_back);
        search_parent = (LinearLayout) findViewById(R.id.search_parent);
        find_friend = (TextView) findViewById(R.id.find_friend);
        find_lawyer = (TextView) findViewById(R.id.find_lawyer);
        find_user = (TextView) findViewById(R.id.find_user);
        input = (EditText) findViewById(R.id.input);

        search_parent.setVisibility(View.GONE);

        input.requestFocus();
        // The 100 ms delay gives the just-focused field time to settle before showSoftInput runs
        // on the Timer's own thread.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager im = (InputMethodManager) input.getContext().getSystemService(INPUT_METHOD_SERVICE);
                im.showSoftInput(input, 0);
                // The timer is used once, so its thread ends here.
                timer.cancel();
            }
        }, 100);


    }

    @Override
    public void addListener() {
        super.addListener();
        re_back.setOnClickListener(this);
        find_friend.setOnClickListener(this);
        find_lawyer.setOnClickListener(this);
        find_user.setOnClickListener(this);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Set visible on every change, even when the field is emptied, so once shown the
                // panel stays.
                search_parent.setVisibility(View.VISIBLE);
                // Labels echo the raw text, but the click handlers send the trimmed keyword.
                find_friend.setText("找好友：" + s);
                find_lawyer.setText("找律师：" + s);
                find_user.setText("找用户：" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each option builds its own bundle; "value" holds the keyword and "type" names which
        // search the list screen runs.
        Bundle bundle = null;
        switch (v.getId()) {
            case R.id.re_back:
                finish();
                break;
            case R.id.find_friend:
                // Trimmed, so input of only spaces shows the toast and opens nothing.
                String keyword = input.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showToast("内容不能为空", Toast.LENGTH_LONG);
                    return;
                }
                bundle = new Bundle();
                bundle.putString("value", keyword);
                bundle.putString("type", "friend");
                mystartActivity(SearchListActivity.class, bundle);

                break;
            case R.id.find_lawyer:
                keyword = input.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showToast("内容不能为空", Toast.LENGTH_LONG);
                    return;
                }
                bundle = new Bundle();
                bundle.putString("value", keyword);
                bundle.putString("type", "lawyer");
                mystartActivity(SearchListActivity.class, bundle);
                break;
            case R.id.find_user:
                keyword = input.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showToast("内容不能为空", Toast.LENGTH_LONG);
                    return;
                }
                bundle = new Bundle();
                bundle.putString("value", keyword);
                bundle.putString("type", "user");
                mystartActivity(SearchListActivity.class, bundle);
                break;
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the hide decision is made once per gesture, from the
        // focused view and the touch point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (HideInputUtil.isShouldHideInput(v, ev)) {
                HideInputUtil.hideSoftInput(v.getWindowToken(), this);
            }
        }
        // The event is always passed on, so hiding the keyboard does not swallow the tap.
        return super.dispatchTouchEvent(ev);
    }
}
