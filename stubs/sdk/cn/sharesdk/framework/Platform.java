// Stand-in for the ShareSDK sign-in SDK (a third-party sign-in service, not rebuilt here). No real account, no network:
// showUser answers with the account given through the system properties sharesdk.user.id, sharesdk.user.name and
// sharesdk.user.gender ("m" or "f"), and with onError where no sharesdk.user.id is given.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount() {
        db.userId = null;
        db.userName = null;
        db.userGender = null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        String userId = System.getProperty("sharesdk.user.id");
        if (userId == null || userId.length() == 0) {
            if (listener != null) {
                listener.onError(this, ACTION_USER_INFOR, new Throwable("no account signed in to " + name));
            }
            return;
        }
        db.userId = userId;
        db.userName = System.getProperty("sharesdk.user.name");
        db.userGender = System.getProperty("sharesdk.user.gender");
        if (listener != null) {
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("id", db.userId);
            res.put("nickname", db.userName);
            res.put("gender", db.userGender);
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }
}
