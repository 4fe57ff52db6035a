/*
 * Builds an ACTION_SEND intent from the share content. With no package set it goes through a
 * system chooser, otherwise straight to that package, and it is started for a result on the
 * activity held in mContext. ShareHelper later dispatches results here. A matching request code
 * maps the result code to a success, cancel or fail report, then unregisters and finishes this
 * platform. Subclasses only choose the package, share type and request code.
 */
package com.telvevio.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telvevio.loginUtil.Commons;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.ShareCommons;
import com.telvevio.share.ShareContent;
import com.telvevio.share.ShareHelper;
import com.telvevio.share.TelvevioShareUtils;

import java.io.File;

/**
 * Sends the content's text, link and image as an ACTION_SEND intent: through the system chooser,
 * or straight to one app's package in the subclasses.
 */
public class SystemSharePlatform extends SharePlatform {

    private final String mPkgName;
    private final int mShareType;
    private final int mRequestCode;

    public SystemSharePlatform(Context context, IShareCallback cb) {
        this(context, null, ShareCommons.TYPE_SYSTEM_SHARE, TelvevioShareUtils.SYSTEM_SHARE_REQUEST, cb);
    }

    /**
     * Package-private, so only subclasses in this package choose a target; a null package means
     * the system chooser.
     */
    SystemSharePlatform(Context context, String pkgName, int shareType, int requestCode, IShareCallback cb) {
        super(context, cb);
        mPkgName = pkgName;
        mShareType = shareType;
        mRequestCode = requestCode;
    }

    @Override
    public void shareContent(ShareContent shareContent) {
        Intent intent = createIntent(shareContent);
        if (mPkgName == null) {
            intent = Intent.createChooser(intent, null);
        } else {
            intent.setPackage(mPkgName);
        }
        // The cast requires the context given at construction to be an Activity, or it throws
        // ClassCastException.
        Commons.startActivityForResult((Activity) mContext, intent, mRequestCode);
    }

    /**
     * Text is "desc->url" as in InstagramPlatform; an image path makes it an image share.
     */
    Intent createIntent(ShareContent shareContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(shareContent.getDesc())) {
            stringBuilder.append(shareContent.getDesc());
        }
        // For a description d and a URL u the text is "d->u"; with no description it is just u,
        // and with no URL just d.
        if (shareContent.getTargetUrl() != null) {
            if (stringBuilder.length() > 0)
                stringBuilder.append("->");
            stringBuilder.append(shareContent.getTargetUrl());
        }
        intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
        intent.setType("text/plain");
        if (!TextUtils.isEmpty(shareContent.getImgPath())) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(shareContent.getImgPath())));
            intent.setType("image/*");
        }
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with any other request code is ignored and leaves this platform registered.
        if (requestCode == mRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                shareResultNotifyJNI(mShareType, ShareCommons.RESULT_SUCCESS);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                shareResultNotifyJNI(mShareType, ShareCommons.RESULT_CANCEL);
            } else {
                // Any result code other than OK or CANCELED, such as a custom code from the target
                // app, is reported as a failure.
                shareResultNotifyJNI(mShareType, ShareCommons.RESULT_FAIL);
            }
            // Unregistering during dispatch is why ShareHelper loops over a copy of its list.
            ShareHelper.getInstance().unRegisterActivityResult(this);
            finish();
        }
    }
}
