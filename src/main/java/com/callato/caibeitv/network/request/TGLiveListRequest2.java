package com.callato.caibeitv.network.request;

import com.callato.caibeitv.utils.Constant;

/**
 * A page of the lives that may still be added to a training group.
 */
public abstract class TGLiveListRequest2 extends TGLiveListRequest {
    private String cgroup;
    private int page;

    public TGLiveListRequest2(String cgroup, int page) {
        // Passes an empty second argument to the parent. Only the address below differs, built
        // from this class's copies.
        super(cgroup, "", page);
        this.cgroup = cgroup;
        this.page = page;
    }

    @Override
    public String url() {
        return Constant.URL_GET_T_G_CAN_ADD_LIVE + "?page=" + page + "&cgroup=" + cgroup;
    }
}
