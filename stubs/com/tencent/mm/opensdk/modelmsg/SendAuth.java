/*
 * Stand-in for the WeChat OpenSDK (sign-in and billing; the real SDK works only beside the genuine
 * WeChat app, which a run here does not have). Only the members the app calls, plus the few the
 * stand-in needs to carry a response from "WeChat" to the app (see openapi.WXApiStandIn).
 */
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Sign-in with WeChat: the request and the answer carrying the authorization code. */
public final class SendAuth {
    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String scope;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_auth_code", code);
            bundle.putString("wx_auth_state", state);
            bundle.putString("wx_auth_scope", scope);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("wx_auth_code");
            state = bundle.getString("wx_auth_state");
            scope = bundle.getString("wx_auth_scope");
        }
    }
}
