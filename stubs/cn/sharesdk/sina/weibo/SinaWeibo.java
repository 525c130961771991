// Stand-in for ShareSDK's SinaWeibo platform class, written for this project (ShareSDK is not served here): the name only.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    private SinaWeibo() {
    }
}
