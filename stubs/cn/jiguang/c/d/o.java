// Stand-in for the JCore binder PushService creates.
package cn.jiguang.c.d;

import android.app.Service;

public class o extends cn.jiguang.b.b {
    public final Service service;

    public o(Service service) {
        this.service = service;
    }
}
