/*
 * Shows a draggable floating button over other apps. onCreate builds the overlay window, and the
 * touch listener moves it with the finger. On release the listener starts moveToEdgeHandler, which
 * slides the button to the nearer side edge, and marks the gesture a tap when the finger moved
 * less than 20 px. The click listener opens DetailedFragment on the personal-data screen only for
 * such taps. The views, window manager, user info and the instance itself are static, so
 * DetailedFragment can hide the button through the class.
 */
package com.jaldedex.jlsdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jaldedex.jlsdk.base.UserInfo;

public class FxService extends Service {

	public static FxService fse;
	private static final String TAG="FxService";
	private static final int MOVE_TO_EDGE = 1;

	public FxService() {
	}

	public FxService(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "oncreat");
		fse=this;
		// ui is the static user set through UInfo. With no nickname the service asks to stop, but
		// the overlay below is still built and is later removed in onDestroy.
		if (TextUtils.isEmpty(ui.getNickName())) {// 没登陆，关闭
			stopSelf();
		}
		createFloatView();
	}

	public void UInfo(UserInfo u) {
		ui = u;
	}

	Context context;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	WindowManager.LayoutParams wmParams;
	static LinearLayout mFloatLayout;
	static WindowManager mWindowManager;
	public static ImageButton  mFloatView;
	static UserInfo ui = new UserInfo();
	int downx;
	int downy;

	private void createFloatView() {
		wmParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) getApplication()
				.getSystemService(
						Context.WINDOW_SERVICE);
		// TYPE_PHONE draws above other apps, and NOT_FOCUSABLE leaves key input to the window
		// beneath. LEFT|TOP gravity makes x and y offsets from the top-left of the screen,
		// starting at (10, 100).
		wmParams.type = LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 10;
		wmParams.y = 100;
		wmParams.width = LayoutParams.WRAP_CONTENT;
		wmParams.height = LayoutParams.WRAP_CONTENT;
		LayoutInflater inflater = LayoutInflater.from(getApplication());
		mFloatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout,
				null);
		mWindowManager.addView(mFloatLayout, wmParams);
		Log.i(TAG, "mFloatLayout-->left" + mFloatLayout.getLeft());
		Log.i(TAG, "mFloatLayout-->right" + mFloatLayout.getRight());
		Log.i(TAG, "mFloatLayout-->top" + mFloatLayout.getTop());
		Log.i(TAG, "mFloatLayout-->bottom" + mFloatLayout.getBottom());
		mFloatView = (ImageButton) mFloatLayout
				.findViewById(R.id.float_id);
		// The button drops to partial alpha 3 s after it appears. Touches raise it to full alpha,
		// and release dims it again.
		new Handler().postDelayed(new Runnable(){
			public void run() {
				mFloatView.getBackground().setAlpha(100);
			}
		}, 3000);
		// Measuring with UNSPECIFIED specs gives the button a size before layout, which the touch
		// code halves to centre the button under the finger.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		Log.i(TAG, "Width/2--->" + mFloatView.getMeasuredWidth() / 2);
		Log.i(TAG, "Height/2--->" + mFloatView.getMeasuredHeight() / 2);
		
		mFloatView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mFloatView.getBackground().setAlpha(255);
					// Example: a press at raw (200, 300) on a 60×60 button records (170, 245). The
					// -25 matches the offset used on release, so the two points compare.
					downx=(int) event.getRawX()-mFloatView.getMeasuredWidth()/2;
					downy=(int) event.getRawY()-mFloatView.getMeasuredHeight()/2-25;
					break;
				case MotionEvent.ACTION_MOVE:
					mFloatView.getBackground().setAlpha(255);
					wmParams.x = (int) event.getRawX()
							- mFloatView.getMeasuredWidth() / 2;
					wmParams.y = (int) event.getRawY()
							- mFloatView.getMeasuredHeight() / 2 -50;
					mWindowManager.updateViewLayout(mFloatLayout, wmParams);
					break;
				case MotionEvent.ACTION_UP:
					wmParams.x = (int) event.getRawX()-mFloatView.getMeasuredWidth()/2;
					 wmParams.y = (int) event.getRawY()-mFloatView.getMeasuredHeight()/2-25;
					 mFloatView.getBackground().setAlpha(100);
					 moveToEdgeHandler.sendEmptyMessage(MOVE_TO_EDGE);
					 System.out.println("downx"+downx+"downy"+downy+"------------x"+wmParams.x+"y"+wmParams.y);
					 // A release at raw (205, 310) gives (175, 255). Its distance from (170, 245)
					 // is √125 ≈ 11.2, which is under 20, so the gesture counts as a tap.
					 distance=Math.sqrt((downx-wmParams.x)*(downx-wmParams.x)+(downy-wmParams.y)*(downy-wmParams.y));
					 System.out.println("距离"+distance);
					 // 移动距离很小时视为点击
					 if(distance<20){
						 clicked = true;
					 }else{
						 clicked=false;
					 }
					break;
				}
				// Returning false lets the click listener still fire. onClick acts only when the
				// last release set clicked.
				return false;
			}
		});
		mFloatView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clicked) {
					Intent dialogIntent = new Intent(getBaseContext(),
							DetailedFragment.class);
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					dialogIntent.putExtra("demo", "Personal");
					getApplication().startActivity(dialogIntent);
					System.out.println("UI"+ui.getBirth());
					
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mFloatLayout != null) {
			mWindowManager.removeView(mFloatLayout);
		}
		stopSelf();
	}
	private double distance;

	UserInfo getdata() {
		return ui;
	}
	/**
	 * 悬浮窗贴边移动
	 */
	private Handler moveToEdgeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case MOVE_TO_EDGE:
				
				WindowManager wm = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
				// Each message moves the window 30 px toward the nearer side and reposts itself
				// after 10 ms until x reaches or passes that edge. Example on a 1080 px screen: x
				// = 100 steps to 70, 40, 10 and -20, and the message at -20 stops the loop.
				if(wmParams.x<wm.getDefaultDisplay().getWidth()/2){//当浮层x坐标小于屏宽的一半时
					if(wmParams.x<=0){
						this.removeMessages(MOVE_TO_EDGE);
					}else{
						wmParams.x=wmParams.x-30;
						mWindowManager.updateViewLayout(mFloatLayout, wmParams);
						moveToEdgeHandler.sendEmptyMessageDelayed(MOVE_TO_EDGE, 10);
					}
				}else{
					if(wmParams.x>=wm.getDefaultDisplay().getWidth()){
						this.removeMessages(MOVE_TO_EDGE);
					}else{
						wmParams.x=wmParams.x+30;
						mWindowManager.updateViewLayout(mFloatLayout, wmParams);
						 moveToEdgeHandler.sendEmptyMessageDelayed(MOVE_TO_EDGE, 10);
					}
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Written by the touch listener on release and read by onClick for that same release.
	 */
	private Boolean clicked=false;

	 /**
	  * Needs createFloatView to have run, since it uses the static views without null checks.
	  */
	 public  static void setFloatViewVisible(boolean visible){
		if(!visible){
			mFloatView.setVisibility(View.GONE);
			mFloatLayout.setVisibility(View.GONE);
		}else{
			mFloatView.setVisibility(View.VISIBLE);
			mFloatLayout.setVisibility(View.VISIBLE);
		}
	}
}
