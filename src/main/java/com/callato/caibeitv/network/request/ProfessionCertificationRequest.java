/*
 * Loads a major's certification detail and builds one mixed list for display, tagging each entry
 * with a type code. On success the list begins with a single cover entry (type 1), followed by one
 * label entry (type 2) per column, then one item entry (type 3) per block. The major id goes in
 * the URL, and params() adds nothing beyond the base class.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ProfessionCertificationBaseBean;
import com.callato.caibeitv.entity.ProfessionCertificationCoverBean;
import com.callato.caibeitv.entity.ProfessionCertificationItemBean;
import com.callato.caibeitv.entity.ProfessionCertificationLabelBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class ProfessionCertificationRequest extends BaseCallback {

    private String majorId;

    public ProfessionCertificationRequest(String majorId) {
        this.majorId = majorId;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onGetFailure(error.msg);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        try {
            JSONObject jobj = new JSONObject(response);
            String msg = Utils.getMsg(jobj);

            if (Utils.validationStatusCode(jobj)) {
                JSONObject data = jobj.getJSONObject("data");
                ArrayList<ProfessionCertificationBaseBean> beanArrayList = new ArrayList<>();
                ProfessionCertificationCoverBean coverBean = new ProfessionCertificationCoverBean();
                // The type codes 1, 2 and 3 tell cover, label and item entries apart; the cover
                // string is required.
                coverBean.type = 1;
                coverBean.cover = data.getString("cover");
                beanArrayList.add(coverBean);
                JSONArray columns = data.optJSONArray("columns");
                // For example a cover, 2 columns and 3 blocks give 6 entries: index 0 the cover, 1
                // and 2 labels, 3 to 5 items.
                for (int i = 0; i < columns.length(); i++) {
                    JSONObject columnsObj = columns.getJSONObject(i);
                    ProfessionCertificationLabelBean labelBean = new ProfessionCertificationLabelBean();
                    labelBean.type = 2;
                    labelBean.icon = columnsObj.getString("icon");
                    labelBean.title = columnsObj.getString("title");
                    labelBean.desc = columnsObj.getString("desc");
                    beanArrayList.add(labelBean);
                }
                // Blocks are optional: without the key the list ends after the labels.
                if (data.has("blocks")) {
                    JSONArray blocks = data.optJSONArray("blocks");
                    for (int j = 0; j < blocks.length(); j++) {
                        JSONObject blocksObj = blocks.getJSONObject(j);
                        ProfessionCertificationItemBean labelBean = new ProfessionCertificationItemBean();
                        // Only the first block is flagged, leaving later blocks unflagged.
                        if (j == 0) {
                            labelBean.isFirst = true;
                        }
                        labelBean.type = 3;
                        labelBean.title = blocksObj.getString("title");
                        // duration, progressDesc, status and button are each optional and their
                        // fields are left unset when absent; title and introduce are required.
                        if(blocksObj.has("duration")){
                            labelBean.duration = blocksObj.getString("duration");
                        }
                        if (blocksObj.has("progressDesc")) {
                            labelBean.progressDesc = blocksObj.getString("progressDesc");
                        }
                        labelBean.introduce = blocksObj.getString("introduce");
                        if (blocksObj.has("status")) {
                            // Once present, status must hold both text and color.
                            labelBean.status = blocksObj.getJSONObject("status").getString("text");
                            labelBean.statusColor = blocksObj.getJSONObject("status").getString("color");
                        }
                        if (blocksObj.has("button")) {
                            labelBean.buttonLink = blocksObj.getJSONObject("button").getString("link");
                            labelBean.buttonTxt = blocksObj.getJSONObject("button").getString("title");
                            labelBean.buttonDesc = blocksObj.getJSONObject("button").getString("desc");
                            // The button counts as enabled only when enable is exactly 1, and a
                            // missing enable gives 0 and so disabled; link, title and desc are
                            // required once button is present.
                            labelBean.isButtonEnable = blocksObj.getJSONObject("button").optInt("enable") == 1;
                        }
                        beanArrayList.add(labelBean);
                    }
                }
                onGetSuc(beanArrayList);
            } else {
                onGetFailure(msg);
            }

        } catch (Exception e) {
            // Any exception while building the list, not just a JSON error, discards the partial
            // list and reports the generic localized message.
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // The major id is appended to the URL as the major query parameter.
        return Constant.URL_GET_MAJOR_CERTIFICATION_DETAIL + "?major=" + majorId;
    }

    public abstract void onGetSuc(ArrayList<ProfessionCertificationBaseBean> beanArrayList);

    public abstract void onGetFailure(String msg);
}
