// Stand-in for ShareSDK's Wechat platform class, written for this project (ShareSDK is not served here): the name only.
package cn.sharesdk.wechat.friends;

public final class Wechat {
    public static final String NAME = "Wechat";

    private Wechat() {
    }
}
