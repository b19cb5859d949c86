/*
 * Shows the user agreement: it loads a fixed policy URL into a WebView, and the back image
 * finishes the host activity.
 */
package com.jaldedex.jlsdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public class UserAgreement extends Fragment{
	private WebView webview;
	private View view;
	private ImageView imback;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.useragreement, container,false);
		initviews();
		return view;
	}
	private void  initviews(){
		webview=(WebView)view.findViewById(R.id.webview);
		imback=(ImageView)view.findViewById(R.id.imback);
		// The page is fetched from the network each time the view is created, so it can only show
		// when the device is online.
		webview.loadUrl("http://sdk.publisher.example/policy.txt");
		imback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
}
