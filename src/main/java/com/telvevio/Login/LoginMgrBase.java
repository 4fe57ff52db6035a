/*
 * Declares the platform-neutral side of login: result codes, platform type ids, lifecycle hooks
 * that subclasses implement, and request methods that look up an ILogin with getLoginPlatform and
 * quietly do nothing when it returns null. mCurPlatformType holds the platform chosen by the
 * subclass's loginIn and is reset by loginOut. The class also parses leaderboard JSON into
 * RankUserInfo lists that the instance keeps and reuses. From such a list it picks a window of up
 * to three entries around the player for a share image.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginMgrBase {

    /**
     * 登录
     */
    public static final int LOGIN_SUCCESS = 0;
    /**
     * 取消
     */
    public static final int LOGIN_CACEL = 1;
    /**
     * 失败
     */
    public static final int LOGIN_FAIL = 2;

    /**
     * 微信
     */
    public static final int TYPE_LOGIN_PLATFORM_WECHAT = 1001;
    /**
     * 手机号
     */
    public static final int TYPE_LOGIN_PLATFORM_PHONE = 1002;
    /**
     * QQ
     */
    public static final int TYPE_LOGIN_PLATFORM_QQ = 1003;
    /**
     * 新浪
     */
    public static final int TYPE_LOGIN_PLATFORM_SINA = 1004;
    /**
     * facebook
     */
    public static final int TYPE_LOGIN_PLATFORM_FACEBOOK = 2001;

    /**
     * twitter
     */
    public static final int TYPE_LOGIN_PLATFORM_TWITTER = 2002;
    /**
     * playGame
     */
    public static final int TYPE_LOGIN_PLATFORM_GP = 2003;
    /**
     * 未知类型
     */
    public static final int TYPE_LOGIN_PLATFORM_NONE = 0;

    //top榜数据集合
    private List<RankUserInfo> topChartsList = new ArrayList<RankUserInfo>();
    //singles榜数据集合
    private List<RankUserInfo> singlesRankingList = new ArrayList<RankUserInfo>();

    //当前登陆平台
    protected int mCurPlatformType = TYPE_LOGIN_PLATFORM_NONE;

    public abstract void onCreate(Activity act);

    public abstract void onStart(Activity act);

    public abstract void onStop(Activity act);

    public abstract void onDestroy(Activity act);

    public abstract void onResume(Activity act);

    public abstract void onPaused(Activity act);

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent store);

    /**
     * @return LoginPlatform
     */
    abstract public ILogin getLoginPlatform(int platformType);

    /**
     * 用于UI调用，弹出平台授权界面，获取相应token。
     *
     * @param platformType 当前sdk支持如下平台： TYPE_LOGIN_PLATFORM_WECHAT, TYPE_LOGIN_PLATFORM_QQ,
     *                     TYPE_LOGIN_PLATFORM_SINA, TYPE_LOGIN_PLATFORM_FACEBOOK。
     */
    public abstract void loginIn(Activity act, int platformType);

    /**
     * @param platformType 用于退出登录
     */
    public void loginOut(int platformType) {
        // Cleared before the lookup and whatever platformType is passed, so logging out any type
        // forgets the current platform.
        mCurPlatformType = TYPE_LOGIN_PLATFORM_NONE;
        ILogin login = getLoginPlatform(platformType);
        if (login != null) {
            login.loginOut();
        }
    }

    /**
     * 获取当前的登入状态
     */
    public boolean isLogin(int platformType) {
        // Types without an implementation report false instead of failing.
        ILogin login = getLoginPlatform(platformType);
        if (null != login) {
            return login.isLogin();
        }
        return false;
    }


    public void refreshAccessToken(int platformType) {
        ILogin login = getLoginPlatform(platformType);
        if (login != null) {
            login.justRefreshAccesstoken();
        }
    }


    public String getToken(int platformType) {
        ILogin login = getLoginPlatform(platformType);
        if (login != null) {
            return login.getToken();
        }
        // null for types without an implementation.
        return null;
    }

    public abstract UserInfo getMeInfo();

    public void reqMeInfo(int platformType) {
        ILogin login = getLoginPlatform(platformType);
        if (login != null) {
            login.reqMeInfo();
        }
    }


    public void reqMeFriends(int platformType) {
        ILogin login = getLoginPlatform(platformType);
        if (login != null) {
            login.reqMeFriends();
        }
    }

    public void reqInviteAbleFriends(int platformType) {

        ILogin login = getLoginPlatform(platformType);
        if (login != null) {
            login.reqInviteAbleFriends();
        }
    }

    public abstract String getUserPictureByIdWithNoToken(String userId);


    // 构建topCharts数据集合
    public List<RankUserInfo> getTopChartsFromJson(String json) {
        // The same list instance is cleared and refilled on every call and is also returned by
        // getTopChartsList, so a list obtained earlier changes with the next parse; an empty or
        // null json leaves it empty.
        topChartsList.clear();

        if (TextUtils.isEmpty(json)) {
            return topChartsList;
        }

        try {
            JSONObject topChartsObj = new JSONObject(json);
            // Expects {"rank_list":[{"fbid","nickname","crown","star","level"},...]}; a field is
            // copied only when present and non-null, otherwise the RankUserInfo keeps whatever its
            // constructor set.
            if (!topChartsObj.isNull("rank_list")) {
                JSONArray dataObj = topChartsObj.getJSONArray("rank_list");

                for (int i = 0; i < dataObj.length(); i++) {
                    JSONObject jsonObject = dataObj.getJSONObject(i);

                    RankUserInfo rankUserInfo = new RankUserInfo();
                    if (!jsonObject.isNull("fbid")) {
                        rankUserInfo.fbid = jsonObject.getString("fbid");
                    }

                    if (!jsonObject.isNull("nickname")) {
                        rankUserInfo.nickname = jsonObject.getString("nickname");
                    }

                    if (!jsonObject.isNull("crown")) {
                        rankUserInfo.crown = jsonObject.getInt("crown");
                    }

                    if (!jsonObject.isNull("star")) {
                        rankUserInfo.star = jsonObject.getInt("star");
                    }

                    if (!jsonObject.isNull("level")) {
                        rankUserInfo.level = jsonObject.getInt("level");
                    }

                    // The picture is derived from fbid even when the entry had none, so the
                    // subclass method receives whatever fbid holds at this point.
                    rankUserInfo.pic = getUserPictureByIdWithNoToken(rankUserInfo.fbid);
                    topChartsList.add(rankUserInfo);
                }
            }
        } catch (JSONException e) {
            // A JSONException, such as one from a non-numeric crown, ends the loop: entries added
            // before it stay in the list and the rest are dropped.
            e.printStackTrace();
        }

        return topChartsList;
    }


    // 构建SinglesRanking数据集合
    public List<RankUserInfo> getSinglesRankingFromJson(String json) {
        // Same reuse rule as the top chart: singlesRankingList is cleared and refilled in place.
        singlesRankingList.clear();

        if (TextUtils.isEmpty(json)) {
            return singlesRankingList;
        }

        try {
            JSONObject topChartsObj = new JSONObject(json);
            if (!topChartsObj.isNull("rank_list")) {
                JSONArray dataObj = topChartsObj.getJSONArray("rank_list");

                for (int i = 0; i < dataObj.length(); i++) {
                    JSONObject jsonObject = dataObj.getJSONObject(i);

                    RankUserInfo rankUserInfo = new RankUserInfo();
                    if (!jsonObject.isNull("fbid")) {
                        rankUserInfo.fbid = jsonObject.getString("fbid");
                    }

                    if (!jsonObject.isNull("nickname")) {
                        rankUserInfo.nickname = jsonObject.getString("nickname");
                    }

                    // Same entry layout as the top chart, except that score is read instead of
                    // crown.
                    if (!jsonObject.isNull("star")) {
                        rankUserInfo.star = jsonObject.getInt("star");
                    }

                    if (!jsonObject.isNull("score")) {
                        rankUserInfo.score = jsonObject.getInt("score");
                    }

                    if (!jsonObject.isNull("level")) {
                        rankUserInfo.level = jsonObject.getInt("level");
                    }

                    rankUserInfo.pic = getUserPictureByIdWithNoToken(rankUserInfo.fbid);
                    singlesRankingList.add(rankUserInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return singlesRankingList;
    }

    /**
     * 查找自己在排行榜的位置(自己身份)
     */
    public static int getPositionAtRank(String meFbid, List<RankUserInfo> data) {
        // Example: meFbid "AbC" against fbids "x","abc","ABC" returns 1, the first
        // case-insensitive match; no match, an empty id, or a null or empty list give -1.
        int ret = -1;
        if (TextUtils.isEmpty(meFbid) || data == null || data.isEmpty()) {
            return ret;
        }
        int size = data.size();
        for (int i = 0; i < size; i++) {
            RankUserInfo rankUser = data.get(i);
            if (meFbid.equalsIgnoreCase(rankUser.fbid)) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    /**
     * 返回一份(自己和自己上下两个，不足三个就返回已经有的)分享图片所需的list
     */
    public List<RankUserInfo> getRankUserForSharePic(String meFbid, List<RankUserInfo> data) {
        List<RankUserInfo> shareData = new ArrayList<>();
        //自己在排行榜的位置
        int pos = getPositionAtRank(meFbid, data);
        // data must be non-null, because its size is read even when pos is -1.
        int totalSize = data.size();
        // A player who is not found (pos -1) gets an empty list.
        if (pos >= 0) {
            // pos 0 is tested before the last-index case, so a one-entry list takes this branch
            // and yields only that entry.
            if (pos == 0) {
                for (int i = 0; i < 3; i++) {
                    if (totalSize > i) {
                        shareData.add(data.get(i));
                    }
                }
            } else if (pos == totalSize - 1) {
                // Example with 5 entries and pos 4: i runs 2,3,4. With 2 entries and pos 1, i
                // starts at -1, which the bounds check skips, giving entries 0 and 1.
                for (int i = totalSize - 3; i < totalSize; i++) {
                    if (i >= 0 && totalSize > i) {
                        shareData.add(data.get(i));
                    }
                }
            } else {
                // Middle case, with one neighbour on each side: pos 2 of 5 gives indices 1,2,3;
                // here 0 < pos < totalSize-1, so both bounds always hold.
                for (int i = pos - 1; i < pos + 2; i++) {
                    if (i >= 0 && totalSize > i) {
                        shareData.add(data.get(i));
                    }
                }
            }
        }
        return shareData;
    }

    /**
     * Returns the live list filled by the last getTopChartsFromJson call, not a copy.
     */
    public List<RankUserInfo> getTopChartsList() {
        return topChartsList;
    }

    public List<RankUserInfo> getSinglesRankingList() {
        return singlesRankingList;
    }
}
