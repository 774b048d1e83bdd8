// Stand-in for the JCore state flag that PushService logs.
package cn.jiguang.c;

public class a_2 {
    public static boolean c_3;
}
