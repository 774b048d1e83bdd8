// Stand-in for the JCore setup step PushService calls with the app context.
package cn.jiguang.f;

import android.content.Context;

public class a_2 {
    public static Context context;

    public static void p(Context ctx) {
        context = ctx;
    }
}
