package com.torsavo.cnchannel.base.pay;

/**
 * Receives the pay agent's results: each purchase or replayed order, and the product list.
 */
public interface IPayCallBack {
    void onPayCallBack(int status, String message, String userId, String productId, String orderId);

    void onSendProductInfo(String productInfo);
}
