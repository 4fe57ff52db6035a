package com.ixvotec.sdk.wechat;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PayConsumeWTOrder {

    private static PayConsumeWTOrder instance = null;
    int DEFAULT_VERIFY_TIMER_COUTS = -1;
    int ORDER_VERIFY_TIMER_COUNTS=DEFAULT_VERIFY_TIMER_COUTS;
    private Timer mOrderVerifyTimer ;

    public static PayConsumeWTOrder getInstance() {
        if (instance == null) {
            synchronized (PayConsumeWTOrder.class) {
                if (instance == null) {
                    instance = new PayConsumeWTOrder();
                }
            }
        }
        return instance;
    }
    public void sendConsumeOrder(final String uid, final String orderId, ConsumeCallBack consumeCallBack,int channeId){
        consumeOrder(uid,orderId,consumeCallBack,channeId);
    }
    public void consumeOrder(final String uid, final String orderId, ConsumeCallBack consumeCallBack,int channeId) {
        final ConsumeCallBack consumeCallBackTmp = consumeCallBack;
        final int channeIdTmp = channeId;
        String content="";
        try
        {
            JSONObject jsonObject = new JSONObject();
            if(channeId==2){
                jsonObject.put("userId",uid);
            }else if(channeId==1){
                jsonObject.put("userId",uid);
            }
            jsonObject.put("orderId",orderId);
            jsonObject.put("channelId",channeId);
            jsonObject.put("gameCode", WechatSdk.getInstance().getGameCode());
            content = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        }catch (Exception e){}

        WechatLog.showLog("consumeOrder data" + content);
        String urlStr= "https://pay.example/operation?key=10&content="+content;

        NetworkUtil.getInstance().getAsync(
                urlStr,
                new NetworkUtil.ICallback() {
                    @Override
                    public void onResponse(int responseCode, String response) {
                        if (responseCode==200 && !TextUtils.isEmpty(response)){
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                int code = responseJson.optInt("code");
                                if (code==0){
                                    if(consumeCallBackTmp!=null)
                                    consumeCallBackTmp.onConsume(true);
                                    cancelTimer();
                                }else {
                                    //recive data has no valus
                                    consumeFail(uid,orderId,consumeCallBackTmp,channeIdTmp);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                //recive error
                                consumeFail(uid,orderId,consumeCallBackTmp,channeIdTmp);
                            }
                        }else {
                            //responseCode error
                            consumeFail(uid,orderId,consumeCallBackTmp,channeIdTmp);
                        }
                    }
                });




    }

    private void consumeFail(String uid,String orderId,ConsumeCallBack consumeCallBack,int channeId){
        if(ORDER_VERIFY_TIMER_COUNTS==DEFAULT_VERIFY_TIMER_COUTS){
            startConsumeTimer(uid,orderId,consumeCallBack,channeId);
            WechatLog.showLog("consumeFail startConsumeTimer:" + ORDER_VERIFY_TIMER_COUNTS);
        }else if(ORDER_VERIFY_TIMER_COUNTS==0){
            WechatLog.showLog("consumeFail timeer consumeFail");
            cancelTimer();
            if(consumeCallBack!=null)
            consumeCallBack.onConsume(false);
        }
    }

    private void cancelTimer(){
        ORDER_VERIFY_TIMER_COUNTS = DEFAULT_VERIFY_TIMER_COUTS;
        if (mOrderVerifyTimer != null) {
            mOrderVerifyTimer.cancel();
            mOrderVerifyTimer.purge();
            mOrderVerifyTimer = null;
        }
    }

    private void startConsumeTimer(String uid,String orderId,ConsumeCallBack consumeCallBack,int channeId) {
        ORDER_VERIFY_TIMER_COUNTS = 10;
        mOrderVerifyTimer = new Timer(true);
        final TimerTask task = new MyTimerTask(uid,orderId,consumeCallBack,channeId);
        //让此任务立即执行，并且以后每隔10000毫秒执行一次。
        mOrderVerifyTimer.schedule(task, 0, 10000);
    }
    private class MyTimerTask extends TimerTask {
        String mUuid ;
        String mOrderid ;
        int channeId;
        ConsumeCallBack mConsumeCallBack;

        MyTimerTask(String uid,String orderId,ConsumeCallBack consumeCallBack,int channeIdTmp){
            mConsumeCallBack = consumeCallBack;
            mOrderid = orderId;
            channeId = channeIdTmp;
            mUuid=uid;
        }
        @Override
        public void run() {
            if (ORDER_VERIFY_TIMER_COUNTS > 0) {
                ORDER_VERIFY_TIMER_COUNTS--;
                WechatLog.showLog("consumeOrder timer send consume");
                consumeOrder(mUuid,mOrderid,mConsumeCallBack,channeId);
            }else {
                cancel();
            }
        }
    }
    public interface ConsumeCallBack{
        void onConsume(boolean isSucess);
    }
}
