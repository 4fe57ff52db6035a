/*
 * Factory that initialises the ad SDK with the Application and returns an IAd for a slot id and
 * listener.
 */
package com.torsavo.cnchannel.base.ad;

import android.app.Application;

/**
 * 描述：广告工厂接口
 */
public interface IADFactory {
    IAd getAdInstance(int adSlotId, IAdListener mIAdListener);

    void InitAdSdk(Application inApplication);

    boolean IsSupportRemoveAdProduct();
}
