/*
 * Loads one page of the users taking an exam, optionally filtered by status, along with the status
 * filter options the server offers. url() puts page, exam and status into the query string.
 * onSuccess builds TGExamUserBean items from data.list and ExamStatusOptionsBean items from
 * data.status_options, then delivers both lists in one onExamUsersLoaded call. Any failure,
 * whether from the network, the status code or parsing, goes to onGetfaild.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ExamStatusOptionsBean;
import com.callato.caibeitv.entity.TGExamUserBean;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取考试用户列表接口
 * 
 */
public abstract class ExamUserListRequest extends BaseCallback
{
	private String examId;
	/**
	 * -1 means no status filter, and url() then leaves the status key out.
	 */
	private int status;
	private int page;
	
	public ExamUserListRequest(String examId, int status, int page)
	{
		this.examId = examId;
		this.status = status;
		this.page = page;
	}
	
	@Override
	public void onFaliled(ErrorCodeListener.ErrorCode errCode)
	{
		super.onFaliled(errCode);
		onGetfaild(errCode.msg);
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
			    List<TGExamUserBean> examUserList = new ArrayList<>();
				// optJSONArray returns null when list is absent; the loop's length() call then
				// throws, and the catch turns that into onGetfaild, so no partial result is
				// delivered.
				JSONArray jsonArray = json.getJSONObject("data").optJSONArray("list");
				
				for(int i = 0; i < jsonArray.length(); i++)
				{
					TGExamUserBean bean = new TGExamUserBean();
					JSONObject bJsonObject = jsonArray.getJSONObject(i);
					bean.userId = bJsonObject.getString("user");
					bean.score = bJsonObject.getString("score");
					bean.status = bJsonObject.optInt("status");
					bean.avatar = bJsonObject.getString("user_avatar");
					bean.avatarThumb = bJsonObject.getString("user_avatar_thumb");
					bean.userName = bJsonObject.getString("user_nickname");
					// status_string must be an object with both title and color, or parsing of the
					// whole page fails.
					bean.statusContent = bJsonObject.getJSONObject("status_string").getString("title");
					bean.statusColor = bJsonObject.getJSONObject("status_string").getString("color");


					bean.isReadResult = bJsonObject.optInt("can_read_results") == 1;

					examUserList.add(bean);
				}

				ArrayList<ExamStatusOptionsBean> optionsList = new ArrayList<>();
				// Options are parsed only after every user parsed cleanly; an option with selected
				// equal to 1 is marked as checked.
				JSONArray statusOptionsJsonArr = json.getJSONObject("data").optJSONArray("status_options");
				for (int j = 0; j < statusOptionsJsonArr.length(); j++)
				{
					ExamStatusOptionsBean bean = new ExamStatusOptionsBean();
					JSONObject bJsonObject = statusOptionsJsonArr.getJSONObject(j);
					bean.value = bJsonObject.optInt("value");
					bean.title = bJsonObject.getString("title");
					bean.isCheck = bJsonObject.optInt("selected") == 1;
					optionsList.add(bean);
				}

				onExamUsersLoaded(examUserList, optionsList);
			}
			else
			{
				onGetfaild(msg);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			onGetfaild(context.getString(R.string.get_msg_error));
			CrashReport.postCatchedException(e);
		}

	}

	@Override
	public String url()
	{
		// Page 1, exam e1 and status 2 give ?page=1&exam=e1&status=2; with status -1 the status
		// part is left off.
		if(status == -1)
			return Constant.URL_GET_T_G_EXAM_USER_LIST + "?page=" + page + "&exam="+examId;
		else
			return Constant.URL_GET_T_G_EXAM_USER_LIST + "?page=" + page + "&exam="+examId+"&status="+status;
	}

	@Override
	public RequestParams params()
	{
		return super.params();
	}
	
	/**
	 * 获取用户成功回调
	 */
	public abstract void onExamUsersLoaded(List<TGExamUserBean> list, ArrayList<ExamStatusOptionsBean> filterList);
	
	/**
	 * 获取用户失败回调
	 */
	public abstract void onGetfaild(String msg);
}
