// Stand-in for the JCore service manager PushService starts and stops.
package cn.jiguang.c.b;

import android.app.Service;
import android.content.Context;

public class e {
    private static final e INSTANCE = new e();

    public Context context;
    public Service service;

    public static e a() {
        return INSTANCE;
    }

    public void a(Context ctx) {
        context = ctx;
    }

    public void a(Service s) {
        service = s;
    }

    public void c() {
        service = null;
    }
}
