/*
 * Fetches a text description of the learning progress for one course and passes it to
 * onDescriptionLoaded. The course id from the constructor goes into the query string. A rejected
 * status, a missing data.desc or any parse error ends in onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;

/**
 * 课程学习进度描述
 * 
 */
public abstract class MajorCourseProgressRequest extends BaseCallback
{
	private String courseId;
	
	public MajorCourseProgressRequest(String courseId)
	{
		this.courseId = courseId;
	}
	
	@Override
	public void onFaliled(ErrorCodeListener.ErrorCode errCode)
	{
		super.onFaliled(errCode);
		onGetFailure(errCode.msg);
	}
	
	@Override
	public void onSuccess(String body)
	{
		super.onSuccess(body);

		try
		{
			JSONObject json = new JSONObject(body);

			String msg = Utils.getMsg(json);

			if(Utils.validationStatusCode(json))
			{
				JSONObject object = json.getJSONObject("data");
				// getString throws when desc is absent, so the catch reports the generic error
				// rather than passing on an empty description.
				String description = object.getString("desc");
				onDescriptionLoaded(description);
			}
			else
			{
				onGetFailure(msg);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			onGetFailure(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(e);
		}
	}
	
	@Override
	public String url()
	{
		// The id is appended as given, so course 42 gives ?course=42.
		return Constant.URL_MAJOR_COURSE_LEARN_PROGRESS+"?course="+courseId;
	}

	@Override
	public RequestParams params()
	{
		return super.params();
	}

	/**
	 * 获取进度描述成功回调
	 */
	public abstract void onDescriptionLoaded(String description);

	/**
	 * 获取进度描述失败回调
	 */
	public abstract void onGetFailure(String errMsg);
	
}
