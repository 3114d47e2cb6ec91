/*
 * Loads the slide material for a class or a project asset and builds one CardBean, with one
 * CardAudioBean for each material. url() picks a task, project or class endpoint. The same
 * isProject flag decides whether the details are read from data.info or data.class. On success the
 * bean goes to onGetSuc. A server rejection, a network error or a parse failure goes to
 * onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.activity.CourseDetailActivity;
import com.callato.caibeitv.entity.CardAudioBean;
import com.callato.caibeitv.entity.CardBean;
import com.callato.caibeitv.entity.CardListBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课件获取监听
 */
public abstract class CardRequest extends BaseCallback{

	private String mClassId;
	/**
	 * Set through setProject before the request is sent. It changes both the URL and the JSON
	 * object that is parsed.
	 */
	private boolean isProject =  false;
	public CardRequest(String classid){
		super();
		mClassId = classid;
	}

	@Override
	public void onFaliled(ErrorCode error) {
		super.onFaliled(error);
		onGetFailure(error.msg);
	}

	@Override
	public void onSuccess(String t) {
		super.onSuccess(t);
		try {
			JSONObject json = new JSONObject(t);
			String msg = Utils.getMsg(json);
			if (Utils.validationStatusCode(json)) {
				JSONObject data;
				if(isProject) {
					data = json.getJSONObject("data").getJSONObject("info");
				}else {
					data = json.getJSONObject("data").getJSONObject("class");
				}
				CardBean cardBean = new CardBean();
				// When the key is absent, isCanSeek keeps CardBean's default. Any value above 0
				// allows dragging the progress bar.
				if(json.getJSONObject("data").has("drag_progress_enable")){
					cardBean.isCanSeek = json.getJSONObject("data").optInt("drag_progress_enable") > 0;
				}
				String title= data.optString("title");
				int materials_count ;
				String auto_slide;
				// The material collection is required. getJSONObject throws if it is missing, and
				// the user gets the generic error.
				JSONObject material_collection= data.getJSONObject("_material_collection");
				materials_count= material_collection.getInt("material_count");
				auto_slide= material_collection.getString("_show_cover");
				// Only the exact string "1" counts as true. Values such as "true" or "2" do not.
				boolean isAuto_slide =  "1".equals(auto_slide);
				cardBean.isLandspace= material_collection.optInt("landspace") == 1;
				JSONArray materials= material_collection.getJSONArray("_materials");
				List<CardAudioBean> audios=new ArrayList<>();
				// The getString and getInt reads in this loop throw on a missing key, so one bad
				// material fails the whole result. Only the URL and duration are kept. They
				// default to "" and 0 when absent.
				for(int i=0;i<materials.length();i++){
					CardListBean bean = new CardListBean();
					JSONObject material=materials.getJSONObject(i);
					String _material_desc;
					String class_material_id= material.getString("class_material_id");
					int sort=material.getInt("sort");
					_material_desc= material.getString("_material_desc");
					String _material_page_desc= material.getString("_material_page_desc");
					JSONObject dataBean=material.getJSONObject("data");
					CardAudioBean audioBean=new CardAudioBean();
					audioBean.url = dataBean.optString("url");
					audioBean.duration = dataBean.optInt("duration");
					// Every audio entry shares the class title, not a title of its own.
					audioBean.title = title;
					audios.add(audioBean);
				}
				cardBean.audioList=audios;
				cardBean.class_material_collection_id=material_collection.getString("class_material_collection_id");
				onGetSuc(cardBean);
			} else {
				onGetFailure(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onGetFailure(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(e);
		}
	}

	@Override
	public RequestParams params() {
		return super.params();
	}
	
	public void setProject(boolean project) {
		isProject = project;
	}

	@Override
	public String url() {
		// The static task flag comes before isProject. Example: a project with id 42 and no task
		// gives URL_GET_CARD?asset=42&type=project.
		if( CourseDetailActivity.isTaskCourse){
			return Constant.TASK_URL_GET_CARD +"?taskClassId="+mClassId;
		}else {
			return isProject ? Constant.URL_GET_CARD + "?asset=" + mClassId + "&type=project" : Constant.URL_GET_CARD + "?class=" + mClassId;
		}

	}
	
	public abstract void onGetSuc(CardBean bean);
	
	public abstract void onGetFailure(String reason);
	
}
