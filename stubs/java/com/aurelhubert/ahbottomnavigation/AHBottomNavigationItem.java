// Stand-in for the ahbottomnavigation library, written for this app, with only the members the
// app calls. One tab of the bottom bar; the drawable is kept but not shown.
package com.aurelhubert.ahbottomnavigation;

public class AHBottomNavigationItem {

    private final String title;
    private final int drawableRes;

    public AHBottomNavigationItem(String title, int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }

    public String getTitle() {
        return title;
    }
}
