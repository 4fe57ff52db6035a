/*
 * A lazily created singleton registry through which login, auth and share components hand each
 * other listeners and callbacks for the wechat, sina and QQ integrations. Each field is one slot,
 * and its set or add method replaces whatever was stored, so despite the add prefix nothing
 * accumulates. Each getter returns the last object stored, or null before any store. Nothing here
 * calls the stored objects: one component must write a slot and another read that same slot, so a
 * change of slot name on one side breaks the pairing.
 */
package com.telvevio.Login;

import com.telvevio.Login.auth.IAuthCallback;
import com.telvevio.Login.auth.IAuthQQ;
import com.telvevio.Login.auth.IAuthSina;
import com.telvevio.Login.auth.IAuthWechat;
import com.telvevio.Login.auth.IWechatLogin;
import com.telvevio.Login.tencent.ITencentLogin;
import com.telvevio.share.IShareQQ;
import com.telvevio.share.IShareRespCallback;
import com.telvevio.share.IShareSina;
import com.telvevio.share.IShareWechat;
import com.telvevio.share.ISinaRespCallback;

public class LoginShareHelper {

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this class, once per process.
     */
    static final class ShareBaseHolder {

        static final LoginShareHelper INSTANCE = new LoginShareHelper();
    }


    public static LoginShareHelper getInstance() {
        return ShareBaseHolder.INSTANCE;
    }
    /**
     * wechat分享
     */
    private IShareWechat mIShareWechat = null;

    public void setOnShareWechat(IShareWechat iShareWechat) {
        mIShareWechat = iShareWechat;
    }

    public IShareWechat getShareWechatListener() {
        return mIShareWechat;
    }

    /**
     * wechat Share callback
     */
    private IShareRespCallback mCallback = null;

    /**
     * Replaces rather than appends, so a second call discards the first callback.
     */
    public void addWechatRespCallback(IShareRespCallback callback) {
        this.mCallback = callback;
    }

    public IShareRespCallback getWechatRespCallback() {
        return mCallback;
    }

    /**
     * wechat 授权
     */
    private IAuthWechat mIAuthWechat = null;

    public void setOnAuthWechat(IAuthWechat iAuthWechat) {
        mIAuthWechat = iAuthWechat;
    }

    public IAuthWechat getAuthWechat() {
        return mIAuthWechat;
    }

    /**
     * wechat 登录
     */
    private IWechatLogin iWechatLogin = null;

    public IWechatLogin getWechatLogin() {
        return iWechatLogin;
    }

    public void addWechatLoginListener(IWechatLogin loginCallback) {
        iWechatLogin = loginCallback;
    }

    private IAuthCallback mWechatAuthCallback;

    public void addWechatAuthCallback(IAuthCallback authWechatCallback) {
        this.mWechatAuthCallback = authWechatCallback;
    }

    public IAuthCallback getWechatAuthCallback() {
        return mWechatAuthCallback;
    }

    /**
     * Typed as ITencentLogin and kept apart from the IWechatLogin slot; setWechatLoginImpl and
     * getWechatLoginImpl are its only accessors.
     */
    private ITencentLogin mWechatLogin;

    public void setWechatLoginImpl(ITencentLogin wechatLogin) {
        mWechatLogin = wechatLogin;
    }

    public ITencentLogin getWechatLoginImpl() {
        return mWechatLogin;
    }

    /**
     * sina分享
     */
    private IShareSina mIShareSina = null;

    public void setOnShareSina(IShareSina iShareSina) {
        mIShareSina = iShareSina;
    }

    public IShareSina getShareSina() {
        return mIShareSina;
    }

    /**
     * sina 授权
     */
    private IAuthSina mIAuthSina = null;

    public void setOnAuthSina(IAuthSina iAuthSina) {
        mIAuthSina = iAuthSina;
    }

    public IAuthSina getAuthSina() {
        return mIAuthSina;
    }

    /**
     * sina share callback
     */
    private ISinaRespCallback mISinaRespCallback = null;

    public void addSinaRespCallback(ISinaRespCallback callback) {
        mISinaRespCallback = callback;
    }

    public ISinaRespCallback getSinaRespCallback() {
        return mISinaRespCallback;
    }

    /**
     * QQ 分享
     */
    private IShareQQ iShareQQ = null;

    public IShareQQ getShareQQListener() {
        return iShareQQ;
    }

    public void setShareToQQListener(IShareQQ shareQQimpl) {
        iShareQQ = shareQQimpl;
    }

    /**
     * 分享回调
     */
    private IShareRespCallback mQQIShareRespCallback = null;

    /**
     * QQ share callback slot, separate from mCallback used by the wechat getters, although both
     * hold IShareRespCallback.
     */
    public IShareRespCallback getQQShareRespCallback() {
        return mQQIShareRespCallback;
    }

    public void addIShareRespCallback(IShareRespCallback respCallback) {
        mQQIShareRespCallback = respCallback;
    }

    /**
     * login Auth
     */
    private IAuthCallback mQQAuthCallback = null;

    /**
     * Separate from mWechatAuthCallback, so the QQ and wechat auth callbacks are stored and read
     * independently.
     */
    public void addQQAuthCallback(IAuthCallback authCallback) {
        mQQAuthCallback = authCallback;
    }

    public IAuthCallback getQQAuthCallback() {
        return mQQAuthCallback;
    }

    /**
     * login Auth
     */
    private IAuthQQ iAuthQQ = null;

    public IAuthQQ getAuthQQCallback() {
        return iAuthQQ;
    }

    /**
     * Despite its name, this stores an IAuthQQ, which getAuthQQCallback returns.
     */
    public void addAuthQQCallback(IAuthQQ authCallback) {
        iAuthQQ = authCallback;
    }

}
