package com.telvevio.Login.tencent;

/**
 * Registered with LoginShareHelper by the optional platform library; this module calls no member.
 */
public interface ITencentLogin {
}
