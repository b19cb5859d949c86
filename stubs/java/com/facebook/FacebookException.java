/* Part of the Facebook SDK stand-in (see FacebookSdk): why a sign-in failed. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
