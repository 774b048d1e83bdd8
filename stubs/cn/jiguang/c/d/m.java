// Stand-in for the JCore dispatcher that PushService forwards an intent's action and extras to.
package cn.jiguang.c.d;

import android.app.Service;
import android.os.Bundle;

public class m {
    private static final m INSTANCE = new m();

    public String action;
    public Bundle extras;

    public static m a() {
        return INSTANCE;
    }

    public void a(Service service, String action, Bundle extras) {
        this.action = action;
        this.extras = extras;
    }
}
