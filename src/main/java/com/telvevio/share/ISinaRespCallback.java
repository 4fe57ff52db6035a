package com.telvevio.share;

/**
 * Sina share response callback held by LoginShareHelper.
 */
public interface ISinaRespCallback {
}
