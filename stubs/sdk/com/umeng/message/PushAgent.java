// Stand-in for the Umeng push SDK (PushAgent): an outside push service, not rebuilt here. enable does nothing; addAlias answers true.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
    }

    public boolean addAlias(String alias, String aliasType) {
        return true;
    }
}
