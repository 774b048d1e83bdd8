// Stand-in for Udesk's UdeskSDKManager: keeps what it is given.
package cn.udesk;

import android.content.Context;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public String domain, appKey, appId;
    public boolean xmppConnected = true;
    public String pushSdkToken, pushStatus, pushRegistrationId;

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void initApiKey(Context context, String domain, String appKey, String appId) {
        this.domain = domain;
        this.appKey = appKey;
        this.appId = appId;
    }

    public void disConnectXmpp() {
        xmppConnected = false;
    }

    public void setSdkPushStatus(String domain, String key, String sdkToken, String status, String registrationID, String appid) {
        pushSdkToken = sdkToken;
        pushStatus = status;
        pushRegistrationId = registrationID;
    }
}
