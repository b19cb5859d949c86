/* Part of the com.jaldedex.xutils replacement (see HttpUtils): a failed request. */
package com.jaldedex.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }
}
