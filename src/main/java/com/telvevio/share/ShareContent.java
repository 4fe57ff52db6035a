/*
 * Holds the parameters for one share action: the share type, scene, target link, title,
 * description, icon, image and invite details. The fields are set through setters before the
 * object is handed on to whatever performs the share. setShareTypeAndScene is the one setter with
 * side effects: it also fills imageUrl and asks ShareCommons.getShareUrl for targetUrl.
 */
package com.telvevio.share;

import android.graphics.Bitmap;

import com.telvevio.loginUtil.CMLog;

/**
 * 分享内容
 */

public class ShareContent {
    /**
     * 分享的类型
     */
    private int shareType;
    /**
     * 场景
     */
    private int scene;
    /**
     * 分享目标的连接
     */
    private String targetUrl;
    /** 小图标 */
    private Bitmap btIcon;
    /** 小图标路径 */
    private String imgPath;
    /** 描述内容*/
    private String desc;
    /** 描述标题*/
    private String title;
    /** 图片链接 */
    private String imageUrl;

    /** 分享的类型：分享连接、分享图片*/
    private int shareContentType = SHARE_CONTENT_LINKS;
    /** 邀请的用户列表 */
    private String idsToInvite;
    /** 邀请的包名 */
    private String pkgName;

    // 分享连接
    public static final int SHARE_CONTENT_LINKS = 1;
    // 分享图片
    public static final int SHARE_CONTENT_PHOTO = 2;

    public ShareContent() {
    }

    /**
     * Stores both values, then overwrites imageUrl and targetUrl from them, so any earlier
     * setImageUrl or setTargetUrl call is lost; call those setters afterwards to override the
     * derived values.
     */
    public void setShareTypeAndScene(int shareType , int scene) {
        this.shareType = shareType;
        this.scene = scene;
        buildImageUrlBySence(scene);
        targetUrl = ShareCommons.getShareUrl(shareType, scene);
    }

    /**
     * Chooses imageUrl from the scene through the switch, replacing any earlier value, and logs
     * the result under the deep_link tag.
     */
    private void buildImageUrlBySence(int sence) {
        switch (sence) {
            case 1:
                imageUrl = "http://share.example/beta/tmp/005.jpg";
                break;
            default:
                imageUrl = "http://share.example/beta/tmp/005.jpg";
                break;
        }
        CMLog.debug("deep_link", "ShareContent.buildImageUrlBySence   imageUrl:" + imageUrl);
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Bitmap getBtIcon() {
        return btIcon;
    }

    public void setBtIcon(Bitmap btIcon) {
        this.btIcon = btIcon;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * Changes only the stored type; targetUrl and imageUrl keep the values computed earlier, so
     * use setShareTypeAndScene to keep them consistent.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getScene() {
        return scene;
    }

    /**
     * Like setShareType, this leaves targetUrl and imageUrl unchanged.
     */
    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getShareContentType() {
        return shareContentType;
    }

    /**
     * Accepts any int without checking; the class defines SHARE_CONTENT_LINKS (1), the default,
     * and SHARE_CONTENT_PHOTO (2).
     */
    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }

    public String getIdsToInvite() {
        return idsToInvite;
    }

    public void setIdsToInvite(String idsToInvite) {
        this.idsToInvite = idsToInvite;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
