/*
 * Uploads a collected data string and, on transport failure, can keep it in the local database.
 * The class is not abstract and has no result callbacks, so a successful response only runs the
 * base handling. saveOnFailure, true by default, decides whether onFaliled stores the data. The
 * upload URL follows the static task-course flag at the time url() is called.
 */
package com.callato.caibeitv.network.request;

import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.database.model.UploadDataBean;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.Md5Util;

//上传采集的数据
public class UploadDataRequest extends BaseCallback {

    private String data;
    /**
     * Only the two-argument constructor can turn this off.
     */
    private boolean saveOnFailure = true;//失败是否保存到数据库

    public UploadDataRequest(String data) {
        // The full payload is logged at error level each time a request is built.
        LogUtils.e("UploadDataRequest",data);
        this.data = data;
    }

    public UploadDataRequest(String data, boolean saveOnFailure) {
        LogUtils.e("UploadDataRequest",data);
        this.data = data;
        this.saveOnFailure = saveOnFailure;
    }

    @Override
    public void onSuccess(String entity) {
        // The response body is not examined here.
        super.onSuccess(entity);
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        // Only a transport failure stores the data; the stored copy is not retried by this class.
        if (saveOnFailure)
            saveToDatabase();
    }

    /**
     * 保存到数据库
     */
    private void saveToDatabase() {
        UploadDataBean uploadDataBean = new UploadDataBean();
        uploadDataBean.data = data;
        // The MD5 digest of the same string is saved next to it in the UploadDataBean.
        uploadDataBean.dataMd5 = Md5Util.MD5(data);
        DatabaseHelper.save(uploadDataBean);
    }
    @Override
    public RequestParams params() {

        // A plain RequestParams holds the data string as its single "data" field.
        RequestParams params = new RequestParams();
        params.put("data", data);
        return params;
    }

    @Override
    public String url() {
        // The static flag is read at call time, so the target depends on the course open when the
        // upload is sent.
        if (CourseDetailActivity.isTaskCourse){
            return Constant.TASK_UP;
        }else {
            return Constant.URL_UPLOAD_DATA;
        }
    }
}
