// Stand-in for the Umeng update SDK (UmengUpdateAgent): an outside update service, not rebuilt here. Finds no update.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void setDefault() {
    }

    public static void setDeltaUpdate(boolean deltaUpdate) {
    }

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    /** No update service here: there is never a newer version. */
    public static void update(Context context) {
    }
}
