/*
 * Holds three game-supplied providers in a lazily created singleton: WeChat login info, QQ login
 * info and the logged-in platform type. Each getter delegates to its provider and returns null, or
 * -1 for the platform type, when none has been set, so callers must handle those values.
 */
package com.telvevio;

import java.util.HashMap;

//微信、QQ登录信息的获取
public class LoginedInfoCatcher {

    /**
     * Platform-type codes, distinct from the -1 that getLoginedPlatformType returns when no
     * provider is set.
     */
    public static final int TYPE_LOGIN_PLATFORM_WECHAT = 1001; // 微信
    public static final int TYPE_LOGIN_PLATFORM_QQ = 1003;     // QQ

    /**
     * getInstance checks this again under the class lock, so two threads racing on the first call
     * do not each create an instance.
     */
    public static LoginedInfoCatcher sInstance;

    private IWechatLoginedInfoProvider mWechatLoginedInfoProvider;
    private IQQLoginedInfoProvider mQQLoginedInfoProvider;
    private ILoginedPlatformTypeProvider mLoginedPlatformTypeProvider;

    private LoginedInfoCatcher(){
    }

    public static LoginedInfoCatcher getInstance(){
        if (sInstance == null){
            synchronized (LoginedInfoCatcher.class){
                if (sInstance == null){
                    sInstance = new LoginedInfoCatcher();
                }
            }
        }
        return sInstance;
    }

    /**
     * 由游戏设置——微信登录时的信息
     */
    public void setWechatLoginedInfoProvider(IWechatLoginedInfoProvider wechatLoginedInfoProvider) {
        this.mWechatLoginedInfoProvider = wechatLoginedInfoProvider;
    }

    /**
     * 由游戏设置——QQ登录时的信息
     */
    public void setQQLoginedInfoProvider(IQQLoginedInfoProvider QQLoginedInfoProvider) {
        this.mQQLoginedInfoProvider = QQLoginedInfoProvider;
    }

    /**
     * 由游戏设置——获取登录类型
     */
    public void setLoginedPlatformtypeProvider(ILoginedPlatformTypeProvider loginedPlatformTypeProvider){
        this.mLoginedPlatformTypeProvider = loginedPlatformTypeProvider;
    }

    /**
     * 获取微信登录的信息
     */
    public HashMap<String, String> getWechatLoginedInfo() {
        // Passing null to the matching setter puts the getter back into this state.
        if (mWechatLoginedInfoProvider == null) {
            return null;
        }
        return mWechatLoginedInfoProvider.getWechatLoginedInfo();
    }

    /**
     * 获取QQ登录的信息
     */
    public HashMap<String, String> getQQLoginedInfo() {
        if (mQQLoginedInfoProvider == null) {
            return null;
        }
        return mQQLoginedInfoProvider.getQQLoginedInfo();
    }

    public int getLoginedPlatformType() {
        if (mLoginedPlatformTypeProvider == null)
            return -1;

        return mLoginedPlatformTypeProvider.getPlatformType();
    }

    public interface IWechatLoginedInfoProvider {
        HashMap<String, String> getWechatLoginedInfo();
    }

    public interface IQQLoginedInfoProvider {
        HashMap<String, String> getQQLoginedInfo();
    }

    public interface ILoginedPlatformTypeProvider{
        int getPlatformType();
    }

}
