/*
 * A process-wide singleton through which SDK code reaches game-side callbacks. The game registers
 * an IPublicMethod implementation, an IListener and exit or expiry listeners. Callers then read
 * user data, the order ID and the YYB info string through it, or trigger onGameExit. It also
 * stores the current platform code set by setCurrentPlatform. The string accessors fall back to an
 * empty string, and cleanOrderId does nothing, when no implementation is registered.
 */
package com.telvevio;

import android.content.Context;

public class PublicMethodUtil {

    public static final String ORDER_ID = "order_id";

    @Deprecated
    public static final int PLATFORM_HUAWEI = 3;
    public static final int PLATFORM_XIAOMI = 4;
    public static final int PLATFORM_BAIDU = 5;
    public static final int PLATFORM_MIDAS = 6;
    public static final int PLATFORM_YYB = 7;           //应用宝
    public static final int PLATFORM_TENCENT = 8;
    public static final int PLATFORM_CMBILLING = 9;
    public static final int PLATFORM_UNICOM = 10;       //联通
    public static final int PLATFORM_DIAN_XIN = 11;     //电信
    public static final int PLATFORM_OPPO = 12;
    public static final int PLATFORM_LENOVO = 13;
    public static final int PLATFORM_UC = 14;
    public static final int PLATFORM_COOLPAD = 15;
    public static final int PLATFORM_JINLI = 16;
    public static final int PLATFORM_MEIZU = 17;
    public static final int PLATFORM_VIVO = 18;
    public static final int PLATFORM_4399 = 19;
    public static final int PLATFORM_ANZHI = 20;
    public static final int PLATFORM_ALIPLAY_MOBILE = 21;       //支付宝手机支付
    public static final int PLATFORM_HUAWEI_NEW = 22;

    private static final String SHARE_PREF_NAME			= "com.telvevio.loginsdk.pay_info";
    private static PublicMethodUtil mInstance;
    /**
     * Stays 0 until setCurrentPlatform is called. 0 matches none of the PLATFORM_ constants above,
     * whose values run from 3 to 22.
     */
    public int mCurrentPlatform = 0;

    /**
     * This class only stores these listeners, through the setters or direct assignment, and never
     * calls them itself.
     */
    public ISWTGameExit mSWTListener;
    public IYDGameExit mYDListener;
    public ITencentExipre mExipreListener;

    private IPublicMethod mPublicMethod;
    private IListener mListener;

    private PublicMethodUtil() {}

    /**
     * Checked again inside the class lock so that two threads making the first call together do
     * not each create an instance.
     */
    public static PublicMethodUtil getInst() {
        if (mInstance == null) {
            synchronized (PublicMethodUtil.class) {
                if (mInstance == null) {
                    mInstance = new PublicMethodUtil();
                }
            }
        }
        return mInstance;
    }

    public void setListener(IListener listener) {
        this.mListener = listener;
    }

    public String getYYBInfo() {
        if (mListener != null) {
            return mListener.getYYBInfo();
        }
        else {
            return "";
        }
    }

    public String getUserData() {
        if (mPublicMethod != null) {
            return mPublicMethod.getUserData();
        }
        else {
            return "";
        }
    }

    public void cleanOrderId() {
        // Clearing is done by saving an empty order ID through the registered implementation; with
        // none registered the call does nothing.
        if (mPublicMethod != null)
            mPublicMethod.saveOrderId("");
    }

    public String getOrderId() {
        // Callers get an empty string both when no implementation is registered and when the
        // implementation itself returns one.
        if (mPublicMethod != null)
            return mPublicMethod.getOrderId();
        else
            return "";

    }


    public void setSWTExitListener(ISWTGameExit listener) {
        mSWTListener = listener;
    }
    public void setYDExitListener(IYDGameExit listener) {
        mYDListener = listener;

    }

    public void setTencentExpireListener(ITencentExipre listener) {
        mExipreListener = listener;
    }

    public void setCurrentPlatform(int platform) {
        mCurrentPlatform = platform;
    }

    public int getCurrentPlatform() {
        return mCurrentPlatform;
    }

    public void onGameExit() {
        // Unlike the other delegating methods there is no null check here. setiPublicMethod must
        // be called first, or a NullPointerException is thrown.
        mPublicMethod.onGameExit();
    }

    public void setiPublicMethod(IPublicMethod publicMethod) {
        this.mPublicMethod = publicMethod;
    }

    public IPublicMethod getiPublicMethod() {
        return mPublicMethod;
    }

    /**
     * Implemented by the game and registered with setiPublicMethod. This class calls only
     * getUserData, saveOrderId, getOrderId and onGameExit; callers reach the other members through
     * getiPublicMethod.
     */
    public interface IPublicMethod {
        //userData
        String getUserData();
        String getUUID();

        String getChannelId();
        String getFbId();

        void saveOrderId(String orderId);

        void payfail4399(int payfiint);

        String getOrderId();

        void reportAdClick(int card_type, int card_position, int card_num, int card_ad_id);

        boolean getPicksAdOverClickEnable();

        //获取金豆数量
        int getDiamondNum(boolean isMsg);

        void checkTencentUrlLogin();

        // 游戏退出
        void onGameExit();

        void sendOrderInfo4399(String gameOrder, String serviceOrder, int money);

        boolean isNoWifiState(Context context);

        void checkDiffAccount();

        void setPriceCallback(String callback);
    }

    public interface IListener {
        String getYYBInfo();
    }

    public interface ISWTGameExit {
        void onSWTExit();
    }

    public interface IYDGameExit {
        void onYDExit();
    }

    public interface ITencentExipre {
        void onTencentExipre();
    }
}
