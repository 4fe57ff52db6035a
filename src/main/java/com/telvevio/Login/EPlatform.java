/*
 * Fixed table of four share target apps, each constant holding a package name and an activity
 * class name that are set once and read through two getters.
 */
package com.telvevio.Login;

/**
 * Share target apps: the package and the activity that receives an ACTION_SEND.
 */
public enum EPlatform {
    /**
     * Commons takes the package names of Instagram, QQ, Twitter and WeChat from here to test
     * whether each app is installed.
     */
    Instagram("com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity"),
    QQ("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"),
    Twitter("com.twitter.android", "com.twitter.composer.ComposerActivity"),
    WeChat("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");

    private final String pkgName;
    private final String className;

    EPlatform(String pkgName, String className) {
        this.pkgName = pkgName;
        this.className = className;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClassName() {
        return className;
    }
}
