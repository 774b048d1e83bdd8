// Stand-in for JCore's JCoreInterface, as PushService calls it.
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    public static Context context;

    public static boolean init(Context ctx, boolean checkOnly) {
        context = ctx;
        return true;
    }
}
