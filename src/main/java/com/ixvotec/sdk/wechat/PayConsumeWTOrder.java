/*
 * Confirms paid orders with the pay server, and retries a failed confirmation on a timer.
 * consumeOrder sends one GET request that carries the order as URL-encoded JSON. A reply with code
 * 0 reports success and clears that order's retry state; any other outcome goes to consumeFail.
 * The first failure for an order stores a count of 10 and starts a timer whose task lowers the
 * count and sends the request again at each tick. A failure seen once the count is 0 stops the
 * timer and reports false. The count and timer maps are shared by the response callback and the
 * timer thread.
 */
package com.ixvotec.sdk.wechat;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PayConsumeWTOrder {

    private static PayConsumeWTOrder instance = null;
    int DEFAULT_VERIFY_TIMER_COUTS = -1;
    // Each order keeps its own retry count and timer, so one order's retries and result leave
    // the others' alone.
    final Map<String, Integer> ORDER_VERIFY_TIMER_COUNTS = new ConcurrentHashMap<>();
    /**
     * Holds the timer that drives each order's retries; cancelTimer removes it together with the
     * order's count.
     */
    private final Map<String, Timer> mOrderVerifyTimer = new ConcurrentHashMap<>();

    /**
     * Creates the shared instance on first use; the second null check inside the lock stops two
     * threads that both saw null from each creating one.
     */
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
    /**
     * userId is added only for channel 1 or 2, so other channel ids send the request without it.
     * If building or encoding the JSON throws, content stays empty and the request is still sent.
     */
    public void consumeOrder(final String uid, final String orderId, final ConsumeCallBack consumeCallBack,final int channeId) {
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
                        // Only HTTP 200 with a non-empty body is parsed; any other status, an
                        // empty body or a non-zero code counts as a failure.
                        if (responseCode==HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(response)){
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                int code = responseJson.optInt("code");
                                if (code==0){
                                    if(consumeCallBack!=null)
                                    consumeCallBack.onConsume(true);
                                    // Clearing the count and timer here also ends retries already
                                    // running, so a success on a retry stops the later ticks.
                                    cancelTimer(orderId);
                                }else {
                                    //recive data has no valus
                                    consumeFail(uid,orderId,consumeCallBack,channeId);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                //recive error
                                consumeFail(uid,orderId,consumeCallBack,channeId);
                            }
                        }else {
                            //responseCode error
                            consumeFail(uid,orderId,consumeCallBack,channeId);
                        }
                    }
                });




    }

    /**
     * A missing count means this is the first failure, which starts retries. Counts from 1 to 9 do
     * nothing here, because the running timer sends the next attempt. Only a count of 0 gives up.
     */
    private void consumeFail(String uid,String orderId,ConsumeCallBack consumeCallBack,int channeId){
        Integer counts = ORDER_VERIFY_TIMER_COUNTS.get(orderId);
        if(counts==null){
            startConsumeTimer(uid,orderId,consumeCallBack,channeId);
            WechatLog.showLog("consumeFail startConsumeTimer:" + ORDER_VERIFY_TIMER_COUNTS.get(orderId));
        }else if(counts==0){
            WechatLog.showLog("consumeFail timeer consumeFail");
            cancelTimer(orderId);
            if(consumeCallBack!=null)
            consumeCallBack.onConsume(false);
        }
    }

    /**
     * Works even when the order has no timer yet, since both removes then return null; purge drops
     * the cancelled tasks from the timer's queue.
     */
    private void cancelTimer(String orderId){
        ORDER_VERIFY_TIMER_COUNTS.remove(orderId);
        Timer timer = mOrderVerifyTimer.remove(orderId);
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    private void startConsumeTimer(String uid,String orderId,ConsumeCallBack consumeCallBack,int channeId) {
        // Example: the first failure sets 10. Ticks lower it to 9, 8 … 0, sending ten more
        // requests, and the failure of the request sent at 0 makes consumeFail report false.
        ORDER_VERIFY_TIMER_COUNTS.put(orderId, 10);
        // true makes the timer thread a daemon, so pending retries do not keep the process alive.
        Timer timer = new Timer(true);
        mOrderVerifyTimer.put(orderId, timer);
        final TimerTask task = new MyTimerTask(uid,orderId,consumeCallBack,channeId);
        //让此任务立即执行，并且以后每隔10000毫秒执行一次。
        timer.schedule(task, 0, 10000);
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
            // A missing count means cancelTimer already ran for this order, and 0 means all
            // retries are used. In both cases the task cancels itself instead of sending.
            Integer counts = ORDER_VERIFY_TIMER_COUNTS.get(mOrderid);
            if (counts != null && counts > 0) {
                ORDER_VERIFY_TIMER_COUNTS.put(mOrderid, counts - 1);
                WechatLog.showLog("consumeOrder timer send consume");
                consumeOrder(mUuid,mOrderid,mConsumeCallBack,channeId);
            }else {
                cancel();
            }
        }
    }
    /**
     * Receives true after a code 0 reply and false once retries run out; a null callback receives
     * neither.
     */
    public interface ConsumeCallBack{
        void onConsume(boolean isSucess);
    }
}
