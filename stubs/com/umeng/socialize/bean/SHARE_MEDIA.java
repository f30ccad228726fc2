package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform list (SDK not served here): the platforms the app
 * shares to, each with the package of the client app that has to be installed for it.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm", "微信"),
    WEIXIN_CIRCLE("com.tencent.mm", "微信"),
    QQ("com.tencent.mobileqq", "QQ"),
    QZONE("com.tencent.mobileqq", "QQ");

    private final String clientPackage;
    private final String clientName;

    SHARE_MEDIA(String clientPackage, String clientName) {
        this.clientPackage = clientPackage;
        this.clientName = clientName;
    }

    public String getClientPackage() {
        return clientPackage;
    }

    public String getClientName() {
        return clientName;
    }
}
