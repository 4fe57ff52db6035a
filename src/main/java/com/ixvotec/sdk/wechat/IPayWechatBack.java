/*
 * Receives login and payment results reported back to the SDK's caller.
 */
package com.ixvotec.sdk.wechat;

import java.util.ArrayList;

public interface  IPayWechatBack {
    public void onLoginCallBack(int errCode, String errMsg);

    public void onPayCallBack(int errCode, String errMsg, ArrayList<WTProductInfo> productInfoInThisSession);
}
