// Stand-in for Weex's WXModule (base of native modules called from a Weex page): the instance it
// belongs to.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
