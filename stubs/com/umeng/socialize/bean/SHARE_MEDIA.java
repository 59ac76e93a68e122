// Stand-in for the Umeng share service (com.umeng.socialize.bean.SHARE_MEDIA): the platforms a share can go to.
package com.umeng.socialize.bean;

/**
 * Only five platforms here; Umeng's enum has many more.
 */
public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    EMAIL(null),
    SMS(null);

    private final String packageName;

    SHARE_MEDIA(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Package of the app this platform shares to, or null when no app is implied.
     */
    public String getPackageName() {
        return packageName;
    }
}
