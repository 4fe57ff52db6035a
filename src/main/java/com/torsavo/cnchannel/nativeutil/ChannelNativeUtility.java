/*
 * Connects a Unity game to native channel ad and payment agents and answers device and config
 * queries for it. ChannelAdsInit and AsyncPayInit each store the Activity and the name of a Unity
 * object, and ad and pay callbacks are passed on to that object with UnityPlayer.UnitySendMessage.
 * Ad instances come from AdsFactory by numeric type, and pay calls go through the agent from
 * PayAgentHolder; a call is skipped when that agent or instance is null. Static helpers read flags
 * from DataConfigUtil, probe once for a display cutout and cache the result, and an exit routine
 * finishes the Activity and ends the process.
 */
package com.torsavo.cnchannel.nativeutil;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.torsavo.cnchannel.base.ad.IAd;
import com.torsavo.cnchannel.base.ad.IAdListener;
import com.torsavo.cnchannel.base.net.HttpUtil;
import com.torsavo.cnchannel.base.pay.AbsPayAgent;
import com.torsavo.cnchannel.base.pay.IExitGame;
import com.torsavo.cnchannel.base.pay.IPayCallBack;
import com.torsavo.cnchannel.base.permission.PermissionCallback;
import com.torsavo.cnchannel.base.permission.PermissonActivity;
import com.torsavo.cnchannel.base.report.IInfocReport;
import com.torsavo.cnchannel.base.util.DataConfigUtil;
import com.torsavo.cnchannel.channel.ad.AdsFactory;
import com.torsavo.cnchannel.channel.pay.PayAgentHolder;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as one shared instance from getInstance; its fields are filled by the two init methods and
 * read by every later ad and pay call.
 */
public class ChannelNativeUtility {
    /**
     * Set by both ChannelAdsInit and AsyncPayInit, so the later call wins. It stays null until one
     * of them runs, and only AsyncShowAd checks it before use.
     */
    private Activity mActivity;
    /**
     * Receives every ad event the listener forwards; it stays empty until ChannelAdsInit sets it.
     */
    private String mGameobjectAd = "";
    /**
     * When this is empty, onPayCallBack skips its Unity message but onSendProductInfo still sends.
     */
    private String mGameobjectPay = "";

    private static ChannelNativeUtility sInstance;
   
    /**
     * The outer check avoids taking the lock once the instance exists, and the inner check stops
     * two threads that both saw null from each creating an instance.
     */
    public static ChannelNativeUtility getInstance() {
        if (sInstance == null) {
            synchronized (ChannelNativeUtility.class) {
                if (sInstance == null) {
                    sInstance = new ChannelNativeUtility();
                }
            }
        }
        return sInstance;
    }

    /**
     * The reward callback writes this and the close callback reads it. AsyncShowAd resets it to
     * false, so a reward from an earlier show is not reported for the next one.
     */
    private boolean isRewardAd_CompleteAndShouldSendReward = false;
    /**
     * Built only in ChannelAdsInit; the load, check and show methods pass it to AdsFactory, so
     * before init they pass null.
     */
    private IAdListener mIAdListener;

    /**
     * Output goes to stdout when isDebug is set or the config key "log" is exactly "1". The config
     * value is dereferenced directly, so it is expected to be non-null.
     */
    private static void LogInfo(String msg)
    {
        String  logstr = DataConfigUtil.getStringByKey("log");
        if(isDebug || logstr.equals("1")) {
            System.out.println("_______:native ChannelNativeUtility  " + msg);
        }
    }


    /**
     * Saves the Activity and target object, builds the report hook and the ad listener, then posts
     * SDK setup to the UI thread. Because of that posting, this returns before any ad instance is
     * initialised.
     */
    public  void ChannelAdsInit(final Activity activity,String gameobjectad){
       LogInfo("ChannelAdsInit");
       mActivity=activity;
       mGameobjectAd=gameobjectad;
       // The mediationType the SDK passes in is replaced from the "ChannelId" config. Example:
       // ChannelId "3", actionId 5, mediationId 7, fail 0, success 1 gives
       // "scene=5&action=7&mediation_type=21&ad_source=21&failure=0&reserve1=1&reserve3=<uuid>&reserve4=<ext>&".
       final IInfocReport mIInfocReport = new IInfocReport() {
           @Override
           public void doInfocReport(int actionId,  int mediationType, int mediationId, int fail,
                                     int success, String uuid, String ext) {
                    String channelname=DataConfigUtil.getStringByKey("ChannelId");
               // For ChannelId "2" the value depends on substrings of the channel name; if neither
               // substring matches, the value the SDK passed in is kept unchanged.
               if(channelname.equals("2")){
                   if(ChannelToolsGetChannelName(activity).contains("taptap")){
                       mediationType=10;
                   }else if(ChannelToolsGetChannelName(activity).contains("valpub")){
                       mediationType=25;
                   }

               }else if(channelname.equals("3")){
                   mediationType=21;
               }else if(channelname.equals("4")){
                   mediationType=22;
               }else if(channelname.equals("5")){
                   mediationType=23;
               }else if(channelname.equals("6")){
                   mediationType=24;
               }else{
                   // Any ChannelId not listed, including an empty one, falls through to 99.
                   mediationType=99;
               }

               // The message goes to a fixed object name, not to mGameobjectAd. The same
               // mediationType fills both mediation_type and ad_source, and all values are
               // concatenated as they are, without encoding.
               UnityPlayer.UnitySendMessage("CNChannelToolsObj", "HandleReportInfoc", "scene="+actionId+"&action="+mediationId+"&mediation_type="+mediationType+"&ad_source="+mediationType+"&failure="+fail+"&reserve1="+success+"&reserve3="+uuid+"&reserve4="+ext+"&");
           }
       };
             // Each handler reads mGameobjectAd at call time, so calling ChannelAdsInit again
             // redirects later events to the new object.
             mIAdListener = new IAdListener() {
            @Override
            public void IInterstitialOnAdLoaded(String arg) {
                LogInfo("IInterstitialOnAdLoaded");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplInterstitialOnAdLoaded", arg);
            }

            @Override
            public void IInterstitialOnAdFailedToLoad(String arg) {
                LogInfo("IInterstitialOnAdFailedToLoad");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplInterstitialOnAdFailedToLoad", arg);
            }

            @Override
            public void IInterstitialOnAdOpening(String arg) {
                LogInfo("IInterstitialOnAdOpening");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplInterstitialOnAdOpening", arg);
            }

            @Override
            public void IInterstitialOnAdClosed(String arg) {
                LogInfo("IInterstitialOnAdClosed");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplInterstitialOnAdClosed", arg);
            }

            @Override
            public void IInterstitialOnAdClick(String arg) {
                LogInfo("IInterstitialOnAdClick");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplInterstitialOnAdClick", arg);
            }

            @Override
            public void IInterstitialShowFailed(String arg) {
                LogInfo("IInterstitialShowFailed");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplInterstitialShowFailed", arg);
            }

            @Override
            public void IRewardVideoOnAdLoaded(String arg) {
                LogInfo("IRewardVideoOnAdLoaded");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplRewardVideoOnAdLoaded", arg);
            }

            @Override
            public void IRewardVideoOnAdFailedToLoad(String arg) {
                LogInfo("IRewardVideoOnAdFailedToLoad");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplRewardVideoOnAdFailedToLoad", arg);
            }

            @Override
            public void IRewardVideoOnAdOpening(String arg) {
                LogInfo("IRewardVideoOnAdOpening");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplRewardVideoOnAdOpening", arg);
            }

            // The reward result reaches Unity only here, as "1" or "0" in both the closed and
            // rewarded messages, sent in that order. It therefore relies on
            // IRewardVideoOnAdRewarded arriving before close; a reward flag set after close is
            // never sent for that show.
            @Override
            public void IRewardVideoOnAdClosed(String arg) {
                LogInfo("IRewardVideoOnAdClosed  先close后reward  isRewardAd= " + isRewardAd_CompleteAndShouldSendReward);
                UnityPlayer.UnitySendMessage(mGameobjectAd,
                        "HandleCNChannelAdImplRewardVideoOnAdClosed", isRewardAd_CompleteAndShouldSendReward?"1":"0");
                UnityPlayer.UnitySendMessage(mGameobjectAd,
                        "HandleCNChannelAdImplRewardVideoOnAdRewarded",isRewardAd_CompleteAndShouldSendReward?"1":"0");
            }

            // Only records the flag; no Unity message is sent until the ad closes.
            @Override
            public void IRewardVideoOnAdRewarded(boolean isRewardAd) {
                LogInfo("IRewardVideoOnAdRewarded isRewardAd=" + isRewardAd);
                isRewardAd_CompleteAndShouldSendReward=isRewardAd;
            }

            @Override
            public void IRewardVideoOnAdClick(String arg) {
                LogInfo("IRewardVideoOnAdClick");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplRewardVideoOnAdClick", arg);
            }

            @Override
            public void IRewardVideoShowFailed(String arg) {
                LogInfo("IRewardVideoShowFailed");
                UnityPlayer.UnitySendMessage(mGameobjectAd, "HandleCNChannelAdImplRewardVideoShowFailed", arg);
            }
        };

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	
              
            	// When ChannelName equals the one literal, both ad instances start at once.
            	// Otherwise they start only after PermissonActivity calls onPermissionOver,
            	// whatever status string it passes.
            	String channelname=DataConfigUtil.getStringByKey("ChannelName");
            	if(channelname.equals("taptap")){
	                // InitAdSdk runs on the Application first. Ad types 1 and 2 are then fetched
	                // with the shared listener, and each gets the report hook before initSdk is
	                // called.
	                AdsFactory.getInstance().InitAdSdk(mActivity.getApplication());
	                IAd taptapsdk = AdsFactory.getInstance().getAdInstance(1, mIAdListener);
	                taptapsdk.setIInfocReport(mIInfocReport);
	                taptapsdk.initSdk(activity);
	
	                IAd gdtsdk = AdsFactory.getInstance().getAdInstance(2, mIAdListener);
	                gdtsdk.setIInfocReport(mIInfocReport);
	                gdtsdk.initSdk(mActivity);
                }else{
            		PermissonActivity.request(mActivity, null, new PermissionCallback() {
                        @Override
                        public void onPermissionOver(String statue) {
                            AdsFactory.getInstance().InitAdSdk(mActivity.getApplication());
                            IAd taptapsdk = AdsFactory.getInstance().getAdInstance(1, mIAdListener);
                            taptapsdk.setIInfocReport(mIInfocReport);
                            taptapsdk.initSdk(activity);

                            IAd gdtsdk = AdsFactory.getInstance().getAdInstance(2, mIAdListener);
                            gdtsdk.setIInfocReport(mIInfocReport);
                            gdtsdk.initSdk(mActivity);
            			}
                    });
            	
            	}
            }
        });
    }


    /**
     * The result is not returned; it arrives later through the listener's loaded or failed-to-load
     * handlers. Nothing happens when the factory returns no instance.
     */
    public  void AsyncLoadAd(int adtype) {
        LogInfo("AsyncLoadAd : params = " + adtype);
        IAd ad = AdsFactory.getInstance().getAdInstance(adtype, mIAdListener);
        if (ad != null) {
            ad.prepareAd(mActivity, true);
        }

    }

    /**
     * Answers synchronously from the instance's canAdShow and returns false when the factory has
     * no instance for that type.
     */
    public  boolean AsyncCanShowAd(int adtype) {
        IAd ad = AdsFactory.getInstance().getAdInstance(adtype, mIAdListener);
        boolean canShow = false;
        if (ad != null) {
            canShow = ad.canAdShow(mActivity);
        }
        LogInfo("AsyncCanShowAd : adtype = " + adtype + "  return = " + canShow);
        return canShow;
    }

    /**
     * The reward flag is cleared before anything else, even when no ad is then shown. Returns
     * false without showing when there is no instance or no Activity; otherwise it returns
     * showAd's result.
     */
    public  boolean AsyncShowAd(int adtype) {
        isRewardAd_CompleteAndShouldSendReward = false;
        LogInfo("AsyncShowAd : params = " + adtype);
        IAd ad = AdsFactory.getInstance().getAdInstance(adtype, mIAdListener);
        if (ad != null && mActivity != null) {
            return ad.showAd(mActivity);
        }
        return false;
    }

	//////////////////////////////////////////////////////////////////ChannelNativeUtilityPayment
    public  void AsyncPayInit(Activity activity,String userID,String ext,String gameobjectpay) {
    	// Stores the Activity and pay target, registers a callback with the agent that turns every
    	// result into JSON for Unity, then may replay server-held orders. The inventory query
    	// below runs even when no agent exists.
    	LogInfo("into AsyncPayInit : userID = " + userID);
        mActivity=activity;
        mGameobjectPay=gameobjectpay;
        AbsPayAgent thirdPartyPay = PayAgentHolder.createInstance().getThirdPartyPay();
        if(thirdPartyPay!=null)
             thirdPartyPay.init(activity, userID, ext,new IPayCallBack() {
                @Override
                public void onPayCallBack (int status, String message, String userId, String productid, String orderid) {
                		LogInfo("into onPayCallBack : status = " + status);
                        LogInfo("into onPayCallBack : message = " + message);
                		LogInfo("into onPayCallBack : userId = " + userId);
                		LogInfo("into onPayCallBack : productId = " + productid);
                		LogInfo("into onPayCallBack : orderId = " + orderid);
                        try{
                           // count and isSandBox are always 0, and originalTransactionId repeats
                           // orderId. Example: status 100 with order "A1" gives
                           // {"status":100,...,"orderId":"A1","originalTransactionId":"A1"}.
                           JSONObject jsonObject = new JSONObject();
                           jsonObject.put("status",status);
                           jsonObject.put("message",message);
                           jsonObject.put("count",0);
                           jsonObject.put("isSandBox",0);
                           jsonObject.put("userId",userId);
                           jsonObject.put("productId",productid);
                           jsonObject.put("orderId",orderid);
                           jsonObject.put("originalTransactionId",orderid);
             
                            // Statuses 100 and 101 also ask the server to consume the order using
                            // the ChannelId and GameCode config. The Unity message below is sent
                            // without waiting for that request, and its reply is only logged.
                            if(status==100||status==101){ 
						    	 HttpUtil.AsyncConsume(userId,DataConfigUtil.getStringByKey("ChannelId"),orderid,DataConfigUtil.getStringByKey("GameCode"), new Callback() {
			                             @Override
			                             public void onFailure(Call call, IOException e) {
			                             }
			                             @Override
			                             public void onResponse(Call call, Response response) throws IOException {
			                                  LogInfo(response.message()+"/"+response.body().string());
			                             }
			                         });
			                 }
                           // The JSON is built in all cases, but it is delivered only when a pay
                           // target name was given.
                           if (!TextUtils.isEmpty(mGameobjectPay)) {
                                LogInfo("into onPayCallBack UnitySendMessage success");
                                UnityPlayer.UnitySendMessage(mGameobjectPay, "onPayCallBack", jsonObject.toString());
                            } else {
                                LogInfo("into onPayCallBack UnitySendMessage fail");
                            }
                        }catch(JSONException e){
                           LogInfo("into onPayCallBack: Exception ="+e.toString());
                        }


                }


                @Override
                public void onSendProductInfo(String productInfo) {
                    LogInfo("into onSendProductInfo UnitySendMessage  " + productInfo);
                    // Unlike onPayCallBack, this sends even when mGameobjectPay is empty.
                    UnityPlayer.UnitySendMessage(mGameobjectPay, "onSendProductInfo", productInfo);
                }
            });
         // Runs only when QueryOrders is exactly "1", and it runs whether or not an agent was
         // found above.
         if(DataConfigUtil.getStringByKey("QueryOrders").equals("1"))
	         HttpUtil.queryInventoryAsync(userID, DataConfigUtil.getStringByKey("ChannelId"), DataConfigUtil.getStringByKey("GameCode"), new Callback() {
	             @Override
	             public void onFailure(Call call, IOException e) {
	             }
	             @Override
	             public void onResponse(Call call, Response response) throws IOException {
                  // Expects {"code":0,"data":[{"productCode":...,"orderId":...}]}. Each entry is
                  // replayed through the agent's stored callback as status 101, which triggers the
                  // consume request and the Unity onPayCallBack above.
                  if (response.isSuccessful()) {
                          String data = response.body().string();
                          LogInfo("queryInventoryAsync response.isSuccessful()"+data);
                          try{
                          JSONObject item=new JSONObject(data);
                          int code=item.getInt("code");
                          // A non-zero code or an empty array does nothing. A missing key throws
                          // JSONException, which is caught outside the loop, so entries after a
                          // bad one are not replayed.
                          if(code==0){
                          JSONArray array=item.getJSONArray("data");
                          if(array!=null&&array.length()>0){
                           for(int i=0;i<array.length();i++){
                                JSONObject object=array.getJSONObject(i);
                                String productCode=object.getString("productCode");
                                String orderId=object.getString("orderId");
                                // The agent is looked up again for each entry, so an entry is
                                // skipped if no agent exists at that moment.
                                if (PayAgentHolder.createInstance().getThirdPartyPay() != null) {
                                  PayAgentHolder.createInstance().getThirdPartyPay().getPayCallBack().onPayCallBack(101, "queryInventoryAsync_success", userID, productCode, orderId);
                                 }
                               }
                          }
                        }
                          
                       }catch(JSONException e){}     
                   	}
                  else{
                            // For a non-success status only the body is logged, and no order is
                            // replayed.
                            LogInfo(response.body().string());
                          }
                 }
              });
    }
  
  
    /**
     * The purchase uses the Activity from the most recent init call, and its outcome comes back
     * through the onPayCallBack registered in AsyncPayInit.
     */
    public  void AsyncBuyProduct(String userID, String productID, String productName, String price) {
        LogInfo("into AsyncBuyProduct : userID = " + userID);
        LogInfo("into AsyncBuyProduct : productID = " + productID);
        LogInfo("into AsyncBuyProduct : productName = " + productName);
        LogInfo("into AsyncBuyProduct : price = " + price);
        AbsPayAgent thirdPartyPay = PayAgentHolder.createInstance().getThirdPartyPay();
        if (thirdPartyPay != null) {
            thirdPartyPay.pay(mActivity, userID, productID, productName, price);
        }
    }
 
     /**
      * The id string is passed to the agent unchanged; the answer comes back through
      * onSendProductInfo.
      */
     public  void AsyncRequestProducts(String productids){
        LogInfo("into AsyncRequestProducts"+productids);
        AbsPayAgent thirdPartyPay = PayAgentHolder.createInstance().getThirdPartyPay();
	    if (thirdPartyPay != null){
	    	 thirdPartyPay.requestProducts(productids);
        }
    }

    /**
     * Nothing happens without an agent. With one, the process ends only when the agent calls
     * onExitGame; Unity is told first if a pay target is set, and exitGameProcess runs either way.
     */
    public  void AsyncGameExit() {
        LogInfo("into AsyncGameExit");
        AbsPayAgent thirdPartyPay = PayAgentHolder.createInstance().getThirdPartyPay();
        if (thirdPartyPay != null) {
            thirdPartyPay.exitGame(new IExitGame() {
                @Override
                public void onExitGame() {
                    LogInfo("into AsyncGameExit : onExitGame");
                    if (!TextUtils.isEmpty(mGameobjectPay)) {
                        LogInfo("into onExitGame UnitySendMessage success");
                        UnityPlayer.UnitySendMessage(mGameobjectPay, "onExitGameCallback", "");
                        exitGameProcess(mActivity);
                    } else {
                        LogInfo("into onExitGame UnitySendMessage fail");
                        exitGameProcess(mActivity);
                    }
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////  导出到JAR中一些方法
    //AD是否可用
    public static boolean ChannelToolsIsAdAvaiable( Activity activity){
        // Only the exact string "1" gives true; any other value gives false.
        boolean isavaiable = false;
        String  adcanvaiable = DataConfigUtil.getStringByKey("isadavaliable");
        if( adcanvaiable.equals("1") ){
            isavaiable = true;
        } else{
            isavaiable = false;
        }
        LogInfo("ChannelToolsIsAdAvaiable = "+ isavaiable );
        return isavaiable;

    }

    //是否支持去广告 true 显示    false 不显示
    public static  boolean ChannelToolsIsSupportRemoveAd(Activity activity){
        // Only the exact string "1" gives true.
        boolean issupport = false;
        String  isremovead = DataConfigUtil.getStringByKey("issupportremovead");
        if( isremovead.equals("1") ){
            issupport = true;
        } else{
            issupport = false;
        }
        LogInfo("ChannelToolsIsSupportRemoveAd = "+ issupport );
        return  issupport;
    }

    //获取渠道名
    public  static  String ChannelToolsGetChannelName(Activity activity){
        // Returns the stored value unchanged; the report hook in ChannelAdsInit matches substrings
        // of it.
        String  channelname =  DataConfigUtil.getStringByKey("ChannelName");
        LogInfo("ChannelToolsGetChannelName = "+ channelname );
        return  channelname;

    }

    //按key获取配置
    public  static  String ChannelToolsGetDataConfig( Activity activity, String key ){
        // Any key is passed straight through to DataConfigUtil, and the value is returned as
        // stored.
        String  value =  DataConfigUtil.getStringByKey(key);
        LogInfo("ChannelToolsGetDataConfig  key= " + key + "  value="+ value );
        return  value;
    }
     
   public static void ChannelToolsExitGame( Activity activity,final String gameobj ){
        // This only notifies the named Unity object. Unlike AsyncGameExit, it leaves ending the
        // game to that object, at once when there is no pay agent to ask first.
        AbsPayAgent thirdPartyPay = PayAgentHolder.createInstance().getThirdPartyPay();
        if (thirdPartyPay == null) {
            UnityPlayer.UnitySendMessage(gameobj, "HandleOnExitGameCallback", "");
            return;
        }
        // If the agent never calls onExitGame, the Unity object is not notified.
        thirdPartyPay.exitGame(new IExitGame() {
            @Override
            public void onExitGame() {
                UnityPlayer.UnitySendMessage(gameobj, "HandleOnExitGameCallback", "");
            }
            });
    }

    //第三方SDK中 是否支持退出界面
    public static   boolean ChannelToolsIsSupportThirdSdkQuit( Activity activity ){
        // Only "1" for "issupportexit" gives true.
        boolean isThirdSdkquit = false;

        String  issupportexit =  DataConfigUtil.getStringByKey("issupportexit");
        if( issupportexit.equals("1") ){
            isThirdSdkquit = true;
        } else{
            isThirdSdkquit = false;
        }
        LogInfo("ChannelToolsIsSupportThirdSdkQuit = "+ isThirdSdkquit );
        return  isThirdSdkquit;
    }

    // 是否支持分享   true 显示   false 不显示
    public static   boolean ChannelToolsIsSupportShared( Activity activity ){
        // Only "1" for "issupportshared" gives true.
        boolean issupportshared = false;

        String  sharedsupport =  DataConfigUtil.getStringByKey("issupportshared");
        if( sharedsupport.equals("1") ){
            issupportshared = true;
        } else{
            issupportshared = false;
        }
        LogInfo("ChannelToolsIsSupportShared = "+ issupportshared );
        return  issupportshared;
    }

    //是否支持异形屏
    public static   boolean ChannelToolsIsHeteromorphismScreen( Activity activity ){
        
        // The first call probes the device and later calls return the cached answer.
        boolean isDisplayToCutout = allowDisplayToCutout(activity);
        LogInfo("IsHeteromorphismScreen   " + isDisplayToCutout);

        return isDisplayToCutout;
    }

    //是否显示第三方游戏中心入口
    public static boolean ChannelToolsIsShowThirdPartGameCenter(Activity activity){
        // Only "1" for "issupportcentericon" gives true.
        boolean isShowThirdPartGameCenter = false;
        String  issupportcentericon =  DataConfigUtil.getStringByKey("issupportcentericon");
        if( issupportcentericon.equals("1") ){
            isShowThirdPartGameCenter = true;
        } else{
            isShowThirdPartGameCenter = false;
        }
        LogInfo("ChannelIsSupportGameCenterIcon = "+ isShowThirdPartGameCenter );
        return  isShowThirdPartGameCenter;

    }

    /**
     * Passes an Intent with the action "gamecenter" to the agent's onNewIntent; it does nothing
     * when there is no agent.
     */
    public static void ChannelToolsShowThirdPartGameCenter(Activity activity){
        LogInfo("ChannelToolsShowThirdPartGameCenter   " );
        AbsPayAgent thirdPartyPay = PayAgentHolder.createInstance().getThirdPartyPay();
        if (thirdPartyPay != null) {
            thirdPartyPay.onNewIntent(activity,new Intent().setAction("gamecenter"));
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////   兼容异形
    private static boolean isDebug = false;
    /**
     * Null means the device has not been probed yet. Being static, the result is kept for the
     * whole process once set.
     */
    private static Boolean sAllowDisplayToCutout;

    /**
     * Runs the four manufacturer checks in order. The first true result is cached and returned; if
     * all are false, false is cached.
     */
    private static boolean allowDisplayToCutout(Activity activity) {

        if (sAllowDisplayToCutout == null) {

            Context context = activity.getApplicationContext();

            // 华为
            if (hasCutout_Huawei(context)) {
                return sAllowDisplayToCutout = true;
            }

            // OPPO
            if (hasCutout_OPPO(context)) {
                return sAllowDisplayToCutout = true;
            }

            // VIVO
            if (hasCutout_VIVO(context)) {
                return sAllowDisplayToCutout = true;
            }

            // 小米
            if (hasCutout_XIAOMI(context)) {
                return sAllowDisplayToCutout = true;
            }

            return sAllowDisplayToCutout = false;

        } else {
            return sAllowDisplayToCutout;
        }

    }

    /**
     * Loads the class by name and calls its no-argument method through reflection; for a static
     * method the receiver passed to invoke is ignored. Any exception, such as a missing class or
     * method, gives false.
     */
    private static boolean hasCutout_Huawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");

            if (HwNotchSizeUtil != null) {
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                ret = (boolean) get.invoke(HwNotchSizeUtil);
            }

        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    private static boolean hasCutout_OPPO(Context context) {

        // The manufacturer name is compared without regard to case, and only then is the system
        // feature checked.
        if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            return context.getPackageManager()
                    .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        }
        return false;
    }

    /**
     * 判断vivo是否有刘海屏
     *
     * @param context
     * @return true: 有
     */
    private static boolean hasCutout_VIVO(Context context) {
        // Only runs the reflective check when the manufacturer name matches, ignoring case. The
        // method is called with an int argument and its boolean result is returned, and any
        // reflection failure gives false.
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            try {
                ClassLoader classLoader = context.getClassLoader();
                Class FtFeatureUtil = classLoader.loadClass("android.util.FtFeature");
                if (FtFeatureUtil != null) {
                    Method get = FtFeatureUtil.getMethod("isFeatureSupport", new Class[]{int.class});
                    return (boolean) get.invoke(FtFeatureUtil, new Object[]{32});
                }
                return false;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    private static boolean hasCutout_XIAOMI(Context context) {
        // Reads an int system property through the hidden SystemProperties class, with 0 as the
        // default. Only the value 1 counts as a cutout, and any exception gives false.
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            try {
                ClassLoader cl = context.getClassLoader();
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                // 参数类型
                Class[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;
                Method get = SystemProperties.getMethod("getInt", paramTypes);
                // 参数
                Object[] params = new Object[2];
                params[0] = "ro.miui.notch";
                params[1] = 0;

                // The static getInt is invoked with the class as receiver, which reflection
                // ignores; the boxed result is unboxed to int.
                int isNotch = (int) get.invoke(SystemProperties, params);

                return (isNotch == 1);

            } catch (Exception e) {
                return false;
            }
        }
        return false;

    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private void exitGameProcess(Activity activity){
	        // Gathers the pids of running processes whose name equals the package name, finishes
	        // the Activity, kills those pids and then calls System.exit(0). Any exception along
	        // the way goes straight to System.exit(0).
	        try {
	            LogInfo("exitGameProcess   ");
	            ArrayList<Integer> pids = new ArrayList<Integer>();
	
	            Iterator<ActivityManager.RunningAppProcessInfo> iterator = getRunningAppProcessInfo(activity);
	            if (iterator != null) {
	                String packageName = activity.getPackageName();
	                while (iterator.hasNext()) {
	                    ActivityManager.RunningAppProcessInfo next = iterator.next();
	                    // Exact equality matches only processes named just the package name, not
	                    // names that add a suffix to it.
	                    if (next.processName.equals(packageName)) {
	                        pids.add(next.pid);
	                    }
	                }
	            }
	            if (!activity.isFinishing()) {
	                activity.finish();
	            }
	            for (int pid : pids) {
	                // A pid of 0 is skipped and never passed to killProcess.
	                if (pid != 0) {
	                    android.os.Process.killProcess(pid);
	                }
	            }
	            System.exit(0);
	        } catch (Exception e) {
	            System.exit(0);
	        }
	    }
 
		/**
		 * Returns null for a null or empty process list, so exitGameProcess skips its loop and
		 * kills no pids.
		 */
		private Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfo(Context context) {
	        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
	        return infos !=null && !infos.isEmpty() ? infos.iterator(): null;
	    }	
}
