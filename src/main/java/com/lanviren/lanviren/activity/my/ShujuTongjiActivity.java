/*
 * Shows five counts from a statistics request over a date range, and lets the user move either end
 * of the range with a bottom-sheet date picker. initView sets endTime to the current time through
 * StringUtils.getTime, while startTime starts at "1970-01-01". initData sends the first request
 * with tag 1 under a loader. Each accepted pick rewrites startTime or endTime and its two labels,
 * then resends the request with tag 2. backData handles both tags the same way, and backFail stops
 * the loader and shows a toast.
 */
package com.lanviren.lanviren.activity.my;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.lanviren.lanviren.R;
import com.lanviren.lanviren.activity.my.entity.ShuJuTongJiEntity;
import com.lanviren.lanviren.activity.my.model.LvSuoModel;
import com.quadevan.libary.base.activity.BaseActivity;
import com.quadevan.libary.layout.model.BaseModel;
import com.quadevan.libary.util.app.StringUtils;
import com.quadevan.libary.util.app.ToastUtils;
import com.quadevan.libary.util.network.GsonUtil;
import com.quadevan.libary.view.BaseTitleBar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ShujuTongjiActivity extends BaseActivity implements View.OnClickListener, BaseModel.BackDataLisener<String> {

    private BaseTitleBar title_bar;
    private LvSuoModel model;
    private LinearLayout ll_time_1;
    private LinearLayout ll_time_2;
    private TextView tv_time_feng1;
    private TextView tv_time_nian1;
    private TextView tv_time_feng2;
    private TextView tv_time_nian2;
    /**
     * This is the lower bound until the user picks a start. The end branch of the picker parses it
     * with the pattern yyyy-MM-dd, so it must keep that shape.
     */
    private String startTime = "1970-01-01";
    /**
     * Start picks compare their formatted text with this string by compareTo, so both must share
     * one zero-padded year-month-day layout for text order to match date order.
     */
    private String endTime;
    private TextView tv_guke;
    private TextView tv_liulan;
    private TextView tv_pinglun;
    private TextView tv_zixun;
    private TextView tv_yixiang;

    @Override
    public void initView() {
        super.initView();
        endTime = StringUtils.getTime(new Date(System.currentTimeMillis()));

        model = new LvSuoModel(this);
        title_bar = (BaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitleColor(Color.parseColor("#FF292929"));
        title_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        title_bar.setLeftLayoutVisibility(View.VISIBLE);
        title_bar.setLeftImageResource(R.drawable.back);
        title_bar.setTitle("全部统计");
        setStateColor(true);
        setImmerseLayout(title_bar.layout_title);

        ll_time_1 = (LinearLayout) findViewById(R.id.ll_time_1);
        ll_time_2 = (LinearLayout) findViewById(R.id.ll_time_2);
        tv_time_feng1 = (TextView) findViewById(R.id.tv_time_feng1);
        tv_time_nian1 = (TextView) findViewById(R.id.tv_time_nian1);
        tv_time_feng2 = (TextView) findViewById(R.id.tv_time_feng2);
        tv_time_nian2 = (TextView) findViewById(R.id.tv_time_nian2);

        tv_guke = (TextView) findViewById(R.id.tv_guke);
        tv_liulan = (TextView) findViewById(R.id.tv_liulan);
        tv_pinglun = (TextView) findViewById(R.id.tv_pinglun);
        tv_zixun = (TextView) findViewById(R.id.tv_zixun);
        tv_yixiang = (TextView) findViewById(R.id.tv_yixiang);
    }

    @Override
    public void addListener() {
        super.addListener();
        // Routes every LvSuoModel response for this screen to backData or backFail.
        model.setBackDataLisener(this);
        title_bar.setLeftLayoutClickListener(this);
        ll_time_1.setOnClickListener(this);
        ll_time_2.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Tag 1 marks the first load; backData treats it the same as tag 2 from the picker.
        model.ShuJuTongJi(1,startTime,endTime);
        startLoading(true);
    }

    @Override
    public int findViewByLayout() {
        return R.layout.activity_shuju_tongji;
    }

    /**
     * Static, so one value is shared by every instance. A click sets it just before the picker is
     * built, and the picker's callback reads it to decide which end of the range to update.
     */
    private static int tagType = 1;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_time_1:
                tagType = 1;
                initTimePicker(this);
                break;

            case R.id.ll_time_2:
                tagType = 2;
                initTimePicker(this);
                break;

            case R.id.btn_title_left:
                finish();
                break;
        }
    }

    public void initTimePicker(Context context) {
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from zero, so the month argument 1 selects the second month of
        // that year.
        startDate.set(1945, 1, 1);
        Calendar endDate = Calendar.getInstance();
        // The upper bound is the current day, so no later day can be chosen. The hour and minute
        // stay from getInstance.
        endDate.set(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH));
        TimePickerView timePickerView = new TimePickerBuilder(context, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if(tagType == 1){
                    // The comparison is lexicographic on the two strings. A pick on the same day
                    // as endTime compares equal and is accepted.
                    if(StringUtils.getTime(date).compareTo(endTime) > 0){
                        ToastUtils.showToast("开始时间不能大于结束时间",1);
                        return;
                    }
                    startTime = StringUtils.getTime(date);
                    // Everything after the first '-' becomes the month-day label, and everything
                    // before it becomes the year label with 年 appended. For example, "YYYY-MM-DD"
                    // gives "MM-DD" and "YYYY年".
                    String monthDay = startTime.substring(startTime.indexOf("-") + 1, startTime.length());
                    String year = startTime.substring(0, startTime.indexOf("-"));
                    year += "年";
                    tv_time_feng1.setText(monthDay);
                    tv_time_nian1.setVisibility(View.VISIBLE);
                    tv_time_nian1.setText(year);
                }else {
                    // End picks are compared with the start (and start picks with the end above).
                    // An end earlier than the start shows a toast and sends no request. An equal
                    // day passes because the test is strictly greater.
                    Date time1 = parseServerTime(startTime, "yyyy-MM-dd");
                    long startMillis = time1.getTime();
                    long endMillis = date.getTime();
                    if(startMillis>endMillis){
                        ToastUtils.showToast("结束时间不能小于开始时间",1);
                        return;
                    }
                    endTime = StringUtils.getTime(date);
                    String monthDay = endTime.substring(endTime.indexOf("-") + 1, endTime.length());
                    String year = endTime.substring(0, endTime.indexOf("-"));
                    year += "年";
                    tv_time_feng2.setText(monthDay);
                    tv_time_nian2.setVisibility(View.VISIBLE);
                    tv_time_nian2.setText(year);
                }
                // This line is reached only after the chosen end passes its range check. It always
                // sends both current bounds.
                model.ShuJuTongJi(2,startTime,endTime);
                startLoading(false);
            }
        })
                .setDate(calendar)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
//                controltype:年，月，日，时, 分, 秒
                .setType(new boolean[]{true, true, true, false, false, false})
                .isDialog(true).build();
        // A dialog is requested through isDialog(true). Its container is then stretched to full
        // width and anchored to the bottom.
        Dialog dialog = timePickerView.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePickerView.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                //设置动画
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                //修改位置
                dialogWindow.setGravity(Gravity.BOTTOM);

            }
        }
        dialog.show();

    }

    @Override
    public void backData(String backData, int tage) {
        switch (tage){
            case 1:
            case 2:
                stopLoading();
                ShuJuTongJiEntity entity = GsonUtil.BeanFormToJson(backData,ShuJuTongJiEntity.class);
                // Result state "1" means success. Any other value shows the server's msg and
                // leaves the previous counts on screen.
                if (entity.getResultState().equals("1")){
                    // Each count is concatenated into a String before setText, so the TextView
                    // shows the number itself.
                    tv_guke.setText(""+entity.getData().getClientNum());
                    tv_liulan.setText(""+entity.getData().getBrowseNum());
                    tv_pinglun.setText(""+entity.getData().getArticleCommentNumCount());
                    tv_zixun.setText(""+entity.getData().getConsultLogNumCount());
                    tv_yixiang.setText(""+entity.getData().getConsultLogTypeNumCount());
                }else {
                    ToastUtils.showToast(entity.getMsg(),1);
                }
                break;
        }
    }

    @Override
    public void backFail(IOException e, int tage) {
        stopLoading();
        // The same toast is used for a failed request under either tag.
        ToastUtils.showToast("网络异常",1);
    }

    /**
     * 解析服务器时间
     *
     * @param input  时间字符串
     * @param format 时间格式
     * @return 按中国时区解析的时间，解析失败时为null
     */
    public static Date parseServerTime(String input, String format) {
        // format为空时使用默认格式，否则使用传入进来的格式
        if (format == null || format.isEmpty()) {
            // This default pattern applies when no format is given. The picker code here always
            // passes yyyy-MM-dd.
            format = "yyyy-MM-dd HH:mm:ss";
        }

        Date date = null;

        // 定义一个时间格式对象
        SimpleDateFormat adf = new SimpleDateFormat(format, Locale.CHINESE);
        // 使用中国时区
        adf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        try {
            // Any exception here, including text that does not match the pattern, is swallowed and
            // leaves date null.
            date = adf.parse(input);
        } catch (Exception e) {

        }
        return date;
    }
}
