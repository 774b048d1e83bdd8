// Stand-in for JCore's binder type that PushService returns from onBind.
package cn.jiguang.b;

import android.os.Binder;

public class b extends Binder {
}
