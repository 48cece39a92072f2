// Stand-in for the ShareSDK sign-in and share SDK (an outside sign-in service, not rebuilt here): hands out Platform stand-ins.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(name);
    }
}
