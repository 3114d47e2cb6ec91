/*
 * Requests teacher details from a fixed endpoint and adds no parameters of its own. A network
 * error is passed to the subclass's onGetFailure after the base handling.
 */
package com.callato.caibeitv.network.request;

import com.callato.caibeitv.entity.CourseBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;

import java.util.List;

public abstract class TeacherDetailRequest extends BaseCallback {
    private int page = 1;
    private int limit;

    public TeacherDetailRequest(int page) {
        this.page = page;
    }

    public void setLimit(int limit){
        this.limit = limit;
    }


    @Override
    public void onFaliled(ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    /**
     * Subclasses receive the course list together with the training course count.
     */
    public abstract void onGetList(List<CourseBean> teachers, int training_course_count);

    public abstract void onGetFailure(String reason);

    @Override
    public String url() {
        // Neither page nor limit goes into this address.
        return Constant.URL_GET_TEACHER_DETAIL;
    }

}
