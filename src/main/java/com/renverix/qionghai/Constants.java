/*
 * Shared settings: the server base URL, the area number, the page size used by every list request,
 * and string keys for stored preferences such as IS_USER_LOGIN, which CommentActivity reads to
 * decide whether a user may comment. Several strings append AREA_NO, so changing it changes the
 * share link, the push tag and the topic URL together.
 */
package com.renverix.qionghai;

/**
 * Interface fields are implicitly public, static and final, so every value here is a compile-time
 * constant.
 */
public interface Constants {

    // 地址
    public static final String BASE_URL = "http://app.news.example:8081/hn/";

    // 地区号
    public static final String AREA_NO = "4";
    // 分页数量
    public static final int PAGE_SIZE = 15;
    // 字号大小
    public static final String CONTENT_FONT_SIZE = "CONTENT_FONT_SIZE";
    // 是否第一次启动
    public static final String IS_FIRST_RUN = "IS_FIRST_RUN";
    // 是否无图模式
    public static final String NO_PIC_MODE = "NO_PIC_MODE";
    // 是否登录
    public static final String IS_USER_LOGIN = "IS_USER_LOGIN";
    // 登录用户名
    public static final String LOGIN_NAME = "LOGIN_NAME";
    // 登录session
    public static final String SESSION_ID = "SESSION_ID";
    // 新闻分享
    public static final String SHARE_URL = "http://app.news.example/partyNewsApp/public/wapDownload?areaNo=" + Constants.AREA_NO;
    // 推送是否打开
    public final static String PUSH_ENABLED = "PUSH_ENABLED";
    // 设置推送Tag是否成功
    public final static String SET_TAG_SUCCESS = "SET_TAG_SUCCESS";
    // 推送地区标签
    public final static String JPUSH_TAG_AREA_NO = "AREANO_" + Constants.AREA_NO;
    // 广告时间
    public static final String IS_ADVERT_TIME = "IS_ADVERT_TIME";
    // 是否有开屏广告的图片
    public static final String IS_HAVE_ADVERT_PICTURE = "IS_HAVE_ADVERT_PICTURE";
    // 访问专题URL
    public final static String SPECIAL_TOPIC_URL = BASE_URL + "news/specialTopic?areaNo=" + Constants.AREA_NO + "&colId=";
}
