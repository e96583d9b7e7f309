/*
 * A custom View that draws a pie inside the largest centred square, one slice per item, starting
 * at the top and going clockwise. setValues swaps the data and redraws. animateChart drives the
 * shared sweep factor from 0 to 1 over 600 ms, scaling every slice so the pie grows round to full.
 * With no positive total nothing is drawn.
 */
package com.zenvaro.chart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvaro.category.CategoryChartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie chart: one slice per category, in its colour, sized by its share of the total.
 * animateChart sweeps the slices in.
 */
public class Pacpie extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private List<CategoryChartItem> values = new ArrayList<>();
    /**
     * The fraction of each slice that is drawn. It starts at 1, so a chart that is never animated
     * is drawn whole.
     */
    private float sweep = 1f;

    public Pacpie(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValues(List<CategoryChartItem> values) {
        // null becomes an empty list, which onDraw treats as nothing to draw.
        this.values = values == null ? new ArrayList<CategoryChartItem>() : values;
        invalidate();
    }

    public void animateChart() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double total = 0;
        for (CategoryChartItem item : values) {
            total += item.getAmount();
        }
        // Guards the division below: no values, or amounts that sum to 0 or less, leave the view
        // blank.
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth(), getHeight());
        bounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // drawArc measures angles from 3 o'clock, so -90 is straight up.
        float start = -90;
        for (CategoryChartItem item : values) {
            // Amounts 30 and 10 give 270 and 90 degrees; at sweep 0.5 they are drawn as 135 and
            // 45.
            float angle = (float) (360 * item.getAmount() / total) * sweep;
            paint.setColor(item.getColor());
            canvas.drawArc(bounds, start, angle, true, paint);
            start += angle;
        }
    }
}
