/*
 * Runs a paged home-page search for one content type and turns each hit into a DiscoverBean
 * subclass. The type given to the constructor, not each hit's own type, picks the parser:
 * "articles" builds ArticleBean, "courses" builds CourseBean and "all_teachers" builds ColumnBean,
 * matched ignoring case; any other type adds no beans. The keywords of every hit are pooled into
 * one list, and both lists go to onSearchResult with data.page_size. Transport errors, rejected
 * statuses and parse errors go to onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.DiscoverAdapter;
import com.callato.caibeitv.entity.ArticleBean;
import com.callato.caibeitv.entity.ColumnBean;
import com.callato.caibeitv.entity.CourseBean;
import com.callato.caibeitv.entity.DiscoverBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页搜索
 */
public abstract class SearchResultRequest extends BaseCallback {
	/**
	 * Page, type and keyword are all sent in the URL query, not as params.
	 */
	private int page;
	/**
	 * This must be non-null, because onSuccess calls equalsIgnoreCase on it for every hit.
	 */
	private String type;
	private String keyword;

	public SearchResultRequest(int page, String type, String keyword) {
		this.type = type;
		this.keyword = keyword;
		this.page = page;
	}

	@Override
	public void onFaliled(ErrorCode errorCode) {
		super.onFaliled(errorCode);
		onGetFailure(errorCode.msg);
	}

	@Override
	public void onSuccess(String json) {
		super.onSuccess(json);
		try {
			JSONObject reader = new JSONObject(json);
			String message = Utils.getMsg(reader);

			if (Utils.validationStatusCode(reader)) {

				int page_size = reader.getJSONObject("data").getInt("page_size");
				JSONArray jsonArray = reader.getJSONObject("data").getJSONArray("list");
				List<DiscoverBean> list = new ArrayList<DiscoverBean>();
				// This local shadows the keyword field. It collects the keywords of all hits in
				// order, keeping duplicates. For example, hits with ["a","b"] and ["b"] give
				// ["a","b","b"].
				List<String> keyword = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					// The hit's own type must be present, since getString throws otherwise. The
					// branch below is chosen by this.type.
					String type = jsonObject.getString("type");
					// keywords is mandatory per hit and is gathered before, and independently of,
					// the type branch.
					JSONArray arr = jsonObject.getJSONArray("keywords");
					for (int j = 0; j < arr.length(); j++) {
						keyword.add(arr.getString(j));
					}
					JSONObject data = jsonObject.getJSONObject("data");
					if (this.type.equalsIgnoreCase("articles")) {// 文章
						ArticleBean articleBean = new ArticleBean();
						String articleId = data.optString("id");
						String articleTitle = data.optString("title");
						String intro = data.optString("introduction");
						String articleImg = data.optString("cover");
						String articleThumb = data.optString("cover_thumb");
						String articleContent = data.optString("content");
						String publish_time = data.optString("publish_time");
						String browse_total = data.optString("browse_total");
						String link = data.optString("_link");
						// is_free and the teacher object must be present, or the whole page fails.
						// Only is_free equal to 1 marks the article as free.
						boolean is_free = data.getInt("is_free") == 1;
						JSONObject teacher = data.getJSONObject("teacher");
						String teacherId = teacher.optString("teacher_id");
						String teacherName = teacher.optString("name");
						String avatar = teacher.optString("avatar");
						String avatar_thumb = teacher.optString("avatar_thumb");
						String teacherComment = teacher.optString("comment");

						String categoryId;
						String categoryName;
						String coverImg;
						String courseCount;
						// Only the first entry of _categories is consulted, and only its name is
						// stored on the bean. When there are no categories, categoryName keeps its
						// default.
						JSONArray categories = data.optJSONArray("_categories");
						if (categories != null && categories.length() > 0) {
							JSONObject category = categories.getJSONObject(0);
							categoryId = category.optString("c_category_id");
							categoryName = category.optString("name");
							coverImg = category.optString("icon");
							courseCount = category.optString("course_count");
							articleBean.categoryName = categoryName;
						}

						// The bean is marked with DiscoverAdapter's article type constant so that
						// it can sit in the same list as the other kinds.
						articleBean.discoverType = DiscoverAdapter.TYPE_ARTICLE;
						articleBean.articleId = articleId;
						articleBean.articleTitle = articleTitle;
						articleBean.introduce = intro;
						articleBean.publishTime = publish_time;
						articleBean.articleImg = articleImg;
						articleBean.content = articleContent;
						articleBean.teacherName = teacherName;
						articleBean.teacherComment = teacherComment;
						articleBean.avatar = avatar;
						articleBean.avatarThumb = avatar_thumb;
						// browse_total is stored in playCount as a string.
						articleBean.playCount = browse_total;
						articleBean.link = link;
						articleBean.isFree = is_free;
						list.add(articleBean);

					} else if (this.type.equalsIgnoreCase("courses")) {// 公开课
						CourseBean course = new CourseBean();
						// Courses read most fields with get*. A hit missing any of them, such as
						// title, crowd, teacher data, prices, covers, counts or data_type, aborts
						// the whole result through the catch branch. The opt* fields fall back to
						// "" or 0.
						course.title = data.getString("title");
						course.introduction = data.getString("introduction");
						course.crowd = data.getString("crowd");
						course.target = data.optString("target");
						course.teacher_id = data.getJSONObject("teacher").getString("teacher_id");
						course.avatar = data.getJSONObject("teacher").getString("avatar");
						course.avatar_thumb = data.getJSONObject("teacher").getString("avatar_thumb");
						course.class_count = data.getInt("class_count");
						course.share_Url = data.optString("_link");
						// The _is_new, _show_comments, _is_collection, _can_share and _hide_price
						// flags are true only when the value is 1.
						course.is_new = data.optInt("_is_new") == 1;
						course.courseId = data.getString("course_id");
						course._show_comments = data.optInt("_show_comments") == 1;// 是否支持评论
						course.isCollection = data.optInt("_is_collection") == 1;// 是否收藏
						course.teacherName = data.getJSONObject("teacher").getString("name");
						course.teacher_introduce = data.getJSONObject("teacher").optString("comment");
						course.teacher_company = data.getJSONObject("teacher").optInt("company");
						course.app_rule = data.getJSONObject("teacher").optString("app_rule");
						course.originalPrice = data.getInt("original_price");
						course.currentPrice = data.getInt("current_price");
						course.cover = data.getString("cover");
						course.coverThumb = data.getString("cover_thumb");
						course.playCount = data.getInt("play_count");
						// course.type comes from the payload's data_type, not from the search
						// type.
						course.type = data.getString("data_type");
						course.size = data.getInt("first_class_size");
						course.like_count = data.getInt("like_count");
						course.canShare = data.optInt("_can_share") == 1;
						course.isHidePrice = data.optInt("_hide_price") == 1;

						// Only the first category's name becomes course_type; without categories
						// the field is left unset.
						JSONArray typeArray = data.optJSONArray("_categories");
						if (typeArray != null && typeArray.length() > 0) {

							JSONObject tag = typeArray.getJSONObject(0);

							course.course_type = tag.optString("name");

						}

						list.add(course);
					} else if (this.type.equalsIgnoreCase("all_teachers")) {// 老师
						ColumnBean col = new ColumnBean();
						// Teacher hits require the id, name, avatars, comment, subscription state
						// and count, and last-article fields. _subscribed is compared as a string,
						// so only "1" counts as subscribed.
						String teacherId = data.getString("teacher_id");
						String name = data.getString("name");
						String avatar = data.getString("avatar");
						String avatarThumb = data.getString("avatar_thumb");
						int companyId = data.optInt("company");
						String comment = data.getString("comment");
						boolean isSubscribed = data.getString("_subscribed").equals("1");
						String count = data.getString("_subscribed_count");
						String lastArticleTime = data.getString("_last_article_created");
						String lastArticle = data.getString("_last_article_title");

						// Pricing comes from the first subscription only; with none, col's price
						// fields keep their defaults. Inside a subscription, _title, _price_1 and
						// _price_2 are mandatory, while price, unit and id are optional.
						JSONArray subscriptions = data.optJSONArray("_subscriptions");
						if (subscriptions != null && subscriptions.length() > 0) {
							JSONObject subscription = subscriptions.getJSONObject(0);
							int price = subscription.optInt("price");
							String priceUnit = subscription.optString("unit");
							String subscriptionId = subscription.optString("id");
							String playTitle = subscription.getString("_title");
							String priceListTitle = subscription.getString("_price_1");
							String priceDetailTitle = subscription.getString("_price_2");

							col.subscribeId = subscriptionId;
							col.price = price;
							col.unit = priceUnit;
							col.playTitle = playTitle;
							col.priceListTitle = priceListTitle;
							col.priceDetailTitle = priceDetailTitle;

						}

						col.companyId = companyId;
						col.teacherId = teacherId;
						col.teacherName = name;
						col.avatar = avatar;
						col.avatarThumb = avatarThumb;
						col.comment = comment;
						col.isSubscribed = isSubscribed;
						col.count = count;
						col.updateArticleTime = lastArticleTime;
						col.updateArticleName = lastArticle;
						list.add(col);
					}
				}
				// This runs once per page after every hit has been parsed. A page with an empty
				// list still triggers it with empty lists.
				onSearchResult(list, keyword, page_size);
			} else {
				onGetFailure(message);
			}
		} catch (Exception e) {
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
		// keyword is encoded with URLEncoder's single-argument form, which uses the platform
		// default charset, while page and type are appended as they are. For example, page 2, type
		// "courses" and keyword "a b" give "...?page=2&type=courses&keyword=a+b".
		return Constant.URL_SEARCH_LIST + "?page=" + page + "&type=" + type + "&keyword=" + URLEncoder.encode(keyword);
	}

	public abstract void onGetFailure(String msg);

	public abstract void onSearchResult(List<DiscoverBean> list, List<String> keyword, int pageSize);

}
