/*
 * Runs a sign-up screen that requests a verification code, then submits username, password and
 * code to register an account. Both requests follow one pattern: fill a HashMap of parameters,
 * turn it into a URL with MD5.createSign, send a GET with HttpUtils and map the numeric HResult in
 * the JSON reply to a toast or to closing the activity. A Handler on the main thread runs the
 * resend countdown on the code button, and it shares the cont counter with the code request's
 * success path. Several settings are static, so they are shared by every instance and outlive any
 * one fragment until onDestroy resets most of them.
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
import android.widget.TextView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends Fragment {

	View view;
	private EditText ed_register_user, ed_register_lock, ed_register_code;
	private ImageButton registerback;
	private Button btn_register_code, ed_register_ok;
	private TextView tv_regidter_herd;
	// 发送验证码倒计时
	private int cont = 60;
	/**
	 * Shared by all instances and set through initpwd. The value "1" selects the bind labels, and
	 * after a successful registration it only closes the activity. The default is not "1", so the
	 * register labels and the login redirect apply. onDestroy does not reset it.
	 */
	private static String herd = "手机注册";
	/**
	 * Sent as the "local" parameter of every code request. onDestroy puts it back to "1".
	 */
	private static String local = "1";
	/**
	 * Chooses what the confirm button does: "1" sends the registration request and "2" only shows
	 * the loading dialog. onDestroy resets it to "1".
	 */
	private static String RegisterMod = "1";
	private static String btnok = "";
	/**
	 * Message codes for sendCodeHandler: CONT_TIME is one countdown tick and SENDMSG restarts the
	 * countdown from 60.
	 */
	private static final int CONT_TIME = 1;
	private static final int SENDMSG = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_register, container, false);
		// Must run after inflate, because every lookup in initviews searches the inflated view.
		initviews();
		return view;
	}

	/**
	 * Takes effect only for views created after the call, because herd is read in initviews.
	 */
	public static void initpwd(String h) {
		herd = h;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued countdown ticks so that no pending CONT_TIME message touches the button
		// after the fragment is destroyed.
		sendCodeHandler.removeCallbacksAndMessages(null);
		// Puts the shared static settings back to their defaults so the next instance starts
		// clean. herd is not among them.
		local = "1";
		RegisterMod = "1";
		btnok = "";
	}

	private void initviews() {
		ed_register_user = (EditText) view.findViewById(R.id.ed_register_user);
		ed_register_lock = (EditText) view.findViewById(R.id.ed_register_lock);
		ed_register_code = (EditText) view.findViewById(R.id.ed_register_code);
		tv_regidter_herd = (TextView) view.findViewById(R.id.tv_regidter_herd);
		btn_register_code = (Button) view.findViewById(R.id.btn_register_code);
		ed_register_ok = (Button) view.findViewById(R.id.ed_register_ok);
		registerback = (ImageButton) view.findViewById(R.id.registerback);

		// Any herd value other than "1", including the default, gets the register labels.
		if (!herd.equals("1")) {
			ed_register_ok.setText(R.string.BUTTON_REGISTER);
			tv_regidter_herd.setText(R.string.BUTTON_REGISTER);
		} else {
			ed_register_ok.setText(R.string.LABEL_SUBTITLE_BIND);
			tv_regidter_herd.setText(R.string.LABEL_SUBTITLE_BIND);
		}
		btn_register_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = ed_register_user.getText().toString();
				if (TextUtils.isEmpty(user)) {
					Toast.makeText(getActivity(),
							R.string.LABEL_ALERT_MESSAGE_ACCOUNT_NULL,
							Toast.LENGTH_SHORT).show();
				} else {
					if (NetworkUtils.isNetworkAvailable(getActivity())) {
						// The code request is sent only when isFastDoubleClick returns false and
						// the username passes isValidInput. Otherwise the click does nothing, with
						// no toast.
						if (!(ButtontimeUtil.isFastDoubleClick())) {
							if (ButtontimeUtil.isValidInput(user, getActivity())) {
								HttpCode(user, local);
							}
						}

					} else {
						ShowProgressDialog.ShowProgressOff();
						Toast.makeText(getActivity(),
								R.string.PLEASE_CHECK_YOUR_NETWORK,
								Toast.LENGTH_LONG).show();// 网络未连接
					}

				}
			}
		});
		ed_register_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String user = ed_register_user.getText().toString();
				String lock = ed_register_lock.getText().toString();
				String code = ed_register_code.getText().toString();
				if (TextUtils.isEmpty(user) || TextUtils.isEmpty(lock)
						|| TextUtils.isEmpty(code)) {
					Toast.makeText(getActivity(),
							R.string.LABEL_ALERT_MESSAGE_ACCOUNT_NULL,
							Toast.LENGTH_SHORT).show();
				} else {
					if (NetworkUtils.isNetworkAvailable(getActivity())) {
						if (ButtontimeUtil.isValidInput(user, getActivity())
								&& ButtontimeUtil.isValidInput(lock, getActivity())
								&& ButtontimeUtil.isValidInput(code, getActivity())) {
							// A password must have at least 6 characters. For example "12345"
							// (length 5) shows the password toast and sends nothing.
							if (lock.length() < 6) {
								Toast.makeText(
										getActivity(),
										R.string.LABEL_ALERT_MESSAGE_PASSWORD_NULL,
										Toast.LENGTH_SHORT).show();
							} else {
								// Only mode "1" sends the registration request and shows the
								// loading dialog that its callbacks later dismiss.
								if (RegisterMod.equals("1")) {
									ShowProgressDialog.ShowProgressOn(
											getActivity(),
											"",
											getActivity()
													.getResources()
													.getString(
															R.string.BEING_LOADED),
											true, false, null);
									HttpRegister(user, lock, code);// 注册
								} else if (RegisterMod.equals("2")) {
									ShowProgressDialog.ShowProgressOn(
											getActivity(),
											"",
											getActivity()
													.getResources()
													.getString(
															R.string.BEING_LOADED),
											true, false, null);
								}
							}
						}
					} else {
						ShowProgressDialog.ShowProgressOff();
						Toast.makeText(getActivity(),
								R.string.PLEASE_CHECK_YOUR_NETWORK,
								Toast.LENGTH_LONG).show();// 网络未连接
					}
				}
			}
		});
		registerback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
	}

	/**
	 * Runs on the thread that created the fragment, so handleMessage may update the button
	 * directly.
	 */
	private Handler sendCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONT_TIME:
				// Each tick shows the remaining seconds, decrements cont and schedules the next
				// tick 1000 ms later. Starting at 60, the button shows "60s" down to "1s". The
				// tick after that finds cont at 0, shows the resend text, restores the background
				// and makes the button clickable again.
				if (cont > 0) {
					btn_register_code.setText(cont + "s");
					cont--;
					sendCodeHandler.sendEmptyMessageDelayed(CONT_TIME, 1000);
				} else {
					btn_register_code.setText(R.string.RE_SEND);
					btn_register_code
							.setBackgroundResource(R.drawable.achieve_codebg);
					btn_register_code.setClickable(true);
					removeMessages(CONT_TIME);
				}
				break;
			// Disables the button, sets cont back to 60 and starts a fresh countdown at once.
			case SENDMSG:
				btn_register_code.setBackgroundResource(R.drawable.button_corner_shape1);
				btn_register_code.setClickable(false);
				cont = 60;
				sendEmptyMessage(CONT_TIME);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Asks the server to send a verification code to user. On HResult 0 it starts the button
	 * countdown; any other listed code shows a matching toast.
	 */
	private void HttpCode(String user, String local) {
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("gid", SDKManager.getAppInfo().getAppId());
		list.put("cmd", "BI.SDKApi.SendCode");
		list.put("username", user);
		if (emailValidation(user)) {
			list.put("typeid", "3");
		} else
			list.put("typeid", "1");
		list.put("local", local);
		list.put("lang", "");
		// The string built from the parameter map is used directly as the GET request URL.
		String API = MD5.createSign(list);
		System.out.println("穿过来的是：" + API);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, API, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// The reply can arrive after the fragment has detached. In that case getActivity()
				// is null and the reply is ignored.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The reply must contain an "Exception" key. If it is missing, JSONException
					// jumps to the catch block and no toast or countdown follows.
					jsonObject.getString("Exception");
					System.out.println(result);
					int HResult = jsonObject.getInt("HResult");
					switch (HResult) {
					// The first CONT_TIME message is queued before SENDMSG, so it is handled
					// first. After an earlier countdown has ended (cont 0), that tick only
					// restores the resend state, and SENDMSG then resets cont to 60 and restarts
					// the countdown. On the first send, cont is still 60, so only the CONT_TIME
					// path runs.
					case 0:
						btn_register_code
								.setBackgroundResource(R.drawable.button_corner_shape1);
						btn_register_code.setClickable(false);
						sendCodeHandler.sendEmptyMessage(CONT_TIME);
						if (cont <= 0)
							sendCodeHandler.sendEmptyMessage(SENDMSG);
						break;
					// Any HResult without a case here, such as 1, leaves the screen unchanged.
					case 2:
						Toast.makeText(getActivity(),
								R.string.ACCOUNT_FORMAT_ERROR,
								Toast.LENGTH_SHORT).show();
						break;
					case -10:
						Toast.makeText(getActivity(),
								R.string.USER_NAME_DOES_NOT_EXIST,
								Toast.LENGTH_SHORT).show();
						break;
					case -11:
						Toast.makeText(getActivity(),
								R.string.USER_PASSWORD_IS_INCORRECT,
								Toast.LENGTH_SHORT).show();
						break;
					case -12:
						Toast.makeText(getActivity(),
								R.string.THE_PHONE_NUMBER_IS_REGISTERD,
								Toast.LENGTH_SHORT).show();
						break;
					case -13:
						Toast.makeText(getActivity(),
								R.string.EMAIL_HAS_BEEN_REGISTERED,
								Toast.LENGTH_SHORT).show();
						break;
					case -16:
						Toast.makeText(getActivity(),
								R.string.VERIFICATION_CODE_IS_NOT_CORRECT,
								Toast.LENGTH_SHORT).show();
						break;
					case -17:
						Toast.makeText(getActivity(),
								R.string.THIS_ACCOUNT_HAS_BEEN_BOUND_TO_OTHER_USERS,
								Toast.LENGTH_SHORT).show();
						break;
					case -18:
						Toast.makeText(getActivity(),
								R.string.FAILED_TO_SEND_TEXT_MESSAGES,
								Toast.LENGTH_SHORT).show();
						break;
					case -19:
						Toast.makeText(getActivity(),
								R.string.ACCOUNT_FORMAT_ERROR,
								Toast.LENGTH_SHORT).show();
						break;
					case -20:
						Toast.makeText(getActivity(),
								R.string.NICKNAME_CANNOT_BE_EMPTY,
								Toast.LENGTH_SHORT).show();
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
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Submits the registration. The caller has already shown the loading dialog, and both
	 * callbacks dismiss it.
	 */
	private void HttpRegister(String name, String pwd, String code) {
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("gid", SDKManager.getAppInfo().getAppId());
		list.put("cmd", "BI.SDKApi.Regist");
		// Sends the device identifier held in Constant.Idstr along with the account fields.
		list.put("idfa", Constant.Idstr);// 客户端设备标识
		list.put("username", name);
		list.put("password", pwd);
		list.put("code", code);
		String API = MD5.createSign(list);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, API, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// Dismisses the dialog before the attachment check, so it closes even when the
				// reply arrives after detach.
				ShowProgressDialog.ShowProgressOff();
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					jsonObject.getString("Exception");
					int HResult = jsonObject.getInt("HResult");
					switch (HResult) {
					case 0:
						// In bind mode (herd "1") success only closes the activity. Otherwise it
						// closes the activity and then starts DetailedFragment with extra "demo"
						// set to "login", using the still-referenced activity as context.
						if (herd.equals("1")) {
							getActivity().finish();
						} else {
							getActivity().finish();
							Intent intent = new Intent(
									RegisterFragment.this.getActivity(),
									DetailedFragment.class);
							intent.putExtra("demo", "login");
							startActivity(intent);
						}
						break;
					case 2:
						Toast.makeText(getActivity(),
								R.string.ACCOUNT_FORMAT_ERROR,
								Toast.LENGTH_SHORT).show();
						break;
					case -10:
						Toast.makeText(getActivity(),
								R.string.USER_NAME_DOES_NOT_EXIST,
								Toast.LENGTH_SHORT).show();
						break;
					case -11:
						Toast.makeText(getActivity(),
								R.string.USER_PASSWORD_IS_INCORRECT,
								Toast.LENGTH_SHORT).show();
						break;
					case -12:
						Toast.makeText(getActivity(),
								R.string.THE_PHONE_NUMBER_IS_REGISTERD,
								Toast.LENGTH_SHORT).show();
						break;
					case -13:
						Toast.makeText(getActivity(),
								R.string.EMAIL_HAS_BEEN_REGISTERED,
								Toast.LENGTH_SHORT).show();
						break;
					case -16:
						Toast.makeText(getActivity(),
								R.string.VERIFICATION_CODE_IS_NOT_CORRECT,
								Toast.LENGTH_SHORT).show();
						break;
					case -17:
						Toast.makeText(getActivity(),
								R.string.THIS_ACCOUNT_HAS_BEEN_BOUND_TO_OTHER_USERS,
								Toast.LENGTH_SHORT).show();
						break;
					case -18:
						Toast.makeText(getActivity(),
								R.string.FAILED_TO_SEND_TEXT_MESSAGES,
								Toast.LENGTH_SHORT).show();
						break;
					case -19:
						Toast.makeText(getActivity(),
								R.string.ACCOUNT_FORMAT_ERROR,
								Toast.LENGTH_SHORT).show();
						break;
					case -20:
						Toast.makeText(getActivity(),
								R.string.NICKNAME_CANNOT_BE_EMPTY,
								Toast.LENGTH_SHORT).show();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// On a transport failure it only logs the message and closes the dialog; the user
				// sees no toast.
				System.out.println(msg);
				ShowProgressDialog.ShowProgressOff();
			}
		});
	}

	/**
	 * Sends a password reset with the same parameter map pattern and the same HResult-to-toast
	 * mapping as registration. On success it always closes the activity and opens DetailedFragment
	 * in login mode.
	 */
	private void HttpFindPwd(String name, String pwd, String code) {
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("gid", SDKManager.getAppInfo().getAppId());
		list.put("cmd", "BI.SDKApi.FindPassword");
		list.put("username", name);
		list.put("password", pwd);
		list.put("code", code);
		String API = MD5.createSign(list);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, API, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				// The dialog is closed before the null check, for the same reason as in
				// HttpRegister.
				ShowProgressDialog.ShowProgressOff();
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					jsonObject.getString("Exception");
					int HResult = jsonObject.getInt("HResult");
					switch (HResult) {
					case 0:
						getActivity().finish();
						Intent intent = new Intent(
								RegisterFragment.this.getActivity(),
								DetailedFragment.class);
						intent.putExtra("demo", "login");
						startActivity(intent);
						break;
					case 2:
						Toast.makeText(getActivity(),
								R.string.ACCOUNT_FORMAT_ERROR,
								Toast.LENGTH_SHORT).show();
						break;
					case -10:
						Toast.makeText(getActivity(),
								R.string.USER_NAME_DOES_NOT_EXIST,
								Toast.LENGTH_SHORT).show();
						break;
					case -11:
						Toast.makeText(getActivity(),
								R.string.USER_PASSWORD_IS_INCORRECT,
								Toast.LENGTH_SHORT).show();
						break;
					case -12:
						Toast.makeText(getActivity(),
								R.string.THE_PHONE_NUMBER_IS_REGISTERD,
								Toast.LENGTH_SHORT).show();
						break;
					case -13:
						Toast.makeText(getActivity(),
								R.string.EMAIL_HAS_BEEN_REGISTERED,
								Toast.LENGTH_SHORT).show();
						break;
					case -16:
						Toast.makeText(getActivity(),
								R.string.VERIFICATION_CODE_IS_NOT_CORRECT,
								Toast.LENGTH_SHORT).show();
						break;
					case -17:
						Toast.makeText(getActivity(),
								R.string.THIS_ACCOUNT_HAS_BEEN_BOUND_TO_OTHER_USERS,
								Toast.LENGTH_SHORT).show();
						break;
					case -18:
						Toast.makeText(getActivity(),
								R.string.FAILED_TO_SEND_TEXT_MESSAGES,
								Toast.LENGTH_SHORT).show();
						break;
					case -19:
						Toast.makeText(getActivity(),
								R.string.ACCOUNT_FORMAT_ERROR,
								Toast.LENGTH_SHORT).show();
						break;
					case -20:
						Toast.makeText(getActivity(),
								R.string.NICKNAME_CANNOT_BE_EMPTY,
								Toast.LENGTH_SHORT).show();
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

	/**
	 * Returns true only when the whole string matches the pattern, because String.matches anchors
	 * at both ends. A null email throws NullPointerException.
	 */
	public boolean emailValidation(String email) {
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		return email.matches(regex);
	}
}
