package org.cocos2dx.lib;

public class Cocos2dxSDKLogin {

	/**
	 * Empty body, so calling this starts no login and never triggers MILoginCallback.
	 */
	public static void MILogin() {
	}
	
	// called by java to return back to cpp
    public native void MILoginCallback(String username);
}
