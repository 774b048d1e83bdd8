// Stand-in for the JCore state that PushService logs.
package cn.jiguang.c.b;

import java.util.concurrent.atomic.AtomicBoolean;

public class g {
    public static final AtomicBoolean a = new AtomicBoolean();
}
