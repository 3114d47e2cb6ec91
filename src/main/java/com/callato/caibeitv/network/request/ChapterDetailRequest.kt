/*
 * Fetches one chapter of a knowledge base, identified by kb and chapter, and parses the JSON reply
 * into a ChapterBean made of PageBean pages, which it hands to onChapterLoaded. onSuccess treats
 * each inner array of the chapter's "content" as one page and sends each element by its "type"
 * string. Video elements are built inline. The other known types go to parseItem, which builds the
 * matching bean and calls itself for list children. A bad status goes to onGetFail with the server
 * message. Any exception while parsing is reported through onGetFail with a localized message and
 * posted to Bugly. Subclasses supply both callbacks.
 */
package com.callato.caibeitv.network.request

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.BaseTypeItemBean
import com.callato.caibeitv.entity.BasicInfoTypeBean
import com.callato.caibeitv.entity.ChapterBean
import com.callato.caibeitv.entity.ContentBase
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.entity.LibCardTypeBean
import com.callato.caibeitv.entity.LibCourseTypeBean
import com.callato.caibeitv.entity.OLTypeBean
import com.callato.caibeitv.entity.PageBean
import com.callato.caibeitv.entity.PreTypeBean
import com.callato.caibeitv.entity.RefTypeBean
import com.callato.caibeitv.entity.TableTypeBean
import com.callato.caibeitv.entity.TextTypeBean
import com.callato.caibeitv.entity.ULTypeBean
import com.callato.caibeitv.entity.VideoTypeBean
import com.callato.caibeitv.entity.VideoTypeItemBean
import com.loopj.android.http.RequestParams
import com.callato.caibeitv.network.BaseCallback
import com.callato.caibeitv.network.ErrorCodeListener
import com.callato.caibeitv.utils.Constant
import com.callato.caibeitv.utils.Utils
import com.tencent.bugly.crashreport.CrashReport

import org.json.JSONObject

/**
 * 获取每个知识库章节的详细的列表请求
 */

abstract class ChapterDetailRequest(var kb: String, var chapter: String) : BaseCallback() {

    override fun url(): String {
        // The query string is built from the current kb and chapter values each time url() is
        // called. The version=2 parameter is fixed.
        return Constant.URL_GET_KB__CHAPTERS_DETAIL + "?kb=$kb&chapter=$chapter&version=2"
    }

    override fun params(): RequestParams? {
        // Returns the base class parameters unchanged, so all of this request's own data travels
        // in the URL.
        return super.params()
    }

    override fun onSuccess(response: String?) {
        try {
            super.onSuccess(response)
            val jo = JSONObject(response)
            val msg = Utils.getMsg(jo)
            // Only a reply that passes Utils.validationStatusCode is parsed. Otherwise the message
            // from Utils.getMsg goes to onGetFail.
            if (Utils.validationStatusCode(jo)) {
                val chapter = ChapterBean()
                // getJSONObject throws when "data" or "chapter" is absent, and the catch block
                // below reports that.
                val res = jo.getJSONObject("data").getJSONObject("chapter")
                chapter.id = res.optString("id")
                chapter.kb = res.optString("kb")
                chapter.title = res.optString("title")
                val responseData = res.optJSONArray("content")
                // optInt yields 0 when the total is absent.
                chapter.totalPage = jo.getJSONObject("data").optInt("all_chapter_page_total")
                val currentPage = jo.getJSONObject("data").optInt("current_chapter_start_page")

                // A missing or empty content array still produces one page that holds only the
                // chapter title, so onChapterLoaded always receives at least one page.
                if (responseData != null && responseData.length() > 0) {
                    for (i in 0 until responseData.length()) {
                        // Each element of content must itself be an array. It becomes one page.
                        val responseDataSub = responseData.getJSONArray(i)
                        val page = PageBean()
                        if (i == 0) {
                            // 第一页添加章节标题
                            page.list.add(ContentBase("chapter_title", chapter.title))
                        }
                        // Pages are numbered from the server's start page. For example, a start
                        // page of 5 and three inner arrays give pages 5, 6 and 7.
                        page.current_page = currentPage + i
                        if (responseDataSub.length() > 0) {
                            for (j in 0 until responseDataSub.length()) {
                                val item = responseDataSub.getJSONObject(j)
                                // Elements whose type is not listed here are skipped without
                                // error.
                                when (item.optString("type")) {
                                    "basic_info", "p", "h1", "h2", "li", "ol", "ul", "pre", "card",
                                    "text", "image", "table", "courses", "references" -> {
                                        val baseTypeItemBean = parseItem(item)
                                        if (baseTypeItemBean != null)
                                            // parseItem returns null for an empty card, table or
                                            // courses element, and such an element adds nothing to
                                            // the page.
                                            page.list.add(baseTypeItemBean)
                                    }
                                    "video" -> {
                                        // Each video item is stamped with the id and kb parsed
                                        // from the response's chapter object, not with the
                                        // constructor values. The VideoTypeBean is added to the
                                        // page even when it holds no items.
                                        val content = item.optJSONArray("content")
                                        val video = VideoTypeBean()
                                        if (content.length() > 0) {
                                            for (k in 0 until content.length()) {
                                                val itemVideo = content.optJSONObject(k)
                                                val cover = itemVideo.optString("cover")
                                                // getString throws if a video item has no id, which
                                                // aborts the whole chapter through the catch block.
                                                val id = itemVideo.getString("id")
                                                val title = itemVideo.optString("title")
                                                val videoTypeItemBean = VideoTypeItemBean(cover, id,title)
                                                videoTypeItemBean.chapter = chapter.id
                                                videoTypeItemBean.kb = chapter.kb
                                                video.videoList.add(videoTypeItemBean)
                                            }
                                        }
                                        page.list.add(video)
                                    }
                                }
                            }
                        }
                        // Every inner array becomes a page, even one with no recognised items.
                        chapter.list.add(page)
                    }
                } else {
                    val page = PageBean()
                    page.current_page = currentPage
                    page.list.add(ContentBase("chapter_title", chapter.title))
                    chapter.list.add(page)
                }
                // Called once, after every page has been built.
                onChapterLoaded(chapter)
            } else {
                onGetFail(msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any parsing exception is shown to the caller as the generic localized message. The
            // exception itself is posted to Bugly.
            val errorMsg = context.getString(R.string.get_msg_error)
            onGetFail(errorMsg)
            CrashReport.postCatchedException(e)
        }
    }

    override fun onFaliled(errorCode: ErrorCodeListener.ErrorCode?) {
        super.onFaliled(errorCode)
        // Network-level failures are passed on using the message carried by the error code.
        onGetFail(errorCode!!.msg)
    }

    /**
     * Maps one JSON element to a bean according to its "type". It returns null for unknown types
     * and for card, table or courses elements whose content array is empty.
     */
    fun parseItem(response: JSONObject): BaseTypeItemBean? {
        val type = response.optString("type")
        type?.let {
            when (type) {
                "basic_info" -> {
                    val content = response.optJSONObject("content")
                    val resultTypeBean = BasicInfoTypeBean()
                    // Every key of the basic_info object is copied into the map, with its value
                    // read as a string.
                    val keys = content.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        resultTypeBean.map.put(key, content.optString(key))
                    }
                    return resultTypeBean
                }

                "h1", "h2", "p", "li" -> {
                    // Simple text types keep their type name, so the view can tell headings,
                    // paragraphs and list items apart.
                    val content = response.optString("content")
                    return ContentBase(type, content)
                }

                "ol" -> {
                    val array = response.optJSONArray("content")
                    val alBean = OLTypeBean()
                    if (array.length() > 0) {
                        for (i in 0 until array.length()) {
                            // Children must parse to a ContentBase, as h1, h2, p or li do. Any
                            // other child type makes the cast throw, which onSuccess catches.
                            alBean.textList.add(parseItem(array.getJSONObject(i)) as ContentBase)
                        }
                    }
                    return alBean
                }

                "ul" -> {
                    val array = response.optJSONArray("content")
                    val ulBean = ULTypeBean()
                    if (array.length() > 0) {
                        for (i in 0 until array.length()) {
                            ulBean.textList.add(parseItem(array.getJSONObject(i)) as ContentBase)
                        }
                    }

                    return ulBean
                }

                "pre" -> {
                    val content = response.optString("content")
                    return PreTypeBean(content)
                }

                "card" -> {
                    val array = response.optJSONArray("content")
                    // Only the first element of a card's content is used. An empty array falls
                    // through to return null.
                    if (array.length() > 0) {
                        val content = array.getJSONObject(0)
                        val card = LibCardTypeBean()
                        // The card carries the kb and chapter this request was created with.
                        card.kb_id = this.kb
                        card.chapter_id = this.chapter
                        card.id = content.optString("id")
                        card.title = content.optString("title")
                        return card
                    }

                }

                "text" -> {
                    val array = response.optJSONArray("content")
                    val textBean = TextTypeBean()
                    for (i in 0 until array.length()) {
                        val item = array.optJSONObject(i)
                        // Each text fragment keeps its own type and content strings.
                        textBean.textList.add(ContentBase(item.optString("type"), item.optString("content")))
                    }
                    return textBean
                }

                "image" -> {
                    val array = response.optJSONArray("content")
                    val imageBean = ImageTypeBean()
                    if (array.length() > 0) {
                        for (i in 0 until array.length()) {
                            val item = array.getJSONObject(i)
                            val original = item?.getJSONObject("original")?.optString("url") ?: ""
                            // Width and height default to 0 when the original object lacks them.
                            val width = item?.getJSONObject("original")?.optInt("width") ?: 0
                            val height = item?.getJSONObject("original")?.optInt("height") ?: 0
                            val thumb = item?.getJSONObject("thumb")?.optString("url") ?: ""
                            imageBean.imageList.add(ImageTypeBean.ImageTypeItemBean(original, thumb, width, height))
                        }
                    }
                    return imageBean
                }

                "table" -> {
                    val array = response.optJSONArray("content")
                    val rows = array.length()
                    if (array.length() > 0) {
                        // The column count comes from the first row. For example, three rows whose
                        // first row has four cells give a 3 by 4 grid. A shorter later row makes
                        // getString throw, and extra cells in a longer row are ignored.
                        val cols = array.getJSONArray(0).length()
                        val table = TableTypeBean(rows, cols)
                        for (i in 0 until rows) {
                            val row = array.getJSONArray(i)
                            for (j in 0 until cols) {
                                table.tables[i][j] = row.getString(j)
                            }
                        }

                        return table
                    }
                }

                "courses" -> {

                    val array = response.optJSONArray("content")
                    if (array.length() > 0) {
                        val bean = LibCourseTypeBean()
                        for (i in 0 until array.length()) {
                            val content = array.optJSONObject(i)
                            val data = content.optString("data")
                            // Each course's "data" string is parsed by Utils.getCourseInfo.
                            bean.mList.add(Utils.getCourseInfo(data))
                        }

                        return bean
                    }
                }

                "references" -> {
                    val content = response.optString("content")
                    return RefTypeBean(content)
                }
            }
        }
        // Reached for unrecognised types and for empty card, table or courses content.
        return null
    }

    /**
     * Receives the server message, the localized parse error, or the network error message.
     */
    abstract fun onGetFail(msg: String)

    abstract fun onChapterLoaded(chapter: ChapterBean)
}
