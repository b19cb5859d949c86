/*
 * Initializes the jlsdk library once per process, when the application starts.
 */
package org.cocos2dx.testcpp;

import android.app.Application;

import com.jaldedex.jlsdk.Constant;

public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Application context lives as long as the process.
		Constant.getinit(getApplicationContext());
	}
}
