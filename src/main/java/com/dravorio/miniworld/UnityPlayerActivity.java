/*
 * Hosts the Unity player as the only content view and forwards lifecycle, memory, configuration,
 * focus and input events to it, adding pay-agent and ad-instance hooks along the way. mUnityPlayer
 * is created in onCreate, and every later callback relies on it. Permission requests and Play
 * Games sign-in to Firebase answer the "SDKManager" Unity object through UnitySendMessage, either
 * as a short code or as JSON with "status" and "value" keys. Activity results are shared by
 * sign-in, the pay agent and the share helper.
 */
package com.dravorio.miniworld;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torsavo.cnchannel.base.pay.AbsPayAgentHolder;
import com.torsavo.cnchannel.channel.ad.AdsFactory;
import com.torsavo.cnchannel.channel.pay.PayAgentHolder;
import com.game.plugin.protocol;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.telvevio.base.util.PermissionUtils;
import com.telvevio.share.ShareHelper;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utils.gamebox.req.ProtocolBase;

import static com.unity3d.player.UnityPlayer.UnitySendMessage;

public class UnityPlayerActivity extends Activity {

  protected UnityPlayer mUnityPlayer;

  /**
   * Lets content draw under the status bar and hides that bar; from API 28 on, the window also
   * extends into cutouts on the short edges. onCreate calls this before the Unity view is
   * attached.
   */
  public void openFullScreenModel() {
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_FULLSCREEN);

    /*
    ** 如果用户允许应用使用全部的区域来显示短边的在左右的缺口显示
    */
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // Short-edge cutout mode exists from API 28 (P) on.
      WindowManager.LayoutParams lp = getWindow().getAttributes();

      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      getWindow().setAttributes(lp);
    }
  }

  //setup your unity player, and set it as the content view
  @Override protected void onCreate(Bundle savedInstanceState) {
    // Window features have to be requested before any content is set, so this comes ahead of
    // setContentView and even ahead of super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    protocol.r(this);
    super.onCreate(savedInstanceState);
    openFullScreenModel();
    // The player is built only here, and every lifecycle, memory and input override below
    // dereferences it, so those callbacks depend on this step having run.
    mUnityPlayer = new UnityPlayer(this);
    setContentView(mUnityPlayer);
    mUnityPlayer.requestFocus();
    // The agent gets init and then onCreate here; the other lifecycle hooks reach it again through
    // createInstance rather than through a stored field.
    AbsPayAgentHolder manager = PayAgentHolder.createInstance();
    manager.init();
    manager.onCreate(this);
  }

  /**
   * Stores the new intent so that later getIntent calls return it instead of the one that first
   * started the activity; super is not called.
   */
  @Override protected void onNewIntent(Intent intent) {
    this.setIntent(intent);
  }

  //quit Unity
  @Override protected void onDestroy() {
    mUnityPlayer.destroy();
    PayAgentHolder.createInstance().onDestroy(this);
    super.onDestroy();
  }

  //pause Unity
  @Override protected void onPause() {
    super.onPause();
    // Pausing runs after the framework call, in this order: Unity, then the pay agent, then the
    // factory's ad instance. onResume repeats the same order.
    mUnityPlayer.pause();
    PayAgentHolder.createInstance().onPause(this);
    AdsFactory.getInstance().getAdInstance(2,null).onPause(this);
  }

    //resume Unity
    @Override protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        PayAgentHolder.createInstance().onResume(this);
        AdsFactory.getInstance().getAdInstance(2,null).onResume(this);
    }

  //start Unity
  @Override protected void onStart() {
    // ProtocolBase.postRequest runs on every start, including returns from the background, and
    // before both the framework and Unity are started.
    ProtocolBase.postRequest(this);
    super.onStart();
    mUnityPlayer.start();
  }

  //stop Unity
  @Override protected void onStop() {
    super.onStop();
    mUnityPlayer.stop();
  }

  // low memory
  @Override public void onLowMemory() {
    super.onLowMemory();
    mUnityPlayer.lowMemory();
  }

  @Override public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // Only the running-critical level is passed on, as a low-memory signal to Unity; every other
    // trim level goes to the framework alone.
    if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
      mUnityPlayer.lowMemory();
    }
  }

  // configuration change
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    mUnityPlayer.configurationChanged(newConfig);
  }

  // window focus changed
  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    mUnityPlayer.windowFocusChanged(hasFocus);
  }

  // key events
  @Override public boolean dispatchKeyEvent(KeyEvent event)
  {
    // Multi-key events go straight to Unity. All others take the normal route, which reaches
    // onKeyDown and onKeyUp below.
    if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
      return mUnityPlayer.injectEvent(event);
    return super.dispatchKeyEvent(event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {

    return mUnityPlayer.injectEvent(event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // the ad instance may consume the back key as a back press
    boolean ispressback = keyCode == KeyEvent.KEYCODE_BACK && AdsFactory.getInstance().getAdInstance(2,null).onBackPressed(this);
    Log.d("_____", "ispressback" + ispressback);
    // Because && short-circuits, the ad instance is asked only about the back key; when it handles
    // the press, returning true keeps the key away from Unity.
    if (ispressback) {
      return true;
    }
    return mUnityPlayer.injectEvent(event);
  }

  //touch events
  @Override public boolean onTouchEvent(MotionEvent event)
  {
    return mUnityPlayer.injectEvent(event);
  }

  @Override public boolean onGenericMotionEvent(MotionEvent event)
  {
    return mUnityPlayer.injectEvent(event);
  }


  private final String PERMISSION_CAMERA = Manifest.permission.CAMERA;

  /**
   * REQUEST_CODE_CAMERA is the key that onRequestPermissionsResult switches on; the success
   * callback here reports "1" through toCamera.
   */
  public void requestCameraPermission (){
    PermissionUtils.checkAndRequestPermission(this, PERMISSION_CAMERA, REQUEST_CODE_CAMERA,
            new PermissionUtils.PermissionRequestSuccessCallBack() {

              @Override
              public void onHasPermission() {
                toCamera();
              }
            });
  }


  /**
   * Read and write are requested together under one request code, and the result handler checks
   * this same array.
   */
  private final String[] PERMISSIONS_EXTERNAL_STORAGE = new String[]{
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE
  };

  public void requestExternalStoragePermissions(){
    // Uses REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE. The success callback ends in
    // saveImageToGalleryTest, which sends Unity the same "1" that a later grant sends.
    PermissionUtils.checkAndRequestMorePermissions(this, PERMISSIONS_EXTERNAL_STORAGE, REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE,
            new PermissionUtils.PermissionRequestSuccessCallBack() {
              @Override
              public void onHasPermission() {
                saveImageToGalleryTest();
              }
            });
  }

  private void toCamera() {
    // Camera answers use "1" for granted and "2" for denied; this method sends only the granted
    // one.
    UnitySendMessage("SDKManager", "OnAndroidPermissionsCameraCallBack", "1");
  }

  /**
   * requestCode
   */
  private final int REQUEST_CODE_CAMERA = 1;//相机
  private final int REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE = 2;

  /**
   * Builds a one-button dialog that names the permissions through Arrays.toString, for example
   * "[android.permission.CAMERA]". The positive button runs the given listener, and there is no
   * cancel button.
   */
  private void showExplainDialog(String[] permissions, DialogInterface.OnClickListener onClickListener) {
    new AlertDialog.Builder(UnityPlayerActivity.this)
            .setTitle("申请权限")
            .setMessage("我们需要" + Arrays.toString(permissions) + "权限")
            .setPositiveButton("确定", onClickListener)
            .show();
  }


  /**
   * The positive button opens this app's system settings page through PermissionUtils; the
   * negative button has a null listener, so it only closes the dialog.
   */
  private void showToAppSettingDialog() {
    new AlertDialog.Builder(UnityPlayerActivity.this)
            .setTitle("需要权限")
            .setMessage("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。")
            .setPositiveButton("前往", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.toAppSetting(UnityPlayerActivity.this);
              }
            })
            .setNegativeButton("取消", null)
            .show();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Storage answers use three codes: "1" for granted, "2" for refused and "3" for refused with
    // don't-ask-again. Request codes other than the two handled here are ignored.
    switch (requestCode) {
      case REQUEST_CODE_CAMERA: {
        if(PermissionUtils.isPermissionRequestSuccess(grantResults)){
          toCamera();
        }else{
          UnitySendMessage("SDKManager", "OnAndroidPermissionsCameraCallBack", "2");
        }
        break;
      }
      case REQUEST_CODE_READ_WRITE_EXTERNAL_STORAGE:{
        PermissionUtils.onRequestMorePermissionsResult(this, PERMISSIONS_EXTERNAL_STORAGE,
                new PermissionUtils.PermissionCheckCallBack() {
                  @Override
                  public void onHasPermission() {
                    UnitySendMessage("SDKManager", "OnAndroidPermissionsExternalStorageCallBack", "1");
                  }

                  @Override
                  public void onUserHasAlreadyTurnedDown(String... permission) {
                    UnitySendMessage("SDKManager", "OnAndroidPermissionsExternalStorageCallBack", "2");
                  }

                  @Override
                  public void onUserHasAlreadyTurnedDownAndDontAsk(String... permission) {
                    UnitySendMessage("SDKManager", "OnAndroidPermissionsExternalStorageCallBack", "3");
                  }
                });
        break;
      }
    }
  }


  private void saveImageToGalleryTest(){
    UnitySendMessage("SDKManager", "OnAndroidPermissionsExternalStorageCallBack", "1");
  }

  /**
   * Request code for the Play Games sign-in intent, matched in onActivityResult.
   */
  private int intRequestCodeFirebaseUidByGameLogin = 345;

  /**
   * Reports the Firebase uid to Unity. If a user is already signed in, the uid goes out at once as
   * status "1" and no UI is shown; otherwise the Play Games sign-in screen is launched and the
   * answer arrives in onActivityResult.
   */
  public void executFirebaseUidByGameLogin(String paramServerClientId){



    FirebaseAuth mAuth = FirebaseAuth.getInstance();
    final FirebaseUser currentUser = mAuth.getCurrentUser();
    if(currentUser != null){
      HashMap<String, String> mapData = new HashMap<>();
      mapData.put("status", "1");
      mapData.put("value", currentUser.getUid());
      onUnitySendMessage("OnSendFirbaseUid" ,getJsonObjString(mapData));
      return;
    }

    // Asks for games sign-in with a server auth code for the given client id, because
    // onActivityResult trades that code for a Play Games credential for Firebase.
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
            .requestServerAuthCode(paramServerClientId)
            .build();
    GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(this, gso);
    Intent signInIntent = googleSignInClient.getSignInIntent();
    startActivityForResult(signInIntent, intRequestCodeFirebaseUidByGameLogin);
  }

  /**
   * Copies each map entry into a flat JSON object of strings, for example
   * {"status":"1","value":"abc123"}. Key order follows the HashMap, and a JSONException returns
   * the empty string.
   */
  private String getJsonObjString(HashMap<String, String> map){
    try{
      JSONObject json= new JSONObject();

      for (Map.Entry<String, String> entry : map.entrySet()) {
        json.put(entry.getKey().toString(),entry.getValue().toString());
      }
      return json.toString();
    }catch(JSONException e){
    }
    return "";
  }

  /**
   * Every message goes to the Unity object "SDKManager", after its method name and payload are
   * logged.
   */
  private void onUnitySendMessage(String paramMethod, String paramValue){
    Log.d("onUnitySendMessage", "method = " + paramMethod + "value" + paramValue);
    UnitySendMessage("SDKManager", paramMethod, paramValue);
  }

  /**
   *登录结果回调
   * @param requestCode
   * @param resultCode
   * @param data 返回的 Google账户信息
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Each sign-in result becomes one "OnSendFirbaseUid" message: status "1" with the uid, "-1"
    // with a text reason, or the sign-in status code with its message.
    if(requestCode == intRequestCodeFirebaseUidByGameLogin){
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
      if(result == null){
        HashMap<String, String> mapData = new HashMap<>();
        mapData.put("status", "-1");
        mapData.put("value", "result == null");
        onUnitySendMessage("OnSendFirbaseUid", getJsonObjString(mapData));
      }else if (result.isSuccess()) {
        GoogleSignInAccount signedInAccount = result.getSignInAccount();
        final FirebaseAuth auth = FirebaseAuth.getInstance();
        // A missing account or an empty auth code is reported as "-1". With an account but no
        // code, the value reads "signedInAccount is null false; getServerAuthCode isEmpty=true".
        if(signedInAccount == null || TextUtils.isEmpty(signedInAccount.getServerAuthCode())) {
          HashMap<String, String> mapData = new HashMap<>();
          mapData.put("status", "-1");
          mapData.put("value", "signedInAccount is null " + (signedInAccount == null) + "; getServerAuthCode isEmpty=" + (signedInAccount == null || TextUtils.isEmpty(signedInAccount.getServerAuthCode())));
          onUnitySendMessage("OnSendFirbaseUid", getJsonObjString(mapData));
        }else{
          AuthCredential credential = PlayGamesAuthProvider.getCredential(signedInAccount.getServerAuthCode());
          // Firebase sign-in runs asynchronously, so the uid is sent from onComplete rather than
          // here; registering with this activity ties the listener to its lifecycle.
          auth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
              if(task.isSuccessful()){
                FirebaseUser currentUser = auth.getCurrentUser();
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("status", "1");
                mapData.put("value", currentUser.getUid());
                onUnitySendMessage("OnSendFirbaseUid", getJsonObjString(mapData));
              }else{
                HashMap<String, String> mapData = new HashMap<>();
                mapData.put("status", "-1");
                mapData.put("value", task.getException().getMessage());
                onUnitySendMessage("OnSendFirbaseUid", getJsonObjString(mapData));
              }
            }
          });

        }

      } else {
        HashMap<String, String> mapData = new HashMap<>();
        // The status code is sent as a decimal string, and String.valueOf turns a null status
        // message into the text "null".
        mapData.put("status", String.valueOf(result.getStatus().getStatusCode()));
        mapData.put("value", String.valueOf(result.getStatus().getStatusMessage()));
        onUnitySendMessage("OnSendFirbaseUid", getJsonObjString(mapData));
      }
    }
    // Every activity result reaches the pay agent and the shares started from this activity,
    // whatever its request code.
    PayAgentHolder.createInstance().onActivityResult(this, requestCode, resultCode, data);
    ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);

  }


}
