// Stand-in for Umeng analytics' MobclickAgent: keeps what it is given.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL }

    public static EScenarioType scenarioType;
    public static String signedInUser;
    public static boolean processKilled;

    public static void setScenarioType(Context context, EScenarioType type) {
        scenarioType = type;
    }

    // before the process exits
    public static void onKillProcess(Context context) {
        processKilled = true;
    }

    // a user signed in
    public static void onProfileSignIn(String userId) {
        signedInUser = userId;
    }
}
