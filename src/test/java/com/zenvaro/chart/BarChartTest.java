/*
 * Draws a BarChart with earnings 100, cost 150 and balance -50 into a 320 by 220 bitmap and checks
 * single pixels inside and above each column.
 */
package com.zenvaro.chart;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.zenvaro.AppTest;
import com.zenvaro.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Robolectric really render the canvas, so getPixel returns the drawn
 * colors.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarChartTest extends AppTest {

    @Test
    public void drawsEarningsCostAndANegativeBalanceBelowTheAxis() {
        BarChart chart = new BarChart(app);
        chart.setLayoutParams(new ViewGroup.LayoutParams(320, 220));
        chart.setEarnings(100);
        chart.setCost(150);
        chart.setBalance(-50);
        chart.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 320, 220);
        Bitmap bitmap = Bitmap.createBitmap(320, 220, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        // padding 10, axis at y 100, columns 86 wide: earnings up to y 33, cost up to y 0, balance down to y 133
        assertEquals(app.getColor(R.color.green), bitmap.getPixel(50, 60));
        assertEquals(app.getColor(R.color.red), bitmap.getPixel(150, 20));
        assertEquals(app.getColor(R.color.gray_golden), bitmap.getPixel(260, 120));
        // A value of 0 is a fully transparent pixel: above the axis in the balance column, and
        // above the y 33 top of the earnings column.
        assertEquals(0, bitmap.getPixel(260, 80));
        assertEquals(0, bitmap.getPixel(50, 20));
    }
}
