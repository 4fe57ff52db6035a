package com.telvevio.loginUtil;

/**
 * The device and app facts HttpUtils puts in its User-Agent.
 */
public class DeviceInfo {
    public String strModel;
    public int sdk;
    public String strVersionCode;
}
