// Stand-in for ShareSDK's Platform, written for this project (ShareSDK is not served here).
// No network sign-in: showUser authorises a fixed stand-in account and reports success at once.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean valid;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isValid() {
        return valid;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; in ShareSDK, true makes sign-in skip the platform's own app.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void showUser(String account) {
        String userId = name + "_stub_user";
        String userName = name + " stub user";
        db.setUser(userId, userName);
        valid = true;
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("id", userId);
            res.put("nickname", userName);
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }
}
