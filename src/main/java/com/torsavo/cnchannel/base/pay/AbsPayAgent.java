package com.torsavo.cnchannel.base.pay;

import android.app.Activity;
import android.content.Intent;

import com.torsavo.cnchannel.base.Login.ILogIn;
import com.torsavo.cnchannel.base.Login.ILogOut;

/**
 * A channel's pay agent: receives the game activity's lifecycle, and does the channel's pay,
 * login and exit. The holder of the channel hands it out through getThirdPartyPay().
 */
public abstract class AbsPayAgent {
    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void exitGame(IExitGame exitGame);

    public abstract void init(Activity activity, String uid, String productListData, IPayCallBack payCallBack);

    public abstract void login(Activity activity, ILogIn logIn);

    public abstract void logout(Activity activity, ILogOut logOut);

    public abstract void pay(Activity activity, String uid, String ids, String pricesShow, String pricesMoney);

    public abstract void requestProducts(String ids);

    public abstract boolean isAccountLogin();

    /**
     * The callback given to init, through which pending orders are replayed.
     */
    public abstract IPayCallBack getPayCallBack();
}
