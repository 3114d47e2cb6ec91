/*
 * Submits a course measurement record and reports only whether the server accepted it. The
 * constructor fixes every value, params() builds the form from them, and onSuccess maps the
 * reply's status code to onGetSuc or onGetFailure.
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
 * 课程测量接口
 * 
 */
public abstract class CourseMeasureRequest extends BaseCallback
{
	private String className;
	private String classMaterial;
	private String data;
	/**
	 * Chooses which key names the target: true sends stage_asset and false sends class, so only
	 * one of className and stageAsset is ever sent.
	 */
	private boolean isStageAsset;
	private String stageAsset;
	
	public CourseMeasureRequest(String className, String classMaterial, String data, boolean isStageAsset, String stageAsset)
	{
		this.className = className;
		this.classMaterial = classMaterial;
		this.data = data;
		this.isStageAsset = isStageAsset;
		this.stageAsset = stageAsset;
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
				onGetSuc();
			}
			else
			{
				onGetFailure(msg);
			}
		} 
		catch (Exception e)
		{
			// Any exception while reading the reply, not only JSON errors, gives the generic
			// message and a Bugly report.
			e.printStackTrace();
			onGetFailure(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(e);
		}
	}
	
	@Override
	public String url()
	{
		return Constant.URL_COURSE_MEASURE;
	}

	@Override
	public RequestParams params()
	{
		RequestParams params = new RequestParams();
		if(isStageAsset)
			params.put("stage_asset", stageAsset);
		else
			params.put("class", className);
		
		// class_material and data are added whichever identifier was chosen above.
		params.put("class_material", classMaterial);
		params.put("data", data);
		
		return params;
	}

	/**
	 * 提交请求成功回调
	 */
	public abstract void onGetSuc();

	/**
	 * 提交请求失败回调
	 */
	public abstract void onGetFailure(String error);
	
}
