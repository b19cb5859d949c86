/*
 * Lets a player log in with a typed username and password, and offers links to registration and
 * password recovery. initviews fills in the last saved username, checks the input and network when
 * the login button is pressed, and then calls HttpLogin. HttpLogin passes the parameters to
 * MD5.createSign to get the GET URL and maps the reply's HResult to success or an error toast. On
 * success it saves the credentials in SPUtils for JLMainActivity's quick login, hands the user
 * info to fx and SDKManager and closes the login screens. Each link finishes the host activity
 * before starting DetailedFragment with a "demo" extra naming the next page.
 */
package com.jaldedex.jlsdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldedex.jlsdk.base.UserInfo;
import com.jaldedex.jlsdk.utils.ButtontimeUtil;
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

public class MobileLoginFragment extends Fragment implements OnClickListener {
	private ImageButton loginback;
	private TextView tv_mobileLogin_register, tv_mobileLogin_password;
	private Button btn_mobileLogin_logon;
	private EditText ed_mobileLogin_user,ed_mobileLogin_lock;
	/**
	 * Receives the parsed UserInfo through UInfo after a successful login.
	 */
	FxService fx=new FxService(getActivity());
	private UserInfo userInfo;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View inflate = inflater.inflate(R.layout.fragment_moblie_login,
				container, false);
		initviews(inflate);
		return inflate;
	}

	private void initviews(View inflate) {
		loginback = (ImageButton) inflate.findViewById(R.id.loginback);
		tv_mobileLogin_register = (TextView) inflate
				.findViewById(R.id.tv_mobileLogin_register);
		btn_mobileLogin_logon = (Button) inflate
				.findViewById(R.id.btn_mobileLogin_logon);
		ed_mobileLogin_user=(EditText) inflate.findViewById(R.id.ed_mobileLogin_user);
		ed_mobileLogin_lock=(EditText) inflate.findViewById(R.id.ed_mobileLogin_lock);
		tv_mobileLogin_password = (TextView) inflate
				.findViewById(R.id.tv_mobileLogin_password);
		tv_mobileLogin_password.setOnClickListener(this);
		// Prefills the username saved by a previous successful login in HttpLogin.
		if (SPUtils.getAll(getActivity()).get("name")!=null) {
			ed_mobileLogin_user.setText(SPUtils.getAll(getActivity()).get("name").toString());
		}
		btn_mobileLogin_logon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String user=ed_mobileLogin_user.getText().toString();
			       String lock=ed_mobileLogin_lock.getText().toString();
				// Empty fields stop here with a toast; non-empty ones still have to pass
				// ButtontimeUtil.isValidInput before the dialog is shown and the request is sent.
				if(TextUtils.isEmpty(user)||TextUtils.isEmpty(lock)){
					Toast.makeText(getActivity(),R.string.USERNAME_AND_PASSWORD,Toast.LENGTH_SHORT).show();
				}else {
					if (NetworkUtils.isNetworkAvailable(getActivity())) {
						if (ButtontimeUtil.isValidInput(user,getActivity())&&ButtontimeUtil.isValidInput(lock, getActivity())) {
							ShowProgressDialog.ShowProgressOn(getActivity(),"", getActivity().getResources().getString(R.string.BEING_LOADED), true, false, null);
							HttpLogin(user,lock);
						}
					} else {
						ShowProgressDialog.ShowProgressOff();
						Toast.makeText(getActivity(), R.string.PLEASE_CHECK_YOUR_NETWORK, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		loginback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		tv_mobileLogin_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The host activity is finished before DetailedFragment is started with the
				// register page, so backing out of registration does not return to this form.
				getActivity().finish();
				Intent intent = new Intent(getActivity(),
						DetailedFragment.class);
				intent.putExtra("demo", "register");
				startActivity(intent);
			}
		});
	}
	/**
	 * Same request as JLMainActivity.HttpLogin, but success is judged by the numeric HResult
	 * rather than the Exception text.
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
		    	// The reply can arrive after the fragment has been detached; with no activity
		    	// there is no context for toasts or SPUtils, so the reply is dropped.
		    	if (getActivity() == null) {
		    		return;
		    	}
				try {
					JSONObject jsonObject=new JSONObject(result);
					System.out.println("result-----------------"+result);
					// The Exception value is unused, but reading it still throws JSONException
					// when the key is absent, which skips the switch.
					jsonObject.getString("Exception");
					int HResult=jsonObject.getInt("HResult");
					// For example HResult -11 shows USER_PASSWORD_IS_INCORRECT, 2 shows the same
					// ACCOUNT_FORMAT_ERROR as -19, and a code not listed, such as 5, leaves the
					// form silently as it is.
					switch (HResult) {
					case 0:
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
						// These four keys are what JLMainActivity checks and replays: "login" set
						// to "user" enables its continue button, which resends the saved name and
						// pwd.
						SPUtils.put(getActivity(), "login", "user");
						SPUtils.put(getActivity(), "NickName", ObjData.getString("NickName"));
						SPUtils.put(getActivity(), "name", name);
						SPUtils.put(getActivity(), "pwd", pwd);
						System.out.println(ObjData.getString("Uid")+"-----uid");
						fx.UInfo(userInfo);
						SDKManager.getInstance().LoginCallback(jsonObject, "");
						// Closes every login screen that may be open beneath this one, then the
						// host activity itself.
						if (ThirdpartyLoginActivity.sInstance!=null) {
							ThirdpartyLoginActivity.sInstance.finish();
						}
						if (JLMainActivity.jlMainActivity!=null) {
							JLMainActivity.jlMainActivity.finish();
						}
						getActivity().finish();
						break;
					case -10:
						Toast.makeText(getActivity(), R.string.USER_NAME_DOES_NOT_EXIST, Toast.LENGTH_SHORT).show();
						break;
					case -11:
						Toast.makeText(getActivity(), R.string.USER_PASSWORD_IS_INCORRECT, Toast.LENGTH_SHORT).show();
						break;
					case -12:
						Toast.makeText(getActivity(), R.string.THE_PHONE_NUMBER_IS_REGISTERD, Toast.LENGTH_SHORT).show();
						break;
					case -13:
						Toast.makeText(getActivity(), R.string.EMAIL_HAS_BEEN_REGISTERED, Toast.LENGTH_SHORT).show();
						break;
					case -16:
						Toast.makeText(getActivity(), R.string.VERIFICATION_CODE_IS_NOT_CORRECT, Toast.LENGTH_SHORT).show();
						break;
					case -17:
						Toast.makeText(getActivity(), R.string.THIS_ACCOUNT_HAS_BEEN_BOUND_TO_OTHER_USERS, Toast.LENGTH_SHORT).show();
						break;
					case -18:
						Toast.makeText(getActivity(), R.string.FAILED_TO_SEND_TEXT_MESSAGES, Toast.LENGTH_SHORT).show();
						break;
					case -19:
						Toast.makeText(getActivity(), R.string.ACCOUNT_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
						break;
					case -20:
						Toast.makeText(getActivity(), R.string.NICKNAME_CANNOT_BE_EMPTY, Toast.LENGTH_SHORT).show();
						break;
					case 2:
						Toast.makeText(getActivity(), R.string.ACCOUNT_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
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

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// The forgot-password link replaces the host activity with the RetrievePWDFragment page.
		if (vid == R.id.tv_mobileLogin_password) {
			getActivity().finish();
			Intent intent = new Intent(getActivity(), DetailedFragment.class);
			intent.putExtra("demo", "RetrievePWDFragment");
			startActivity(intent);
		}
	}
	
}
