package com.telvevio.share;

/**
 * Sina share implementation handed in by the Sina library through LoginShareHelper.
 */
public interface IShareSina {
}
