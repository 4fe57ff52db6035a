/*
 * Wraps the Facebook Android SDK behind ILogin: login with read permissions, logout, token and
 * permission queries, and Graph requests for the profile and friend lists. The singleton
 * constructor initializes the SDK with LoginSDK.mContext and builds a main-looper Handler.
 * onCreate must run initLoginModule before a login so that results reach LoginMgr, and the host
 * must pass activity results to onActivityResult. Friend pages are fetched on a worker thread by
 * meFriendCallbackEx, which posts each page to the Handler. The Handler appends to shared lists
 * and, on the last page, reports one JSON string through LoginSDK's callback.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.telvevio.loginUtil.CMLog;
import com.telvevio.loginUtil.SharePreferenceLoginSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBLogin implements ILogin
{

    private static final String TAG = "FBLogin";
    /**
     * Read permissions requested together by loginIn.
     */
    public static final String PUBLIC_PROFILE_PERMISSION = "public_profile";
    public static final String USER_FRIENDS_PERMISSION = "user_friends";

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_AGE_RANGE = "age_range";
    public static final String KEY_AGE_MIN_FB = "min";
    public static final String KEY_AGE_MAX_FB = "max";
    /**
     * Keys read from Graph responses and also used for the JSON sent to callbacks; data
     * additionally wraps the picture's url.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_URL = "url";

    private static final String FIELDS = "fields";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String BIRTHDAY = "birthday";
    private static final String GENDER = "gender";
    private static final String AGE_RANGE = "age_range";

    /**
     * Evaluates to "id,name,gender,birthday,age_range", sent as the fields parameter by
     * reqUserInfoForDmc.
     */
    private static final String REQUEST_FIELDS = TextUtils.join(",", new String[]{ID, NAME, GENDER,BIRTHDAY,AGE_RANGE});

    private static FBLogin instance;

    private CallbackManager mCallbackManager;

    /**
     * Counts next-page requests followed in the current friends fetch; it is compared with
     * MAX_REQUEST_FRIENDS_PAGE and reset to 0 once the last page is posted.
     */
    private int mInviteFriendPage = 0;
    private int mMeFriendPage = 0;
    /**
     * Six next pages may be followed, so one fetch covers the first page plus up to six more.
     */
    private static final int MAX_REQUEST_FRIENDS_PAGE = 6;

    private FBLogin()
    {
        CMLog.d("FBLogin()  LoginSDK.mContext:" + LoginSDK.mContext);
        // Without a context the constructor stops here: the SDK is not initialized and mHandler
        // stays null for this cached instance.
        if(null == LoginSDK.mContext)
        {
            CMLog.d("FBLogin()  null == LoginSDK.mContext  return");
            return;
        }

        FacebookSdk.sdkInitialize(LoginSDK.mContext);

        CMLog.d("FBLogin()  new Handler(LoginSDK.mContext.getMainLooper())  LoginSDK.mContext:" + LoginSDK.mContext);

        // The Handler runs on the main looper, so list appends and result callbacks happen on the
        // UI thread while the paging thread only posts messages; msg.obj carries the GraphResponse
        // and arg1 says whether it is the last page.
        mHandler = new Handler(Looper.getMainLooper()){

            @Override
            public void handleMessage(Message msg) {
               switch (msg.what){
                    case MSG_REQ_ME_FRIENDS:
                        if(msg!= null)
                        {
                            try
                            {
                                JSONObject objects = ((GraphResponse)msg.obj).getJSONObject();
                                // A response without a data array adds nothing. An entry missing
                                // id or name throws JSONException, which skips the remaining
                                // entries and, on the last page, the callback too.
                                if(objects != null && !objects.isNull(KEY_DATA))
                                {
                                    JSONArray jsonArray = objects.getJSONArray(KEY_DATA);
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        JSONObject oneObject = jsonArray.getJSONObject(i);

                                        UserInfo user = new UserInfo(oneObject.getString(KEY_ID),
                                                oneObject.getString(KEY_NAME));
                                        meFriends.add(user);

                                        CMLog.d("reqMeFriends      id:" + user.getId()+ "     name:" + user.getName() + "     picture:" + user.getUrl());
                                    }
                                }

                                CMLog.d("reqMeFriends    ------------------------- handle the result  end --------------------meFriends.size()=" + meFriends.size());
                                // Only the last page reports. If its response had no JSON and
                                // nothing was collected, an empty string is sent. Otherwise every
                                // friend gathered across all pages goes out as one object: pages
                                // of 2 and 3 friends give a data array of 5 entries with id and
                                // name.
                                if(1 == msg.arg1)
                                {
                                    JSONObject jsonObject = null;
                                    if(objects== null && meFriends.isEmpty()){
                                        LoginSDK.getLoginCallBack().reqMeFriendsCallback(2001, "");
                                    } else{
                                        JSONArray jsonArray = new JSONArray();
                                        for(UserInfo user : meFriends){
                                            JSONObject friendObject = new JSONObject();
                                            friendObject.put(KEY_ID, user.getId());
                                            friendObject.put(KEY_NAME, user.getName());
                                            jsonArray.put(friendObject);
                                        }
                                        jsonObject = new JSONObject();
                                        jsonObject.put(KEY_DATA, jsonArray);
                                        LoginSDK.getLoginCallBack().reqMeFriendsCallback(2001, jsonObject.toString());

                                    }

                                    CMLog.d("reqMeFriends   meFriends.size()=" + meFriends.size());
                                    for(UserInfo user : meFriends)
                                    {
                                        CMLog.d("reqMeFriends      id:" + user.getId()+ "     name:" + user.getName());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case MSG_REQ_INVITEABLE_FRIENDS:
                        if(msg!= null)
                        {
                            try
                            {
                                JSONObject objects = ((GraphResponse)msg.obj).getJSONObject();
                                if(objects != null && !objects.isNull(KEY_DATA))
                                {
                                    JSONArray jsonArray = objects.getJSONArray(KEY_DATA);
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        JSONObject oneObject = jsonArray.getJSONObject(i);

                                        UserInfo user = new UserInfo(oneObject.getString(KEY_ID),
                                                oneObject.getString(KEY_NAME));
                                        // getJSONObject throws rather than returning null, so an
                                        // entry without picture or picture.data ends this message
                                        // in the catch block, just like a missing id.
                                        JSONObject pictureObject = oneObject.getJSONObject(KEY_PICTURE);
                                        if(null!= pictureObject)
                                        {
                                            JSONObject picObj = pictureObject.getJSONObject(KEY_DATA);
                                            if(null != picObj)
                                            {
                                                user.setUrl(picObj.getString(KEY_URL));
                                            }
                                        }
                                        inviteAbleFriends.add(user);

                                        CMLog.d("reqInvitableFriends      id:" + user.getId()+ "     name:" + user.getName() + "     picture:" + user.getUrl());
                                    }
                                }

                                CMLog.d("reqinviteAbleFriends    ------------------------- handle the result  end --------------------inviteAbleFriends.size()=" + inviteAbleFriends.size());
                                // Reports like the friends branch, with url added to each entry.
                                if(1 == msg.arg1)
                                {
                                    JSONObject jsonObject = null;
                                    if(objects== null && inviteAbleFriends.isEmpty()){
                                        LoginSDK.getLoginCallBack().reqInvitableFriendsCallback(2001, "");
                                    } else{
                                        JSONArray jsonArray = new JSONArray();
                                        for(UserInfo user : inviteAbleFriends){
                                            JSONObject friendObject = new JSONObject();
                                            friendObject.put(KEY_ID, user.getId());
                                            friendObject.put(KEY_NAME, user.getName());
                                            friendObject.put(KEY_URL, user.getUrl());
                                            jsonArray.put(friendObject);
                                        }
                                        jsonObject = new JSONObject();
                                        jsonObject.put(KEY_DATA, jsonArray);
                                        LoginSDK.getLoginCallBack().reqInvitableFriendsCallback(2001, jsonObject.toString());

                                    }

                                    CMLog.d("reqInvitableFriends   inviteAbleFriends.size()=" + inviteAbleFriends.size());
                                    for(UserInfo user : inviteAbleFriends)
                                    {
                                        CMLog.d("reqInvitableFriends      id:" + user.getId()+ "     name:" + user.getName() + "     picture:" + user.getUrl());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };

        CMLog.d("FBLogin()  new Handler(LoginSDK.mContext.getMainLooper())  finish");
    }

    /**
     * Creates the instance once under the class lock on first use; that first call runs the
     * constructor, so LoginSDK.mContext must already be set.
     */
    public static FBLogin getInstance()
    {
        if (instance == null)
        {
            synchronized (FBLogin.class)
            {
                if (instance == null)
                {
                    instance = new FBLogin();
                }
            }
        }
        return instance;
    }

    /**
     * Each call creates a fresh CallbackManager and registers it with the shared LoginManager.
     */
    @Override
    public void onCreate(Activity activity)
    {
        initLoginModule();
    }


    @Override
    public void onStart(Activity activity) {


    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPaused(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Results reach the SDK only after onCreate has created mCallbackManager; earlier ones are
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        CMLog.d("FBLogin.onActivityResult");
        if(null != mCallbackManager)
        {
            CMLog.d("FBLogin  mCallbackManager.onActivityResult");
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void loginIn(Activity activity)
    {
        // Does nothing while the current token is still valid.
        if (!isLogin() || AccessToken.getCurrentAccessToken().isExpired())
        {
            CMLog.d("loginIn   logInWithReadPermissions");
            // The outcome is not returned here; it arrives later through the callback registered
            // in initLoginModule. With no token, isLogin is false and the short-circuit keeps
            // isExpired from running on null.
            loginInReqPermission(activity, Arrays.asList(PUBLIC_PROFILE_PERMISSION,USER_FRIENDS_PERMISSION));
        }
    }

    /**
     * Requests only user_friends, reusing the same login flow and callback.
     */
    public void loginInReqFriendPermission(Activity activity){
        CMLog.d("loginInReqFriendPermission");
        loginInReqPermission(activity, Arrays.asList(USER_FRIENDS_PERMISSION));
    }

    public void loginInReqPermission(Activity activity , Collection<String> permissions){
        CMLog.d("loginInReqPermission   logInWithReadPermissions");
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }

    @Override
    public void loginOut()
    {
        // Logs out only when a token exists; otherwise the call does nothing.
        if (isLogin())
        {
            CMLog.d("loginOut   logOut");
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * True for any current token, expired or not; loginIn and getToken check expiry themselves.
     */
    @Override
    public boolean isLogin()
    {
        return AccessToken.getCurrentAccessToken() != null;
    }

    /**
     * Returns null, not an empty set, when there is no token.
     */
    public Set<String> getPermissions(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null?accessToken.getPermissions() : null;
    }

    /**
     * Missing and expired tokens both yield null, and the token itself is logged only as ***.
     */
    @Override
    public String getToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken == null || accessToken.isExpired())
        {
            return null;
        }

        String strToken = accessToken.getToken();
        CMLog.d("getToken   strToken:" + (TextUtils.isEmpty(strToken) ? "" : "***"));
        return strToken;
    }

    public Set<String> getDeclinedPermissions(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null?accessToken.getDeclinedPermissions() : null;
    }

    /**
     * A missing token counts as lacking the permission.
     */
    public boolean isFBUserHaveFriendsPermission()
    {
        Set<String> permissions = getInstance().getPermissions();
        if (permissions == null)
        {
            return false;
        }
        return permissions.contains(USER_FRIENDS_PERMISSION);
    }

    /**
     * Without a token nothing is requested and no callback fires.
     */
    @Override
    public void reqMeInfo()
    {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        if(token== null) {
            return;
        }

        GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A null object produces no callback at all.
                        if(object != null) {
                            try {
                                // The raw profile JSON and the stored key_h5_login flag go out
                                // before meInfo is parsed, so the callback fires even if id or
                                // name is missing; in that case meInfo keeps its previous value.
                                boolean isFromH5 = SharePreferenceLoginSDK.getBoolean("key_h5_login" , false);
                                LoginSDK.getLoginCallBack().reqMeInfoCallback(2001, object.toString(), isFromH5);

                                CMLog.d("reqMeInfo data.toString():" + object.toString());
                                meInfo = new UserInfo(object.getString("id"), object.getString("name"));
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                            CMLog.d("reqMeInfo     id:" + meInfo.getId()+ "   name:" + meInfo.getName() +"\nuser:" + object + "\nresponse:" + response.toString() + "  \npermission:" + getPermissions() +
                                    "   \nDeclinedPermissions:" + getDeclinedPermissions() + "   \ntoken=***");
                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * Sends DELETE to /me/permissions/<permission> with the current token; the result is only
     * logged.
     */
    public void deletePermission(String permission)
    {
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/permissions/" + permission,
                null,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        AccessToken token = AccessToken.getCurrentAccessToken();
                        CMLog.d("deletePermission      response:" + response + "  \npermission:" + token.getPermissions() +
                                "   \nDeclinedPermissions:" + token.getDeclinedPermissions() + "   \ntoken=***");
                    }
                });
        request.executeAsync();
    }

    /**
     * The list is cleared on the caller's thread before paging starts. executeAndWait blocks, so
     * the first request runs on a new thread, and meFriendCallbackEx requests the later pages
     * itself.
     */
    @Override
    public void reqMeFriends() {
        meFriends.clear();

        Thread requestThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(),
                        "/me/friends",
                        null,
                        HttpMethod.GET,
                        meFriendCallbackEx);
                request.executeAndWait();

            }
        });
        requestThread.start();
    }

    /**
     * Appends the id, the current token and type=large to the Graph picture path. Returns null
     * without a token, though an expired token is still used.
     */
    @Override
    public String getUserPictureById(String id)
    {
        String strPath = null;
        AccessToken strToken = AccessToken.getCurrentAccessToken();
        if(strToken != null)
        {
            strPath = "https://graph.facebook.com/" + id + "/picture?access_token=" + strToken.getToken() + "&type=large";
        }
        return strPath;
    }

    /**
     * Same picture path with no token, so it needs no login state.
     */
    public String getUserPictureByIdWithNoToken(String id)
    {
        String strPath = "http://graph.facebook.com/"+ id+"/picture?type=large";
        return strPath;
    }

    @Override
    public void reqInviteAbleFriends()
    {
    }

    private GraphRequest.Callback meFriendCallbackEx = new GraphRequest.Callback() {
        @Override
        public void onCompleted(GraphResponse response) {
            CMLog.d("reqMeFriends    ------------------------- handle the result start --------------------meFriends.size()=" + meFriends.size());
            try
            {
                // Posts each page to the handler, then fetches the next one until the page limit is hit
                GraphRequest nextPageRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                // With ten pages available, the first six responses are posted as not last, and
                // each triggers the next request. The seventh finds the counter at 6, is posted as
                // last and stops the chain, so at most seven pages reach the Handler. Each next
                // page runs inside this callback through executeAndWait, so the calls nest one
                // level per page.
                if (null != nextPageRequest && mMeFriendPage < MAX_REQUEST_FRIENDS_PAGE)
                {
                    CMLog.d("reqMeFriends     nextPageRequest");
                    Message message = Message.obtain();
                    message.what = MSG_REQ_ME_FRIENDS;
                    message.obj = response;
                    message.arg1 = IS_NOT_LAST_PAGE;
                    mHandler.sendMessage(message);
                    ++mMeFriendPage;
                    nextPageRequest.setCallback(this);
                    nextPageRequest.executeAndWait();
                } else
                {
                    CMLog.d("reqMeFriends     all Page request end!");
                    Message message = Message.obtain();
                    message.what = MSG_REQ_ME_FRIENDS;
                    message.obj = response;
                    message.arg1 = IS_LAST_PAGE;
                    mHandler.sendMessage(message);
                    // Resetting the counter lets the next reqMeFriends start counting from zero.
                    mMeFriendPage = 0;
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }


        }
    };

    /**
     * Pages the invitable-friends list the same way, with its own counter and
     * MSG_REQ_INVITEABLE_FRIENDS messages.
     */
    private GraphRequest.Callback inviteFriendCallbackEx = new GraphRequest.Callback()
    {
        @Override
        public void onCompleted(GraphResponse response)
        {
            CMLog.d("reqinviteAbleFriends    ------------------------- handle the result start --------------------inviteAbleFriends.size()=" + inviteAbleFriends.size());
            try
            {
                GraphRequest nextPageRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                if (null != nextPageRequest && mInviteFriendPage < MAX_REQUEST_FRIENDS_PAGE)
                {
                    CMLog.d("reqinviteAbleFriends     nextPageRequest");
                    Message message = Message.obtain();
                    message.what = MSG_REQ_INVITEABLE_FRIENDS;
                    message.obj = response;
                    message.arg1 = IS_NOT_LAST_PAGE;
                    mHandler.sendMessage(message);
                    ++mInviteFriendPage;
                    nextPageRequest.setCallback(this);
                    nextPageRequest.executeAndWait();
                }
                else
                {
                    CMLog.d("reqinviteAbleFriends     all Page request end!");
                    Message message = Message.obtain();
                    message.what = MSG_REQ_INVITEABLE_FRIENDS;
                    message.obj = response;
                    message.arg1 = IS_LAST_PAGE;
                    mHandler.sendMessage(message);
                    mInviteFriendPage = 0;
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }


        }
    };

    /**
     * Null until a reqMeInfo response with both id and name has been parsed.
     */
    public UserInfo getMeInfo()
    {
        return meInfo;
    }

    /**
     * Returns the live list the Handler appends to, not a copy.
     */
    public List<UserInfo> getMeFriends()
    {
        return meFriends;
    }

    /**
     * Runs an asynchronous GET on strPath asking for REQUEST_FIELDS. The response JSON, which can
     * be null, is passed unchanged to reportDmcFbInfo; a null response produces no report.
     */
    public void reqUserInfoForDmc(String strPath){
        Bundle bundle = new Bundle();
        bundle.putString(FIELDS, REQUEST_FIELDS);

        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                strPath,
                bundle,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        CMLog.d("reqUserInfoForDmc      response:" + response);
                        if(response != null){
                            JSONObject object = response.getJSONObject();
                            LoginSDK.getLoginCallBack().reportDmcFbInfo(object);
                        }
                    }
                });
        request.executeAsync();
    }

    /**
     * 1001 marks friend pages and 1002 invitable-friend pages, matched in the Handler's switch.
     */
    private static final int MSG_REQ_ME_FRIENDS = 1001;
    private static final int MSG_REQ_INVITEABLE_FRIENDS = MSG_REQ_ME_FRIENDS + 1;

    /**
     * Created in the constructor on the main looper; both paging callbacks post to it.
     */
    private Handler mHandler = null;

    /**
     * Sent in Message.arg1; the Handler reports to the callback only on IS_LAST_PAGE.
     */
    private static final int IS_NOT_LAST_PAGE = 0;
    private static final int IS_LAST_PAGE = 1;

    private UserInfo meInfo = null;
    /**
     * Shared between reqMeFriends and the main-thread Handler; filled across pages and cleared at
     * the start of each reqMeFriends.
     */
    private List<UserInfo> meFriends = new ArrayList<UserInfo>();
    /**
     * Filled by the MSG_REQ_INVITEABLE_FRIENDS branch of the Handler.
     */
    private List<UserInfo> inviteAbleFriends = new ArrayList<UserInfo>();

    /**
     * Maps success, cancel and error to loginCallback status 0, 1 and 2 under 2001. A message is
     * passed only on error, with fallback text when the exception is null.
     */
    private void initLoginModule()
    {
        CMLog.d("FBLogin.initLoginModule");
        mCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>()
                {
                    @Override
                    public void onSuccess(LoginResult result)
                    {
                        CMLog.d("FacebookCallback onSuccess");
                        LoginMgr.getInstance().getLoginCallback().loginCallback(2001, 0, null);
                    }

                    @Override
                    public void onCancel()
                    {
                        CMLog.d("FacebookCallback onCancel");
                        LoginMgr.getInstance().getLoginCallback().loginCallback(2001, 1, null);
                    }

                    @Override
                    public void onError(FacebookException error)
                    {
                        CMLog.d("FacebookCallback onError");
                        String errorMsg = error != null? error.getMessage() : "unknow facebook login error!";
                        LoginMgr.getInstance().getLoginCallback().loginCallback(2001, 2, errorMsg);
                    }
                });
    }

    @Override
    public void justRefreshAccesstoken() {

    }
}
