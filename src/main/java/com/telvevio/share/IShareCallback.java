package com.telvevio.share;

/**
 * Receives a share's outcome as one of ShareCommons' RESULT_ codes.
 */
public interface IShareCallback {
    void onShareResult(int result);
}
