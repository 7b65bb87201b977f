/*
 * Part of the small working replacement of the network stack (stubs/, see
 * com.bytedance.retrofit2.Retrofit): a service-interface argument of this type sets that call's
 * timeouts, in milliseconds (0: the client's own).
 */
package g.wrapper_net;

public class WsRequest {
    public long connectTimeout;
    public long readTimeout;
    public long writeTimeout;
}
