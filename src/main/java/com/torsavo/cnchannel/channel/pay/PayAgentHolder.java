/*
 * Supplies WXPayAgent as the third-party pay agent and sends game exit through it.
 */
package com.torsavo.cnchannel.channel.pay;

import com.torsavo.cnchannel.base.pay.AbsPayAgent;
import com.torsavo.cnchannel.base.pay.AbsPayAgentHolder;
import com.torsavo.cnchannel.base.pay.IExitGame;

public class PayAgentHolder extends AbsPayAgentHolder {
    /**
     * Holder idiom: the JVM creates the single PayAgentHolder lazily, on the first call to
     * createInstance.
     */
    static final class Holder {
        public static final AbsPayAgentHolder Instance = new PayAgentHolder();
    }
    public static AbsPayAgentHolder createInstance() {
        return Holder.Instance;
    }

    @Override
    public AbsPayAgent getThirdPartyPay() {
        return WXPayAgent.getInstance();
    }

    @Override
    public void onExitGame(IExitGame exitGame) {
        WXPayAgent.getInstance().exitGame(exitGame);
    }
}
