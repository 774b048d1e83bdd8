// Stand-in for the JCore step PushService calls with the app context and a delay.
package cn.jiguang.f;

import android.content.Context;

public class k {
    public static Context context;
    public static long delay;

    public static void a(Context ctx, long delayMs) {
        context = ctx;
        delay = delayMs;
    }
}
