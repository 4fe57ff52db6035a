package com.telvevio.share;

/**
 * Receives the response code that a WeChat or QQ library reports for a share.
 */
public interface IShareRespCallback {
    void onResponse(int resultCode);
}
