/*
 * Shares a description, link and optional image to Twitter through an ACTION_SEND intent aimed at
 * a specific activity, then maps that activity's result to a share result. shareContent stores the
 * content in fields and starts the intent. createTwitterIntent reads those fields, so it depends
 * on shareContent having run first. onActivityResult reports success or failure for request code
 * 1000, unregisters from ShareHelper and closes the entry activity.
 */
package com.telvevio.share.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.telvevio.Login.EPlatform;
import com.telvevio.loginUtil.Commons;
import com.telvevio.share.IActivityResult;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.ShareCommons;
import com.telvevio.share.ShareContent;
import com.telvevio.share.ShareHelper;

import java.io.File;

public class TwitterPlatform extends SharePlatform implements IActivityResult {

    private Uri mImageUri;
    private String mTargentUrl;
    private String mText;
    private ShareContent mShareContent;

    public TwitterPlatform(Context context, IShareCallback cb) {
        super(context, EPlatform.Twitter, cb);
    }

    @Override
    public void shareContent(ShareContent shareContent) {
        mShareContent = shareContent;
        mText = shareContent.getDesc();
        mTargentUrl = shareContent.getTargetUrl();

        if (!TextUtils.isEmpty(shareContent.getImgPath()))
            mImageUri = Uri.fromFile(new File(mShareContent.getImgPath()));
        // Casting mContext to Activity throws ClassCastException for any other context; 1000 is
        // the code onActivityResult expects.
        Commons.startActivityForResult((Activity) mContext, createIntent(), 1000);
    }

    public Intent createIntent() {
        return createTwitterIntent();
    }

    Intent createTwitterIntent(){
        Intent intent = new Intent(Intent.ACTION_SEND);
        StringBuilder stringBuilder = new StringBuilder();
        // The joined text puts "->" between desc and link: "Hi" with "u" gives "Hi->u", an empty
        // desc gives "u", and a null link gives "Hi".
        if (!TextUtils.isEmpty(mText)) {
            stringBuilder.append(mText);
        }
        if (mTargentUrl != null) {
            if (stringBuilder.length() > 0)
                stringBuilder.append("->");
            stringBuilder.append(mTargentUrl);
        }
        intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
        intent.setType("text/plain");
        if (mImageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, mImageUri);
            // Overrides text/plain when an image is attached; the text extra is still sent.
            intent.setType("image/*");
        }
        // Names an explicit component from the Twitter EPlatform's package and class name, so the
        // intent goes only to that activity.
        intent.setClassName(platform.getPkgName(), platform.getClassName());
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Any other request code is ignored without reporting or finishing.
            case 1000:
            {
                // A cancel or any non-OK code counts as failure.
                if (resultCode == Activity.RESULT_OK) {
                    shareResultNotifyJNI(ShareCommons.TYPE_TWITTER_SHARE, ShareCommons.RESULT_SUCCESS);
                } else {
                    shareResultNotifyJNI(ShareCommons.TYPE_TWITTER_SHARE, ShareCommons.RESULT_FAIL);
                }
                ShareHelper.getInstance().unRegisterActivityResult(this);
                finish();
                break;
            }
        }
    }
}
