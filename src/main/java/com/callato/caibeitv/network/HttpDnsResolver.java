/*
 * OkHttp Dns that resolves host names through the HttpDNS service and falls back to the system
 * resolver when HttpDNS gives no address. One lazily created instance is shared, and its
 * constructor sets up pre-resolution for the API host.
 */
package com.callato.caibeitv.network;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpDnsResolver implements Dns {

    private static HttpDnsResolver instance;

    /**
     * The context is used only on the first call. Later calls return the existing instance and
     * ignore the context they pass.
     */
    public static HttpDnsResolver getInstance(Context context) {
        if (instance == null) {
            instance = new HttpDnsResolver(context);
        }
        return instance;
    }

    private HttpDnsService httpDnsService;

    private HttpDnsResolver(Context context) {
        httpDnsService = HttpDns.getService(context, "YOUR_HTTPDNS_ACCOUNT_ID");
        httpDnsService.setPreResolveHosts(new ArrayList<>(Arrays.asList("api.learning.example")));
        httpDnsService.setLogEnabled(false);
        // With expired IPs turned off, a stale entry is not returned, so lookup falls back to the
        // system resolver instead.
        httpDnsService.setExpiredIPEnabled(false);
    }


    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Returns without waiting for resolution to finish. A null result while resolution is
        // still pending sends the lookup to Dns.SYSTEM.
        String ip = httpDnsService.getIpByHostAsync(hostname);
        if (ip != null) {
            return Arrays.asList(InetAddress.getAllByName(ip));
        } else {
            // 没有 HttpDns 结果时使用系统解析
            return Dns.SYSTEM.lookup(hostname);
        }

    }
}
