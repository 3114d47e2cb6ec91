// Stand-in for Aliyun HttpDNS's HttpDnsService (DNS over the HttpDNS cloud service).
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {

    void setPreResolveHosts(ArrayList<String> hosts);

    void setLogEnabled(boolean enabled);

    void setExpiredIPEnabled(boolean enabled);

    String getIpByHostAsync(String host);
}
