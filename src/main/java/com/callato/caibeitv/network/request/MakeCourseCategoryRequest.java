/*
 * Fetches the categories for self-made courses and parses them into a tree of
 * MakeCourseCategoryBean. onSuccess reads each top-level entry of data.list and fills its items
 * from the nested _items arrays through the recursive parseItems. It then hands the top-level list
 * to onGetSuc. A non-success status, a network failure or any parse error reaches onGetFailure
 * instead.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.MakeCourseCategoryBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取自主制作课程的分类信息
 *
 */
public abstract class MakeCourseCategoryRequest extends BaseCallback {

	@Override
	public String url() {
		return Constant.URL_MAKE_COURSE_CATEGORIES;
	}

	@Override
	public RequestParams params() {
		return super.params();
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
			JSONObject object = new JSONObject(response);
			String msg = Utils.getMsg(object);
			// The status check and the message lookup are delegated to Utils rather than comparing
			// code with 200 directly.
			if (Utils.validationStatusCode(object)) {
				JSONObject dataJson = object.getJSONObject("data");
				JSONArray categories = dataJson.getJSONArray("list");
				List<MakeCourseCategoryBean> beans = new ArrayList<>();
				for (int i = 0; i < categories.length(); i++) {
					MakeCourseCategoryBean bean = new MakeCourseCategoryBean();
					JSONObject categoryObject = categories.getJSONObject(i);
					bean.categoryId = categoryObject.getString("c_category_id");
					bean.parentId = categoryObject.getString("parent");
					bean.name = categoryObject.getString("name");
					// Every node must carry an _items array, empty for leaves; a missing one
					// throws and fails the whole list.
					JSONArray childs = categoryObject.getJSONArray("_items");
					parseItems(childs, bean);
					beans.add(bean);
				}
				onGetSuc(beans);
			} else {
				onGetFailure(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onGetFailure(context.getString(
					R.string.get_msg_error));
			CrashReport.postCatchedException(e);
		}
	}

	/**
	 * 解析分类内部的子分类
	 *
	 * @param childs 子分类的json列表
	 * @param bean   父分类
	 * @throws JSONException
	 */
	private void parseItems(JSONArray childs, MakeCourseCategoryBean bean)
			throws JSONException {
		// Recurses once per nesting level. Example: the list [A with _items [B with _items []]]
		// returns [A], with A.items holding B and B.items receiving nothing.
		for (int i = 0; i < childs.length(); i++) {
			MakeCourseCategoryBean childBean = new MakeCourseCategoryBean();
			JSONObject categoryObject = childs.getJSONObject(i);
			childBean.categoryId = categoryObject.getString("c_category_id");
			childBean.parentId = categoryObject.getString("parent");
			childBean.name = categoryObject.getString("name");
			JSONArray items = categoryObject.getJSONArray("_items");
			parseItems(items, childBean);
			bean.items.add(childBean);
		}
	}

	/**
	 * 请求成功
	 *
	 * @param list 分类信息
	 */
	public abstract void onGetSuc(List<MakeCourseCategoryBean> list);

	/**
	 * @param msg 失败描述
	 */
	public abstract void onGetFailure(String msg);
}
