/*
 * Fetches one article's body by id and turns the JSON reply into an HTML string, an ArticleBean
 * and a share flag. BaseCallback drives it: url() builds the address, and the reply comes back
 * through onSuccess, or a transport failure through onFaliled. Each path ends in one of the two
 * abstract callbacks.
 */
package com.callato.caibeitv.network.request;

import com.gartaria.caibeitv.R;
import com.callato.caibeitv.entity.ArticleBean;
import com.loopj.android.http.RequestParams;
import com.callato.caibeitv.network.BaseCallback;
import com.callato.caibeitv.network.ErrorCodeListener;
import com.callato.caibeitv.utils.Constant;
import com.callato.caibeitv.utils.Utils;

import org.json.JSONObject;

/**
 * 获取文章正文
 */
public abstract class ArticleHtmlRequest extends BaseCallback{
    private String articleId;

    public abstract void onArticleFailed(String msg);

    public abstract void onArticleLoaded(String htmlStr, ArticleBean articleBean, boolean isCanShare);


    public ArticleHtmlRequest(String articleId) {
        this.articleId = articleId;
    }

    @Override
    public void onFaliled(ErrorCodeListener.ErrorCode error) {
        super.onFaliled(error);
        onArticleFailed(error.msg);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        try {
            JSONObject resObj = new JSONObject(result);
            String msg = Utils.getMsg(resObj);
            // Only a reply that the status check accepts is parsed; otherwise the server's message
            // goes to onArticleFailed unchanged.
            if (Utils.validationStatusCode(resObj)) {
                JSONObject dataObj = resObj.getJSONObject("data");
                JSONObject article = dataObj.getJSONObject("article");
                ArticleBean item = new ArticleBean();
                // Flags count as true only for 1, and optInt yields 0 for a missing key, so an
                // absent "_is_collection" or "_can_share" reads as false.
                item.isCollection = article.optInt("_is_collection") == 1;
                item.articleId = article.optString("id");
                item.articleTitle = article.optString("title");
                item.articleImg = article.optString("cover");
                item.introduce = article.optString("introduction");
                item.link = article.optString("_link");
                boolean isShare = article.optInt("_can_share") ==1 ;

                // The HTML body sits beside "article" under "data", not inside it.
                JSONObject data = resObj.getJSONObject("data");
                String htmlStr = data.optString("content");
                onArticleLoaded(htmlStr,item,isShare);
            }else {
                onArticleFailed(msg);
            }
        }catch (Exception e){
            e.printStackTrace();
            onArticleFailed(context.getString(R.string.get_msg_error));
        }
    }

    @Override
    public RequestParams params() {
        return super.params();
    }

    @Override
    public String url() {
        // The id goes straight into the query, so id 42 gives URL_GET_ARTICLE_HTML +
        // "?article=42".
        return Constant.URL_GET_ARTICLE_HTML+"?article="+articleId;
    }
}
