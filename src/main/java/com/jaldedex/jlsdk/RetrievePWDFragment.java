/*
 * Drives a password-recovery screen: the user asks for an emailed code, then submits the email, a
 * new password and that code. onClick validates the fields and passes them to HttpCode or
 * HttpFindPwd, which build signed GET requests and map the server's HResult to toasts. A
 * successful code request starts a countdown on sendCodeHandler that keeps the code button
 * disabled for 60 seconds. The field cont is shared between the network callback and the handler,
 * and onDestroy drops any pending countdown messages.
 */
package com.jaldedex.jlsdk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.jaldedex.jlsdk.utils.ButtontimeUtil;
import com.jaldedex.jlsdk.utils.MD5;
import com.jaldedex.jlsdk.utils.NetworkUtils;
import com.jaldedex.jlsdk.view.ShowProgressDialog;
import com.jaldedex.xutils.HttpUtils;
import com.jaldedex.xutils.exception.HttpException;
import com.jaldedex.xutils.http.ResponseInfo;
import com.jaldedex.xutils.http.callback.RequestCallBack;
import com.jaldedex.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePWDFragment extends Fragment implements View.OnClickListener{
	private EditText ed_registerpwd_user, ed_registerpwd_lock, ed_registerpwd_code;
	private Button btn_registerpwd_code, ed_registerpwd_ok;
	private ImageButton registerpwdback;
	private View view;
	/**
	 * Seconds left before the code button is enabled again. SENDMSG resets it to 60 and each
	 * CONT_TIME tick lowers it by one.
	 */
	private int cont=60;
	/**
	 * Message codes for sendCodeHandler: CONT_TIME is one countdown tick and SENDMSG restarts the
	 * countdown from 60.
	 */
	private final static int CONT_TIME=0x01;
	private final static int SENDMSG = 0x02;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ftagment_retrievepwd, container,false);	
			initviews();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending CONT_TIME ticks are re-posted every second, so they must be removed here or they
		// would keep touching the button after the fragment is gone.
		sendCodeHandler.removeCallbacksAndMessages(null);
	}
	
	
	/**
	 * Reads from the inflated view, so it must run only after onCreateView has assigned view.
	 */
	private void initviews(){
		ed_registerpwd_user=(EditText)view.findViewById(R.id.ed_registerpwd_user);
		ed_registerpwd_lock=(EditText)view.findViewById(R.id.ed_registerpwd_lock);
		ed_registerpwd_code=(EditText)view.findViewById(R.id.ed_registerpwd_code);
		registerpwdback=(ImageButton)view.findViewById(R.id.registerpwdback);
		btn_registerpwd_code=(Button)view.findViewById(R.id.btn_registerpwd_code);
		ed_registerpwd_ok=(Button)view.findViewById(R.id.ed_registerpwd_ok);
		
		registerpwdback.setOnClickListener(this);
		btn_registerpwd_code.setOnClickListener(this);
		ed_registerpwd_ok.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.registerpwdback) {
			getActivity().finish();
		} else if (vid == R.id.btn_registerpwd_code) {
			// The code request checks, in order: non-empty field, network, double-click guard,
			// ButtontimeUtil.isValidInput, then the isEmail pattern. Only if all pass is a request
			// sent.
			String email=ed_registerpwd_user.getText().toString();
			if(TextUtils.isEmpty(email)){
				Toast.makeText(getActivity(), R.string.PLEASE_NETER_A_VALID_EMAIL, Toast.LENGTH_SHORT).show();
			}else{
				if(NetworkUtils.isNetworkAvailable(getActivity())){
					if(!ButtontimeUtil.isFastDoubleClick()){
						if(ButtontimeUtil.isValidInput(email, getActivity())){
							if(isEmail(email)){
								HttpCode(email,"2");
							}else{
								Toast.makeText(getActivity(), R.string.PLEASE_NETER_A_VALID_EMAIL, Toast.LENGTH_SHORT).show();
							}
						}
					}
					
				}else{
					// No dialog is shown on this path; dismissing it here only clears any dialog
					// left open.
					ShowProgressDialog.ShowProgressOff();
					Toast.makeText(getActivity(),R.string.PLEASE_CHECK_YOUR_NETWORK, Toast.LENGTH_LONG).show();
				}
			}
		} else if (vid == R.id.ed_registerpwd_ok) {
			String user=ed_registerpwd_user.getText().toString();
			String lock=ed_registerpwd_lock.getText().toString();
			String codes=ed_registerpwd_code.getText().toString();
			if(TextUtils.isEmpty(user)){
				Toast.makeText(getActivity(), R.string.PLEASE_NETER_A_VALID_EMAIL, Toast.LENGTH_SHORT).show();
			}else{
				// A new password shorter than six characters is rejected here, before any network
				// check.
				if(TextUtils.isEmpty(lock)||lock.length()<6){
					Toast.makeText(getActivity(), R.string.TEXT_INPUT_PASSWORD_NEW, Toast.LENGTH_SHORT).show();
				}else{
					if(TextUtils.isEmpty(codes)){
						Toast.makeText(getActivity(), R.string.TEXT_INPUT_CODE, Toast.LENGTH_SHORT).show();
					}else{
						if(NetworkUtils.isNetworkAvailable(getActivity())){
							// The progress dialog opens only when all three fields pass
							// isValidInput. HttpFindPwd's callbacks are what close it.
							if(ButtontimeUtil.isValidInput(user, getActivity())&&ButtontimeUtil.isValidInput(lock, getActivity())&&ButtontimeUtil.isValidInput(codes, getActivity()))
							{
								ShowProgressDialog.ShowProgressOn(getActivity(),"",getActivity().getResources().getString(R.string.BEING_LOADED),true,false,null);
								HttpFindPwd(user,lock,codes);
							}
						}else{
							ShowProgressDialog.ShowProgressOff();
							Toast.makeText(getActivity(),R.string.PLEASE_CHECK_YOUR_NETWORK,  Toast.LENGTH_LONG).show();
						}
					}
					
				}
			}
		}
	}
	
	
	
	/**
	 * Drives the button countdown on the main thread. Each CONT_TIME tick shows the seconds left
	 * and posts the next tick one second later.
	 */
	private Handler sendCodeHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONT_TIME:
				// With cont at 60 the button shows 60s, 59s and so on down to 1s. The tick that
				// finds cont at 0 restores the resend label and re-enables the button.
				if (cont <= 0) {
					btn_registerpwd_code.setText(R.string.RE_SEND);
					btn_registerpwd_code.setBackgroundResource(R.drawable.achieve_codebg);
					btn_registerpwd_code.setClickable(true);
					// Clears any other queued tick so that two countdown chains cannot run at
					// once.
					this.removeMessages(CONT_TIME);
				} else {
					btn_registerpwd_code.setText(cont + "s");
					cont--;
					sendCodeHandler.sendEmptyMessageDelayed(CONT_TIME, 1000);
				}
				break;
			// Restarts the countdown: the button is disabled, cont goes back to 60 and the first
			// tick is sent at once.
			case SENDMSG:
				btn_registerpwd_code.setBackgroundResource(R.drawable.button_corner_shape1);
				btn_registerpwd_code.setClickable(false);
				cont=60;
				sendEmptyMessage(CONT_TIME);
				
				break;
			}
		}
	};
	/**
	 * Sends the code-request command for the given address. The request always carries typeid "3"
	 * and local "2", and lang is the device's default locale string, for example "en_US".
	 */
	private void HttpCode(String user,String local){
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("gid", SDKManager.getAppInfo().getAppId());
		list.put("cmd", "BI.SDKApi.SendCode");
		list.put("username",user);
		list.put("typeid","3");
		list.put("local","2");
		String locale= Locale.getDefault().toString();
		System.out.println("locale!!!!: "+locale);
		list.put("lang",locale);
		// MD5.createSign turns the parameter map into the string that is used directly as the GET
		// request URL.
		String API =MD5.createSign(list);
		System.out.println("穿过来的是："+API);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, API, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(
					ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				// The response can arrive after the fragment has left its activity. Without this
				// check, the toasts and view updates below would run with no context.
				if (getActivity() == null) {
					return;
				}
				
				try {
					JSONObject jsonObject = new JSONObject(result);
					// If the response has no "Exception" key, this throws JSONException, which is
					// caught below. In that case HResult is never read and nothing is shown.
					jsonObject.getString("Exception");
					System.out.println(result);
					int HResult=jsonObject.getInt("HResult");
					switch (HResult) {
					// On the first send, cont is 60, so only a tick is posted and the countdown
					// starts. On a resend, cont is already 0: the tick first restores the button,
					// then SENDMSG resets cont to 60 and starts a new countdown.
					case 0:
						btn_registerpwd_code.setBackgroundResource(R.drawable.button_corner_shape1);
						btn_registerpwd_code.setClickable(false);
						sendCodeHandler.sendEmptyMessage(CONT_TIME);
						if(cont<=0){
							sendCodeHandler.sendEmptyMessage(SENDMSG);
						}
						break;
					case 2:
						Toast.makeText(getActivity(), R.string.ACCOUNT_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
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
					// Any other code, including 1 or an unknown one, is ignored without a message.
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
				if (getActivity() != null) {
					// Shows the HTTP library's failure text to the user as is.
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Sends the new password with the code. The password goes as typed, as a query parameter on
	 * the signed GET URL.
	 */
	private void HttpFindPwd(String user,String lock,String codes){
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("gid", SDKManager.getAppInfo().getAppId());
		list.put("cmd", "BI.SDKApi.FindPassword");
		list.put("username",user);
		list.put("password",lock);
		list.put("code",codes);
		String API =MD5.createSign(list);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, API, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(
					ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				// The dialog is closed before the activity check, so it is dismissed even when the
				// fragment has detached.
				ShowProgressDialog.ShowProgressOff();
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					jsonObject.getString("Exception");
					int HResult=jsonObject.getInt("HResult");
					switch (HResult) {
					// On success the current activity is finished and DetailedFragment is launched
					// with the extra "demo" set to "login".
					case 0:
						getActivity().finish();
						Intent intent = new Intent(getActivity(),DetailedFragment.class);
						intent.putExtra("demo", "login");
						startActivity(intent);
						break;
					case 2:
						Toast.makeText(getActivity(), R.string.ACCOUNT_FORMAT_ERROR, Toast.LENGTH_SHORT).show();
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
				// Network failures only log and close the dialog. The user sees no toast here,
				// unlike in HttpCode.
				ShowProgressDialog.ShowProgressOff();
				
			}
		});
	}

	
	/**
	 * Null or empty input returns false before the pattern is compiled.
	 */
	public boolean isEmail(String email) {
		if (null == email || "".equals(email))
			return false;
		// matches() needs the whole string to fit: word runs joined by - + or ., then @, domain
		// parts, and at least one dot. For example "a.b@x-y.com" matches, but "a@b" fails because
		// it has no dot after the @.
		Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); // 复杂匹配
		Matcher m = p.matcher(email);
		return m.matches();
	}
}
