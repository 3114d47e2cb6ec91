// Stand-in for Aliyun HttpDNS's HttpDns entry point: the HttpDNS cloud service is not reachable,
// so it resolves no host (no IP) and the app falls back to normal DNS.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

import java.util.ArrayList;

public class HttpDns {

    public static HttpDnsService getService(Context context, String accountId) {
        return new HttpDnsService() {
            @Override
            public void setPreResolveHosts(ArrayList<String> hosts) {
            }

            @Override
            public void setLogEnabled(boolean enabled) {
            }

            @Override
            public void setExpiredIPEnabled(boolean enabled) {
            }

            @Override
            public String getIpByHostAsync(String host) {
                return null;
            }
        };
    }
}
