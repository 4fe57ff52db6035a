/*
 * Static entry point for sharing to Facebook, Messenger, Twitter, Instagram, WeChat, QQ, Sina
 * Weibo and the system share sheet. Most methods return at once on a null activity, then start
 * LoginShareEntryActivity. In its StartUpCallback they take the activity from getActivityRef, fill
 * a ShareContent and pass it to ShareHelper, falling back to the system share when the target app
 * is not installed. The Facebook, Messenger, Twitter and Instagram paths also set
 * ShareCommons.sShareContentType to picture first. WeChat and QQ shares go through listeners held
 * by LoginShareHelper instead of ShareHelper.
 */
package com.telvevio.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.telvevio.Login.LoginMgrBase;
import com.telvevio.Login.LoginSDK;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.LoginShareEntryActivity;
import com.telvevio.loginUtil.CMLog;
import com.telvevio.loginUtil.Commons;
import com.unity3d.player.UnityPlayer;

/**
 * 业务sdk分享接口的唯一入口
 */
public class TelvevioShareUtils {
    public static final int SYSTEM_SHARE_REQUEST = 1001;

    /**
     * Edge length in pixels of the square thumbnail built for Sina Weibo image and web page
     * shares; it is used for both width and height.
     */
    private static final int THUMB_SIZE = 120;

    /**
     * These install checks use the context stored on LoginSDK, not an activity, so they can be
     * asked before any share starts. The share methods run the same Commons checks again later,
     * inside onStartUp.
     */
    public static boolean isMessengerInstalled(){
        return Commons.isMessengerInstalled(LoginSDK.mContext);
    }

    public static boolean isFacebookInstalled(){
        return Commons.isFacebookInstalled(LoginSDK.mContext);
    }

    public static boolean isTwitterInstalled() {
        return Commons.isTwitterInstalled(LoginSDK.mContext);
    }

    public static boolean isWechatInstalled() {
        return Commons.isWechatInstalled(LoginSDK.mContext);
    }

    public static boolean isQQInstalled() {
        return Commons.isQQInstalled(LoginSDK.mContext);
    }

    public static boolean isSinaWeiboInstalled() {
        return Commons.isSinaWeiboInstalled(LoginSDK.mContext);
    }

    /**
     * 分享网页到facebook时间线，未安装facebook时使用系统分享
     * @param activity      分享者需要注册此activity的onactivityresult
     * @param sceneType     分享页面的场景类型，主页有主页的场景类型，结果页也有结果页的场景类型
     * @param webPageUrl    网页链接url。例如：http://www.baidu.com/
     * @param title         点开网页分享链接后的标题
     * @param description   点开网页分享链接之后的描述
     * @param imageUrl      点开网页之后的图片url
     * @param shareCallback 分享结果回调
     */
    public static void shareWebPageUrlToFacebookTimeLine(final Activity activity, final int sceneType, final String webPageUrl, final String title, final String description, final String imageUrl, final IShareCallback shareCallback){
        CMLog.d("TelvevioShareUtils.shareWebPageUrlToFacebookTimeLine  activity:" + activity);
        if (null == activity) {
            return;
        }

        // The share is not built here. It runs later in onStartUp on the entry activity, so this
        // method returns before sharing begins and the result arrives only through shareCallback.
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                // If the entry activity reference is gone when onStartUp runs, nothing is shared
                // and shareCallback is never called.
                Activity actvity = LoginShareEntryActivity.getActivityRef();
                if (null != actvity) {
                    // Set before dispatch so that any later ShareCommons.getShareUrl call takes
                    // its picture branch; in the main or result scene a timeline or Messenger
                    // share then maps to LINK_URL.
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;

                    ShareContent content = new ShareContent();
                    //设置场景信息
                    content.setScene(sceneType);
                    //设置分享到结果页面的显示标题
                    content.setTitle(title);
                    //设置分享到结果页面的描述信息
                    content.setDesc(description);
                    //结果页面的跳转url
                    content.setTargetUrl(webPageUrl);
                    content.setImageUrl(imageUrl);
                    // With the Facebook app installed, the content goes as a link share carrying
                    // title, description, target URL and image URL.
                    if(Commons.isFacebookInstalled(LoginSDK.mContext)) {
                        content.setShareType(ShareCommons.TYPE_FB_TIMELINE);
                        content.setShareContentType(ShareContent.SHARE_CONTENT_LINKS);
                        // TYPE_FB_TIMELINE is set on the content and also passed as the argument,
                        // so both name the same channel.
                        ShareHelper.getInstance().shareToFacebook(actvity, content, ShareCommons.TYPE_FB_TIMELINE, shareCallback);
                    } else {
                        // In the fallback no content kind is set, only the system share type, and
                        // shareCallback is forwarded to shareToSystem unchanged.
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);

                        ShareHelper.getInstance().shareToSystem(actvity, content, shareCallback);
                    }
                }
            }
        });


    }

    /**
     * 分享图片到facebook时间线，未安装facebook时使用系统分享
     * @param activity      分享者需要注册此activity的onactivityresult
     * @param sceneType     分享页面的场景类型，主页有主页的场景类型，结果页也有结果页的场景类型
     * @param imgPath       图片资源的绝对路径
     * @param shareCallback 分享结果回调
     */
    public static void shareImageToFacebookTimeLine(final Activity activity, final int sceneType, final String imgPath, IShareCallback shareCallback){
        CMLog.d("TelvevioShareUtils.shareImageToFacebookTimeLine  activity:" + activity);
        if (null == activity) {
            return;
        }
        // Unlike the other entry points, this one does not start LoginShareEntryActivity. It
        // builds the content and dispatches right away on the caller's activity, after setting the
        // content type to picture.
        ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;

        ShareContent content = new ShareContent();
        //设置场景信息
        content.setScene(sceneType);
        content.setImgPath(imgPath);
        if(Commons.isFacebookInstalled(LoginSDK.mContext)) {
            content.setShareType(ShareCommons.TYPE_FB_TIMELINE);
            // A photo share: only the local image path is carried, with no title, description or
            // URL.
            content.setShareContentType(ShareContent.SHARE_CONTENT_PHOTO);
            ShareHelper.getInstance().shareToFacebook(activity, content, ShareCommons.TYPE_FB_TIMELINE, shareCallback);
        } else {
            content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);

            // The fallback reuses the same content with its image path, so the system share sends
            // the picture file.
            ShareHelper.getInstance().shareToSystem(activity, content, shareCallback);
        }
    }

    /**
     * 分享网页到facebook messenger，未安装messenger时使用系统分享
     * @param activity      分享者需要注册此activity的onactivityresult
     * @param sceneType     分享页面的场景类型，主页有主页的场景类型，结果页也有结果页的场景类型
     * @param webPageUrl    网页链接url。例如：http://www.baidu.com/
     * @param title         点开网页分享链接后的标题
     * @param description   点开网页分享链接之后的描述
     * @param imageUrl      点开网页之后的图片url
     * @param shareCallback 分享结果回调
     */
    public static void shareWebPageUrlToFacebookMessenger(final Activity activity, final int sceneType, final String webPageUrl, final String title, final String description, final String imageUrl, final IShareCallback shareCallback){
        CMLog.d("TelvevioShareUtils.shareWebPageUrlToFacebookMessenger  activity:" + activity);
        if (null == activity) {
            return;
        }

        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity actvity = LoginShareEntryActivity.getActivityRef();
                if (null != actvity) {
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    ShareContent content = new ShareContent();
                    //设置场景信息
                    content.setScene(sceneType);
                    //设置分享到结果页面的显示标题
                    content.setTitle(title);
                    //设置分享到结果页面的描述信息
                    content.setDesc(description);
                    //结果页面的跳转url
                    content.setTargetUrl(webPageUrl);
                    content.setImageUrl(imageUrl);

                    // Availability is judged by the Messenger app, not the Facebook app.
                    // TYPE_FB_MESSENGER is both set on the content and passed to shareToFacebook.
                    if(Commons.isMessengerInstalled(LoginSDK.mContext)) {
                        content.setShareType(ShareCommons.TYPE_FB_MESSENGER);
                        content.setShareContentType(ShareContent.SHARE_CONTENT_LINKS);
                        ShareHelper.getInstance().shareToFacebook(actvity, content, ShareCommons.TYPE_FB_MESSENGER, shareCallback);
                    } else {
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);

                        ShareHelper.getInstance().shareToSystem(actvity, content, shareCallback);
                    }
                }
            }
        });
    }

    /**
     * 分享图片到facebook messenger，未安装messenger时使用系统分享
     * @param activity      分享者需要注册此activity的onactivityresult
     * @param sceneType     分享页面的场景类型，主页有主页的场景类型，结果页也有结果页的场景类型
     * @param imagePath     图片资源的绝对路径
     * @param shareCallback 分享结果回调
     */
    public static void shareImageToFacebookMessenger(final Activity activity, final int sceneType, final String imagePath, final IShareCallback shareCallback){
        CMLog.d("TelvevioShareUtils.shareImageToFacebookMessenger  activity:" + activity);
        if (null == activity) {
            return;
        }
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity actvity = LoginShareEntryActivity.getActivityRef();
                if (null != actvity) {
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    ShareContent content = new ShareContent();
                    //设置场景信息
                    content.setScene(sceneType);
                    content.setImgPath(imagePath);
                    // Same Messenger check as the web page variant, but the content is a photo
                    // taken from imagePath.
                    if (Commons.isMessengerInstalled(LoginSDK.mContext)) {
                        content.setShareType(ShareCommons.TYPE_FB_MESSENGER);
                        content.setShareContentType(ShareContent.SHARE_CONTENT_PHOTO);
                        ShareHelper.getInstance().shareToFacebook(actvity, content, ShareCommons.TYPE_FB_MESSENGER, shareCallback);
                    } else {
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);

                        ShareHelper.getInstance().shareToSystem(actvity, content, shareCallback);
                    }
                }
            }
        });
    }

    /**
     * 分享到twitter，未安装twitter时使用系统分享
     * @param sceneType     分享页面的场景类型
     * @param description   文字内容
     * @param targetUrl     分享的跳转地址
     * @param imgPath       图片的本地绝对路径
     * @param shareCallback 分享结果回调
     */
    public static void shareToTwitter(final Activity activity, final int sceneType, final String description, final String targetUrl, final String imgPath, final IShareCallback shareCallback) {
        CMLog.d("TelvevioShareUtils.shareToTwitter  activity:" + activity);
        if (null == activity) {
            return;
        }
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity actvity = LoginShareEntryActivity.getActivityRef();
                if (null != actvity) {
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    ShareContent content = new ShareContent();
                    // Text, link and image are set before the install check, so the system share
                    // fallback carries the same three fields. The scene is set in both branches.
                    content.setDesc(description);
                    content.setTargetUrl(targetUrl);
                    content.setImgPath(imgPath);

                    if (Commons.isTwitterInstalled(LoginSDK.mContext)) {
                        content.setShareType(ShareCommons.TYPE_TWITTER_SHARE);
                        content.setScene(sceneType);

                        // No content kind is set on either branch; the Twitter path relies on the
                        // share type alone.
                        ShareHelper.getInstance().shareToTwitter(actvity, content, shareCallback);
                    } else {
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        content.setScene(sceneType);
                        ShareHelper.getInstance().shareToSystem(actvity, content, shareCallback);
                    }
                }
            }
        });
    }

    /**
     * 分享图片到instagram，未安装instagram时使用系统分享
     * @param sceneType     分享页面的场景类型
     * @param imgPath       图片的本地绝对路径
     * @param shareCallback 分享结果回调
     */
    public static void shareImageInstagram(final Activity activity, final int sceneType, final String imgPath, final IShareCallback shareCallback) {
        CMLog.d("TelvevioShareUtils.shareImageInstagram  activity:" + activity);
        if (null == activity) {
            return;
        }
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity actvity = LoginShareEntryActivity.getActivityRef();
                if (null != actvity) {
                    ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
                    ShareContent content = new ShareContent();
                    content.setImgPath(imgPath);
                    // Only the image path is carried, so without Instagram the system share sends
                    // that image with no text.
                    if (Commons.isInstagramInstalled(LoginSDK.mContext)) {
                        content.setShareType(ShareCommons.TYPE_INSTAGRAM_SHARE);
                        content.setScene(sceneType);
                        ShareHelper.getInstance().shareToInstagram(actvity, content, shareCallback);
                    } else {
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        content.setScene(sceneType);
                        ShareHelper.getInstance().shareToSystem(actvity, content, shareCallback);
                    }
                }
            }
        });
    }

    /**
     * 分享text到微信<br/>
     * @param text        分享的文字<br/>
     * @param targetScene 分享到的微信入口<br/>
     */
    public static void shareTextToWechat(final Activity activity, int sceneType, final String text, final int targetScene) {
        CMLog.d("TelvevioShareUtils.shareTextToWechat  activity:" + activity + "  text:" + text + "  targetScene:" + targetScene);
        if (null == activity) {
            return;
        }
        // WeChat text goes straight to the registered listener on the caller's activity, without
        // the entry activity. With no listener registered the call does nothing and reports
        // nothing.
        IShareWechat shareWechat = LoginShareHelper.getInstance().getShareWechatListener();
        if (null != shareWechat) {
            shareWechat.shareTextToWechat(activity, text, targetScene);
        }

    }

    /**
     * 分享图片到微信<br/>
     * @param imagePath 分享的图片本地路径<br/>
     * @param targetScene 分享到的微信入口<br/>
     */
    public static void shareImageToWechat(final Activity activity, int sceneType, final String imagePath, int targetScene) {
        CMLog.d("TelvevioShareUtils.shareImageToWechat  activity:" + activity + "  imagePath:" + imagePath + "  targetScene:" + targetScene);
        if (null == activity) {
            return;
        }
        // Same direct listener call as the text share; the image path and targetScene are passed
        // through unchanged.
        IShareWechat shareWechat = LoginShareHelper.getInstance().getShareWechatListener();
        if (null != shareWechat) {
            shareWechat.shareImageToWechat(activity, imagePath, targetScene);
        }
    }

    /**
     * 分享网页url到微信<br/>
     * @param shareCallback 分享结果回调<br/>
     */
    public static void shareWebPageUrlToWechat(final Activity activity, int sceneType, final String title, String description, final String webPageUrl, final String thumbImagePath, int targetScene, IShareCallback shareCallback) {
        CMLog.d("TelvevioShareUtils.shareWebPageUrlToWechat  activity:" + activity + "  title:" +
                title + "  description:" + description + "  webPageUrl:" + webPageUrl + "  thumbImagePath:" + thumbImagePath + "targetScene:" + targetScene);
        if (null == activity) {
            return;
        }
        CMLog.d("TelvevioShareUtils:shareWechat");
        // shareCallback is handed only to the listener, so if no WeChat listener is registered it
        // is never called.
        IShareWechat shareWechat = LoginShareHelper.getInstance().getShareWechatListener();
        CMLog.d("TelvevioShareUtils:Boolean shareWechat-null = " + String.valueOf(null == shareWechat));

        if (null != shareWechat) {
            CMLog.d("TelvevioShareUtils:shareWebPageUrlToWechat");
            shareWechat.shareWebPageUrlToWechat(activity, title, description, webPageUrl, thumbImagePath, targetScene, shareCallback);
        }
    }

    /**
     * 分享文字到qq<br/>
     * @param appName     qq对话中应用名称的显示<br/>
     * @param text        qq对话中显示的内容<br/>
     * @param targetScene 分享渠道，有QQ好友和QQ空间两个渠道<br/>
     */

    public static void shareTextToQQ(final Activity activity, int sceneType, final String appName, final String text, final int targetScene) {
        CMLog.d("TelvevioShareUtils.shareTextToQQ  activity:" + activity + "  appName:" + appName + "  text:" + text + "  targetScene:" + targetScene);
        if (null == activity) {
            return;
        }
        // QQ text and image shares stop here unless the SDK reports QQ platform support, logging a
        // hint to check the integrated lib.
        if (!LoginSDK.isPlatformSupport(LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ)) {
            CMLog.d("！！！不支持该功能！！！ 请检查当前是否接入实现对应功能的lib库");
            return;
        }

        // The listener is fetched before the entry activity starts and is captured as final. If it
        // is null, no entry activity is started at all.
        final IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
        if (null != shareQQ) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity actvity = LoginShareEntryActivity.getActivityRef();
                    if (null != actvity) {
                        // These QQ methods take no IShareCallback, so any result is left to the
                        // listener.
                        shareQQ.shareTextToQQ(actvity, appName, text, targetScene);
                    }
                }
            });
        }
    }

    /**
     * 分享图片到qq，支持从本地选图分享到qq好友、qq空间<br/>
     * @param activity        上下文<br/>
     * @param appName         qq对话中应用名称的显示<br/>
     * @param localImagePath  分享的图片，为本地图片的绝对路径<br/>
     * @param targetScene     分享渠道，有QQ好友和QQ空间两个渠道<br/>
     */
    public static void shareImageToQQ(final Activity activity, int sceneType, final String appName, final String localImagePath, final int targetScene) {
        CMLog.d("TelvevioShareUtils.shareImageToQQ  activity:" + activity + "  appName:" + appName + "  localImagePath:" + localImagePath);
        if (null == activity) {
            return;
        }
        if (!LoginSDK.isPlatformSupport(LoginMgrBase.TYPE_LOGIN_PLATFORM_QQ)) {
            CMLog.d("！！！不支持该功能！！！ 请检查当前是否接入实现对应功能的lib库");
            return;
        }

        // Same support check and listener capture as shareTextToQQ, with the local image path
        // passed through.
        final IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
        if (null != shareQQ) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity actvity = LoginShareEntryActivity.getActivityRef();
                    if (null != actvity) {
                        shareQQ.shareImageToQQ(actvity, appName, localImagePath, targetScene);
                    }
                }
            });
        }
    }

    /**
     * 分享网页url到QQ,支持qq好友和qq空间<br/>
     * @param activity    上下文<br/>
     * @param title       网页分享的标题<br/>
     * @param appName     分享网页上显示的应用名称<br/>
     * @param summary     分享网页上显示的摘要<br/>
     * @param imageUrl    分享网页上显示的缩略图片的url<br/>
     * @param targetUrl   点击分享网页后跳入h5页面的跳转地址<br/>
     * @param targetScene 需要分享到的qq入口，有QQ好友和QQ空间两个渠道<br/>
     */
    public static void shareWebPageUrlToQQ(final Activity activity, int sceneType, final String appName, final String title, final String summary,
                                           final String imageUrl, final String targetUrl, final int targetScene) {
        CMLog.d("TelvevioShareUtils.shareWebPageUrlToQQ  activity:" + activity + "  title:" + title + "  appName:" + appName + "  summary:" + summary + "  imageUrl:" + imageUrl + "targetUrl:" + targetUrl);
        if (null == activity) {
            return;
        }
        // This web page variant has no isPlatformSupport check; only the presence of the QQ
        // listener decides whether the entry activity is started.
        final IShareQQ shareQQ = LoginShareHelper.getInstance().getShareQQListener();
        if (null != shareQQ) {
            LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                @Override
                public void onStartUp() {
                    Activity actvity = LoginShareEntryActivity.getActivityRef();
                    if (null != actvity) {
                        shareQQ.shareWebPageUrlToQQ(actvity, appName, title, summary, imageUrl, targetUrl, targetScene);
                    }
                }
            });
        }
    }

    /**
     * 新浪微博分享文字，未安装新浪微博时使用系统分享  <br/>
     *
     * @param text        分享到新浪微博上显示的文字<br/>
     * @param targetScene 需要分享到的新浪微博入口<br/>
     */
    public static void shareTextToSinaWeibo(final Activity activity, int sceneType, final String text, int targetScene, IShareCallback shareCallback) {
        CMLog.d("TelvevioShareUtils.shareTextToSinaWeibo  activity:" + activity + "  text:" + text + "  targetScene:" + targetScene);
        if (null == activity) {
            return;
        }

        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity actvity = LoginShareEntryActivity.getActivityRef();
                if (null != actvity) {
                    // Text only: the description holds the message, with no image, title or link.
                    // The same content goes to the system share when Sina Weibo is absent.
                    ShareContent content = new ShareContent();
                    // sceneType is not declared final but is only read, so the anonymous callback
                    // can capture it as effectively final.
                    content.setScene(sceneType);
                    content.setDesc(text);
                    if (Commons.isSinaWeiboInstalled(LoginSDK.mContext)) {
                        content.setShareType(ShareCommons.TYPE_SINA);
                        // shareToSina and shareToSystem both receive the caller's shareCallback,
                        // so the result is reported through whichever branch ran.
                        ShareHelper.getInstance().shareToSina(actvity, content, shareCallback);
                    } else {
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(actvity, content, shareCallback);
                    }

                }
            }
        });


    }

    /**
     * 新浪微博分享图片，未安装新浪微博时使用系统分享  <br/>
     *
     * @param imagePath   分享到微博上的图片的本地路径<br/>
     * @param targetScene 需要分享到的新浪微博入口<br/>
     */
    public static void shareImageToSinaWeibo(final Activity activity, int sceneType, final String imagePath, final int targetScene, final IShareCallback shareCallback) {
        CMLog.d("TelvevioShareUtils.shareImageToSinaWeibo  activity:" + activity + "  sceneType:" + sceneType + "  imagePath:" + imagePath + "  targetScene:" + targetScene);
        if (null == activity) {
            return;
        }

        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity actvity = LoginShareEntryActivity.getActivityRef();
                if (null != actvity) {
                    ShareContent content = new ShareContent();
                    content.setScene(sceneType);
                    content.setImgPath(imagePath);
                    // The image is scaled to a fixed 120x120 square with filtering, and aspect
                    // ratio is not kept: a 1080x1920 photo also becomes 120x120.
                    // A file that does not decode is shared by its path alone, with no thumbnail.
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    if (bitmap != null) {
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                        // The full-size decode is recycled as soon as the thumbnail has been made,
                        // unless it already is the thumbnail, so only the thumbnail is carried on
                        // the content and the full bitmap must not be used after this line.
                        if (thumb != bitmap) {
                            bitmap.recycle();
                        }
                        content.setBtIcon(thumb);
                    }

                    // The thumbnail, if one was decoded, stays on the content for both the Sina
                    // share and the system share fallback.
                    if (Commons.isSinaWeiboInstalled(LoginSDK.mContext)) {
                        content.setShareType(ShareCommons.TYPE_SINA);
                        ShareHelper.getInstance().shareToSina(actvity, content, shareCallback);
                    } else {
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(actvity, content, shareCallback);
                    }
                }
            }
        });


    }

    /**
     * 新浪微博分享网页，未安装新浪微博时使用系统分享  <br/>
     *
     * @param title         分享到微博上的标题<br/>
     * @param description   分享网页上显示的描述<br/>
     * @param webPageUrl    点击分享网页后跳入h5页面的跳转地址<br/>
     * @param thumbImagePath 分享到微博上的缩略图片的本地路径<br/>
     * @param targetScene   需要分享到的新浪微博入口<br/>
     */
    public static void shareWebPageUrlToSinaWeibo(final Activity activity, int sceneType, final String title, final String description, final String webPageUrl, final String thumbImagePath, final int targetScene, final IShareCallback shareCallback) {
        CMLog.d("TelvevioShareUtils.shareWebPageUrlToSinaWeibo  activity:" + activity + "  sceneType:" + sceneType + "  title:" +
                title + "  description:" + description + "  webPageUrl:" + webPageUrl + "  thumbImagePath:" + thumbImagePath + "  targetScene:" + targetScene);
        if (null == activity) {
            return;
        }

        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity actvity = LoginShareEntryActivity.getActivityRef();
                if (null != actvity) {
                    ShareContent content = new ShareContent();
                    // Title, description and target URL are set first, so the system share
                    // fallback gets the same web page fields.
                    content.setScene(sceneType);
                    content.setTitle(title);
                    content.setDesc(description);
                    content.setTargetUrl(webPageUrl);
                    // For a web page share the thumbnail comes from thumbImagePath, while the page
                    // itself is sent only as a URL. A thumbnail that does not decode is left out.
                    Bitmap bitmap = BitmapFactory.decodeFile(thumbImagePath);
                    if (bitmap != null) {
                        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                        // Recycling follows the image share: the full decode is freed only when
                        // scaling produced a new bitmap.
                        if (thumb != bitmap) {
                            bitmap.recycle();
                        }
                        content.setBtIcon(thumb);
                    }
                    if (Commons.isSinaWeiboInstalled(LoginSDK.mContext)) {
                        content.setShareType(ShareCommons.TYPE_SINA);
                        ShareHelper.getInstance().shareToSina(actvity, content, shareCallback);
                    } else {
                        content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                        ShareHelper.getInstance().shareToSystem(actvity, content, shareCallback);
                    }
                }
            }
        });
    }

    /**
     * 系统分享，结果通过shareCallBack回传给Unity
     * */
    public static void shareToSystem(final Activity activity, final int sceneType, final String msg, final String imgPath) {
        CMLog.d("TelvevioShareUtils.shareToSystem  activity:" + activity + "  sceneType:" + sceneType + "  msg:" + msg + "  imgPath:" + imgPath);
        if(null == activity) {
            return;
        }
        // Callers pass no IShareCallback here. The result goes to Unity through the anonymous
        // callback below and is not returned to the caller.
        LoginShareEntryActivity.starLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
            @Override
            public void onStartUp() {
                Activity actvity = LoginShareEntryActivity.getActivityRef();
                if (null != actvity) {
                    ShareContent content = new ShareContent();
                    content.setDesc(msg);
                    content.setImgPath(imgPath);

                    // Type and scene are set as in the fallback branches of the other methods, so
                    // ShareHelper handles this content as an ordinary system share.
                    content.setShareType(ShareCommons.TYPE_SYSTEM_SHARE);
                    content.setScene(sceneType);
                    ShareHelper.getInstance().shareToSystem(actvity, content, new IShareCallback() {
                        @Override
                        public void onShareResult(int result) {
                            // The receiver name is read when the result arrives, and the result is
                            // dropped if the name is empty. Otherwise the int is sent as text to
                            // the shareCallBack method; for example, result 1 becomes the string
                            // "1".
                            final String unityReceiver = LoginSDK.getUnityReceiver();
                            if(!TextUtils.isEmpty(unityReceiver)) {
                                CMLog.d("TelvevioShareUtils.shareToSystem  shareCallBack    result:" + result);
                                UnityPlayer.UnitySendMessage(unityReceiver, "shareCallBack", ""+result);
                            }

                        }
                    });
                }
            }
        });

    }

}
