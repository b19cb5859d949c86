/*
 * Shows the signed-in user's nickname, birth date and sex in editable widgets and sends the edited
 * values to the server. onCreateView inflates the layout and calls initviews, which loads stored
 * user data from FxService and the saved name from SPUtils, then fills the widgets. onClick either
 * switches the Sex field between "1" and "0" with matching images or, on confirm, builds a birth
 * string and calls HttpUpdate when a network is available. HttpUpdate sends a signed GET request.
 * On HResult 0 it builds a new UserInfo from the response, hands it to FxService, finishes the
 * activity and shows the float view again; other known codes show a toast.
 */
package com.jaldedex.jlsdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class PersonalDataFragment extends Fragment implements View.OnClickListener {
	/**
	 * Root of the inflated layout; initviews looks up every widget from it, so it must be set
	 * first.
	 */
	private View dataview;
	private String UserName;
	private TextView username;
	private DatePicker dp_personaldata;
	private ImageView iv_personaldata_man, iv_personaldata_girl;
	private LinearLayout llt_personaldata_man, llt_personaldata_girl;
	private EditText ed_personaldata_username;
	private Button btn_personaldata_ok;
	private ImageButton personaldata_back;
	/**
	 * "1" marks the man choice and "0" the girl choice; the current value is sent as the sex
	 * parameter when the user confirms.
	 */
	private String Sex = "1";
	private UserInfo updatedInfo;
	/**
	 * Replaced in initviews by the data from FxService; its uid goes into the request and its
	 * image URL is carried into the updated record.
	 */
	public UserInfo userinfo = new UserInfo();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		dataview = inflater.inflate(R.layout.fragment_personaldata, container,
				false);
		// Runs after inflation because initviews reads dataview.
		initviews();
		return dataview;
	}

	/**
	 * Birth parts as stored, with the month 1-based; the picker is given the month minus one.
	 */
	private int myear, mmonthOfYear, mdayOfMonth;

	private void initviews() {
		FxService fs = new FxService(getActivity());
		userinfo = fs.getdata();
		// When the "name" key is absent, UserName stays null and the header is set from that null
		// value.
		if (SPUtils.getAll(getActivity()).get("name") != null) {
			UserName = SPUtils.getAll(getActivity()).get("name").toString();
		}
		username = (TextView) dataview.findViewById(R.id.username);
		dp_personaldata = (DatePicker) dataview
				.findViewById(R.id.dp_personaldata);
		iv_personaldata_man = (ImageView) dataview
				.findViewById(R.id.iv_personaldata_man);
		iv_personaldata_girl = (ImageView) dataview
				.findViewById(R.id.iv_personaldata_girl);
		llt_personaldata_man = (LinearLayout) dataview
				.findViewById(R.id.llt_personaldata_man);
		llt_personaldata_girl = (LinearLayout) dataview
				.findViewById(R.id.llt_personaldata_girl);
		ed_personaldata_username = (EditText) dataview
				.findViewById(R.id.ed_personaldata_username);
		btn_personaldata_ok = (Button) dataview
				.findViewById(R.id.btn_personaldata_ok);
		personaldata_back = (ImageButton) dataview
				.findViewById(R.id.personaldata_back);
		username.setText(UserName);
		llt_personaldata_girl.setOnClickListener(this);
		llt_personaldata_man.setOnClickListener(this);
		btn_personaldata_ok.setOnClickListener(this);
		personaldata_back.setOnClickListener(this);
		ed_personaldata_username.setText(userinfo.getNickName());
		// Birth is "year-month-day" with three numeric parts. Without one the picker keeps its
		// own date.
		if (!TextUtils.isEmpty(userinfo.getBirth())) {
			String[] date = userinfo.getBirth().split("-");
			myear = Integer.parseInt(date[0]);
			mmonthOfYear = Integer.parseInt(date[1]);
			mdayOfMonth = Integer.parseInt(date[2]);
			// Example: "1990-5-3" parses to 1990, 5 and 3 and becomes updateDate(1990, 4, 3),
			// because DatePicker months count from zero.
			dp_personaldata.updateDate(myear, mmonthOfYear - 1, mdayOfMonth);
		}
		// A stored sex other than "0" or "1" leaves Sex at its default "1" and the images as the
		// layout defines them.
		if (userinfo.getSex().equals("0")) {
			Sex = "0";
			iv_personaldata_man.setImageResource(R.drawable.sex2);
			iv_personaldata_girl.setImageResource(R.drawable.sex1);
		} else if (userinfo.getSex().equals("1")) {
			Sex = "1";
			iv_personaldata_man.setImageResource(R.drawable.sex1);
			iv_personaldata_girl.setImageResource(R.drawable.sex2);
		}
	}

	@Override
	public void onClick(View v) {
		// Tapping a sex row only changes local state and images; nothing is sent until the OK
		// button is pressed.
		int vid = v.getId();
		if (vid == R.id.llt_personaldata_man) {
			Sex = "1";
			iv_personaldata_man.setImageResource(R.drawable.sex1);
			iv_personaldata_girl.setImageResource(R.drawable.sex2);
		} else if (vid == R.id.llt_personaldata_girl) {
			Sex = "0";
			iv_personaldata_man.setImageResource(R.drawable.sex2);
			iv_personaldata_girl.setImageResource(R.drawable.sex1);
		} else if (vid == R.id.btn_personaldata_ok) {
			String username = ed_personaldata_username.getText().toString();
			// Example: a picker on 7 March 2001 gives "2001-3-7", with no zero padding, the same
			// dash form that initviews splits.
			int month = dp_personaldata.getMonth() + 1;
			String birth = dp_personaldata.getYear() + "-" + month
					+ "-" + dp_personaldata.getDayOfMonth();
			if (NetworkUtils.isNetworkAvailable(getActivity())) {
				ShowProgressDialog.ShowProgressOn(getActivity(), "",
						getActivity().getResources().getString(R.string.BEING_LOADED), true, false, null);
				// The uid comes from the FxService data, while the nickname, birth and sex come
				// from the widgets.
				HttpUpdate(userinfo.getUid(), username, birth, Sex);
			} else {
				ShowProgressDialog.ShowProgressOff();
				Toast.makeText(getActivity(), R.string.PLEASE_CHECK_YOUR_NETWORK, Toast.LENGTH_LONG)
						.show();
			}
		} else if (vid == R.id.personaldata_back) {

			// Closes the hosting activity without sending anything.
			getActivity().finish();

		}

	}

	private void HttpUpdate(String Uid, String nickname, String birth, String sex) {
		// Every request parameter goes into this map; MD5.createSign turns it into the string that
		// send uses as the request URL.
		HashMap<String, String> list = new HashMap<String, String>();
		list.put("gid", SDKManager.getAppInfo().getAppId());
		list.put("cmd", "BI.SDKApi.Update");
		list.put("uid", Uid);
		list.put("nickname", nickname);
		list.put("birth", birth);
		list.put("sex", sex);
		String API = MD5.createSign(list);

		System.out.println("穿过来的是：" + API);

		final HttpUtils http = new HttpUtils();
		// 设置超时
		http.configCurrentHttpCacheExpiry(5 * 1000);
		// Connection and socket timeouts are both 5000 ms.
		http.configTimeout(5000);

		http.configSoTimeout(5000);

		http.configCurrentHttpCacheExpiry(0);

		// Both callbacks close the progress dialog that onClick opened.
		http.send(HttpRequest.HttpMethod.GET, API, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				ShowProgressDialog.ShowProgressOff();
				// The dialog is closed before this check, so a detached fragment still clears it;
				// the rest needs the activity for toasts and FxService.
				if (getActivity() == null) {
					return;
				}
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// HResult picks the outcome: 0 is success, and the other listed codes map to
					// message resources. Any unlisted code does nothing further.
					switch (jsonObject.getInt("HResult")) {
					case 0:
						System.out.println(jsonObject);
						// Content holds a second JSON document that is parsed separately. A
						// missing key throws JSONException, which the inner catch handles, so
						// nothing is stored and the activity stays open.
						String data = jsonObject.getString("Content");
						JSONObject ObjData;
						try {
							ObjData = new JSONObject(data);
							// This is the separate updatedInfo field, built from the response. The
							// userinfo field loaded from FxService is only read here for the image
							// URL.
							updatedInfo = new UserInfo();
							updatedInfo.setBirth(ObjData.getString("Birth"));
							updatedInfo.setPhone(ObjData.getString("Phone"));
							updatedInfo.setPartnerToken(ObjData
									.getString("PartnerToken"));
							updatedInfo.setEmail(ObjData.getString("Email"));
							updatedInfo.setPartnerUid(ObjData
									.getString("PartnerUid"));
							updatedInfo.setNickName(ObjData.getString("NickName"));
							updatedInfo.setImageUrl(userinfo.getImageUrl());
							updatedInfo.setUserName(ObjData.getString("UserName"));
							updatedInfo.setToken(ObjData.getString("Token"));
							updatedInfo.setIsBind(ObjData.getString("IsBind"));
							updatedInfo.setUid(ObjData.getString("Uid"));
							updatedInfo.setIsUpdate(ObjData.getString("IsUpdate"));
							updatedInfo.setSex(ObjData.getString("Sex"));
							FxService fx = new FxService(getActivity());
							// The record from the response is passed to FxService.UInfo, so later
							// reads through FxService see the server's values.
							fx.UInfo(updatedInfo);
							Toast.makeText(getActivity(), "成功",
									Toast.LENGTH_SHORT).show();
							getActivity().finish();
							// After the activity finishes, the float view is shown again, but only
							// when FxService.fse is set.
							if (FxService.fse != null) {
								FxService.setFloatViewVisible(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					case 2:
						Toast.makeText(getActivity(), R.string.ACCOUNT_FORMAT_ERROR,
								Toast.LENGTH_SHORT).show();
						break;
					case -10:
						Toast.makeText(getActivity(), R.string.USER_NAME_DOES_NOT_EXIST,
								Toast.LENGTH_SHORT).show();
						break;
					case -11:
						Toast.makeText(getActivity(), R.string.USER_PASSWORD_IS_INCORRECT,
								Toast.LENGTH_SHORT).show();
						break;
					case -16:
						Toast.makeText(getActivity(), R.string.VERIFICATION_CODE_IS_NOT_CORRECT,
								Toast.LENGTH_SHORT).show();
						break;
					case -17:
						Toast.makeText(getActivity(), R.string.THIS_ACCOUNT_HAS_BEEN_BOUND_TO_OTHER_USERS,
								Toast.LENGTH_SHORT).show();
						break;
					case -18:
						Toast.makeText(getActivity(), R.string.FAILED_TO_SEND_TEXT_MESSAGES,
								Toast.LENGTH_SHORT).show();
						break;
					case -19:
						Toast.makeText(getActivity(), R.string.ACCOUNT_FORMAT_ERROR,
								Toast.LENGTH_SHORT).show();
						break;
					case -20:
						Toast.makeText(getActivity(), R.string.NICKNAME_CANNOT_BE_EMPTY,
								Toast.LENGTH_SHORT).show();
						break;
					case -12:
						Toast.makeText(getActivity(), R.string.THE_PHONE_NUMBER_IS_REGISTERD,
								Toast.LENGTH_SHORT).show();
						break;
					case -13:
						Toast.makeText(getActivity(), R.string.EMAIL_HAS_BEEN_REGISTERED,
								Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
				} catch (JSONException e1) {
					// Reached when the body is not JSON or has no HResult; only the stack trace is
					// printed.
					e1.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The library's failure message is shown as the toast text when the fragment is
				// still attached.
				System.out.println(msg);
				if (getActivity() != null) {
					Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				}
				ShowProgressDialog.ShowProgressOff();
			}
		});
	}
}
