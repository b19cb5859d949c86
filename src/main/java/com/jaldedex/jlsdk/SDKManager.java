/*
 * Holds SDK-wide state in one process-wide instance: the app info set by Init and read through
 * getAppInfo, and a static login listener. Login stores the chosen login type and opens the
 * matching screen. LoginCallback and loginback later report the result to that listener. Init must
 * run before any screen calls getAppInfo, since appInfo starts as null.
 */
package com.jaldedex.jlsdk;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.jaldedex.jlsdk.utils.SPUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager implements Serializable {

	/**
	 * Static, so getAppInfo works without the instance. It stays null until Init is called.
	 */
	private static JLAppInfo appInfo = null;
	public SQLiteDatabase db =null;
	/**
	 * Set by Login and read by both callbacks. A later Login call replaces the earlier listener.
	 */
	public static OnLoginProcessListener listener = null;

	// 单例模式创建manager类
	private static class SingletonHolder {
		static final SDKManager INSTANCE = new SDKManager();
	}

	private SDKManager() {
	}

	/**
	 * Returns the single instance when a serialized copy is read back, so deserializing never
	 * creates a second manager.
	 */
	private Object readResolve() {
		return getInstance();
	}

	public static SDKManager getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public static JLAppInfo getAppInfo() { 
		return appInfo;
	}

	/**
	 * The context is not used. Only the app info is kept.
	 */
	public void Init(Context context, JLAppInfo info) {
		appInfo = info;
	}

	/**
	 * logintype must be non-null, or the equals calls throw. "0" opens JLMainActivity and "1"
	 * opens ThirdpartyLoginActivity. The value is also saved under "logindemo".
	 */
	public static void Login(Context gameActivity, String logintype, OnLoginProcessListener loginListener) {
		SPUtils.put(gameActivity, "logindemo", logintype);
		listener = loginListener;
		Intent intent = new Intent();
		if (logintype.equals("0")) {
			intent.setClass(gameActivity, JLMainActivity.class);
		} else if (logintype.equals("1")) {
			intent.setClass(gameActivity, ThirdpartyLoginActivity.class);
		} else if (logintype.equals("2")) {
			
		}else if (logintype.equals("3")) {
			
		}
		gameActivity.startActivity(intent);
	}
	
	public static void Suspension_window(Context gameActivity) {
		Intent intent = new Intent(gameActivity,DetailedFragment.class);
		intent.putExtra("demo", "Suspension_window");
		gameActivity.startActivity(intent);
	}

	// 登陆成功后，把服务器返回的信息放在这个方法中
	public void LoginCallback(JSONObject result, String url) {
		// The account object is created before parsing, so the failure path can still pass it on,
		// possibly partly filled.
		JLAccountInfo info = new JLAccountInfo();
		try {
			// "Content" holds a JSON string, which is parsed again to read the account fields.
			String data = result.getString("Content");
			JSONObject ObjData = new JSONObject(data);
			info.setUid(ObjData.getString("Uid"));
			info.setToken(ObjData.getString("Token"));
			info.setNickName(ObjData.getString("NickName"));
			info.setBirth(ObjData.getString("Birth"));
			info.setSex(ObjData.getString("Sex"));
			info.setPartnerId(ObjData.getString("PartnerId"));
			info.setImageview(url);
			if (listener != null) {
				listener.finishLoginProcess(result.getInt("HResult"), info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any missing or mistyped field reports status -1 instead of the server's HResult.
			if (listener != null) {
				listener.finishLoginProcess(-1, info);
			}
		}
	}

	public interface OnLoginProcessListener {
		void finishLoginProcess(int statusCode, JLAccountInfo account);
	}
	/**
	 * Reports a failed or cancelled login with status -1 and an empty account.
	 */
	public void loginback() {
		JLAccountInfo info = new JLAccountInfo();
		if (listener != null) {
			listener.finishLoginProcess(-1, info);
		}
	}
}
