// Stand-in for the ahbottomnavigation library, written for this app, with only the members the
// app calls. A horizontal row of equal-width text tabs; the selected tab is white on dark blue,
// the others dark grey on light grey.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AHBottomNavigation extends LinearLayout {

    private static final int SELECTED_TEXT = 0xFFFFFFFF;
    private static final int SELECTED_BACKGROUND = 0xFF0D47A1;
    private static final int NORMAL_TEXT = 0xFF212121;
    private static final int NORMAL_BACKGROUND = 0xFFE0E0E0;

    private final List<TextView> tabs = new ArrayList<TextView>();
    private OnTabSelectedListener tabSelectedListener;
    private int currentItem = 0;
    private boolean hidden = false;

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    public AHBottomNavigation(Context context) {
        super(context);
        init();
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(NORMAL_BACKGROUND);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void addItem(AHBottomNavigationItem item) {
        final int position = tabs.size();
        TextView tab = new TextView(getContext());
        tab.setText(item.getTitle());
        tab.setGravity(Gravity.CENTER);
        tab.setMinHeight(dp(56));
        tab.setPadding(dp(4), dp(8), dp(4), dp(8));
        tab.setClickable(true);
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        updateTabs();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    /** Selects the tab and calls the listener; positions outside the items are ignored. */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= tabs.size()) {
            return;
        }
        boolean wasSelected = position == currentItem;
        currentItem = position;
        updateTabs();
        if (tabSelectedListener != null) {
            tabSelectedListener.onTabSelected(position, wasSelected);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void hideBottomNavigation() {
        hidden = true;
        // Hiding only sets the visibility to GONE, so the bar stops taking space at once; the
        // library's hideBottomNavigation instead moves the bar down by its height with a
        // translation and leaves it visible.
        setVisibility(GONE);
    }

    public void restoreBottomNavigation() {
        hidden = false;
        setVisibility(VISIBLE);
    }

    private void updateTabs() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            boolean selected = i == currentItem;
            tab.setSelected(selected);
            tab.setTextColor(selected ? SELECTED_TEXT : NORMAL_TEXT);
            tab.setBackgroundColor(selected ? SELECTED_BACKGROUND : NORMAL_BACKGROUND);
        }
    }
}
