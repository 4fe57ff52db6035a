/*
 * Each constant carries the HTTP method string, the same as its name, that getMethodName returns
 * when requests are written.
 */
package com.telvevio.loginUtil;

/**
 * The HTTP methods HttpUtils writes with.
 */
public class SignUtil {
    public enum EHttpMethod {
        PUT("PUT"),
        POST("POST");

        private final String methodName;

        EHttpMethod(String methodName) {
            this.methodName = methodName;
        }

        public String getMethodName() {
            return methodName;
        }
    }
}
