// Stand-in for the Getui push SDK's PushManager (com.igexin, not served by any registry): no push service starts and no client id is ever assigned, so getClientid answers null.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
    }

    public String getClientid(Context context) {
        return null;
    }

    public void stopService(Context context) {
    }
}
