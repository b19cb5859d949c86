/*
 * Runs the SDK's login screen. It offers quick login, resuming a stored account, Facebook and VK
 * sign-in, and links to DetailedFragment for account login, registration and the user agreement.
 * Each login path sends a GET request whose URL comes from MD5.createSign. A JSON reply with an
 * empty "Exception" string becomes a UserInfo, which is passed to fx.UInfo and SDKManager's
 * LoginCallback; the screen then finishes and FxService is started again. Third-party logins go
 * through HttpThirdParty and fall back to HttpToUpdate, and the fields sname and simage carry the
 * provider's name and picture between them. initviews sets Constant.Idstr, which the request
 * methods read later.
 */
package com.jaldedex.jlsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jaldedex.jlsdk.base.UserInfo;
import com.jaldedex.jlsdk.utils.MD5;
import com.jaldedex.jlsdk.utils.NetworkUtils;
import com.jaldedex.jlsdk.utils.SPUtils;
import com.jaldedex.jlsdk.view.ShowProgressDialog;
import com.jaldedex.xutils.HttpUtils;
import com.jaldedex.xutils.exception.HttpException;
import com.jaldedex.xutils.http.RequestParams;
import com.jaldedex.xutils.http.ResponseInfo;
import com.jaldedex.xutils.http.callback.RequestCallBack;
import com.jaldedex.xutils.http.client.HttpRequest;
import com.jaldedex.xutils.http.client.entity.FileUploadEntity;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description  ：第三方登录
 */
public class ThirdpartyLoginActivity extends FragmentActivity implements OnClickListener{

    /**
     * Permission scope names handed to VKSdk.login when the VK row is clicked in onClick.
     */
    private static final String[] sMyScope = new String[]{
            "friends",
            "wall",
            "photos",
            "nohttps",
            "messages",
            "docs"
    };
    private TextView tv_thirdparty_agreement;
    /**
     * Created in onCreate together with the Facebook callback registration. onActivityResult must
     * forward every result to it, or that callback never fires.
     */
    private CallbackManager callbackManager;
    private Button btn_quick_logon,btn_thirdparty_logins;
    private TextView tv_thirdparty_register;
    /**
     * Replaced by a fresh UserInfo on each successful server reply, just before it is passed to
     * fx.UInfo.
     */
    private UserInfo userInfo = new UserInfo();
    private RelativeLayout rlt_thirdparty_vk, rlt_thirdparty_facebook;
    /**
     * Built with this activity as its argument. Its UInfo method receives each UserInfo built from
     * a successful reply.
     */
    FxService fx = new FxService(this);
    /**
     * File name inside the pchCache folder under getSDPath(). HttpImage uploads the file found at
     * that path.
     */
    private String HEADIMAGE = "HeadImage.jpg";
    /**
     * Filled from stored preferences in initviews. The value of login picks which request the
     * quick-login button repeats.
     */
    String login,name,pwd;
    /**
     * Set in onCreate so that the HttpLogin reply handler can finish this screen through a static
     * reference.
     */
    public static ThirdpartyLoginActivity sInstance;
    public Boolean ok = false;
    /**
     * sname is set from the Facebook profile name or from VK's last and first names. simage is set
     * only from the Facebook profile picture. HttpToUpdate reads both.
     */
    private String spuid,sname,simage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Assigned before any request can start, so that HttpLogin's callback finds a non-null
        // instance.
        sInstance = this;

        // The Facebook SDK is initialized before the CallbackManager is created and the
        // LoginManager callback is registered on it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onCancel() {
                        // Clears all WebView cookies when the user cancels Facebook login.
                        // CookieSyncManager.createInstance must run before getInstance().sync() is
                        // called.
                        System.out.println("onCancel-------------");
                        // 移除Cookies
                        CookieSyncManager.createInstance(ThirdpartyLoginActivity.this);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.removeAllCookie();
                        CookieSyncManager.getInstance().sync();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        System.out.println("FacebookException-------------");
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        System.out.println("LoginResult!!!!!!!!!!-------------");
                        // Ignores loginResult. updateUI reads the current AccessToken and Profile
                        // singletons instead.
                        updateUI();
                    }
                });


        // The layout must be set before initviews, because every findViewById call there looks up
        // views in this layout.
        setContentView(R.layout.fff);
        initviews();

    }
    private void initviews(){

        // Hides the float view and stops FxService while the login screen is open. onDestroy and
        // the successful reply handlers start the service again. The device ID read next goes into
        // Constant.Idstr, which HttpLogin, HttpFastLogin and HttpToUpdate send as "idfa", so
        // initviews must run before them.
        if (FxService.fse != null) {
            FxService.setFloatViewVisible(false);
        }
        Intent intent = new Intent(ThirdpartyLoginActivity.this,
                FxService.class);
        stopService(intent);
        //创建一个TelephonyManager对象，用来获取手机信息
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // 取手机Id
        Constant.Idstr = TelephonyMgr.getDeviceId();
        btn_thirdparty_logins = (Button) findViewById(R.id.btn_thirdparty_logins);
        btn_quick_logon = (Button) findViewById(R.id.btn_fff_logon);
        tv_thirdparty_register = (TextView) findViewById(R.id.tv_thirdparty_register);
        tv_thirdparty_agreement = (TextView) findViewById(R.id.tv_thirdparty_agreement);

        rlt_thirdparty_vk = (RelativeLayout) findViewById(R.id.rlt_thirdparty_vk);
        rlt_thirdparty_facebook = (RelativeLayout) findViewById(R.id.rlt_thirdparty_facebook);
        // The VK row, the Facebook row and the agreement text all share the activity's own
        // onClick. The other buttons get anonymous listeners below.
        rlt_thirdparty_vk.setOnClickListener(this);
        rlt_thirdparty_facebook.setOnClickListener(this);
        tv_thirdparty_agreement.setOnClickListener(this);

        // A stored "login" entry means an earlier login succeeded. The buttons then read as
        // "continue" and "change account", and quick login replays the stored method.
        if(SPUtils.getAll(this).get("login")!=null){
            btn_quick_logon.setText(R.string.BUTTON_LOGIN_CONTINUE);
            btn_thirdparty_logins.setText(R.string.BUTTON_LOGIN_CHANGE_ACCOUNT);
            login = SPUtils.getAll(this).get("login")
                    .toString();
            if(SPUtils.getAll(this).get("name")!=null){
                name = SPUtils.getAll(this).get("name").toString();
            }
            if(SPUtils.getAll(this).get("pwd")!=null){
                pwd = SPUtils.getAll(this).get("pwd").toString();
            }
            //快捷登录
            btn_quick_logon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only "user" and "kuaijie" are handled; any other stored value makes the
                    // click do nothing. For "user", the `||` sends HttpLogin when either name or
                    // pwd is non-empty, so name "a" with an empty pwd still calls HttpLogin("a",
                    // ""). When both are empty, nothing happens and no dialog appears.
                    switch (login) {
                        case "user":
                            if(!TextUtils.isEmpty(name)||!TextUtils.isEmpty(pwd)){
                                if(NetworkUtils.isNetworkAvailable(ThirdpartyLoginActivity.this)){
                                    // The progress dialog is shown before the request starts. The
                                    // request's success and failure callbacks call ShowProgressOff
                                    // to hide it.
                                    ShowProgressDialog.ShowProgressOn(ThirdpartyLoginActivity.this, "",
                                            getResources().getString(R.string.BEING_LOADED), true, false, null);
                                    HttpLogin(name,pwd);
                                }else {
                                    // Called in the offline branch so that any dialog still open
                                    // is hidden before the network toast appears.
                                    ShowProgressDialog.ShowProgressOff();
                                    Toast.makeText(ThirdpartyLoginActivity.this,R.string.PLEASE_CHECK_YOUR_NETWORK,Toast.LENGTH_LONG).show();
                                }
                            }

                            break;
                        case "kuaijie":
                            if(NetworkUtils.isNetworkAvailable(ThirdpartyLoginActivity.this)){
                                ShowProgressDialog.ShowProgressOn(ThirdpartyLoginActivity.this, "",
                                        getResources().getString(R.string.BEING_LOADED), true, false, null);
                                HttpFastLogin();
                            }else {
                                ShowProgressDialog.ShowProgressOff();
                                Toast.makeText(ThirdpartyLoginActivity.this,R.string.PLEASE_CHECK_YOUR_NETWORK,Toast.LENGTH_LONG).show();
                            }
                            break;

                    }

                }
            });
        }else {
            // With no stored login, the quick button always runs HttpFastLogin, as long as the
            // network is available.
            btn_quick_logon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetworkUtils.isNetworkAvailable(ThirdpartyLoginActivity.this)){
                        ShowProgressDialog.ShowProgressOn(ThirdpartyLoginActivity.this, "",
                                getResources().getString(R.string.BEING_LOADED), true, false, null);
                        HttpFastLogin();
                    }else {
                        ShowProgressDialog.ShowProgressOff();
                        Toast.makeText(ThirdpartyLoginActivity.this,R.string.PLEASE_CHECK_YOUR_NETWORK,Toast.LENGTH_LONG).show();
                    }

                }
            });
        }

        //账号登录
        btn_thirdparty_logins.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The "demo" extra tells DetailedFragment which screen is wanted. This listener
                // passes "login", the register link passes "register", and onClick passes
                // "UserAgreement".
                Intent intent = new Intent(ThirdpartyLoginActivity.this,DetailedFragment.class);
                intent.putExtra("demo", "login");
                startActivity(intent);
            }
        });

        //账号注册
        tv_thirdparty_register.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ThirdpartyLoginActivity.this,DetailedFragment.class);
                intent.putExtra("demo", "register");
                startActivity(intent);
            }
        });

    }

    //facebook
    private void updateUI() {
        // A request is sent only when both the access token and the profile are non-null. If
        // either is missing, the method returns without a request or a dialog.
        boolean enableButtons = AccessToken.getCurrentAccessToken() != null;
        Profile profile = Profile.getCurrentProfile();

        if (enableButtons && profile != null) {
        String userid = profile.getId();
        String Token = AccessToken.getCurrentAccessToken().getToken();
        sname = profile.getName();
        // A 100x100 picture URI is kept in simage. HttpToUpdate later uses it to replace the
        // server's ImageUrl.
        simage = profile.getProfilePictureUri(100, 100).toString();
        // The provider name "Facebook" goes to the server as "pid". The Facebook user ID and token
        // go as "puid" and "ptoken".
        HttpThirdParty("BI.SDKApi.LoginByThird",userid,Token,"Facebook");

            // The following lines only print Facebook profile fields to standard output for
            // debugging.
            System.out
                    .println("getUserId------------------"
                            + AccessToken.getCurrentAccessToken().getUserId());

            System.out
                    .println("getFirstName------------------"
                            + profile.getFirstName());

            System.out.println("getId------------------" + profile.getId());
            System.out.println("getLastName------------------"
                    + profile.getLastName());
            System.out.println("getMiddleName------------------"
                    + profile.getMiddleName());
            System.out.println("getName------------------" + profile.getName());
            System.out.println("getProfilePictureUri(50, 50)------------------"
                    + profile.getProfilePictureUri(50, 50));
            System.out.println("getCurrentProfile------------------"
                    + Profile.getCurrentProfile().toString());
            ShowProgressDialog.ShowProgressOn(ThirdpartyLoginActivity.this, "",
                    getResources().getString(R.string.BEING_LOADED), true, false, null);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook CallbackManager first. VKSdk.onActivityResult then
        // returns true only for results it handles itself.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        //VK
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                // 用户成功授权
                ShowProgressDialog.ShowProgressOn(ThirdpartyLoginActivity.this, "",
                        getResources().getString(R.string.BEING_LOADED), true, false, null);
                // The VK user ID and access token come from the granted token. They are captured
                // as final locals so the nested request listener can use them.
                final String userId = res.userId.toString();
                final String Token = res.accessToken.toString();
                // Requests the signed-in user's record. Its "response" array provides the name
                // fields read below.
                VKRequest request = VKApi.users().get();
                request.executeWithListener(new VKRequest.VKRequestListener(){
                    @Override
                    public void onComplete(VKResponse response) {
                        try {
                            JSONObject jsonObject = response.json;// 相应对象
                            JSONArray array = jsonObject
                                    .getJSONArray("response");// 请求的json

                            // Each array entry overwrites sname, so the last entry wins. The names
                            // are joined with no space: last_name "Ivanov" and first_name "Ivan"
                            // give "IvanovIvan".
                            for (int i = 0; i < array.length(); i++) {
                                // 循环
                                JSONObject postJson = array.getJSONObject(i);
                                String last_name = postJson.getString("last_name");
                                String first_name = postJson.getString("first_name");
                                sname = last_name+first_name;
                                System.out.println("VK------------" + jsonObject);
                            }
                            // Runs only after the whole array parses. On a JSONException, no login
                            // request is sent.
                            HttpThirdParty("BI.SDKApi.LoginByThird",userId,Token,"VK");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Failed attempts and request errors from users().get() are ignored, so no
                    // login request follows them.
                    @Override
                    public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
                    }

                    @Override
                    public void onError(VKError error) {
                    }


                });
            }

            @Override
            public void onError(VKError error) {
                // A VK authorization error is shown as a short toast with the error's text.
                Toast.makeText(ThirdpartyLoginActivity.this, "error:" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        })) {

            // For results VKSdk does not handle, super.onActivityResult is called here again, in
            // addition to its call at the top of the method.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Starts FxService again when the screen goes away. This pairs with the stopService call
        // in initviews.
        Intent intent = new Intent(ThirdpartyLoginActivity.this, FxService.class);
        startService(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    //第三方
    public void HttpThirdParty(String cmd, String puid, String ptoken,String pid) {

        //创建一个TelephonyManager对象，用来获取手机信息
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // 取手机Id
        String szImei = TelephonyMgr.getDeviceId();
        // The device ID is read again here rather than taken from Constant.Idstr. "pid" names the
        // provider and "puid"/"ptoken" are the provider's user ID and token.
        HashMap<String, String> list = new HashMap<String, String>();
        list.put("gid", SDKManager.getAppInfo().getAppId());
        list.put("cmd", cmd);
        list.put("idfa", szImei);
        list.put("pid", pid);
        list.put("puid", puid);
        list.put("ptoken", ptoken);
        // The string returned by MD5.createSign is used as the full request URL for the GET.
        String API = MD5.createSign(list);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                API, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        // The dialog is hidden as soon as any reply arrives, before the body is
                        // parsed.
                        ShowProgressDialog.ShowProgressOff();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            System.out.println("result-----------------" + result);

                            // An empty "Exception" string marks success. Any other text is shown
                            // to the user as a toast.
                            String code = jsonObject.getString("Exception");
                            if(code.equals("")){
                                String data = jsonObject.getString("Content");
                                JSONObject ObjData = new JSONObject(data);
                                String ImageUrl = ObjData.getString("ImageUrl");//头像地址
                                String Uid = ObjData.getString("Uid");//uid
                                // A non-empty ImageUrl in the reply completes the login here. An
                                // empty one sends the same puid and pid on to HttpToUpdate to fill
                                // in the profile. For example, ImageUrl "" with pid "VK" leads to
                                // HttpToUpdate(puid, "VK").
                                if(!TextUtils.isEmpty(ImageUrl)){

                                    userInfo = new UserInfo();
                                    userInfo.setBirth(ObjData.getString("Birth"));
                                    userInfo.setPhone(ObjData.getString("Phone"));
                                    userInfo.setPartnerToken(ObjData.getString("PartnerToken"));
                                    userInfo.setEmail(ObjData.getString("Email"));
                                    userInfo.setPartnerUid(ObjData.getString("PartnerUid"));
                                    userInfo.setNickName(ObjData.getString("NickName"));
                                    userInfo.setImageUrl(ObjData.getString("ImageUrl"));
                                    userInfo.setUserName(ObjData.getString("UserName"));
                                    userInfo.setToken(ObjData.getString("Token"));
                                    userInfo.setIsBind(ObjData.getString("IsBind"));
                                    userInfo.setUid(ObjData.getString("Uid"));
                                    userInfo.setIsUpdate(ObjData.getString("IsUpdate"));
                                    userInfo.setSex(ObjData.getString("Sex"));

                                    // The order is: hand the UserInfo to fx, report the whole
                                    // reply to SDKManager, finish, then restart FxService and show
                                    // its float view if FxService.fse exists.
                                    fx.UInfo(userInfo);
                                    SDKManager.getInstance().LoginCallback(jsonObject,"");
                                    finish();
                                    //悬浮球
                                    Intent intent = new Intent(ThirdpartyLoginActivity.this,
                                            FxService.class);
                                    startService(intent);

                                    if (FxService.fse != null) {
                                        FxService.setFloatViewVisible(true);
                                    }

                                }else {
                                    HttpToUpdate(puid,pid);
                                }
                            }else {
                                Toast.makeText(ThirdpartyLoginActivity.this,code,Toast.LENGTH_SHORT).show();
                                ShowProgressDialog.ShowProgressOff();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println(msg);
                        ShowProgressDialog.ShowProgressOff();
                    }
                });

    }

    //第三方更新
    private void HttpToUpdate(String puid,String pid) {
        HashMap<String, String> list = new HashMap<String, String>();
        list.put("gid", SDKManager.getAppInfo().getAppId());
        list.put("cmd", "BI.SDKApi.UpdateByThird");
        // Unlike HttpThirdParty, this method takes the device ID from Constant.Idstr, which
        // initviews sets.
        list.put("idfa", Constant.Idstr);
        list.put("pid", pid);
        list.put("puid", puid);
        // The birth date and "sex" value are fixed constants, not taken from the provider.
        list.put("birth", "1990-01-01");
        // Spaces are removed from the provider name: "John Smith" becomes "JohnSmith". A null or
        // empty sname sends "guestuser" instead.
        if(!TextUtils.isEmpty(sname)){
            sname = sname.replace(" ","");
            list.put("nickname", sname);
        }else {
            list.put("nickname", "guestuser");
        }

        list.put("sex", "1");
        String API = MD5.createSign(list);

        System.out.println("第三方数据更新：" + API);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                API, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        ShowProgressDialog.ShowProgressOff();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            System.out.println("result-----------------" + result);
                            String code = jsonObject.getString("Exception");
                            if(code.equals("")){
                                String data = jsonObject.getString("Content");
                                JSONObject ObjData = new JSONObject(data);
                                userInfo = new UserInfo();
                                userInfo.setBirth(ObjData.getString("Birth"));
                                userInfo.setPhone(ObjData.getString("Phone"));
                                userInfo.setPartnerToken(ObjData.getString("PartnerToken"));
                                userInfo.setEmail(ObjData.getString("Email"));
                                userInfo.setPartnerUid(ObjData.getString("PartnerUid"));
                                userInfo.setNickName(ObjData.getString("NickName"));
                                userInfo.setImageUrl(ObjData.getString("ImageUrl"));
                                userInfo.setUserName(ObjData.getString("UserName"));
                                userInfo.setToken(ObjData.getString("Token"));
                                userInfo.setIsBind(ObjData.getString("IsBind"));
                                userInfo.setUid(ObjData.getString("Uid"));
                                userInfo.setIsUpdate(ObjData.getString("IsUpdate"));
                                userInfo.setSex(ObjData.getString("Sex"));

                                // simage is set only in updateUI. On the VK path, the server's
                                // ImageUrl is kept unless an earlier Facebook attempt in this same
                                // activity set simage.
                                if(!TextUtils.isEmpty(simage)){
                                    userInfo.setImageUrl(simage);
                                }

                                // Completes the login in the same order as HttpThirdParty:
                                // fx.UInfo, then LoginCallback, then finish, then FxService.
                                fx.UInfo(userInfo);
                                SDKManager.getInstance().LoginCallback(jsonObject,"");
                                finish();
                                //悬浮球
                                Intent intent = new Intent(ThirdpartyLoginActivity.this,
                                        FxService.class);
                                startService(intent);

                                if (FxService.fse != null) {
                                    FxService.setFloatViewVisible(true);
                                }

                            }else {
                                // A non-empty "Exception" text is shown as a toast, and the screen
                                // stays open.
                                Toast.makeText(ThirdpartyLoginActivity.this,code,Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request only hides the dialog. Nothing is shown to the user.
                        ShowProgressDialog.ShowProgressOff();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

        // VK login starts with no network check. The Facebook branch below checks the network
        // first.
        if (vid == R.id.rlt_thirdparty_vk) {
            //VK登录
            VKSdk.login(this, sMyScope);
        } else if (vid == R.id.rlt_thirdparty_facebook) {
            //facebook
            if(NetworkUtils.isNetworkAvailable(this)){
                // Asks Facebook for read permissions. The outcome arrives through onActivityResult
                // and then the callback registered in onCreate.
                LoginManager.getInstance()
                        .logInWithReadPermissions(
                                this,
                                Arrays.asList("public_profile",
                                        "user_friends", "user_birthday"));
            }else {
                Toast.makeText(ThirdpartyLoginActivity.this,R.string.PLEASE_CHECK_YOUR_NETWORK,Toast.LENGTH_LONG).show();
            }
        } else if (vid == R.id.tv_thirdparty_agreement) {
            // 用户协议
            Intent intent = new Intent(this,DetailedFragment.class);
            intent.putExtra("demo", "UserAgreement");
            startActivity(intent);
        }

    }

    // 屏蔽按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super.onKeyDown, so Activity's default key
        // handling never runs for any key here.
        return false;
    }

    @SuppressLint("NewApi")
    public static String encodeBase64File(String path) throws Exception {
        // Reads the file into a buffer sized by its length (cast to int) with a single read call.
        // It returns the Base64 text without line breaks because of NO_WRAP.
        File  file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int)file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    public void saveMyBitmap(Bitmap mBitmap,String bitName) {
        // Creates the pchCache folder under getSDPath() if needed, then writes the bitmap there as
        // a JPEG at quality 100. Saving with bitName HEADIMAGE produces the file HttpImage
        // uploads.
        final String dirPath = getSDPath() + "/pchCache/";
        new File(dirPath).mkdirs();
        File f = new File(dirPath + bitName);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // If opening the stream failed, fOut is still null when it is passed to compress.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getBitmap(String path) throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Connecting times out after 5000 ms. Any response other than 200 returns null after
        // disconnecting.
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            try {
                // The finally block closes the stream and disconnects even if decoding throws.
                // decodeStream can also return null for data it cannot decode.
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
                conn.disconnect();
            }
        }
        conn.disconnect();
        return null;
    }

    public static String getSDPath() {
        File sdDir = null;
        // The external storage root is used only when its state equals MEDIA_MOUNTED.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory(); // 获取跟目录
        }
        // When storage is not mounted, sdDir is still null at this point.
        return sdDir.toString();
    }

    //更新图片
    private void HttpImage(String B64,String uid,String puid,String pid){
        HashMap<String, String> list = new HashMap<String, String>();
        list.put("uid", uid);

        // Only "uid" goes into the map. MD5.ImageSign combines it with the Base64 text B64 to
        // build the POST URL.
        String API = MD5.ImageSign(list,B64);

        System.out.println("穿过来的是：" + API);
        RequestParams params = new RequestParams();
        // The request body is the file at pchCache/HEADIMAGE. saveMyBitmap must have written that
        // file first.
        FileUploadEntity fileUploadEntity = new FileUploadEntity(new File(getSDPath() + "/pchCache/"+HEADIMAGE) ,
                "application/x-png");
        params.setBodyEntity(fileUploadEntity);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                API, params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A successful upload goes on to HttpToUpdate with the same puid and pid.
                        // A failure is only printed.
                        HttpToUpdate(puid,pid);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println("error" + msg);
                    }
                });

    }

    //账号登录
    private void HttpLogin(String name,String pwd){

        HashMap<String, String> list = new HashMap<String, String>();
        list.put("gid", SDKManager.getAppInfo().getAppId());
        list.put("cmd", "BI.SDKApi.Login");
        // Username and password go into the parameter map, so MD5.createSign places them in the
        // GET URL.
        list.put("idfa", Constant.Idstr);
        list.put("username", name);
        list.put("password", pwd);
        String API = MD5.createSign(list);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,
                API, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        ShowProgressDialog.ShowProgressOff();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(result);
                            System.out.println("result-----------------" + result);

                            String code = jsonObject.getString("Exception");
                            // Success follows the same UserInfo-building steps as the other
                            // replies. It also records "user" as the login method.
                            if(code.equals("")){
                                String data = jsonObject.getString("Content");
                                JSONObject ObjData = new JSONObject(data);
                                userInfo = new UserInfo();
                                userInfo.setBirth(ObjData.getString("Birth"));
                                userInfo.setPhone(ObjData.getString("Phone"));
                                userInfo.setPartnerToken(ObjData.getString("PartnerToken"));
                                userInfo.setEmail(ObjData.getString("Email"));
                                userInfo.setPartnerUid(ObjData.getString("PartnerUid"));
                                userInfo.setNickName(ObjData.getString("NickName"));
                                userInfo.setImageUrl(ObjData.getString("ImageUrl"));
                                userInfo.setUserName(ObjData.getString("UserName"));
                                userInfo.setToken(ObjData.getString("Token"));
                                userInfo.setIsBind(ObjData.getString("IsBind"));
                                userInfo.setUid(ObjData.getString("Uid"));
                                userInfo.setIsUpdate(ObjData.getString("IsUpdate"));
                                userInfo.setSex(ObjData.getString("Sex"));

                                fx.UInfo(userInfo);

                                // Stores "login" = "user", so on the next visit the quick button
                                // calls HttpLogin with the stored "name" and "pwd" entries.
                                SPUtils.put(ThirdpartyLoginActivity.this, "login", "user");

                                SDKManager.getInstance().LoginCallback(jsonObject, "");
                                //悬浮球
                                Intent intent = new Intent(ThirdpartyLoginActivity.this,
                                        FxService.class);
                                startService(intent);

                                // Finishes this screen through the static reference. It also
                                // finishes JLMainActivity's static instance when that is non-null.
                                if(sInstance != null){
                                    sInstance.finish();
                                }

                                if(JLMainActivity.jlMainActivity != null){
                                    JLMainActivity.jlMainActivity.finish();
                                }

                                if (FxService.fse != null) {
                                    FxService.setFloatViewVisible(true);
                                }

                                // Maps server HResult codes to messages. For example, -11 shows
                                // USER_PASSWORD_IS_INCORRECT, and -19 and 2 share
                                // ACCOUNT_FORMAT_ERROR. Any other code shows no toast. If
                                // "HResult" is missing, getInt throws, and the finish() below is
                                // skipped.
                                int HResult = jsonObject.getInt("HResult");
                                switch (HResult) {
                                    case -10:
                                        Toast.makeText(ThirdpartyLoginActivity.this,R.string.USER_NAME_DOES_NOT_EXIST,Toast.LENGTH_SHORT).show();
                                        break;
                                    case -11:
                                        Toast.makeText(ThirdpartyLoginActivity.this,R.string.USER_PASSWORD_IS_INCORRECT,Toast.LENGTH_SHORT).show();
                                        break;
                                    case -12:
                                        Toast.makeText(ThirdpartyLoginActivity.this,R.string.THE_PHONE_NUMBER_IS_REGISTERD,Toast.LENGTH_SHORT).show();
                                        break;
                                    case -13:
                                        Toast.makeText(ThirdpartyLoginActivity.this,R.string.EMAIL_HAS_BEEN_REGISTERED,Toast.LENGTH_SHORT).show();
                                        break;
                                    case -16:
                                        Toast.makeText(ThirdpartyLoginActivity.this,R.string.VERIFICATION_CODE_IS_NOT_CORRECT,Toast.LENGTH_SHORT).show();
                                        break;
                                    case -17:
                                        Toast.makeText(ThirdpartyLoginActivity.this,R.string.THIS_ACCOUNT_HAS_BEEN_BOUND_TO_OTHER_USERS,Toast.LENGTH_SHORT).show();
                                        break;
                                    case -18:
                                        Toast.makeText(ThirdpartyLoginActivity.this,R.string.FAILED_TO_SEND_TEXT_MESSAGES,Toast.LENGTH_SHORT).show();
                                        break;
                                    case -19:
                                    case 2:
                                        Toast.makeText(ThirdpartyLoginActivity.this,R.string.ACCOUNT_FORMAT_ERROR,Toast.LENGTH_SHORT).show();
                                        break;
                                    case -20:
                                        Toast.makeText(ThirdpartyLoginActivity.this,R.string.NICKNAME_CANNOT_BE_EMPTY,Toast.LENGTH_SHORT).show();
                                        break;

                                    default:
                                        break;
                                }
                                finish();
                            }else {
                                Toast.makeText(ThirdpartyLoginActivity.this,code,Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        System.out.println(msg);
                        ShowProgressDialog.ShowProgressOff();
                    }
                });

    }

    //快捷登录
    private void HttpFastLogin(){
        // Checks the network again even though the callers have already checked it. The offline
        // branch at the end hides the dialog and shows the network toast.
        if(NetworkUtils.isNetworkAvailable(this)){
            HashMap<String, String> list = new HashMap<String, String>();
            list.put("gid", SDKManager.getAppInfo().getAppId());
            // The only parameters are the app ID, the command and the device ID from
            // Constant.Idstr.
            list.put("cmd", "BI.SDKApi.QuickStart");
            list.put("idfa", Constant.Idstr);

            String API = MD5.createSign(list);

            System.out.println("穿过来的是：" + API);
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET,
                    API, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            ShowProgressDialog.ShowProgressOff();
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(result);
                                System.out.println("result-----------------" + result);
                                String code = jsonObject.getString("Exception");
                                String data = jsonObject.getString("Content");
                                if(code.equals("")){
                                    // Stores "login" = "kuaijie" before the reply's Content is
                                    // parsed, so the key is saved even if parsing fails below.
                                    SPUtils.put(ThirdpartyLoginActivity.this, "login", "kuaijie");
                                    JSONObject ObjData = new JSONObject(data);
                                    userInfo = new UserInfo();
                                    userInfo.setBirth(ObjData.getString("Birth"));
                                    userInfo.setPhone(ObjData.getString("Phone"));
                                    userInfo.setPartnerToken(ObjData.getString("PartnerToken"));
                                    userInfo.setEmail(ObjData.getString("Email"));
                                    userInfo.setPartnerUid(ObjData.getString("PartnerUid"));
                                    userInfo.setNickName(ObjData.getString("NickName"));
                                    userInfo.setImageUrl(ObjData.getString("ImageUrl"));
                                    userInfo.setUserName(ObjData.getString("UserName"));
                                    userInfo.setToken(ObjData.getString("Token"));
                                    userInfo.setIsBind(ObjData.getString("IsBind"));
                                    userInfo.setUid(ObjData.getString("Uid"));
                                    userInfo.setIsUpdate(ObjData.getString("IsUpdate"));
                                    userInfo.setSex(ObjData.getString("Sex"));
                                    fx.UInfo(userInfo);
                                    //悬浮球
                                    Intent intent = new Intent(ThirdpartyLoginActivity.this,
                                            FxService.class);
                                    // Here FxService is restarted before LoginCallback runs. The
                                    // third-party handlers call LoginCallback first.
                                    startService(intent);

                                    if (FxService.fse != null) {
                                        FxService.setFloatViewVisible(true);
                                    }
                                    //回调
                                    SDKManager.getInstance().LoginCallback(jsonObject, "");
                                    finish();
                                }else {
                                    Toast.makeText(ThirdpartyLoginActivity.this,code,Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            System.out.println(msg);
                            ShowProgressDialog.ShowProgressOff();
                        }
                    });
        }else {
            ShowProgressDialog.ShowProgressOff();
            Toast.makeText(ThirdpartyLoginActivity.this,R.string.PLEASE_CHECK_YOUR_NETWORK,Toast.LENGTH_LONG).show();
        }
    }

}
