/*
 * Runs network requests through chains of interceptor steps. dispatch wraps the url, parameter and
 * timeouts in an ApiRequest and passes it through a RequestChain built from the default pre-hooks,
 * starting at index 0 with the current time; any throwable becomes an error Response. request does
 * the same with a ProxyRequest and a ResultChain of processing steps, and returns the chain's
 * result cast to the caller's type, or null when anything throws. preCheck runs each default
 * hook's check on a URL and ignores any failure.
 */
package com.ak.torch.request;

import com.ak.torch.request.chain.RequestChain;
import com.ak.torch.request.chain.ResultChain;
import com.ak.torch.request.interceptor.AppInfoPreHook;
import com.ak.torch.request.interceptor.CacheStep;
import com.ak.torch.request.interceptor.CarrierPreHook;
import com.ak.torch.request.interceptor.CompressStep;
import com.ak.torch.request.interceptor.ConfigPreHook;
import com.ak.torch.request.interceptor.DevicePreHook;
import com.ak.torch.request.interceptor.EncryptStep;
import com.ak.torch.request.interceptor.HeaderStep;
import com.ak.torch.request.interceptor.LocationPreHook;
import com.ak.torch.request.interceptor.NetworkPreHook;
import com.ak.torch.request.interceptor.PackagePreHook;
import com.ak.torch.request.interceptor.ParamStep;
import com.ak.torch.request.interceptor.ParseStep;
import com.ak.torch.request.interceptor.PreLoadHook;
import com.ak.torch.request.interceptor.ProcessStep;
import com.ak.torch.request.interceptor.RetryStep;
import com.ak.torch.request.interceptor.SignStep;
import com.ak.torch.request.interceptor.TimeoutStep;
import com.ak.torch.request.interceptor.TimePreHook;
import com.ak.torch.request.interceptor.TokenPreHook;
import com.ak.torch.core.services.datacenter.response.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：请求调度器
 */
public final class RequestDispatcher {

    /**
     * 默认拦截器列表
     *
     * @return 拦截器列表
     */
    private static List<PreLoadHook> defaultInterceptors() {
        // Each call builds a new list of new hook instances in a fixed order, so dispatch and
        // preCheck each get their own copies.
        List<PreLoadHook> interceptors = new ArrayList<>();
        interceptors.add(new TokenPreHook());
        interceptors.add(new NetworkPreHook());
        interceptors.add(new DevicePreHook());
        interceptors.add(new AppInfoPreHook());
        interceptors.add(new LocationPreHook());
        interceptors.add(new TimePreHook());
        interceptors.add(new PackagePreHook());
        interceptors.add(new CarrierPreHook());
        interceptors.add(new ConfigPreHook());
        return interceptors;
    }

    public static Response dispatch(String url, Object param, int[] timeoutMs) {
        //step 0.封装请求对象
        ApiRequest apiRequest = ApiRequest.create(url, param, timeoutMs);
        List<PreLoadHook> interceptors = defaultInterceptors();
        //step 1.设定请求责任链
        RequestChain requestChain = new RequestChain(apiRequest, interceptors, 0, System.currentTimeMillis());
        Response response;
        try {
            //step 2.请求数据
            response = requestChain.proceed(apiRequest);
        } catch (Throwable e) {
            // Any failure, an Error included, becomes an error response, so dispatch does not
            // throw from the chain.
            response = Response.error(e);
        }
        return response;
    }

    public static <T> T request(String url, int timeOut, int retry) {
        //step 0.封装请求对象
        ProxyRequest request = ProxyRequest.build(url, timeOut, retry);
        // The chain starts at index 0 and walks the steps in list order: parameters and headers
        // come before signing, signing before encryption and compression, and parsing runs last.
        List<ProcessStep> interceptors = new ArrayList<>();
        interceptors.add(new ParamStep());
        interceptors.add(new HeaderStep());
        interceptors.add(new SignStep());
        interceptors.add(new EncryptStep());
        interceptors.add(new CompressStep());
        interceptors.add(new TimeoutStep());
        interceptors.add(new RetryStep());
        interceptors.add(new CacheStep());
        interceptors.add(new ParseStep());
        //设定请求责任链
        ResultChain resultChain = new ResultChain(request, interceptors, 0, System.currentTimeMillis());
        //开始进行请求
        Object result = null;
        try {
            result = resultChain.process(request);
        } catch (Throwable e) {
            //获取请求结果失败或者其他异常
        }
        // This is an unchecked cast, so a mismatch with T shows up as a ClassCastException where
        // the caller uses the value, not here. null is returned when the chain threw.
        return (T) result;
    }

    /**
     * 对一些重复的标准逻辑进行检测<br>
     *
     * @return always true.
     */
    public static boolean preCheck(String url) {
        // Each check has its own try, so every hook runs even when an earlier one throws.
        for (PreLoadHook interceptor : defaultInterceptors()) {
            try {
                interceptor.check(url);
            } catch (Throwable e) {
                // do nothing.
            }
        }

        return true;
    }
}
