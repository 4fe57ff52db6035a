package com.torsavo.cnchannel.base.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * Holds the channel's pay agent for the game activity and forwards the activity's calls to it.
 */
public abstract class AbsPayAgentHolder {
    private AbsPayAgent mPayAgent;

    /**
     * Takes the channel's pay agent; the calls below reach it only after this.
     */
    public void init() {
        mPayAgent = getThirdPartyPay();
    }

    public void onCreate(Activity activity) {
        if (mPayAgent != null) {
            mPayAgent.onCreate(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (mPayAgent != null) {
            mPayAgent.onDestroy(activity);
        }
    }

    public void onPause(Activity activity) {
        if (mPayAgent != null) {
            mPayAgent.onPause(activity);
        }
    }

    public void onResume(Activity activity) {
        if (mPayAgent != null) {
            mPayAgent.onResume(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mPayAgent != null) {
            mPayAgent.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public abstract AbsPayAgent getThirdPartyPay();

    public abstract void onExitGame(IExitGame exitGame);
}
