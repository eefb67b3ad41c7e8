/*
 * Draws a row of circles, one per page of the bound ViewPager's adapter, plus a filled circle
 * marking the current page. It registers itself as the pager's page change listener, records
 * position and scroll offset from those callbacks, redraws, and forwards every callback to an
 * optional outer listener. With snap on, the filled circle jumps to the selected page; with it
 * off, it slides between circles following the scroll offset. Nothing is drawn until a pager with
 * a non-empty adapter is bound.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Step indicator of a multi page container: one circle per page, the current one filled. Its
 * colours, radius, stroke and the snap and centered flags come from the page's attributes.
 */
public class SolleVikHorizontalMultiPageContainerStepIndicatorView extends View implements SolleVikHorizontalMultiPageContainerStepIndicator {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private boolean centered = true;
    private boolean snap;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int currentPage;
    /**
     * Changes only on selection or setCurrentItem, not while scrolling, so snap mode does not
     * follow a drag.
     */
    private int snapPage;
    /**
     * Fraction from 0 up to 1 past currentPage during a scroll, as given by onPageScrolled.
     */
    private float pageOffset;

    public SolleVikHorizontalMultiPageContainerStepIndicatorView(Context context) {
        this(context, null);
    }

    public SolleVikHorizontalMultiPageContainerStepIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Default radius of 3 dp, e.g. 9 px at density 3; the stroke defaults to 1 dp.
        radius = 3 * density;
        pagePaint.setStyle(Paint.Style.FILL);
        // Transparent by default, so onDraw skips the page fill until a colour with alpha is set.
        pagePaint.setColor(0x00000000);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFDDDDDD);
        strokePaint.setStrokeWidth(density);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0xFFFFFFFF);
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    /**
     * The page drawn as current: with snap, the page settled on; else the page being scrolled.
     */
    public int getCurrentPage() {
        return snap ? snapPage : currentPage;
    }

    private int getCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Circle centres are three radii apart, which leaves a gap of one radius between
        // neighbours.
        float spacing = radius * 3;
        float cy = getPaddingTop() + radius;
        float left = getPaddingLeft() + radius;
        if (centered) {
            // Shifts the row so that count times spacing sits in the middle of the padded width.
            // For example, width 100, no padding, radius 3 and 4 pages give spacing 9 and left 3 +
            // (100 - 36) / 2 + 1.5 = 36.5.
            left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * spacing) / 2.0f + radius / 2.0f;
        }
        // With a stroke, the page fill shrinks by half the stroke width so it sits inside the
        // outline. A zero stroke keeps the full radius, and since the radii then match, no outline
        // is drawn.
        float pageRadius = strokePaint.getStrokeWidth() > 0 ? radius - strokePaint.getStrokeWidth() / 2.0f : radius;
        for (int i = 0; i < count; i++) {
            float cx = left + i * spacing;
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(cx, cy, pageRadius, pagePaint);
            }
            if (pageRadius != radius) {
                canvas.drawCircle(cx, cy, radius, strokePaint);
            }
        }
        // Without snap the fill slides by the scroll fraction; e.g. offset 0.5 on page 1 puts it
        // halfway between circles 1 and 2.
        float offset = snap ? 0 : pageOffset * spacing;
        canvas.drawCircle(left + getCurrentPage() * spacing + offset, cy, radius, fillPaint);
    }

    @Override
    public void setViewPager(@NonNull ViewPager viewPager) {
        // Binding the same pager again does nothing, which avoids adding this listener twice.
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(@NonNull ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs setViewPager first; the item is recorded as both the scrolled and the settled
        // page.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        snapPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(@NonNull ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        snapPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
