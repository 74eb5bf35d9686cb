/*
 * Opens an exchange on the call through OkHttp's internal RealInterceptorChain, then proceeds with
 * a chain copy carrying it; the suppression allows those internal members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package interceptors

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain

object RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val realChain = chain as RealInterceptorChain
        val exchange = realChain.call.initExchange(realChain)
        return realChain.copy(exchange = exchange).proceed(realChain.request)
    }
}
