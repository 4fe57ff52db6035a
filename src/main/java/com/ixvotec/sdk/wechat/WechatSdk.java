/*
 * Connects a Unity game to the WeChat Open SDK for login and payment. initFromUnity stores the
 * Unity receiver and calls init. init reads gamecode, wx_appid and appsecret from
 * assets/wechat_sdk.txt, creates the IWXAPI object, a background HandlerThread for HTTP calls and
 * a ResponseHandler, then requests order repair. Server replies arrive as message codes that
 * ResponseHandler turns into a WeChat pay request, an order reissue, or a pay or login callback.
 * WeChat's own results come in through onPayResp and onLoginResp. init must run before the network
 * and WeChat calls, since they use what it creates.
 */
package com.ixvotec.sdk.wechat;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WechatSdk {
	private static WechatSdk mInstance;

	private IWXAPI mWxApi;
	private Context mContext;
	private HandlerThread mThread;
	private Handler mResponseHandler;
	private Handler mBackgroundHandler;

	private String muserId;

	private IPayWechatBack mPayCallBack;
	public static final String SP_NAME="save_wx ";
	public static final String WX_PID="save_wx_pid ";


	public static final int PAY_SUCESSED=100;
	public static final int PAY_FAILED=200;

	public static final int PAY_REISSUE=101;

	/**
	 * Failure codes count up from PAY_FAILED: 201 server order, 202 denied, 203 not supported, 204
	 * cancel, 206 communication, 207 init.
	 */
	public static final int PAY_FAILED_server=PAY_FAILED+1;
	public static final int PAY_FAILED_WECHAT_DENIED=PAY_FAILED+2;
	public static final int PAY_FAILED_WECHAT_NOTSUPPORT=PAY_FAILED+3;
	public static final int PAY_FAILED_WECHAT_CANCEL=PAY_FAILED+4;
	public static final int PAY_FAILED_WECHAT_COMM=PAY_FAILED+6;
	public static final int PAY_INIT_FAILED=PAY_FAILED+7;

	/**
	 * 200 + 204 gives 404.
	 */
	public static final int PAY_FAILED_OTHER=PAY_FAILED+204;


	public static final int PAY_REQUESTORDERID_10=10;
	public static final int PAY_REQUESTORDERID_11=PAY_REQUESTORDERID_10+1;
	public static final int PAY_REQUESTORDERID_12=PAY_REQUESTORDERID_10+2;
	public static final int PAY_REQUESTORDERID_13=PAY_REQUESTORDERID_10+3;
	public static final int PAY_REQUESTORDERID_14=PAY_REQUESTORDERID_10+4;
	public static final int PAY_REQUESTORDERID_15=PAY_REQUESTORDERID_10+5;


	public static final int PAY_REPAIRORDERID_20=20;
	public static final int PAY_REPAIRORDERID_21=PAY_REPAIRORDERID_20+1;
	public static final int PAY_REPAIRORDERID_22=PAY_REPAIRORDERID_20+2;
	public static final int PAY_REPAIRORDERID_23=PAY_REPAIRORDERID_20+3;
	public static final int PAY_REPAIRORDERID_24=PAY_REPAIRORDERID_20+4;
	public static final int PAY_REPAIRORDERID_25=PAY_REPAIRORDERID_20+5;
	public static final int PAY_REPAIRORDERID_26=PAY_REPAIRORDERID_20+6;

	public static final int LOGIN_SUCESSED=30;

	public static final int LOGIN_WECHAT_31=31;
	public static final int LOGIN_WECHAT_32=32;
	public static final int LOGIN_WECHAT_33=33;
	public static final int LOGIN_WECHAT_34=34;
	public static final int LOGIN_WECHAT_35=35;

	public static final String DIMOND_50="1";
	public static final String DIMOND_UNLIMIT="2";
	/**
	 * Product fields read by requestLocalOrder; onPayResp reports currentpId as the product of a
	 * successful payment.
	 */
	private String currentpNmae="";
	private String currentpPrice="";
	private String currentpId="";

	/**
	 * Order id of the latest server order from requestWeixinPay, so only the most recent order is
	 * reported on success.
	 */
	private String oid="";

	/**
	 * Name of the Unity object for UnitySendMessage; when it is empty, results are not forwarded
	 * to Unity.
	 */
	public static String UNITY_MSG_RECEIVER = "";

	/**
	 * Filled by init from the config asset. Because these fields are static, values from an
	 * earlier init remain in place.
	 */
	private static String mGameCode="";
	private static String mWTAppID = "";
	private static String mWTSECRET = "";
	public static String userid = "";


	private WechatSdk() {
		// private constructor
		
	}

	public static WechatSdk getInstance() {
		if (mInstance == null) {
			mInstance = new WechatSdk();
		}
		return mInstance;
	}

	public String getWTAppID(){return mWTAppID;}
	public String getWTSECRET(){
		return mWTSECRET;
	}
	public String getGameCode(){return mGameCode;}

	/**
	 * 由unity调用
	 */
	public static void initFromUnity(final boolean isDebug, final Context context, final String userId, String unity_msg_receiver){
		// Stores the receiver and user id. It then inits with a callback that turns each pay
		// result into JSON for Unity's onPayCallBack method.
		Log.i("WechatSdk-unity", "into initFromUnity");
		Log.i("WechatSdk-unity", "into initFromUnity: isDebug =" + isDebug);
		Log.i("WechatSdk-unity", "into initFromUnity: userId =" + userId);
		Log.i("WechatSdk-unity", "into initFromUnity: unity_msg_receiver =" + unity_msg_receiver);
		UNITY_MSG_RECEIVER = unity_msg_receiver;
		userid = userId;

		getInstance().init(isDebug, context, userId, new IPayWechatBack() {
			@Override
			public void onPayCallBack(int status, String msg, ArrayList<WTProductInfo> infos) {
				Log.i("WechatSdk-unity", "into onPayCallBack: status =" + status);
				Log.i("WechatSdk-unity", "into onPayCallBack: msg =" + msg);

				try{
					// A successful or reissued payment sends one message per order, and first
					// confirms each order with the server through consumerId.
					if((status == PAY_SUCESSED || status == PAY_REISSUE) && infos.size() > 0) {
						for (int i = 0; i < infos.size(); i++){
							JSONObject jObject = new JSONObject();
							jObject.put("status", status);
							jObject.put("message", msg);
							jObject.put("count", 0);
							jObject.put("isSandBox", 0);
							jObject.put("userId", userId);
							String orderID = infos.get(i).getoId();
							jObject.put("productId", infos.get(i).getpId());
							jObject.put("orderId", orderID);
							jObject.put("originalTransactionId", orderID);

							Log.i("WechatSdk-unity", "into onPayCallBack consumerId");

							getInstance().consumerId(orderID);

							if(!TextUtils.isEmpty(UNITY_MSG_RECEIVER)){
								UnityPlayer.UnitySendMessage(UNITY_MSG_RECEIVER, "onPayCallBack", jObject.toString());
							}
						}
					}else{
						JSONObject jObject = new JSONObject();
						jObject.put("status", status);
						jObject.put("message", msg);
						jObject.put("count", 0);
						jObject.put("isSandBox", 0);
						jObject.put("userId", userId);

						// A failure sends a single message; with no product info, the order and
						// product ids are "0".
						String orderID = "0";
						String productId = "0";
						if(infos != null && infos.size() > 0) {
							orderID = infos.get(0).getoId();
							productId = infos.get(0).getpId();
						}

						jObject.put("productId", productId);
						jObject.put("orderId", orderID);
						jObject.put("originalTransactionId", orderID);

						if(!TextUtils.isEmpty(UNITY_MSG_RECEIVER)){
							UnityPlayer.UnitySendMessage(UNITY_MSG_RECEIVER, "onPayCallBack", jObject.toString());
						}
					}
				}
				catch(Exception e){
					Log.i("WechatSdk-unity", "into onPayCallBack Exception =" + e.getMessage());
				}
			}

			@Override
			public void onLoginCallBack(int status, String msg) {
				Log.i("WechatSdk-unity", "into onLoginCallBack: status = " + status);
				Log.i("WechatSdk-unity", "into onLoginCallBack: msg = " + msg);
			}
		});
	}

	/**
	 * 由unity调用
	 */
	public static void requestPayFromUnity(String uId, String proId, String productName, String price) {
		Log.i("WechatSdk-unity", "into requestPayFromUnity: uId = " + uId);
		Log.i("WechatSdk-unity", "into requestPayFromUnity: proId = " + proId);
		Log.i("WechatSdk-unity", "into requestPayFromUnity: productName = " + productName);
		Log.i("WechatSdk-unity", "into requestPayFromUnity: price = " + price);
		getInstance().requestPay(uId, proId, productName, price);
	}

	/**
	 * Throws a RuntimeException when the game code, app id or secret is still empty after the
	 * config is read.
	 */
	public void init(boolean isLog,Context mContext,String uId,IPayWechatBack payCallBack){
		WechatLog.isLog=isLog;
		WechatLog.showLog("init");
		this.muserId=uId;
		this.mContext=mContext;

		// The asset is read as one string with its line breaks dropped. A parse error or missing
		// key is swallowed here and caught by the empty check below.
		String mytext = this.getJson("wechat_sdk.txt", mContext);
		try {
			JSONObject json = new JSONObject(mytext);
			mGameCode = json.getString("gamecode");
			mWTAppID = json.getString("wx_appid");
			mWTSECRET = json.getString("appsecret");
		} catch (JSONException e) {
		}
		WechatLog.showLog("mGameCode = " + mGameCode +
		"  mWTAppID = " + mWTAppID +
		"   mWTSECRET set=" + !TextUtils.isEmpty(mWTSECRET));

		if (TextUtils.isEmpty(mGameCode) ||
				TextUtils.isEmpty(mWTAppID) ||
				TextUtils.isEmpty(mWTSECRET)){
			throw new RuntimeException("assets/wechat_sdk.txt 未配置正确");
		}

		
		mWxApi = WXAPIFactory.createWXAPI(mContext, mWTAppID);

		// Network calls are posted to this thread's looper, so they run off the caller's thread.
		mThread = new HandlerThread("midas_thread");
		mThread.start();
		mBackgroundHandler = new Handler(mThread.getLooper());
		// Built without a Looper, so it handles replies on the thread that called init.
		mResponseHandler = new ResponseHandler();
		mPayCallBack=payCallBack;
		// Repair starts only at the end, after the handlers and callback it uses are set.
		repairOrder();

	}
	/**
	 * Does nothing until init has set the app id, context, API object and user id.
	 */
	public void repairOrder(){
		if (isInit()){
			repairOrder(2);
		}
	}
	/**
	 * Returns the asset's lines joined without separators. An IOException is printed, and whatever
	 * was read so far is returned.
	 */
	private String getJson(String fileName, Context context) {
		StringBuilder stringBuilder = new StringBuilder();
		AssetManager assetManager = context.getAssets();
		try (BufferedReader bf = new BufferedReader(new InputStreamReader(
				assetManager.open(fileName)))) {
			String line;
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}
	private boolean isInit(){

		return !TextUtils.isEmpty(mWTAppID)&&mContext!=null&&mWxApi!=null&&!TextUtils.isEmpty(muserId);
	}
	/**
	 * 执行登录操作
	 */
	public void doLogin(){
		
		// Without the WeChat app installed, login only logs and returns, so no login callback
		// fires.
		if(!isWXAppInstalled()){
			WechatLog.showLog("您还未安装微信客户端");
			return;
		}
		WechatLog.showLog("doLogin");
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "diandi_wx_login";
		mWxApi.sendReq(req);
	}
	public void getAccess_token(final String code){
		WechatLog.showLog("getAccess_token");
		// The token request runs on the background thread and receives mResponseHandler for its
		// reply.
		mBackgroundHandler.post(new Runnable() {
			@Override
			public void run() {
				HttpGetUtil.httpGetAccess_token(code, mResponseHandler);
			}
		});
	}
	public void requestPay(final String pId,String pName,String pPrice){
		requestPay(muserId,pId,pName,pPrice);
	}

	public void requestPay(final String pId,String pName,String pPrice,IPayWechatBack payWechatBack){
		// Replaces the callback for all later pay and login results, not only this purchase.
		mPayCallBack=payWechatBack;
		requestPay(muserId,pId,pName,pPrice);
	}
	/**
	 * 当前不支持微信支付，直接回调
	 */

	public void requestPay(String userId, String proId, String productName, String price) {
		// No product list is passed, so initFromUnity's callback reports orderId and productId as
		// "0".
		sendPayCallBack(PAY_FAILED_WECHAT_NOTSUPPORT,"wechat_notsupport",null);
	}

	/**
	 * Turns the server's order JSON into a WeChat PayReq. Empty input, a missing oid and a parse
	 * error each fail with PAY_FAILED_server, with messages ending in -01, -02 and -03.
	 */
	public void requestWeixinPay(String json){
		
		WechatLog.showLog("requestWeixinPay json = "+json);
		try
		{
			if (TextUtils.isEmpty(json)) {
				sendPayCallBack(PAY_FAILED_server, "服务器下单失败!-01", null);
				return;
			}
			JSONObject jsonObject = new JSONObject(json);
			// oid is stored before the request is sent, so onPayResp can report it on success.
			oid = jsonObject.optString("oid");
			if (TextUtils.isEmpty(oid)) {
				sendPayCallBack(PAY_FAILED_server, "服务器下单失败!-02", null);
				return;
			}
	        PayReq req = new PayReq();
	        req.appId = jsonObject.optString("appid");
	        req.partnerId = jsonObject.optString("partnerid");
	        req.prepayId = jsonObject.optString("prepayid");
	        req.nonceStr = jsonObject.optString("noncestr");
	        req.timeStamp = jsonObject.optString("timestamp");
	        req.packageValue = jsonObject.optString("package");
	        req.sign = jsonObject.optString("sign");
	        req.extData= "app data"; 
	        WechatLog.showLog(req.appId+"----"+req.partnerId+"----"+
	        							req.prepayId+"----"+req.nonceStr+"----" 
	        		+req.timeStamp+"----"+req.packageValue+"----"+req.sign);
	        mWxApi.sendReq(req);
        } 
		catch (JSONException e) {
			sendPayCallBack(PAY_FAILED_server, "服务器下单失败!-03", null);
			e.printStackTrace();
		}
	
		

		
	}
	public void consumerId(String orderid){
		// Channel 2 with no callback: the outcome is only logged and retried inside
		// PayConsumeWTOrder.
		PayConsumeWTOrder.getInstance().sendConsumeOrder(muserId,orderid,null, 2);
	}
	/**
	 * Entries that fail to parse are skipped. A null or empty array sends no callback; otherwise a
	 * single PAY_REISSUE carries every parsed order.
	 */
	public void repairWeixinPay(JSONArray json){
		if(json!=null&&json.length()>0){
			ArrayList<WTProductInfo> infos=new ArrayList<WTProductInfo>();
			for (int i=0;i<json.length();i++){

				try {
					JSONObject jsonObject = json.getJSONObject(i);
					WTProductInfo productInfo=new WTProductInfo();
					productInfo.setpId(jsonObject.optString("productCode"));
					productInfo.setoId(jsonObject.optString("orderId"));
					infos.add(productInfo);
				} catch (JSONException e) {
				}
			}
			sendPayCallBack(PAY_REISSUE, "success",infos);
		}
	}


	public void onPayResp(BaseResp resp){
		WechatLog.showLog("onResp----"+resp.getType());
		// 5: 微信支付回调
		if(resp.getType() == 5){

			// errCode 0 reports PAY_SUCESSED with the stored oid and currentpId. -1, -2 and -4 map
			// to the communication, cancel and denied codes, and any other value to
			// PAY_FAILED_OTHER.
			switch (resp.errCode) {
				case 0:
					ArrayList<WTProductInfo> infos=new ArrayList<WTProductInfo>();
					WTProductInfo productInfo=new WTProductInfo();
					productInfo.setoId(oid);
					productInfo.setpId(currentpId);
					infos.add(productInfo);
					sendPayCallBack(PAY_SUCESSED, "success",infos);
					break;
				case -1:
					sendPayCallBack(PAY_FAILED_WECHAT_COMM, "支付异常,请检查微信或恢复购买!", null);
					break;
				case -2:
					sendPayCallBack(PAY_FAILED_WECHAT_CANCEL, "用户取消", null);
					break;
				case -4:
					sendPayCallBack(PAY_FAILED_WECHAT_DENIED, "微信登陆过期", null);
					break;
				default:
					sendPayCallBack(PAY_FAILED_OTHER, "支付失败", null);
					break;
			}
		}else{
			// Responses of any other type are also reported as PAY_FAILED_OTHER.
			sendPayCallBack(PAY_FAILED_OTHER, "支付失败", null);
		}
	}
	
	public void onLoginResp(BaseResp resp){
		WechatLog.showLog("onResp----"+resp.getType());
		int status = resp.errCode;
		// A non-zero errCode is passed on as the login status itself; for example, -2 arrives as
		// status -2.
		if (status != 0) {
			WechatLog.showLog("登录失败");
			sendLoginCallBack(status,"登陆失败");
		} else {
			// The cast holds only for auth responses. On success, the returned code is exchanged
			// on the background thread through getAccess_token.
			String code = ((SendAuth.Resp) resp).code;
			WechatLog.showLog("code = "+code);
			WechatSdk.getInstance().getAccess_token(code);
		}
	}
	//处理回调
	private void sendPayCallBack(int status,String msg,ArrayList<WTProductInfo> productInfos){
		// With no callback set, the result is dropped without logging.
		if(mPayCallBack!=null){
			WechatLog.showLog("status = "+status+", msg="+msg);

			mPayCallBack.onPayCallBack(status, msg, productInfos);
		}
	}
	private void sendLoginCallBack(int status,String msg){
		if(mPayCallBack!=null){
			WechatLog.showLog("status = "+status+", msg="+msg);
			mPayCallBack.onLoginCallBack(status, msg);
		}
	}

	private boolean isPaySupported() {
		return mWxApi.getWXAppSupportAPI() >= 570425345;
	}
	private boolean isWXAppInstalled(){
		return mWxApi.isWXAppInstalled();
	}

    /**
     * Routes reply messages by code. 10 starts the WeChat payment from the order JSON, 20 reissues
     * the orders in a JSONArray, and 30 reports login success with the message text. 11 to 19 and
     * 21 to 26 become pay failures, and 31 to 39 login failures, using the code as status. Other
     * codes such as 27 or 40 are ignored.
     */
    private class ResponseHandler extends Handler {
    	@Override
    	public void handleMessage(Message msg) {
    		System.out.println("ResponseHandler----" + msg.what);
    		if (msg.what == PAY_REQUESTORDERID_10){
    			requestWeixinPay((String) msg.obj);
    		}else if(msg.what==PAY_REPAIRORDERID_20){
    			repairWeixinPay((JSONArray)msg.obj);
    		}else if(msg.what==LOGIN_SUCESSED){
    			sendLoginCallBack(LOGIN_SUCESSED, (String) msg.obj);
    		}else if(PAY_REQUESTORDERID_10< msg.what&&msg.what<PAY_REPAIRORDERID_20){
    			sendPayCallBack(msg.what, "支付失败", null);  			
    		}else if(PAY_REPAIRORDERID_20< msg.what&&msg.what<=PAY_REPAIRORDERID_26){
    			sendPayCallBack(msg.what, "支付失败", null);
    		}else if(LOGIN_SUCESSED< msg.what&&msg.what<40){
    			sendLoginCallBack(msg.what, "登陆失败");
    		}
                
        }

    }

	/**
	 * Builds the order query from the stored user and product fields. Only productName is
	 * URL-encoded, using the platform's default charset; the request runs on the background
	 * thread.
	 */
	private void requestLocalOrder(){
		WechatLog.showLog("checkLocalOrder");
		mBackgroundHandler.post(new Runnable() {
			@Override
			public void run() {
				String params="socialId="+muserId+"&productId="+
						currentpId+"&gameCode="+WechatSdk.getInstance().getGameCode()+
						"&productName="+ URLEncoder.encode(currentpNmae)+"&price="+currentpPrice;
				System.out.println("params"+params);
				HttpGetUtil.httpGetRequestGetOrdid(params, mResponseHandler);
			}
		});
	}

	/**
	 * userId is added only for channel 1 or 2. If encoding throws, the request is still sent with
	 * an empty content value.
	 */
	private void repairOrder(final int channelid){
		WechatLog.showLog("checkLocalOrder");
		mBackgroundHandler.post(new Runnable() {
			String content="";
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				try
				{
					if(channelid==2){
						jsonObject.put("userId",muserId);
					}else if(channelid==1){
						jsonObject.put("userId",muserId);
					}
					jsonObject.put("channelId",channelid);
					jsonObject.put("gameCode", WechatSdk.getInstance().getGameCode());
					content = URLEncoder.encode(jsonObject.toString(), "UTF-8");
				}catch (Exception e){
					WechatLog.showLog(e.getMessage());
				}
				HttpGetUtil.httpGetRequestRepairOrdid("key=11&content="+content, mResponseHandler);
			}
		});
	}

}
