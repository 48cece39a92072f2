// Stand-in for the ShareSDK sign-in SDK: the account a Platform holds after showUser.
package cn.sharesdk.framework;

public class PlatformDb {

    String userId;
    String userName;
    String userGender;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** "m" or "f", as the sign-in service gives it. */
    public String getUserGender() {
        return userGender;
    }
}
