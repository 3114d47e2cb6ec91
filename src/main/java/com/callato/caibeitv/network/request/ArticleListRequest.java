/*
 * Fetches one page of articles and turns the JSON reply into DiscoverBean rows for the discover
 * list. The caller picks the endpoint with setListType, and setTeacherId or setPageSize where
 * needed, before url() builds the request address. A reply ends in onGetList or onGetFailure. A
 * network error, a status the server rejects, or a parse error all go to onGetFailure. Each
 * article becomes an ArticleBean marked as an article row, with its teacher's fields and the name
 * of its first category.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.adapter.DiscoverAdapter;
import com.callato.caibeitv.entity.ArticleBean;
import com.callato.caibeitv.entity.DiscoverBean;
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
 * Loads articles: all (list type 1), recommended (2) or by teacher (3).
 */
public abstract class ArticleListRequest extends BaseCallback {
    /**
     * Starts at 1, but the constructor overwrites it. Only list types 1 and 3 put it in the URL.
     */
    private int page = 1;
    /**
     * Defaults to 10 and is only sent for recommendations (type 2). The local pageSize in
     * onSuccess hides this field.
     */
    private int pageSize = 10;
    /**
     * Stays 0 unless setListType is called. For any value other than 1, 2 or 3, url() returns an
     * empty string.
     */
    private int listType;
    /**
     * Only list type 3 puts it in the URL, so it must be set before the address is built.
     */
    private String teacherId;

    public ArticleListRequest(int page) {
        this.page = page;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setListType(int listType) {
        this.listType = listType;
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
                // This is the page size the server reports, and onGetList receives it. getInt
                // throws JSONException if "data" or "page_size" is missing, which ends in the
                // catch block.
                int pageSize = json.getJSONObject("data").getInt("page_size");
                // optJSONArray returns null when "articles" is absent or not an array; the page
                // is then an empty one.
                JSONArray articles = json.getJSONObject("data").optJSONArray("articles");
                if (articles == null) articles = new JSONArray();
                List<DiscoverBean> list = new ArrayList<>();
                for (int i = 0; i < articles.length(); i++) {
                    JSONObject articlesJSONObject = articles.getJSONObject(i);
                    ArticleBean bean = new ArticleBean();
                    String article_id  = articlesJSONObject.optString("id");
                    String title = articlesJSONObject.optString("title");
                    String introduction =articlesJSONObject.optString("introduction");
                    String cover = articlesJSONObject.optString("cover");
                    String cover_thumb =articlesJSONObject.optString("cover_thumb");
                    String content =articlesJSONObject.optString("content");
                    String publish_time = articlesJSONObject.optString("publish_time");
                    String browse_total = articlesJSONObject.optString("browse_total");
                    String _link = articlesJSONObject.optString("_link");
                    // getInt throws if "is_free" is missing or not a number, so one bad article
                    // fails the whole page. The same happens when the "teacher" object below is
                    // missing.
                    boolean is_free = articlesJSONObject.getInt("is_free")==1;
                    // optInt gives 0 when the flag is absent, so a missing value means the article
                    // is not collected.
                    bean.isCollection = articlesJSONObject.optInt("_is_collection") == 1;
                    JSONObject teacher = articlesJSONObject.getJSONObject("teacher");
                    String teacher_id = teacher.optString("teacher_id");
                    String name = teacher.optString("name");
                    String avatar = teacher.optString("avatar");
                    String avatar_thumb = teacher.optString("avatar_thumb");
                    String comment = teacher.optString("comment");

                    // Only the first category is used, and only its name is kept. A missing
                    // "_categories" array leaves the category name unset.
                    JSONArray _categories = articlesJSONObject.optJSONArray("_categories");
                    if(_categories != null && _categories.length()>0){
                        JSONObject jsonObject = _categories.getJSONObject(0);
                        String c_category_id = jsonObject.optString("c_category_id");
                        String categoryName = jsonObject.optString("name");
                        String icon = jsonObject.optString("icon");
                        String course_count = jsonObject.optString("course_count");
                        bean.categoryName = categoryName ;
                    }
                    // The first row of each returned page shows the section title, so every page's
                    // list starts with a title row, not only page 1.
                    if(i==0){
                        bean.isShowTitle = true;
                    }
                    // Tells DiscoverAdapter which row layout to use for this bean.
                    bean.discoverType = DiscoverAdapter.TYPE_ARTICLE;
                    bean.articleId = article_id;
                    bean.articleTitle = title;
                    bean.introduce = introduction;
                    bean.publishTime = publish_time;
                    bean.articleImg = cover;
                    bean.content = content;

                    bean.teacherName = name;
                    bean.teacherComment = comment;
                    bean.avatar = avatar;
                    bean.avatarThumb = avatar_thumb;
                    bean.playCount = browse_total;
                    bean.link = _link;
                    bean.isFree = is_free;
                    list.add(bean);
                }
                // An empty "articles" array still reaches onGetList, with an empty list.
                onGetList(list, pageSize);
            } else {
                // The server's own message is passed on when the status check fails.
                onGetFailure(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The user sees a generic localized message. The exception itself is sent to
            // CrashReport for later analysis.
            onGetFailure(context.getString(R.string.get_msg_error));
            CrashReport.postCatchedException(e);
        }
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    public abstract void onGetList(List<DiscoverBean> list, int pageSize);

    public abstract void onGetFailure(String reason);

    @Override
    public String url() {
        String url = "";
        // Example: list type 1 with page 3 gives URL_GET_ARTICLE?page=3. Type 2 ignores page and
        // sends page_size, for example ?page_size=10.
        if(listType == 1){
            url = Constant.URL_GET_ARTICLE+"?page="+page;
        }else if(listType == 2){
            url = Constant.URL_GET_RECOMMENDS_ARTICLE+"?page_size="+pageSize;
        }else if(listType == 3){
            url = Constant.URL_GET_TEACHER_ARTICLE+"?teacher="+teacherId+"&page="+page;
        }
        return url;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
