/*
 * Shows the SDK's entry login screen and logs the player in either with credentials saved on the
 * device or through a quick-start request that needs no account. onCreate sets up a full-screen
 * window and calls initviews, which hides the FxService float view while this screen is open and
 * wires the buttons. The quick-login button goes to HttpLogin when SPUtils holds a saved login and
 * to HttpFastLogin otherwise. Both request methods pass a parameter map to MD5.createSign to get
 * the GET URL, parse the JSON reply into a UserInfo, hand it to fx and SDKManager, start FxService
 * and close this screen.
 */
package com.jaldedex.jlsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldedex.jlsdk.base.UserInfo;
import com.jaldedex.jlsdk.utils.MD5;
import com.jaldedex.jlsdk.utils.NetworkUtils;
import com.jaldedex.jlsdk.utils.SPUtils;
import com.jaldedex.jlsdk.view.ShowProgressDialog;
import com.jaldedex.xutils.HttpUtils;
import com.jaldedex.xutils.exception.HttpException;
import com.jaldedex.xutils.http.ResponseInfo;
import com.jaldedex.xutils.http.callback.RequestCallBack;
import com.jaldedex.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JLMainActivity extends Activity implements OnClickListener{
	private TextView tv_register,tv_agreement,tv_logtext;
	private Button  btn_mobile_logins,btn_quick_logon;
	private ImageButton loginback;
	/**
	 * Static handle to the most recent instance, set in onCreate; HttpLogin and
	 * MobileLoginFragment use it to close this screen after a successful login.
	 */
	public static JLMainActivity jlMainActivity;
	/**
	 * Built with this activity; each successful login here passes its UserInfo to it through UInfo
	 * before FxService is started.
	 */
	FxService fx=new FxService(this);
	String mode="";
    private UserInfo userInfo;
    static String loginMode="";
    String LoginMode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置全屏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_jlsdk_main);
		jlMainActivity=this;
		initviews();
	}
	/**
	 * Must run after setContentView, because every findViewById here reads the layout set in
	 * onCreate.
	 */
	void initviews() {
	     if (FxService.fse!=null) {
	    	 FxService.setFloatViewVisible(false);
		}
	     mode=getIntent().getStringExtra("personal");
	     // A non-empty "personal" extra sends the user straight on to the Personal page, while
	     // this screen still finishes setting up underneath it.
	     if(!TextUtils.isEmpty(mode)){
	    	 Intent intent=new Intent(JLMainActivity.this,DetailedFragment.class);
				intent.putExtra("demo", "Personal");
				startActivity(intent);
	     }
		loginback = (ImageButton) findViewById(R.id.loginback);
		btn_quick_logon = (Button) findViewById(R.id.btn_quick_logon);
		btn_mobile_logins = (Button) findViewById(R.id.btn_mobile_logins);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_logtext=(TextView) findViewById(R.id.tv_logtext);
		tv_agreement=(TextView) findViewById(R.id.tv_agreement);
		btn_mobile_logins.setOnClickListener(this);
		loginback.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		// The "login" key is written together with "NickName", "name" and "pwd" by
		// MobileLoginFragment after a successful account login, so this branch reads all four back
		// and relabels the buttons as continue and change account.
		if(SPUtils.getAll(JLMainActivity.this).get("login")!=null){
			tv_logtext.setText(SPUtils.getAll(JLMainActivity.this).get("NickName").toString());
			btn_quick_logon.setText(R.string.BUTTON_LOGIN_CONTINUE);
			btn_mobile_logins.setText(R.string.BUTTON_LOGIN_CHANGE_ACCOUNT);
			final String login=SPUtils.getAll(JLMainActivity.this).get("login").toString();
			final String name=SPUtils.getAll(JLMainActivity.this).get("name").toString();
			final String pwd=SPUtils.getAll(JLMainActivity.this).get("pwd").toString();
			btn_quick_logon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the "user" login type is replayed; any other saved value leaves the
					// button without effect.
					switch (login) {
					case "user":
						// Replays the saved credentials if either of them is non-empty; the
						// progress dialog is shown first so that HttpLogin's callbacks can dismiss
						// it.
						if(!TextUtils.isEmpty(name)||!TextUtils.isEmpty(pwd)){
							if (NetworkUtils.isNetworkAvailable(JLMainActivity.this)) {
							ShowProgressDialog.ShowProgressOn(JLMainActivity.this,"", getResources().getString(R.string.BEING_LOADED), true, false, null);
							HttpLogin(name,pwd);
						} else {
							ShowProgressDialog.ShowProgressOff();
							Toast.makeText(JLMainActivity.this, R.string.PLEASE_CHECK_YOUR_NETWORK, Toast.LENGTH_LONG).show();
						}
						}
						break;
					default:
						break;
					}
				}
			});
			
		}else {
			btn_quick_logon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					  // The dialog is shown before the network check inside HttpFastLogin, which
					  // dismisses it again when no network is available.
					  ShowProgressDialog.ShowProgressOn(JLMainActivity.this,"", getResources().getString(R.string.BEING_LOADED), true, false, null);
					      HttpFastLogin();
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches on view id; the quick-login button never reaches this method because
		// initviews gives it its own listener.
		int vid = v.getId();
		if (vid == R.id.loginback) {
		    if (FxService.fse!=null) {
		    	FxService.setFloatViewVisible(true);
			}
			finish();
		} else if (vid == R.id.btn_mobile_logins) {
			Intent intent=new Intent(JLMainActivity.this,DetailedFragment.class);
			intent.putExtra("demo", "login");
			startActivity(intent);
		} else if (vid == R.id.tv_register) {
			Intent intent=new Intent(JLMainActivity.this,DetailedFragment.class);
			intent.putExtra("demo", "register");
			startActivity(intent);
		} else if (vid == R.id.tv_agreement) {
			Intent intent=new Intent(JLMainActivity.this,DetailedFragment.class);
			intent.putExtra("demo", "UserAgreement");
			startActivity(intent);
		}
	}
	/**
	 * Sends the quick-start request with only the app id, the command name and Constant.Idstr, so
	 * no username or password is involved.
	 */
	private void HttpFastLogin() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			HashMap<String, String> list = new HashMap<String, String>();
			list.put("gid", SDKManager.getAppInfo().getAppId());
			list.put("cmd", "BI.SDKApi.QuickStart");
			list.put("idfa", Constant.Idstr);
			String API=MD5.createSign(list);
			System.out.println("穿过来的是："+API);
			HttpUtils http=new HttpUtils(); 
			http.send(HttpRequest.HttpMethod.GET,API,new RequestCallBack<String>() { 
			    @Override 
			    public void onSuccess(ResponseInfo<String> responseInfo) {
			    	String result=responseInfo.result;
			    	// The dialog is dismissed before parsing, so it closes even when the reply is
			    	// not valid JSON.
			    	ShowProgressDialog.ShowProgressOff();
					try {
						JSONObject jsonObject=new JSONObject(result);
						System.out.println("result-----------------"+result);
						String code=jsonObject.getString("Exception");
						// An empty Exception field counts as success; any other text is shown as a
						// toast and the screen stays open.
						if (code.equals("")) {
							String data=jsonObject.getString("Content");
							// Content holds the user record as a nested JSON string; a missing key
							// in it throws JSONException, which is only printed, so no callback is
							// made and the screen stays.
							JSONObject ObjData=new JSONObject(data);
							userInfo=new UserInfo();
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
							// Order: the user info reaches fx before FxService starts, the float
							// view is shown again, then the game is told through LoginCallback
							// with the whole reply and this screen closes.
							fx.UInfo(userInfo);
							Intent intent = new Intent(JLMainActivity.this,
									FxService.class);
								startService(intent);
								if (FxService.fse!=null) {
									FxService.setFloatViewVisible(true);
								}
								SDKManager.getInstance().LoginCallback(jsonObject, "");
								finish();
						} else {
							Toast.makeText(JLMainActivity.this, code, Toast.LENGTH_SHORT).show();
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
	
		else {
			ShowProgressDialog.ShowProgressOff();
    		Toast.makeText(this, R.string.PLEASE_CHECK_YOUR_NETWORK, Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen after showing the float view again, the same as the back button;
		// returning false for every key reports the event as not consumed.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (FxService.fse!=null) {
				FxService.setFloatViewVisible(true);
			}
			finish();
		}
		return false;
	}
	/**
	 * Logs in with saved credentials; unlike MobileLoginFragment it does not write them back to
	 * SPUtils and judges success only by the Exception field, not HResult.
	 */
	private void HttpLogin(final String name,final String pwd){
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("gid", SDKManager.getAppInfo().getAppId());
		list.put("cmd", "BI.SDKApi.Login");
		list.put("idfa", Constant.Idstr);
		list.put("username", name);
		list.put("password", pwd);
		String API=MD5.createSign(list);
		HttpUtils http=new HttpUtils(); 
		http.send(HttpRequest.HttpMethod.GET,API,new RequestCallBack<String>() { 
		    @Override 
		    public void onSuccess(ResponseInfo<String> responseInfo) {
		    	String result=responseInfo.result;
		    	ShowProgressDialog.ShowProgressOff();
				try {
					JSONObject jsonObject=new JSONObject(result);
					System.out.println("result-----------------"+result);
					String code=jsonObject.getString("Exception");
					if (code.equals("")) {
						String data=jsonObject.getString("Content");
						JSONObject ObjData=new JSONObject(data);
						userInfo=new UserInfo();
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
						// Here the game is notified before FxService starts, then any open
						// ThirdpartyLoginActivity and the instance held in jlMainActivity are
						// finished along with this one.
						SDKManager.getInstance().LoginCallback(jsonObject, "");
						Intent intent = new Intent(JLMainActivity.this,
								FxService.class);
							startService(intent);
							if (ThirdpartyLoginActivity.sInstance!=null) {
								ThirdpartyLoginActivity.sInstance.finish();
							}
							if (jlMainActivity!=null) {
								jlMainActivity.finish();
							}
							if (FxService.fse!=null) {
								FxService.setFloatViewVisible(true);
							}
							finish();
					} else {
						Toast.makeText(JLMainActivity.this, code, Toast.LENGTH_SHORT).show();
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
}
