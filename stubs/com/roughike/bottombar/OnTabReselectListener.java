// Stand-in for the bottom-bar library's listener (the library is not served): the selected tab was tapped again.
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
