// Stand-in for the JCore hook that PushService hands itself to.
package cn.jiguang.c.b;

import android.app.Service;

public class b {
    public static Service service;

    public static void a(Service s) {
        service = s;
    }
}
