// Stand-in for IndexBar (letter side bar), not served. setmSourceDatas sorts the items by the pinyin
// of their target (pinyin4j), tagging each with its initial (A-Z, else #); touching a letter shows it
// in the hint view and scrolls the list to the first item with that tag.
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexBar extends View {
    private static final List<String> ALL = Arrays.asList("A B C D E F G H I J K L M N O P Q R S T U V W X Y Z #".split(" "));
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> indexes = ALL;
    private List<? extends BaseIndexPinyinBean> data = new ArrayList<>();
    private TextView pressedShow;
    private boolean needRealIndex;
    private LinearLayoutManager layoutManager;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public IndexBar setmPressedShowTextView(TextView view) {
        pressedShow = view;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> data) {
        this.data = data;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        for (BaseIndexPinyinBean bean : data) {
            StringBuilder pinyin = new StringBuilder();
            String target = bean.getTarget() == null ? "" : bean.getTarget();
            for (char c : target.toCharArray()) {
                String[] p = null;
                try {
                    p = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination ignored) {
                }
                pinyin.append(p != null && p.length > 0 ? p[0] : String.valueOf(Character.toUpperCase(c)));
            }
            bean.setBaseIndexPinyin(pinyin.toString());
            String first = pinyin.length() > 0 ? pinyin.substring(0, 1) : "#";
            bean.setBaseIndexTag(first.matches("[A-Z]") ? first : "#");
        }
        Collections.sort(data, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                boolean ha = a.getBaseIndexTag().equals("#"), hb = b.getBaseIndexTag().equals("#");
                return ha != hb ? (ha ? 1 : -1) : a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
            }
        });
        if (needRealIndex) {
            List<String> tags = new ArrayList<>();
            for (BaseIndexPinyinBean bean : data) {
                if (!tags.contains(bean.getBaseIndexTag())) tags.add(bean.getBaseIndexTag());
            }
            indexes = tags;
        }
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexes.isEmpty()) return;
        float h = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexes.size();
        for (int i = 0; i < indexes.size(); i++) {
            canvas.drawText(indexes.get(i), getWidth() / 2f, getPaddingTop() + h * i + (h + paint.getTextSize()) / 2 - paint.descent() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexes.isEmpty()) return false;
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (pressedShow != null) pressedShow.setVisibility(GONE);
            return true;
        }
        float h = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexes.size();
        int i = Math.max(0, Math.min(indexes.size() - 1, (int) ((event.getY() - getPaddingTop()) / h)));
        String tag = indexes.get(i);
        if (pressedShow != null) {
            pressedShow.setText(tag);
            pressedShow.setVisibility(VISIBLE);
        }
        for (int p = 0; p < data.size() && layoutManager != null; p++) {
            if (tag.equals(data.get(p).getBaseIndexTag())) {
                layoutManager.scrollToPositionWithOffset(p, 0);
                break;
            }
        }
        return true;
    }
}
