// Stand-in for MagicIndicator's LinePagerIndicator: a line at the bottom under the current title,
// moving with the pager; mode 0 spans the title view, mode 1 (MODE_WRAP_CONTENT) its text.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_WRAP_CONTENT = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<View> titles = new ArrayList<>();
    private int mode, position;
    private float offset;

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setColors(Integer... colors) {
        // Only the first colour is used; the library's indicator blends between page colours as
        // the pager scrolls.
        paint.setColor(colors[0]);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onPositionDataProvide(List<View> titles) {
        this.titles = titles;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    private float[] span(int i) {
        View t = titles.get(Math.max(0, Math.min(titles.size() - 1, i)));
        float l = t.getLeft(), r = t.getRight();
        // Any other mode spans the whole title, including the library's exact-width mode 2.
        if (mode == MODE_WRAP_CONTENT && t instanceof TextView) {
            float w = ((TextView) t).getPaint().measureText(((TextView) t).getText().toString());
            l = (l + r - w) / 2;
            r = l + w;
        }
        return new float[]{l, r};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty()) return;
        float[] a = span(position), b = span(position + 1);
        float h = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(a[0] + (b[0] - a[0]) * offset, getHeight() - h, a[1] + (b[1] - a[1]) * offset, getHeight(), paint);
    }
}
