/*
 * Connects the pay interface of AbsPayAgent to WechatSdk, keeping the user id, last product ids
 * and result callback in static fields shared by every caller. init must run before pay. It saves
 * the callback and registers the listener through which WechatSdk reports results, and each result
 * becomes one or more calls on the saved IPayCallBack. pay records the user and product ids, then
 * starts the request. Login and lifecycle hooks do nothing, exitGame calls straight through, and
 * the account always counts as logged in.
 */
package com.torsavo.cnchannel.channel.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixvotec.sdk.wechat.IPayWechatBack;
import com.ixvotec.sdk.wechat.WTProductInfo;
import com.ixvotec.sdk.wechat.WechatSdk;
import com.torsavo.cnchannel.base.Login.ILogIn;
import com.torsavo.cnchannel.base.Login.ILogOut;
import com.torsavo.cnchannel.base.pay.AbsPayAgent;
import com.torsavo.cnchannel.base.pay.IExitGame;
import com.torsavo.cnchannel.base.pay.IPayCallBack;

import java.util.ArrayList;

public class WXPayAgent extends AbsPayAgent {
    private static final String TAG = "WXPayAgent";
    private static WXPayAgent sInstance;
    /**
     * Set by init; pay results are forwarded here and are dropped while it is null.
     */
    private static IPayCallBack mPayCallBack;
    private static String userid = "";
    /**
     * Ids passed to the latest pay call; used as the product id when a result that is not a
     * success carries no product list.
     */
    private static String productid = "";

    public static WXPayAgent getInstance() {
        if (sInstance == null) {
            synchronized (AbsPayAgent.class) {
                if (sInstance == null) {
                    sInstance = new WXPayAgent();
                }
            }
        }
        return sInstance;
    }
    @Override
    public void onCreate(Activity activity) {

    }


    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void exitGame(IExitGame exitGame) {
        Log.i(TAG, "into exitGame");
        exitGame.onExitGame();
    }

    @Override
    public void init(Activity activity, String uid, String productListData, IPayCallBack payCallBack) {
        Log.i(TAG, "into init");
        userid = uid;
        mPayCallBack = payCallBack;
        WechatSdk.getInstance().init(true, activity, userid, new IPayWechatBack() {
            @Override
            public void onLoginCallBack(int status, String msg) {

            }

            /**
             * @param status   支付结果，100--支付成功
             * @param msg     对支付结果的说明
             * @param payins  支付结果对应的商品信息列表
             */
            @Override
            public void onPayCallBack(int status, String msg, ArrayList<WTProductInfo> payins) {
                Log.i(TAG, "into onPayCallBack: status =" + status);
                Log.i(TAG, "into onPayCallBack: msg =" + msg);
                try {
                    // A success with a non-null list sends one callback per purchased item, each
                    // with its own order and product id; a success with an empty list sends
                    // nothing.
                    if (status == WechatSdk.PAY_SUCESSED && payins != null) {
                        if (payins.size() > 0) {
                            String orderId;
                            String productId;
                            for (int i=0; i<payins.size(); i++) {
                                orderId = payins.get(i).getoId();
                                productId = payins.get(i).getpId();
                                if (mPayCallBack != null) {
                                    mPayCallBack.onPayCallBack(status, msg, userid, productId, orderId);
                                }
                            }
                        }
                    }else {
                        // Every other case, including a success with a null list, sends one
                        // callback: the first item's ids if there is an item, otherwise order id
                        // "0" and the last requested product ids.
                        String orderId = "0";
                        String productId = productid;
                        if (payins != null && payins.size() > 0) {
                            orderId = payins.get(0).getoId();
                            productId = payins.get(0).getpId();
                        }
                        if (mPayCallBack != null) {
                            mPayCallBack.onPayCallBack(status, msg, userid, productId, orderId);
                        }
                    }
                }catch (Exception e) {
                    // Exceptions from reading items or from the callback are logged and not
                    // rethrown; in a multi-item loop, the items after the failing one are not
                    // forwarded.
                    Log.i(TAG, "into onPayCallBack: Exception =" + e.getMessage());
                }
            }
        });
    }

    @Override
    public IPayCallBack getPayCallBack() {
        return mPayCallBack;
    }

    @Override
    public void login(Activity activity, ILogIn logIn) {

    }

    @Override
    public void logout(Activity activity, ILogOut logOut) {

    }

    @Override
    public void pay(Activity activity, String uid, String ids, String pricesShow, String pricesMoney) {
        Log.i(TAG, "into pay");
        // Stored before the request, so a later result without items can still name the user and
        // products.
        userid = uid;
        productid = ids;
        WechatSdk.getInstance().requestPay(uid, ids, pricesShow, pricesMoney);
    }

    @Override
    public void requestProducts(String ids) {

    }

    @Override
    public boolean isAccountLogin() {
        // Always true, because this agent has no login step.
        return true;
    }
}
