// Stand-in for ShareSDK's OnekeyShare share dialog, written for this project (ShareSDK is not served here).
// Shows nothing: show(Context) records the instance in lastShown so a test can check the share.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
    /** The instance most recently passed to show(Context); null until then. */
    public static volatile OnekeyShare lastShown;

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String[] imageArray;
    private String url;
    private String siteUrl;

    /**
     * Ignored here; in ShareSDK it makes sign-in skip the platforms' own apps.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageArray(String[] imageArray) {
        this.imageArray = imageArray;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        lastShown = this;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String[] getImageArray() {
        return imageArray;
    }

    public String getUrl() {
        return url;
    }

    public String getSiteUrl() {
        return siteUrl;
    }
}
