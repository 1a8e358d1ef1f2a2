// Stand-in for the bottom-bar library's BottomBar (the library is not served). Its tabs are the
// child views that the layout gives it; the first one starts selected.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomBar extends LinearLayout implements View.OnClickListener {
    private static final int SELECTED_COLOR = 0xFF263238;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;
    private View selectedTab;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this);
        }
        select(getChildAt(0));
    }

    /** Reports the selected tab at once, as the screen opens on it. */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        listener.onTabSelected(selectedTab.getId());
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    @Override
    public void onClick(View tab) {
        if (tab == selectedTab) {
            if (onTabReselectListener != null) {
                onTabReselectListener.onTabReSelected(tab.getId());
            }
        } else {
            select(tab);
            if (onTabSelectListener != null) {
                onTabSelectListener.onTabSelected(tab.getId());
            }
        }
    }

    private void select(View tab) {
        if (selectedTab != null) {
            selectedTab.setBackgroundColor(0);
        }
        selectedTab = tab;
        tab.setBackgroundColor(SELECTED_COLOR);
    }
}
