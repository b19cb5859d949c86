/* Part of the com.jaldedex.xutils replacement (see HttpUtils). */
package com.jaldedex.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }
}
