/*
 * Fetches one page of the user's collected items of one target type and sorts them into a
 * CollectionBean by each item's own type. url() puts targetType and page into the query string.
 * onSuccess checks the response status, walks the "list" array and sends each entry by its numeric
 * "type" into one of four lists (course, article, column, knowledge library). It then passes the
 * bean and the server's page_size to onCollectionLoaded. A rejected status, any exception while
 * parsing and a transport error through onFaliled all end in onGetFailure, so a subclass only has
 * to implement those two callbacks.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.database.model.CourseInfoBean
import com.callato.caibeitv.entity.ArticleBean
import com.callato.caibeitv.entity.CollectionBean
import com.callato.caibeitv.entity.ColumnBean
import com.callato.caibeitv.entity.LibSearchBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONObject

/**
 * Both constructor values are Ints, so they go into the URL as plain digits without any escaping.
 */
abstract class CollectionListRequest(val targetType: Int, val page: Int) : BaseCallback() {

    override fun url(): String {
        // For example, targetType 2 and page 3 give URL_COLLECTION_LIST_URL followed by
        // "?target_type=2&page=3".
        return Constant.URL_COLLECTION_LIST_URL + "?target_type=" + targetType + "&page=" + page
    }

    override fun params(): RequestParams? {
        // Adds nothing to the base parameters, because the whole query is already in url().
        return super.params()
    }

    override fun onSuccess(s: String?) {
        try {
            // The base handling runs inside the try, so an exception it throws is also reported
            // through onGetFailure.
            super.onSuccess(s)

            // A body that is missing or not valid JSON throws here and goes to the catch block
            // below.
            val jsonObject = JSONObject(s)

            val message = Utils.getMsg(jsonObject)
            // When the status check fails, the server's message is passed on and no lists are
            // built.
            if (!Utils.validationStatusCode(jsonObject)) {
                onGetFailure(message)
                return
            }
            // A missing "data" object throws and fails the whole response. A missing "page_size"
            // becomes 0 instead.
            val json = jsonObject.getJSONObject("data")
            val pageSize = json.optInt("page_size")

            // optJSONArray gives null when "list" is absent or is not an array. That case is not
            // an error: the result is a bean with four empty lists.
            val jsonArray = json.optJSONArray("list")
            val list_course = ArrayList<CourseInfoBean>()
            val list_article = ArrayList<ArticleBean>()
            val list_column = ArrayList<ColumnBean>()
            val list_knowledge = ArrayList<LibSearchBean>()


            val result = CollectionBean()
            if (jsonArray != null && jsonArray.length() > 0) {
                for (i in 0..jsonArray.length() - 1) {
                    val itemObj = jsonArray.getJSONObject(i)
                    // Entries with a type other than 1 to 4, including 0 when the key is missing,
                    // match no branch and are dropped without notice.
                    val type = itemObj.optInt("type")
                    when (type) {
                        1 -> {
                            // Course entries are handed to Utils.getCourseInfo as the raw JSON
                            // text of "data". The other branches parse the object here.
                            val dataObj = itemObj.getString("data")
                            list_course.add(Utils.getCourseInfo(dataObj))
                        }
                        2 -> {
                            val bean = ArticleBean()
                            // This local json hides the outer "data" object inside this branch
                            // only.
                            val json = itemObj.getJSONObject("data")
                            val articleId = json.optString("id")
                            val articleTitle = json.optString("title")
                            // The cover, not cover_thumb, becomes the article image.
                            val introduction = json.optString("introduction")
                            val cover = json.optString("cover")
                            val coverThumb = json.optString("cover_thumb")
                            val content = json.optString("content")
                            val publishTime = json.optString("publish_time")
                            val playCount = json.optString("browse_total")
                            val link = json.optString("_link")
                            // Unlike the opt reads around it, getInt requires "is_free". A missing
                            // or non-numeric value throws and turns the whole page into a failure.
                            val isFree = json.getInt("is_free")
                            val is_collection = json.optInt("_is_collection") == 1
                            bean.isCollection = (is_collection)

                            // The "teacher" object is also required. Without it the page fails,
                            // not just this article.
                            val jo_author = json.getJSONObject("teacher")
                            val author_id = jo_author.optString("teacher_id")
                            val author_name = jo_author.optString("name")
                            val avatar = jo_author.optString("avatar")
                            val avatarThumb = jo_author.optString("avatar_thumb")
                            val comment = jo_author.optString("comment")
                            val categoies_Ja = json.optJSONArray("_categories")
                            // Only the first category's name is kept.
                            if (categoies_Ja != null && categoies_Ja.length() > 0) {
                                val categoryObj = categoies_Ja.getJSONObject(0)
                                val categoriesid = categoryObj.optString("c_category_id")
                                val categoriesname = categoryObj.optString("name")
                                val categoriesicon = categoryObj.optString("icon")
                                val categoriescourse_count = categoryObj.optString("course_count")

                                bean.categoryName = categoriesname
                            }

                            bean.articleId = articleId
                            bean.articleTitle = articleTitle
                            bean.introduce = introduction
                            bean.publishTime = publishTime
                            bean.articleImg = cover
                            bean.content = content
                            bean.teacherName = author_name
                            bean.teacherComment = comment
                            bean.avatar = avatar
                            bean.avatarThumb = avatarThumb
                            bean.playCount = playCount
                            bean.link = link
                            // Only the value 1 marks an article as free. Any other number counts
                            // as paid.
                            bean.isFree = isFree == 1
                            list_article.add(bean)
                        }
                        3 -> {
                            val columnBean = ColumnBean()
                            val json = itemObj.getJSONObject("data")

                            // Every top-level field of a column is read with getString, so any one
                            // missing key fails the whole response.
                            val teacherId = json.getString("teacher_id")
                            val name = json.getString("name")
                            val avatar = json.getString("avatar")
                            val avatarThumb = json.getString("avatar_thumb")
                            val comment = json.getString("comment")
                            // getString turns a numeric 1 into "1", so both a string and a number
                            // 1 count as subscribed.
                            val isSubscribe = json.getString("_subscribed") == "1"
                            val subscribeNum = json.getString("_subscribed_count")
                            val updateTime = json.getString("_last_article_created")
                            val updateName = json.getString("_last_article_title")
                            val jsonSubscriptions = json.optJSONArray("_subscriptions")
                            // Only the first subscription plan is read.
                            if (jsonSubscriptions != null && jsonSubscriptions.length() > 0) {
                                val objSubscription = jsonSubscriptions.getJSONObject(0)
                                // A missing price becomes 0, but "_title", "_price_1" and
                                // "_price_2" are required once a plan exists.
                                val sub_price = objSubscription.optInt("price")
                                val sub_unit = objSubscription.optString("unit")
                                val subscribeId = objSubscription.optString("id")
                                val sub_title = objSubscription.getString("_title")
                                val sub_price_1 = objSubscription.getString("_price_1")
                                val sub_price_2 = objSubscription.getString("_price_2")
                                columnBean.subscribeId = subscribeId
                                columnBean.price = (sub_price)
                                columnBean.unit = (sub_unit)
                                columnBean.playTitle = (sub_title)
                                columnBean.priceListTitle = (sub_price_1)
                                columnBean.priceDetailTitle = (sub_price_2)
                            }
                            columnBean.teacherId = (teacherId)
                            columnBean.teacherName = (name)
                            columnBean.avatar = (avatar)
                            columnBean.avatarThumb = (avatarThumb)
                            columnBean.comment = (comment)
                            columnBean.isSubscribed = (isSubscribe)
                            columnBean.count = (subscribeNum)
                            columnBean.updateArticleTime = (updateTime)
                            columnBean.updateArticleName = (updateName)
                            list_column.add(columnBean)
                        }
                        4  -> {
                            val bean = LibSearchBean()
                            // The knowledge branch needs a "last_dynamic" object. It is looked up
                            // again for each field, and its absence fails the page.
                            val json = itemObj.getJSONObject("data")

                            val id = json.optString("id")
                            bean.setId(id)
                            val title = json.optString("title")
                            bean.setTitle(title)
                            val summary= json.optString("summary")
                            bean.setSummary(summary)
                            val thumb = json.optString("avatar_thumb")
                            bean.setIcon_url(thumb)//显示图标
                            bean.setNum(json.optInt("kd_total"))// 知识点总数

                            bean.setShow_num(json.optInt("comment_total"))// 评论总数
                            val user_name = json.getJSONObject("last_dynamic").optString("user_name")
                            bean.setEdit_name(user_name)// 动态用户姓名
                            val title_js = json.getJSONObject("last_dynamic").optJSONArray("title")
                            // Positions 0, 1 and 2 of the title array become the action,
                            // description and type titles. The array needs at least three objects,
                            // because a missing position gives null and the chained optString call
                            // then throws, which is caught as a failure.
                            if(title_js!=null){
                                // 动态标题
                                val action_title = title_js.optJSONObject(0).optString("title")
                                bean.setAction_title(action_title)
                                val desc_title = title_js.optJSONObject(1).optString("title")
                                bean.setDesc_title(desc_title)
                                val type_title = title_js.optJSONObject(2).optString("title")
                                bean.setType_title(type_title)
                            }
                            // The dynamic's time is kept twice: as the raw "created" number and as
                            // the server-formatted "_created_date" string.
                            bean.setUpdate_time(json.getJSONObject("last_dynamic").optLong("created"))// 动态更新时间
                            val create_date = json.getJSONObject("last_dynamic").optString("_created_date")
                            bean.setUpdate_str(create_date)// 动态更新时间
                            list_knowledge.add(bean)
                        }
                    }
                }
            }
            // The four lists are always set on the bean, even when empty, so callers get empty
            // lists rather than unset fields.
            result.courseList = (list_course)
            result.articleList = (list_article)
            result.columnList = (list_column)
            result.libraryList = (list_knowledge)

            // pageSize is passed next to the bean, not stored inside it.
            onCollectionLoaded(result, pageSize)
        } catch (e: Exception) {
            e.printStackTrace()
            // Parse errors show a generic localized message, not the server's text, and the
            // exception is also reported to Bugly.
            val message = context.getString(R.string.get_msg_error)
            onGetFailure(message)
            CrashReport.postCatchedException(e)
        }

    }

    public abstract fun onGetFailure(msg: String)

    public abstract fun onCollectionLoaded(result: CollectionBean, pageSize: Int)

    /**
     * Transport-level failures pass the error code's message straight to onGetFailure.
     */
    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode) {
        super.onFaliled(errorCode)
        val msg = errorCode.msg
        onGetFailure(msg)
    }
}
