package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK's platform list (SDK not served here): the platforms the app
 * shares to, each with the name of its client app.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信"),
    QQ("QQ"),
    QZONE("QQ");

    private final String clientName;

    SHARE_MEDIA(String clientName) {
        this.clientName = clientName;
    }

    public String getClientName() {
        return clientName;
    }
}
