/*
 * Holds one promoted app's icon resource and its three texts. All four are fixed at construction,
 * and AppAdapter reads them through the getters.
 */
package com.dortarix.market_screen;

/**
 * One promoted app in the market grid. status is either "Install" or "Soon".
 */
public class AppItem {

    /**
     * A drawable resource id, passed to setImageResource for the cell's icon.
     */
    private int imageRes;
    private String title;
    private String subtitle;
    /**
     * Shown exactly as given in the status text view, and not checked here.
     */
    private String status;

    public AppItem(int imageRes, String title, String subtitle, String status) {
        this.imageRes = imageRes;
        this.title = title;
        this.subtitle = subtitle;
        this.status = status;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getStatus() {
        return status;
    }
}
