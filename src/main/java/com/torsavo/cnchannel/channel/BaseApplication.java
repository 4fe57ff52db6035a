package com.torsavo.cnchannel.channel;

import android.app.Application;

import com.torsavo.cnchannel.base.util.DataConfigUtil;

/**
 * Channel side of the game's Application: loads the channel config from assets/config/data, which
 * every DataConfigUtil.getStringByKey call needs.
 */
public class BaseApplication {
    private static BaseApplication sInstance;

    public static BaseApplication getInstance() {
        if (sInstance == null) {
            synchronized (BaseApplication.class) {
                if (sInstance == null) {
                    sInstance = new BaseApplication();
                }
            }
        }
        return sInstance;
    }

    public void onCreate(Application app) {
        DataConfigUtil.initAssetsConfigDataUtil(app);
    }
}
