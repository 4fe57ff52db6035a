package com.torsavo.cnchannel.base.pay;

/**
 * Called once the channel lets the game exit.
 */
public interface IExitGame {
    void onExitGame();
}
