/* Part of the Facebook SDK stand-in (see com.facebook.FacebookSdk): a successful sign-in. */
package com.facebook.login;

public class LoginResult {
    LoginResult() {
    }
}
