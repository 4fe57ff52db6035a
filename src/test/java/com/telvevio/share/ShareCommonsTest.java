/*
 * Checks ShareCommons.getShareUrl across share types, scenes and the static content type
 * sShareContentType, together with the stored H5 URL that it reads through
 * SharePreferenceLoginSDK. The content type is shared static state, so the finally block sets it
 * back to SHARE_CONTENT_TYPE_H5 even when an assertion fails.
 */
package com.telvevio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telvevio.loginUtil.SharePreferenceLoginSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareCommonsTest {

    @Test
    public void shareUrlDependsOnSceneContentTypeAndShareType() {
        // Preferences must be initialised before getShareUrl can read the stored H5 URL.
        SharePreferenceLoginSDK.init(RuntimeEnvironment.getApplication());
        int main = ShareCommons.SCENE_MAIN_PAGE, result = ShareCommons.SCENE_RESULT_PAGE;
        try {
            ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_PICTURE;
            // With picture content, Messenger on the result page gets LINK_URL, Twitter on the
            // main page gets the picture H5 page, and QQ gets none.
            assertEquals(ShareCommons.LINK_URL, ShareCommons.getShareUrl(ShareCommons.TYPE_FB_MESSENGER, result));
            assertEquals(ShareCommons.RESULT_SHARE_PICTURE_H5_URL, ShareCommons.getShareUrl(ShareCommons.TYPE_TWITTER_SHARE, main));
            assertNull(ShareCommons.getShareUrl(ShareCommons.TYPE_QQ, main));
            ShareContent content = new ShareContent();
            // setShareTypeAndScene fills the content's target URL by the same rules as
            // getShareUrl.
            content.setShareTypeAndScene(ShareCommons.TYPE_FB_TIMELINE, main);
            assertEquals(ShareCommons.LINK_URL, content.getTargetUrl());

            // H5 content: the default page carries the share's id, until a stored URL takes over.
            ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_H5_PICTURE;
            String url = ShareCommons.getShareUrl(ShareCommons.TYPE_SINA, main);
            // Once made, the uuid is reused: the QQ call on the result page returns exactly the
            // same URL.
            assertTrue(url.startsWith(ShareCommons.RESULT_SHARE_H5_URL + "?uuid="));
            assertEquals(url, ShareCommons.getShareUrl(ShareCommons.TYPE_QQ, result));
            SharePreferenceLoginSDK.setString("key_share_h5_url", "http://stored");
            assertEquals("http://stored", ShareCommons.getShareUrl(ShareCommons.TYPE_WECHAT, main));
            // The stored URL is cleared again so it does not take over in the later cases or in
            // other tests.
            SharePreferenceLoginSDK.setString("key_share_h5_url", "");

            ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_INVITE;
            // Invite content has no URL on the main page.
            assertNull(ShareCommons.getShareUrl(ShareCommons.TYPE_FB_TIMELINE, main));
            // The setting page ignores the content type.
            assertEquals(ShareCommons.RESULT_SHARE_PICTURE_H5_URL, ShareCommons.getShareUrl(ShareCommons.TYPE_FB_GAME_REQUEST, ShareCommons.SCENE_SETTING_PAGE));
            assertNull(ShareCommons.getShareUrl(ShareCommons.TYPE_TWITTER_SHARE, ShareCommons.SCENE_SETTING_PAGE));
            // A scene value of 4 also gives null.
            assertNull(ShareCommons.getShareUrl(ShareCommons.TYPE_FB_TIMELINE, 4));
        } finally {
            ShareCommons.sShareContentType = ShareCommons.SHARE_CONTENT_TYPE_H5;
        }
    }
}
