// Stand-in for Weex's JSCallback (a callback into a Weex page's JS).
package com.taobao.weex.bridge;

public interface JSCallback {

    void invoke(Object data);
}
