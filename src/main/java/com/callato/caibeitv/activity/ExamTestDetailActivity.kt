/*
 * Shows one user's answers to the questions of one exam, either read-only or in grading mode where
 * written answers get a score. onCreate reads the ids and mode flags from the intent, sets up the
 * list and calls fetchData, which fills dataSource from an ExamUserTestRequest and refreshes
 * MyAdapter. ViewHolder renders each question: choice questions go to a nested OptionAdapter, and
 * types 4 and 6 show the written answer plus either a score editor or a read-only score. In
 * grading mode the score editors write into result, and submit posts result as a JSON array, sets
 * a refresh flag and closes with RESULT_OK. All holders share currentPlayingQuill, so starting a
 * video in one QuillView pauses the previous one.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.ExamTestOptionsBean
import com.callato.caibeitv.entity.ExamUserDetailBean
import com.callato.caibeitv.entity.ExamUserTestBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.ExamSubmitRequest
import com.callato.caibeitv.network.request.ExamUserTestRequest
import com.callato.caibeitv.image.displayUrlAutoSize
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.ui.view.QuillView
import com.callato.caibeitv.ui.view.ScoreInputFilter
import com.callato.caibeitv.ui.view.SpaceItemDecoration
import com.callato.caibeitv.ui.view.SpannableTextView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.DisplayUtil
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.PreferenceUtils
import com.callato.caibeitv.utils.ToastUtils

import com.bumptech.glide.Glide

import com.google.gson.JsonArray
import com.google.gson.JsonParser

import kotlinx.android.synthetic.main.activity_exam_test_detail.*

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Passes examId and userId to both network requests and opens itself again through startForResult,
 * which onActivityResult answers with a reload.
 */
class ExamTestDetailActivity : BaseActivity() {

    private var userId: String = ""
    private var examId: String = ""

    /**
     * Grading mode: decides the bottom button's action, whether written answers get a score
     * editor, and whether fetchData seeds result.
     */
    private var isExamination: Boolean = false
    /**
     * When false, the bottom button is disabled and recoloured whatever the mode.
     */
    private var canExamination: Boolean = false

    /**
     * REQUEST_CODE is only sent by startForResult, so an OK from that child screen reloads the
     * questions and their scores.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            fetchData()
        }
    }

    private var myAdapter: MyAdapter? = null

    /**
     * fetchData clears and refills this same list rather than replacing it, so MyAdapter always
     * reads the current data.
     */
    private var dataSource: ArrayList<ExamUserTestBean> = arrayListOf()

    private var progressDialog: Dialog? = null

    /**
     * The last QuillView that reported an attached player; it is paused and reset when another
     * attaches and in onDestroy.
     */
    private var currentPlayingQuill: QuillView? = null

    /**
     * On entering fullscreen the video view is moved into layout_fullscreen and the screen is
     * forced to landscape; on exit every child of that layout is removed and the screen goes back
     * to portrait. Each ViewHolder calls this for both of its QuillViews.
     */
    fun setQuillVideoViewCallBack(quillView: QuillView) {
        quillView.setVideoFullScreenCallBack(object : QuillView.OnFullScreenListener {
            override fun onEnterFullScreen(view: View) {
                layout_fullscreen.visibility = View.VISIBLE
                layout_fullscreen.addView(view, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ))
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }

            override fun onExitFullScreen(view: View) {
                layout_fullscreen.visibility = View.GONE
                layout_fullscreen.removeAllViews()
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before super.onCreate, so the fields already hold the intent values
        // when the base class runs.
        userId = intent.getStringExtra(USER_ID_KEY)
        examId = intent.getStringExtra(EXAM_ID_KEY)
        isExamination = intent.getBooleanExtra(IS_EXAMINATION_KEY, false)
        canExamination = intent.getBooleanExtra(CAN_EXAMINATION_KEY, false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exam_test_detail)

        // In review mode the bottom button is hidden; in grading mode only its labels change.
        if (isExamination) {
            txt_title.setText("批阅试卷")
            txt_bottom.setText("保存批阅")
        } else {
            txt_bottom.visibility = View.GONE
        }
        // In review mode with canExamination false, the button is both hidden and disabled.
        if (!canExamination) {
            txt_bottom.setBackgroundColor(Color.parseColor("#cccccc"))
            txt_bottom.isEnabled = false
        }
        progressDialog = DialogUtils.createProgressDialog(this)

        myAdapter = MyAdapter()
        recycler_view.setHasFixedSize(true)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = myAdapter
        // In grading mode a tap submits the scores; otherwise it opens this screen in grading mode
        // for a result.
        txt_bottom.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isExamination) {
                    submit()
                } else {
                    startForResult(this@ExamTestDetailActivity, userId, examId, true, true)
                }
            }

        })

        fetchData()
    }

    /**
     * Question id to score text as typed, fed by the score watchers and by the seeding in
     * fetchData; submit sends exactly these entries. fetchData only adds to it and never clears
     * it.
     */
    private val result: HashMap<String, String> = HashMap()
    /**
     * Shows the progress dialog until either callback dismisses it; success replaces the whole
     * list and toggles the empty view, failure leaves the list as it was.
     */
    private fun fetchData() {
        progressDialog?.show()
        HttpManager.getInstance().get(object : ExamUserTestRequest(examId, userId, isExamination) {
            override fun onTestsLoaded(data: ArrayList<ExamUserTestBean>) {
                progressDialog?.dismiss()
                if (data.size == 0) {
                    view_no_data.visibility = View.VISIBLE
                } else {
                    view_no_data.visibility = View.GONE
                }
                dataSource.clear()
                dataSource.addAll(data)
                this@ExamTestDetailActivity.myAdapter?.notifyDataSetChanged()
                // Seeds result with the scores of questions already graded. Example: 3 questions,
                // 2 read with userScore "5" and "8" gives result {id1: "5", id2: "8"}; submit then
                // refuses until the third gets a score, since 2 differs from 3.
                if (isExamination) {
                    //用户回到第一次进来是已阅题目状态之前，这里要记住已阅题目内信息
                    val list = ArrayList<ExamUserTestBean>()
                    for (item in dataSource) {
                        if (item.isRead) {
                            list.add(item)
                        }
                    }
                    for (item in list) {
                        result.put(item.id, item.userScore)
                    }
                }

            }

            // On failure the empty view is shown even if older data is still listed below it.
            override fun onGetfaild(errorMsg: String) {
                progressDialog?.dismiss()
                ToastUtils.getToast(errorMsg).show()
                view_no_data.visibility = View.VISIBLE
            }
        })
    }

    /**
     * Stops and resets the last player so video does not keep playing after the screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        currentPlayingQuill?.pauseIfPlaying(true)
        currentPlayingQuill?.resetPlayerUi()
    }

    inner class MyAdapter() : RecyclerView.Adapter<ViewHolder>() {
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(dataSource[position])
        }

        override fun getItemCount(): Int {
            return dataSource.size
        }

        /**
         * A recycled row pauses both of its QuillViews, so audio does not go on from an off-screen
         * row.
         */
        override fun onViewRecycled(holder: ViewHolder) {
            super.onViewRecycled(holder)
            holder.cleanQuillView()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_exam_test, parent, false)
            return ViewHolder(view)
        }

    }

    /**
     * Holds the views of one question row; the fields are looked up once and bindView fills them
     * again for each item the row shows.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headView: View = itemView.findViewById(R.id.view_head)
        private val titleTxt: TextView = itemView.findViewById(R.id.txt_title)
        private val testTitleTxt: SpannableTextView = itemView.findViewById(R.id.txt_test_title)
        private val questionImg: ImageView = itemView.findViewById(R.id.img_question)
        private val testTitleQuill: QuillView = itemView.findViewById(R.id.txt_test_title_quill)

        private val optionsRecycleView: RecyclerView = itemView.findViewById(R.id.recycle_view)

        private val questionView: View = itemView.findViewById(R.id.view_question)
        private val questionAnswerTxt: TextView = itemView.findViewById(R.id.txt_question_answer)
        //问答题支持多个答案
        private val answerLayout: LinearLayout = itemView.findViewById(R.id.ll_anser)
        // 问答题支持 图片
        private val answerImg: ImageView = itemView.findViewById(R.id.iv_img)

        private val examinationView: View = itemView.findViewById(R.id.view_examination)
        private val unExaminationView: View = itemView.findViewById(R.id.view_un_examination)
        private val examinationScoreTxt: TextView = itemView.findViewById(R.id.txt_examination_score)
        private val examinationScoreEdit: EditText = itemView.findViewById(R.id.et_examination_score)

        private val parseTxt: TextView = itemView.findViewById(R.id.txt_parse)
        private val parseQuill: QuillView = itemView.findViewById(R.id.txt_parse_quill)

        private var optionAdapter: OptionAdapter? = null

        /**
         * Pauses without resetting the player UI, unlike the handover in the playing listener.
         */
        fun cleanQuillView() {
            parseQuill.pauseIfPlaying(true)
            testTitleQuill.pauseIfPlaying(true)
        }


        init {
            // One listener is shared by both QuillViews of this holder; any attach pauses and
            // resets the previous player before recording the new one.
            val playingListener = object : QuillView.OnPlayingListener {
                override fun onPlayerAttached(view: QuillView?) {
                    currentPlayingQuill?.pauseIfPlaying(true)
                    currentPlayingQuill?.resetPlayerUi()
                    currentPlayingQuill = view
                }

                override fun onProgress(progress: Int) {

                }
            }
            optionsRecycleView.setHasFixedSize(true)
            optionsRecycleView.layoutManager = LinearLayoutManager(optionsRecycleView.context)
            optionsRecycleView.addItemDecoration(SpaceItemDecoration(DisplayUtil.dip2px(optionsRecycleView.context, 10f)))
            setQuillVideoViewCallBack(parseQuill)
            setQuillVideoViewCallBack(testTitleQuill)
            parseQuill.setVideoPlayingCallback(playingListener)
            testTitleQuill.setVideoPlayingCallback(playingListener)
        }

        fun bindView(item: ExamUserTestBean) {
            if (TextUtils.isEmpty(item.title)) {
                headView.visibility = View.GONE
            } else {
                headView.visibility = View.VISIBLE
                titleTxt.text = item.title
            }

            // For plain text the title is followed by a small grey score suffix in HTML; for rich
            // text only the suffix is kept. Example: title "1+1=?" with score "2" gives "1+1=? "
            // plus the small "(2分)" markup.
            val content = StringBuilder()
            if (!item.is_rich_text) {
                content.append(item.testTitle)
            }
            if (!TextUtils.isEmpty(item.score)) {
                content.append(" ")
                content.append("<small><font color='#999999'>(" + item.score + "分)</font></small>")
            }

            testTitleTxt.text = content
            // Rich-text titles are rendered by the QuillView from JSON, and the suffix-only
            // content becomes its fallback text.
            if (item.is_rich_text) {
                testTitleTxt.visibility = View.GONE
                testTitleQuill.visibility = View.VISIBLE
                testTitleQuill.setJsonString(item.testTitle)
                testTitleQuill.setFallbackText(content.toString())
            } else {
                testTitleTxt.visibility = View.VISIBLE
                testTitleQuill.visibility = View.GONE
            }

            if (TextUtils.isEmpty(item.imgUrl)) {
                questionImg.visibility = View.GONE
            } else {
                questionImg.visibility = View.VISIBLE
                questionImg.displayUrlAutoSize(item.imgUrl,R.color.image_bg)
            }
            val type = item.type
            // Types 4 and 6 are written-answer questions; every other type is shown as an option
            // list.
            if (type == 4 || type == 6) {
                //问答题
                optionsRecycleView.visibility = View.GONE
                questionView.visibility = View.VISIBLE
                val answerPicture = item.answer_picture
                if (TextUtils.isEmpty(answerPicture)) {
                    answerImg.visibility = View.GONE
                } else {
                    answerImg.visibility = View.VISIBLE
                    Glide.with(self)
                            .load(answerPicture)
                            .into(answerImg)
                }

                // The stored answer is parsed as a JSON array; a parse error or a non-array value
                // ends in the catch and leaves the array null.
                val userQuestionAnswerStr = item.userQuestionAnswer
                var userQuestionAnswerJar: JsonArray? = null
                try {
                    val jsonParser = JsonParser()
                    userQuestionAnswerJar = jsonParser.parse(userQuestionAnswerStr) as JsonArray
                } catch (e: Exception) {
                    // not a JSON array: the answer is shown as plain text below
                }
                // Only type 6 with a non-empty array gets numbered rows. Example: ["a","b"] gives
                // row 1 "a" and row 2 "b" in disabled fields; type 4 always shows the raw string.
                if (userQuestionAnswerJar != null && item.type == 6 && userQuestionAnswerJar.size() > 0) {
                    questionAnswerTxt.visibility = View.GONE
                    answerLayout.visibility = View.VISIBLE
                    // The row may be recycled from another question, so earlier answer rows are
                    // dropped before adding new ones.
                    answerLayout.removeAllViews()
                    for (i in 0..(userQuestionAnswerJar.size() - 1)) {
                        val view: View = View.inflate(self, R.layout.item_ques_anser, null)
                        val tv_num = view.findViewById<TextView>(R.id.tv_num)
                        val et_anser = view.findViewById<EditText>(R.id.et_anser)
                        et_anser.isEnabled = false
                        tv_num.text = (i + 1).toString()
                        et_anser.setText(userQuestionAnswerJar[i].asString)
                        answerLayout.addView(view)
                    }
                } else {
                    questionAnswerTxt.visibility = View.VISIBLE
                    answerLayout.visibility = View.GONE
                    questionAnswerTxt.text = userQuestionAnswerStr
                }

                if (isExamination) {
                    examinationView.visibility = View.GONE
                    unExaminationView.visibility = View.VISIBLE
                    // Filters are replaced rather than added to, so repeated binds do not stack
                    // ScoreInputFilter instances.
                    examinationScoreEdit.filters = arrayOf<InputFilter>(ScoreInputFilter())
                    // The tag holds the watcher from this row's previous bind. Removing it before
                    // setText keeps that watcher, bound to another question's id, from writing
                    // this question's score into result.
                    if (examinationScoreEdit.tag != null && examinationScoreEdit.tag is TextWatcher) {
                        val watcher = examinationScoreEdit.tag
                        examinationScoreEdit.removeTextChangedListener(watcher as TextWatcher)
                    }
                    // The editor is filled before the new watcher is added, so the prefill does
                    // not write into result.
                    if (item.isRead) {
                        examinationScoreEdit.setText(item.userScore)
                    } else {
                        examinationScoreEdit.setText("")
                    }

                    val textWatch = object : TextWatcher {
                        // Trims the text; empty removes the entry, otherwise the text is compared
                        // as a float with the question's score. Example: score "10", input "7.5"
                        // stores "7.5"; input "12" is rejected.
                        override fun afterTextChanged(s: Editable) {
                            val text = s.toString().trim { it <= ' ' }
                            if (text.length == 0) {
                                if (result.containsKey(item.id)) {
                                    result.remove(item.id)
                                }
                                return
                            }

                            val score = item.score
                            val scoreF = java.lang.Float.parseFloat(score)
                            val userScoreF = java.lang.Float.parseFloat(text)
                            if (userScoreF > scoreF) {
                                this@ExamTestDetailActivity.toast("批阅分数不能大于该题分数")
                                // Clearing the field runs this watcher again with empty text,
                                // which already removes the entry through the empty branch.
                                examinationScoreEdit.setText("")
                                if (result.containsKey(item.id)) {
                                    result.remove(item.id)
                                }
                            } else {
                                result.put(item.id, text)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        }
                    }
                    examinationScoreEdit.addTextChangedListener(textWatch)
                    // Kept on the view so the next bind of this row can detach it.
                    examinationScoreEdit.tag = textWatch
                } else {
                    examinationView.visibility = View.VISIBLE
                    unExaminationView.visibility = View.GONE
                    // Review mode: a graded answer shows its score in one colour, an ungraded one
                    // shows examinationDesc in another.
                    if (item.isRead) {
                        examinationScoreTxt.text = item.userScore + "分"
                        examinationScoreTxt.setTextColor(Color.parseColor("#0cc5c5"))
                    } else {
                        examinationScoreTxt.text = item.examinationDesc
                        examinationScoreTxt.setTextColor(Color.parseColor("#f74c31"))
                    }
                }
            } else {
                optionsRecycleView.visibility = View.VISIBLE
                questionView.visibility = View.GONE
                val options = item.options
                // A new OptionAdapter is made on every bind, so a recycled row never shows the
                // options of its previous question.
                optionAdapter = OptionAdapter(options)
                optionsRecycleView.adapter = optionAdapter
            }

            // Like the title, a rich-text explanation is rendered by the QuillView from JSON and
            // the plain TextView is hidden.
            parseTxt.text = item.parse
            if (item.is_rich_text) {
                parseQuill.setJsonString(item.parse)
                parseTxt.visibility = View.GONE
                parseQuill.visibility = View.VISIBLE
            } else {
                parseTxt.visibility = View.VISIBLE
                parseQuill.visibility = View.GONE
            }

        }

        /**
         * Lists the options of one choice question; it holds the list it was given and does not
         * copy it.
         */
        inner class OptionAdapter(val options: ArrayList<ExamTestOptionsBean>) : RecyclerView.Adapter<OptionViewHolder>() {
            override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
                holder.bindView(options[position])
            }

            override fun getItemCount(): Int {
                return options.size
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_exam_test_choice, parent, false)
                return OptionViewHolder(view)
            }
        }

        inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val optionImg: ImageView = itemView.findViewById(R.id.img)
            private val optionTxt: TextView = itemView.findViewById(R.id.txt)

            /**
             * isRight is checked first, then isError, then isAnswer: an option that is both right
             * and wrong shows the right icon, and a correct option that is neither right nor wrong
             * gets green text with no icon. INVISIBLE keeps the icon's space so the option texts
             * stay aligned.
             */
            fun bindView(item: ExamTestOptionsBean) {
                optionTxt.text = item.title
                if (item.isRight) {
                    optionImg.visibility = View.VISIBLE
                    optionImg.setImageResource(R.mipmap.ico_exam_right)
                    optionTxt.setTextColor(Color.parseColor("#2cc17b"))
                } else if (item.isError) {
                    optionImg.visibility = View.VISIBLE
                    optionImg.setImageResource(R.mipmap.ico_exam_wrong)
                    optionTxt.setTextColor(Color.parseColor("#f74c31"))
                } else if (item.isAnswer) {
                    optionImg.visibility = View.INVISIBLE
                    optionTxt.setTextColor(Color.parseColor("#2cc17b"))
                } else {
                    optionImg.visibility = View.INVISIBLE
                    optionTxt.setTextColor(Color.parseColor("#666666"))
                }
            }
        }
    }


    /**
     * Needs at least one score, and in grading mode one score per loaded question. Each entry
     * becomes an object in a JSON array in HashMap key order, not question order. Example: {q1:
     * "5"} is sent as [{"id":"q1","score":"5"}].
     */
    private fun submit() {
        if (result.isEmpty()) {
            ToastUtils.getToast("请填写批阅分数").show()
            return
        }
        if (isExamination && result.size != dataSource.size) {
            ToastUtils.getToast("还有未批阅题目").show()
            return
        }

        progressDialog?.show()
        val arrayList = JSONArray()

        for (item in result.keys) {
            val jsonObject = JSONObject()
            jsonObject.put("id", item)
            jsonObject.put("score", result[item])
            arrayList.put(jsonObject)
        }
        LogUtils.d("devtag", arrayList.toString())
        HttpManager.getInstance().post(object : ExamSubmitRequest(examId, userId, arrayList.toString()) {
            override fun onDetailLoaded(bean: ExamUserDetailBean) {
                progressDialog?.dismiss()
                // On success a persisted flag is set under REFRESH_FLAG_KEY, and the RESULT_OK
                // lets a caller that used startForResult reload.
                PreferenceUtils.sharePreference().setBoolean(REFRESH_FLAG_KEY, true)
                setResult(Activity.RESULT_OK)
                finish()
            }

            // On failure the dialog is dismissed and the screen stays open with result unchanged,
            // so the grader can submit again.
            override fun onSubmitfail(errorMsg: String?) {
                progressDialog?.dismiss()
                ToastUtils.getToast(errorMsg).show()
            }

        })
    }

    companion object {
        const val REQUEST_CODE: Int = 101
        const val REFRESH_FLAG_KEY = "exam_test_is_refresh"
        const val USER_ID_KEY = "user_id"
        const val EXAM_ID_KEY = "exam_id"
        const val IS_EXAMINATION_KEY = "is_examination_operation"
        const val CAN_EXAMINATION_KEY = "can_examination_operation"

        /**
         * Sets all four extras and waits for a result under REQUEST_CODE.
         */
        @JvmStatic fun startForResult(context: Activity, userId: String, examId: String, isExamination: Boolean, canExamination: Boolean) {
            val intent = Intent(context, ExamTestDetailActivity::class.java)
            intent.putExtra(USER_ID_KEY, userId)
            intent.putExtra(EXAM_ID_KEY, examId)
            intent.putExtra(CAN_EXAMINATION_KEY, canExamination)
            intent.putExtra(IS_EXAMINATION_KEY, isExamination)
            context.startActivityForResult(intent, REQUEST_CODE)
        }

        /**
         * Leaves IS_EXAMINATION_KEY unset, so onCreate reads its false default and the screen
         * opens in review mode; startActivity returns no result.
         */
        @JvmStatic fun start(context: Context, userId: String, examId: String, canExamination: Boolean) {
            val intent = Intent(context, ExamTestDetailActivity::class.java)
            intent.putExtra(USER_ID_KEY, userId)
            intent.putExtra(EXAM_ID_KEY, examId)
            intent.putExtra(CAN_EXAMINATION_KEY, canExamination)
            context.startActivity(intent)
        }

    }
}
