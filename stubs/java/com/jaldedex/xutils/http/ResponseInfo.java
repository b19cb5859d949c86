/* Part of the com.jaldedex.xutils replacement (see HttpUtils): a request's answer. */
package com.jaldedex.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
