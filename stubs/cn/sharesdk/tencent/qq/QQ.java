// Stand-in for ShareSDK's QQ platform class, written for this project (ShareSDK is not served here): the name only.
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}
