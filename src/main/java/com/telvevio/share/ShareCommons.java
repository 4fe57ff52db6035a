/*
 * Holds the share module's constants and two pieces of mutable static state: the current share
 * UUID and the current share content type. It also turns a share type plus a scene into the URL to
 * share. Entry points elsewhere set sShareContentType before a share, and getShareUrl reads it to
 * pick a fixed link, a stored H5 URL, or the result page tagged with the UUID. The UUID is created
 * lazily and kept until generateNewShareUUID replaces it.
 */
package com.telvevio.share;

import android.text.TextUtils;

import com.telvevio.loginUtil.CMLog;
import com.telvevio.loginUtil.SharePreferenceLoginSDK;

import java.util.UUID;

/**
 * 分享的常量定义类
 */
public class ShareCommons {
    //分享URL类型：H5网页
    public static final int SHARE_CONTENT_TYPE_H5 = 0;
    //分享URL类型：图片
    public static final int SHARE_CONTENT_TYPE_PICTURE = 1;
    //分享URL类型：邀请
    public static final int SHARE_CONTENT_INVITE = 2;

    /**
     * For content types H5_PICTURE and H5, getShareUrl returns the same H5 URL. For INVITE and
     * RED_PACKAGE content in the main or result scene it returns null.
     */
    public static final int SHARE_CONTENT_TYPE_H5_PICTURE = 3;
    public static final int SHARE_CONTENT_TYPE_RED_PACKAGE = 4;

    /**请不要动这个域名*/
    public static final String HOSTNAME = "share.example";
    /**请不要动这个域名*/
    public static final String DEFUALT_BACKUP_IP = "203.0.113.10";
    /**备用服务器ip地址 */
    public static final String BASE_BACKUP_IP;
    static {
        BASE_BACKUP_IP = "";
        CMLog.debug("deep_link", "BASE_BACKUP_IP:" + BASE_BACKUP_IP);
    }

    public static final String SHARE_HOST_URL = "http://" + HOSTNAME + "/shares";

    public static final String RESULT_SHARE_H5_URL = "http://" + HOSTNAME + "/statics/share.html";

    public static final String RESULT_SHARE_PICTURE_H5_URL = "http://static.share.example/transfer.html";

    public static final String LINK_URL = "https://fb.me/FB_APP_LINK_ID";


    public static final String PREVIEW_IMAGE_URL_RESULT_PICTURE_SHARE_CONTENT_DEFAULT =
            "http://assets.example/beta/tmp/005.jpg";
    public static final String MESSENGER_PREVIEW_IMAGE_URL = "http://assets.example/beta/tmp/005.png";
    public static final String INVITE_PREVIEW_IMAGE_URL = "http://assets.example/beta/tmp/006.jpg";
    /**
     * Current share UUID. It is null until first requested or regenerated, then every getShareUrl
     * call for H5 content reuses it until generateNewShareUUID runs again.
     */
    public static String sUUID;
    //分享 的id Facebook
    public static final int TYPE_FB_INVITE = 1;
    public static final int TYPE_FB_TIMELINE = 2;
    public static final int TYPE_FB_MESSENGER = 3;
    public static final int TYPE_TWITTER_SHARE = 4;
    public static final int TYPE_SYSTEM_SHARE = 5;
    public static final int TYPE_FB_GAME_REQUEST = 9;
    public static final int TYPE_INSTAGRAM_SHARE = 12;
    //微信
    public static final int TYPE_WECHAT = 6;
    public static final int TYPE_WECHAT_TIMELINE = 7;

    //qq
    public static final int TYPE_QQ = 10;
    public static final int TYPE_QQZONE = 11;

    //分享结果
    public static final int RESULT_FAIL = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = 2;

    public static final int RESULT_SHARE_SCENE_NORMAL_MUSIC = 1;
    public static final int RESULT_SHARE_SCENE_CHRISTMAS_COPY = 2;

    /**
     * Scene ids are a separate range from the RESULT_SHARE_SCENE_ values, which also start at 1,
     * so the two sets must not be mixed.
     */
    public static final int SCENE_MAIN_PAGE = 1;
    public static final int SCENE_RESULT_PAGE = 2;
    public static final int SCENE_SETTING_PAGE = 3;

    //当前的分享内容类型
    public static int sShareContentType = SHARE_CONTENT_TYPE_H5;
    //分享结果类型
    public static int sResultShareScene;

    /**
     * Across the TYPE_ constants, each share type id from 1 to 12 is used exactly once, so a type
     * value names one channel.
     */
    public static final int TYPE_SINA = 8;

    public static void generateNewShareUUID() {
        sUUID = UUID.randomUUID().toString();
        CMLog.debug("deep_link", "generateNewShareUUID   sUUID:" + sUUID);
    }

    /**
     * Creates the UUID lazily: the first call makes a fresh random id, and later calls return that
     * same id.
     */
    public static String getCurrentShareUUID() {
        if(TextUtils.isEmpty(sUUID)) {
            generateNewShareUUID();
        }
        return sUUID;
    }

    /**
     * Returns null whenever no case matches: an unknown scene, a share type not listed for the
     * scene, or, in the main and result scenes, a content type other than picture, H5 or
     * H5_PICTURE. Example: scene 2, shareType 7 and content type 1 give
     * RESULT_SHARE_PICTURE_H5_URL.
     */
    public static String getShareUrl(int shareType, int sceneType) {
        String gpUrl = null;
        switch (sceneType) {
            case ShareCommons.SCENE_MAIN_PAGE:
            case ShareCommons.SCENE_RESULT_PAGE:
                //主页 && 结果页
                if (ShareCommons.SHARE_CONTENT_TYPE_PICTURE == sShareContentType) { // 表示分享的是图片
                    switch (shareType) {
                        case ShareCommons.TYPE_FB_TIMELINE:
                        case ShareCommons.TYPE_FB_MESSENGER:
                            gpUrl = LINK_URL;
                            break;
                        case ShareCommons.TYPE_WECHAT:
                        case ShareCommons.TYPE_WECHAT_TIMELINE:
                        case ShareCommons.TYPE_SYSTEM_SHARE:
                        case ShareCommons.TYPE_TWITTER_SHARE:
                            gpUrl = RESULT_SHARE_PICTURE_H5_URL;
                            break;
                    }
                } else if (ShareCommons.SHARE_CONTENT_TYPE_H5 == sShareContentType || ShareCommons.SHARE_CONTENT_TYPE_H5_PICTURE == sShareContentType) {
                    // A non-empty H5 URL stored under key_share_h5_url takes priority. Otherwise
                    // the result page gets the UUID as a query, as RESULT_SHARE_H5_URL + "?uuid="
                    // + the id from getCurrentShareUUID.
                    gpUrl = SharePreferenceLoginSDK.getString("key_share_h5_url", "");
                    if(TextUtils.isEmpty(gpUrl)) {
                        gpUrl = RESULT_SHARE_H5_URL + "?uuid="+getCurrentShareUUID();
                    }
                }
                break;
            case ShareCommons.SCENE_SETTING_PAGE:
                //设置界面
                switch (shareType) {
                    case ShareCommons.TYPE_FB_INVITE:
                    case ShareCommons.TYPE_FB_MESSENGER:
                    case ShareCommons.TYPE_FB_GAME_REQUEST:
                    case ShareCommons.TYPE_WECHAT:
                    case ShareCommons.TYPE_WECHAT_TIMELINE:
                    case ShareCommons.TYPE_SYSTEM_SHARE:
                        gpUrl = RESULT_SHARE_PICTURE_H5_URL;
                        break;
                }
                break;

        }

        CMLog.debug("deep_link", "gpUrl:" + gpUrl + "  type:" + shareType +"  sceneType:"+sceneType);

        return gpUrl;
    }

    public static int getSceneTypeOfResultPage(){
        return ShareCommons.SCENE_RESULT_PAGE;
    }

}
