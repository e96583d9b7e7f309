/*
 * Draws a three-column bar chart of earnings, cost and balance on a shared baseline, each bar
 * scaled against the largest magnitude of the three values. The setters store a value and call
 * invalidate(), so onDraw recomputes every coordinate from the current width, the cached height
 * and the screen density. A negative balance moves the axis to mid-height and draws a downward
 * gray-golden bar. The first time that happens, the view's own layout height is enlarged so the
 * bar and some margin fit.
 */
package com.zenvaro.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenvaro.R;

public class BarChart extends View{
	Paint textPaint;
	Paint axisPaint;
	Paint earningsPaint;
	Paint costPaint;
	Paint balancePaint;
	Paint negativeBalancePaint;
	Paint orangeTextPaint;
	Paint darkTextPaint;

	/**
	 * Plotted values; the sign of balanceValue alone decides whether the axis is centered and the
	 * balance bar hangs below it.
	 */
	double earningsValue;
	double costValue;
	double balanceValue;
	
	/**
	 * Reused by every getTextBounds call in onDraw so drawing allocates no new Rect per label.
	 */
	Rect textBounds = new Rect();
	/**
	 * Stays 0 until a negative balance first enlarges the layout; once nonzero, later draws skip
	 * the resize.
	 */
	int negativeHeight = 0;
	float density;
	/**
	 * Height captured on the first draw with a nonzero height and then kept, even after the layout
	 * is resized.
	 */
	int viewHeight = 0;
	
	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}
	
	public BarChart(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * Returns whichever argument has the larger magnitude, keeping its sign. On a tie, second is
	 * returned.
	 */
	private double maxAbs(double first, double second){
		return Math.abs(first) > Math.abs(second) ? first : second; 
	}
	
	/**
	 * Needs the view's resources, so both constructors call it after super; text sizes and padding
	 * are multiplied by density so 14 means 14dp.
	 */
	void initPaints(){
		density = getResources().getDisplayMetrics().density;
		textPaint = new Paint();
		axisPaint = new Paint();
		earningsPaint = new Paint();
		costPaint = new Paint();
		balancePaint = new Paint();
		negativeBalancePaint = new Paint();
		orangeTextPaint = new Paint();
		darkTextPaint = new Paint();
		
		textPaint.setColor(getResources().getColor(R.color.black_course_color));
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(14 * density);
		
		axisPaint.setStrokeWidth(1);
		axisPaint.setColor(getResources().getColor(R.color.gray));
		
		earningsPaint.setColor(getResources().getColor(R.color.green));
		costPaint.setColor(getResources().getColor(R.color.red));
		balancePaint.setColor(getResources().getColor(R.color.blue));
		orangeTextPaint.setColor(0xffffbb33);
		darkTextPaint.setColor(0xff218b21);
		negativeBalancePaint.setColor(getResources().getColor(R.color.gray_golden));
		
		orangeTextPaint.setTextSize(14 * density);
		darkTextPaint.setTextSize(14 * density);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Because the first height is kept, enlarging the layout for a negative balance does not
		// move the axis on later draws.
		if(viewHeight == 0){
			viewHeight = getHeight();
		}
		int w = getWidth();
		
		int padding = (int) (10 * density);
		
		// Magnitude used as the full-height scale, e.g. earnings 50, cost -120, balance 30 gives
		// 120.
		double max = Math.abs(maxAbs(earningsValue, maxAbs(costValue, balanceValue)));
		
		// with a negative balance the axis sits in the middle to leave room below it
		int stockBottom = balanceValue < 0 ? (viewHeight - padding * 2) / 2 : viewHeight - padding * 2;
		
		canvas.drawLine(padding,stockBottom, w-padding, stockBottom, axisPaint);
		
		// Six paddings are removed: one on each outer edge and two between each pair of columns;
		// e.g. width 320 at density 1 gives (320 - 60) / 3, about 86.7px per column.
		float columnW = (w - padding * 6 ) / 3f;
		
		// The bar with the largest magnitude reaches y = 0; e.g. stockBottom 180, earnings 50, max
		// 100 gives a top of 90.
		float columnT = stockBottom - (float) ((stockBottom * earningsValue) / max);
		float columnL = padding;
		float columnR = columnL + columnW;
		float columnB = stockBottom;		
		canvas.drawRect(columnL,columnT, columnR, columnB, earningsPaint);
		
		
		String text = earningsValue + "";
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		canvas.drawText(text, columnL + (columnW - textBounds.width()) / 2, stockBottom + textBounds.height() + 5, textPaint);
		
		// Next column starts one column width plus a double-padding gap further right.
		columnL = columnL + columnW + padding * 2;
		columnR = columnL + columnW;
		columnT = stockBottom - (float) ((stockBottom * costValue) / max);
		
		canvas.drawRect(columnL,columnT, columnR, columnB, costPaint);
		
		
		text = costValue + "";
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		canvas.drawText(text,  columnL + (columnW - textBounds.width()) / 2, stockBottom + textBounds.height() + 5, textPaint);
		
		text = balanceValue + "";
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		// This is an offset inside the column, so it is computed before columnL moves to the third
		// column.
		float columnTextX = (columnW - textBounds.width()) / 2;
		
		columnL = columnL + columnW + padding * 2;
		columnR = columnL + columnW;
		if (balanceValue >= 0)
		{
			columnT = stockBottom - (float) ((stockBottom * balanceValue) / max);
			canvas.drawRect(columnL,columnT, columnR, columnB, balancePaint);			
			canvas.drawText(text, columnL + columnTextX, stockBottom + textBounds.height() + 5, textPaint);
		}
		else
		{
			// The bar grows downward by the same scale, e.g. stockBottom 85, balance -40, max 100
			// gives a bottom of 119.
			columnB = columnB + Math.abs((float) (stockBottom * balanceValue / max));
			canvas.drawRect(columnL, stockBottom, columnR, columnB, negativeBalancePaint);
			
			// Sized once to the bar's bottom plus 50dp of room; setLayoutParams triggers a new
			// layout pass.
			if(negativeHeight == 0){
				negativeHeight = (int) (columnB + 50 * density);
				
				ViewGroup.LayoutParams params = getLayoutParams();
				params.height = negativeHeight;
			
				setLayoutParams(params);
			}
			
			// The label goes above the axis because the space below it is taken by the bar.
			canvas.drawText(text, columnL + columnTextX, stockBottom - 5, textPaint);
			
		}
		
	}

	/**
	 * Each setter triggers a redraw by itself, so setting all three values causes up to three
	 * invalidations.
	 */
	public void setEarnings(double earning){
		this.earningsValue = earning;
		invalidate();
	}
	
	public void setCost(double cost){
		this.costValue = cost;
		invalidate();
	}
	
	public void setBalance(double balance){
		this.balanceValue = balance;
		invalidate();
	}
	
	

}
