/*
 * Fetches a teacher's detail page and builds one TeacherDetailBean from the teacher profile, its
 * first subscription offer and the article list. The constructor fixes the teacher id that url()
 * uses. Once Utils.validationStatusCode accepts the body, onSuccess reads data.teacher and
 * delivers the bean through onTeacherLoaded. Parsing runs in two try blocks: the outer one covers
 * the required teacher_id, name, avatar and avatar_thumb. The inner one covers subscription,
 * sharing and articles and returns early on failure, so onTeacherLoaded is not reached after an
 * error. Every failure path, including transport errors through onFaliled, reports through
 * onGetFailure.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ArticleBean;
import com.callato.caibeitv.entity.TeacherDetailBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener.ErrorCode;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class TeacherDetailRequest2 extends BaseCallback {

    private String teacherId;

    public TeacherDetailRequest2(String teacherId) {
        this.teacherId = teacherId;
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // The teacher id is concatenated into the teacher query parameter as it stands, without
        // encoding.
        return Constant.URL_GET_TEACHER_DETAIL + "?teacher=" + teacherId;
    }

    public abstract void onTeacherLoaded(TeacherDetailBean teacherDetailBean);

    public abstract void onGetFailure(String msg);

    @Override
    public void onSuccess(String body) {
        super.onSuccess(body);
        try {
            JSONObject jsonObjectData = new JSONObject(body);
            String msg = Utils.getMsg(jsonObjectData);
            if (Utils.validationStatusCode(jsonObjectData)) {
                JSONObject jsonObjectTeacher = jsonObjectData.getJSONObject("data").getJSONObject("teacher");
                TeacherDetailBean teacherDetailBean = new TeacherDetailBean();

                // These four keys use getString, so a missing one throws to the outer catch.
                // comment and introduce use optString and default to an empty string.
                String teacherId = jsonObjectTeacher.getString("teacher_id");
                String name = jsonObjectTeacher.getString("name");
                String avatar = jsonObjectTeacher.getString("avatar");
                String avatarThumb = jsonObjectTeacher.getString("avatar_thumb");
                String comment = jsonObjectTeacher.optString("comment");
                String introduce = jsonObjectTeacher.optString("introduce");
                // An exception in this inner block is reported by its own catch, which returns
                // before onTeacherLoaded. An absent _subscribed reads as an empty string, which
                // counts as not subscribed.
                try {
                    String teacherCover = jsonObjectTeacher.optString("cover");
                    String remind = jsonObjectTeacher.optString("subscription_remind");

                    //判断当前用户是否关注老师
                    boolean isSubscribed = jsonObjectTeacher.optString("_subscribed").equals("1");
                    //关注用户数量
                    String count = jsonObjectTeacher.optString("_subscribed_count");
                    //最近文章更新时间
                    String updateArticleTime = jsonObjectTeacher.optString("_last_article_created");
                    String shareUrl = jsonObjectTeacher.optString("_link");
                    // 是否已经收藏
                    teacherDetailBean.isCollection = jsonObjectTeacher.optInt("_is_collection") == 1;

                    // Sharing defaults to allowed when _can_share is absent. When it is present,
                    // only the value 1 keeps sharing allowed, and any other value disables it,
                    // including a non-numeric one that optInt reads as 0.
                    boolean canShare = true;
                    if (jsonObjectTeacher.has("_can_share")) {
                        if (jsonObjectTeacher.optInt("_can_share") == 1) {
                            canShare = true;
                        } else canShare = false;
                    }

                    //开通信息（解析第一个）

                    JSONArray jsonArray_subscriptions = jsonObjectTeacher.optJSONArray("_subscriptions");
                    // Only the first subscription offer is read. With no array or an empty one,
                    // the price fields stay unset. A first offer lacking _title, _price_1 or
                    // _price_2 throws into the inner catch.
                    int size = jsonArray_subscriptions == null ? 0 : jsonArray_subscriptions.length();
                    if (size > 0) {
                        JSONObject jsonObject = jsonArray_subscriptions.getJSONObject(0);
                        int price = jsonObject.optInt("price");
                        String unit = jsonObject.optString("unit");
                        String subscribe = jsonObject.optString("id");
                        String jsonObjectTitle = jsonObject.getString("_title");
                        String priceTitle = jsonObject.getString("_price_1");
                        String descript = jsonObject.getString("_price_2");

                        teacherDetailBean.subscribeId = subscribe;
                        teacherDetailBean.price = price;
                        teacherDetailBean.unit = unit;
                        teacherDetailBean.playTitle = jsonObjectTitle;
                        teacherDetailBean.priceListTitle = priceTitle;
                        teacherDetailBean.priceDetailTitle = descript;
                    }
                    // The teacher fields are stored only after the subscription block has parsed,
                    // so a bad offer leaves nothing delivered rather than a partially filled bean.
                    teacherDetailBean.teacherId = teacherId;
                    teacherDetailBean.teacherName = name;
                    teacherDetailBean.avatar = avatar;
                    teacherDetailBean.avatarThumb = avatarThumb;
                    teacherDetailBean.comment = comment;
                    teacherDetailBean.shareUrl = shareUrl;
                    teacherDetailBean.canShare = canShare;
                    teacherDetailBean.isSubscribed = isSubscribed;
                    teacherDetailBean.count = count;
                    teacherDetailBean.updateArticleTime = updateArticleTime;
                    teacherDetailBean.remind = remind;
                    teacherDetailBean.introduce = introduce;
                    teacherDetailBean.teacherCover = teacherCover;

                    // The articles come from data.articles, which sits beside the teacher object
                    // rather than inside it.
                    JSONArray jsonObjectArray = jsonObjectData.getJSONObject("data").optJSONArray("articles");
                    List<ArticleBean> articleBeanList = new ArrayList<>();
                    for (int k = 0; k < jsonObjectArray.length(); k++) {
                        JSONObject jsonObjectBean = jsonObjectArray.getJSONObject(k);
                        ArticleBean articleBean = new ArticleBean();
                        String articleId = jsonObjectBean.optString("id");
                        String teacher = jsonObjectBean.optString("teacher");
                        String title = jsonObjectBean.optString("title");
                        String introduction = jsonObjectBean.optString("introduction");
                        String cover = jsonObjectBean.optString("cover");
                        String cover_thumb = jsonObjectBean.optString("cover_thumb");
                        String content = jsonObjectBean.optString("content");
                        String publish_time = jsonObjectBean.optString("publish_time");
                        String publishDate = jsonObjectBean.optString("_publish_date");
                        String jsonObjectLink = jsonObjectBean.optString("_link");
                        // is_free is read with getInt, so one article without it aborts the whole
                        // page through the inner catch. Every other article key defaults to an
                        // empty string.
                        boolean isFree = jsonObjectBean.getInt("is_free") == 1;
                        //***************** articleCategories
                        JSONArray jsonArray_articleCategories = jsonObjectBean.optJSONArray("_categories");
                        // Only the first category's name is kept, the other read values are unused.
                        if (jsonArray_articleCategories != null && jsonArray_articleCategories.length() > 0) {
                            // The isShowTitle flag set just below marks only the article at index
                            // 0, so the list header is shown once.
                            JSONObject jsonObject = jsonArray_articleCategories.getJSONObject(0);
                            String aid = jsonObject.optString("c_category_id");
                            String aName = jsonObject.optString("name");
                            String aIcon = jsonObject.optString("icon");
                            String aCount = jsonObject.optString("course_count");
                            articleBean.categoryName = aName;
                        }
                        // 判断是否显示title
                        if (k == 0)
                            articleBean.isShowTitle = true;

                        articleBean.articleId = articleId;
                        articleBean.articleTitle = title;
                        articleBean.introduce = introduction;
                        articleBean.publishTime = publish_time;
                        // publishData takes the preformatted _publish_date, while publishTime
                        // keeps the raw publish_time value.
                        articleBean.publishData = publishDate;
                        articleBean.articleImg = cover;
                        articleBean.content = content;
                        articleBean.teacherName = teacher;
                        articleBean.link = jsonObjectLink;
                        articleBean.isFree = isFree;

                        articleBeanList.add(articleBean);
                    }
                    // An empty articles array yields an empty list on the bean.
                    teacherDetailBean.articleList = articleBeanList;

                } catch (Exception e) {
                    e.printStackTrace();
                    onGetFailure(context.getString(R.string.get_msg_error));
                    CrashReport.postCatchedException(e);
                    // Returning here keeps onTeacherLoaded below from running once a failure has
                    // already been reported.
                    return;
                }

                onTeacherLoaded(teacherDetailBean);
            } else onGetFailure(msg);
        } catch (Exception e) {
            // Reached for malformed JSON, a missing data or teacher object, or a missing required
            // teacher field. It reports the generic resource message and sends the exception to
            // Bugly.
            e.printStackTrace();
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }

    }

    @Override
    public void onFaliled(ErrorCode errorCode) {
        super.onFaliled(errorCode);
        // Transport errors pass the ErrorCode's message directly to onGetFailure.
        onGetFailure(errorCode.msg);
    }
}
