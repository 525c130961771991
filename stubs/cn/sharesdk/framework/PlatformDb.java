// Stand-in for ShareSDK's PlatformDb, written for this project (ShareSDK is not served here).
// Holds the stand-in account once its Platform is authorised.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;

    PlatformDb() {
    }

    void setUser(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
