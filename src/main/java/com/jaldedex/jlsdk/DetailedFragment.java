/*
 * Full-screen activity with no title that shows one screen chosen by the "demo" string extra.
 * Mobile login, registration, personal data, user agreement or password retrieval is added into
 * R.id.container. It stops FxService on creation and hides the floating button when the activity
 * is restarted.
 */
package com.jaldedex.jlsdk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

public class DetailedFragment extends FragmentActivity {
	private String demo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fragment_login);
		Intent serviceIntent = new Intent(this, FxService.class);
		stopService(serviceIntent);//就去掉原来的顶部的悬浮窗（如果有的话）
		// The extra must be present, since a null demo makes the first equals call throw.
		demo = getIntent().getStringExtra("demo");
		
		// Fragments are added only on a fresh start. After recreation the fragment manager
		// restores the fragment already added, so adding again would stack a second copy.
		if (savedInstanceState == null) {
			if (demo.equals("login")) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.container, new MobileLoginFragment()).commit();
			}else if(demo.equals("register")){
				getSupportFragmentManager().beginTransaction()
				.add(R.id.container, new RegisterFragment()).commit();
			}else if(demo.equals("Personal")){
				getSupportFragmentManager().beginTransaction()
				.add(R.id.container, new PersonalDataFragment()).commit();
			}else if(demo.equals("forgetpwd")||demo.equals("fuxiregister")){
				
			}else if(demo.equals("UserAgreement")){
				getSupportFragmentManager().beginTransaction()
				.add(R.id.container, new UserAgreement()).commit();
			}else if(demo.equals("RetrievePWDFragment")){
				getSupportFragmentManager().beginTransaction()
				.add(R.id.container, new RetrievePWDFragment()).commit();
			}else if(demo.equals("Suspension_window")){//暂停悬浮窗的服务
				stopService(serviceIntent);
				finish();
			}
		}
	

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// fse is set once FxService.onCreate runs, and that call also builds the views that
		// setFloatViewVisible hides.
		if(FxService.fse!=null){
    		FxService.setFloatViewVisible(false);//隐藏悬浮窗
    	}
	}
}
