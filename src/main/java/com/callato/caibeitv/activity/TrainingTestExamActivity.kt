/*
 * Shows a practical exam as one scrollable sheet and sends the scores back to the server. The
 * companion's showActivity fetches the exam through ExamLoadCallback, which opens this activity
 * with the result packed into Intent extras. onCreate reads those extras, adds an image-upload row
 * when the exam needs one, and binds every ArrangeBean row by its cata_type. Score edits are
 * written straight into the beans in dataList, and images live in imageList, which starts with an
 * "add" placeholder tile. Submitting runs uploadImg, then checkExamResult, then submitScore, and
 * the activity finishes after a successful post.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gartaria.caibeitv.R
import com.callato.caibeitv.upload.ImageUploader
import com.callato.caibeitv.entity.ArrangeBean
import com.callato.caibeitv.entity.ImageTypeBean
import com.callato.caibeitv.image.formatNumber
import com.callato.caibeitv.image.toast
import com.callato.caibeitv.model.ExamResult
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.PracticalArrangeSubmitRequest
import com.callato.caibeitv.network.request.PracticalMaterialsRequest2
import com.callato.caibeitv.network.request.SubmitPracticalExamRequest
import com.callato.caibeitv.ui.view.ScoreInputFilter
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.bumptech.glide.Glide

import org.json.JSONArray
import org.json.JSONObject

class TrainingTestExamActivity : BaseActivity() {

    /**
     * Exam header from the Intent. Its isNeedUploadImage and imageList decide whether the image
     * row exists and whether it can be edited.
     */
    private var exam:ExamResult? = null
    /**
     * Rows of the sheet. Scoring beans (cata_type 2) are changed in place by the score watchers,
     * and submitScore later reads them back.
     */
    private var dataList: ArrayList<ArrangeBean>? = null
    private var showScore = false
    private var username = ""
    private var userScore = 0F
    /**
     * Set by canContine in ExamLoadCallback. It shows the confirm/invalid bar and makes the score
     * fields editable.
     */
    private var canConfirm = false
    /**
     * Shows the submit button and also makes the score fields editable.
     */
    private var canExamination = false
    /**
     * fromType, targetId and recordId are only carried through to SubmitPracticalExamRequest.
     */
    private var fromType = ""
    private var targetId = ""
    private var recordId = ""
    /**
     * Image paths or URLs for the grid. When uploading is allowed, index 0 holds the literal "add"
     * placeholder, and uploadImg and onActivityResult both depend on that position.
     */
    private var imageList = ArrayList<String>()
    /**
     * Set on each bind of the image row so onActivityResult can refresh the grid.
     */
    var adapterImg: BaseQuickAdapter<String, BaseViewHolder>? = null
    /**
     * Filled by a successful upload and sent with the score submission. It stays null when no
     * upload happened.
     */
    var uploadedUrls: List<String>? = null

    /**
     * Leaving an editable sheet needs confirmation. In read-only mode the activity closes at once.
     */
    override fun onBackClick(view: View?) {
        if (canExamination || canConfirm){
            DialogUtils.showConfirmDialog(this, getString(R.string.submit_score_not_finish), NotFinishDismissListener, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                // Only this button closes the activity. NotFinishDismissListener just closes the
                // dialog and keeps the user on the sheet.
                finish()
            })
        }else{
            finish()
        }
    }

    override fun onBackPressed() {
        // Routes the hardware back key through the same unsaved-scores check.
        onBackClick(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_test_exam)
        addWatermark()

        exam = intent.getSerializableExtra(TRAIN_EXAM_KEY) as ExamResult
        dataList = intent.getSerializableExtra(DATA_LIST_KEY) as ArrayList<ArrangeBean>
        showScore = intent.getBooleanExtra(SHOW_SCORE_KEY, false)
        canConfirm = intent.getBooleanExtra(CAN_CONFIRM_KEY, false)
        canExamination = intent.getBooleanExtra(CAN_EXAMINATION_KEY, false)
        username = intent.getStringExtra(USER_NAME_KEY)
        fromType = intent.getStringExtra(FROM_TYPE_KEY)
        targetId = intent.getStringExtra(TARGET_ID_KEY)
        recordId = intent.getStringExtra(RECORD_ID_KEY)
        userScore = intent.getFloatExtra(USER_SCORE_KEY, 0F)

        // Every later dataList!! relies on this early exit.
        if (dataList == null){
            ToastUtils.showSingletonToast(R.string.data_error)
            finish()
            return
        }

        // Appends a synthetic cata_type 3 bean, so the image grid renders as the last row of the
        // list.
        if (exam?.isNeedUploadImage == 1){
            ArrangeBean().apply {
                cata_type = 3
                dataList?.add(this)
            }
            exam?.imageList?.apply {
                // The exam already has images, so they are shown read-only with no "add" tile and
                // no tip. initView runs here and the return skips the later call.
                if (size > 0){
                    imageList.addAll(exam!!.imageUrls)
                    initView()
                    return
                }
            }

            // No stored images yet, so the grid opens with only the placeholder tile that launches
            // the picker.
            imageList.add("add")
            findViewById<TextView>(R.id.tv_tips).visibility = View.VISIBLE
        }

        initView()
    }

    private fun initView(){
        // The info bar appears only when a user name was passed. The score text inside it also
        // requires showScore.
        if (!TextUtils.isEmpty(username)){
            findViewById<RelativeLayout>(R.id.layout_info_bar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_user_name).text = getString(R.string.training_exam_user_name, username)

            if (showScore){
                findViewById<TextView>(R.id.tv_user_score).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_user_score).text = getString(R.string.training_exam_score, userScore.formatNumber(""))
            }else{
                findViewById<TextView>(R.id.tv_user_score).visibility = View.GONE
            }
        }else{
            findViewById<RelativeLayout>(R.id.layout_info_bar).visibility = View.GONE
        }

        if (canConfirm){
            findViewById<LinearLayout>(R.id.view_bottom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                // Confirm submits the entered scores as valid.
                DialogUtils.showConfirmDialog(this, getString(R.string.submit_score_confirm), ConfirmDismissListener, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    submitScore(true)
                })
            }
            findViewById<TextView>(R.id.tv_invalid).setOnClickListener {
                // Invalid goes through submitScore(false), which sends 0 for every item whatever
                // was typed. Neither button uploads images, so uploadedUrls stays as it is.
                DialogUtils.showConfirmDialog(this, getString(R.string.submit_score_confirm_fail), InvalidDismissListener, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    submitScore(false)
                })
            }
        }else{
            findViewById<LinearLayout>(R.id.view_bottom).visibility = View.GONE
        }

        if (canExamination){
            findViewById<TextView>(R.id.tv_submit).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_submit).setOnClickListener {
                // The submit path starts with the image upload, which then continues into
                // checkExamResult.
                uploadImg()
            }
        }else{
            findViewById<TextView>(R.id.tv_submit).visibility = View.GONE
        }

        findViewById<RecyclerView>(R.id.recycle_view).apply {
            layoutManager = LinearLayoutManager(this@TrainingTestExamActivity)
        }.adapter = Adapter()
    }

    /**
     * True only when the exam requires images and none exist yet. Inside apply, imageList resolves
     * to the exam's list, not the activity field. This result also decides whether the grid shows
     * delete buttons.
     */
    private fun needUpImg():Boolean{
        exam?.apply {
            if (isNeedUploadImage ==1){
                if (imageList == null || imageList.size == 0){
                    return true
                }
            }
        }
        return false
    }

    /**
     * Uploads the picked images before scoring, or goes straight to checkExamResult when no upload
     * is needed.
     */
    private fun uploadImg(){

        if (!needUpImg()){
            checkExamResult()
            return
        }

        // Drops the placeholder. For ["add","a.jpg","b.jpg"] this uploads ["a.jpg","b.jpg"]. The
        // result is a subList view over imageList, not a separate list.
        val imgs = if (TextUtils.equals(imageList[0], "add")){
            imageList.subList(1, imageList.size)
        } else imageList.subList(0, imageList.size)
        // Nothing was picked, so the user is told and submission stops.
        if (imgs == null || imgs.size == 0){
            Utils.toast("")
            return
        }

        val dialog  = DialogUtils.createProgressDialog(this)
        dialog?.show()

        ImageUploader.getInstance().uploadImages(imgs, object : ImageUploader.UploadCallback {
            override fun onUploadFinished(e: MutableList<String>?) {
                // The callback result is handled on the UI thread because it touches the dialog
                // and shows toasts.
                runOnUiThread {
                    uploadedUrls = e
                    dialog?.dismiss()
                    // A null result counts as a failed upload, and the scores are not submitted.
                    if (uploadedUrls == null){
                        ToastUtils.showSingletonToast("")
                        return@runOnUiThread
                    }

                    Utils.logE("upload ok:${e.toString()}")
                    checkExamResult()
                }

            }
        })
    }

    /**
     * Handles the picker started with request code 101 from the image grid.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 && resultCode == Activity.RESULT_OK){
            Matisse.obtainPathResult(data).apply {
                (0 until size).forEach {
                    // Each path is inserted at index 1, just after the placeholder, so the picked
                    // images appear in reverse pick order. Picking [p0,p1] gives [add,p1,p0,...].
                    imageList.add(1, this[it])
                }
            }
            // Ten entries means nine images plus the placeholder, which the picker's limit allows
            // at most. The placeholder at index 0 is removed so no more can be added.
            if (imageList.size >= 10){
                imageList.removeAt(0)
            }
            adapterImg?.setNewData(imageList)
        }
    }

    /**
     * Uses each bean's cata_type as the view type, so each row kind gets its own layout and
     * holder.
     */
    inner class Adapter:RecyclerView.Adapter<ViewHolder>(){

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(dataList!![position])
        }

        override fun getItemCount(): Int {
            return dataList!!.size
        }

        override fun getItemViewType(position: Int): Int {
            return dataList!![position].cata_type
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
            // 1 is a title row, 2 is a scoring row and 3 is the image grid. Any other type falls
            // back to the scoring layout.
            return when (viewType) {
                1 -> {
                    val v = LayoutInflater.from(parent!!.context).inflate(R.layout.item_training_test_exam, parent, false)
                    ViewHolderType1(v)
                }
                2 -> {
                    val v = LayoutInflater.from(parent!!.context).inflate(R.layout.item_training_test_exam_sub, parent, false)
                    ViewHolderType2(v)
                }
                3 -> {
                    val v = LayoutInflater.from(parent!!.context).inflate(R.layout.item_training_test_img, parent, false)
                    ViewHolderTypeImg(v)
                }
                else -> {
                    val v = LayoutInflater.from(parent!!.context).inflate(R.layout.item_training_test_exam_sub, parent, false)
                    ViewHolderType2(v)
                }
            }
        }

        override fun getItemId(position: Int): Long = position.toLong()
    }

    /**
     * Common base so onBindViewHolder can bind any row kind through bindView.
     */
    inner abstract class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        abstract fun bindView(bean:ArrangeBean)
    }

    inner class ViewHolderType1(itemView: View):ViewHolder(itemView){
        val tvTitle:TextView = itemView.findViewById(R.id.tv_title) as TextView
        override fun bindView(bean: ArrangeBean) {
            tvTitle.text = bean.title
        }

    }

    /**
     * Scoring row. It is read-only or editable depending on canExamination and canConfirm.
     */
    inner class ViewHolderType2(itemView: View):ViewHolder(itemView){
        val etScore:EditText = itemView.findViewById(R.id.et_score) as EditText
        val tvTitle:TextView = itemView.findViewById(R.id.tv_title) as TextView
        val tvStandScore:TextView = itemView.findViewById(R.id.tv_stand_score) as TextView
        val tvStandDesc:TextView = itemView.findViewById(R.id.tv_stand_desc) as TextView
        val viewScore:View = itemView.findViewById(R.id.view_score)
        override fun bindView(bean: ArrangeBean) {
            tvTitle.text = bean.title
            tvStandScore.text = getString(R.string.score_stand, bean.score.formatNumber(""))
            tvStandDesc.text = getString(R.string.score_stand_des, bean.score_standard)
            viewScore.visibility = View.VISIBLE

            // Read-only mode shows the stored score and attaches no watcher.
            if (!canExamination && !canConfirm){
                etScore.setText(bean.user_score.formatNumber(""))
            }else{
                etScore.filters = arrayOf(ScoreInputFilter())
                // Holders are recycled. The watcher from an earlier bind is kept in the tag and
                // removed here; otherwise it would keep writing into the bean this view showed
                // before.
                etScore.tag?.apply {
                    if (this is TextWatcher){
                        etScore.removeTextChangedListener(this)
                    }
                }
                // Keeps the bound bean in step with the text. Empty text clears the bean's score,
                // and a value over the item's maximum is rejected.
                val watcher = object :TextWatcher{
                    override fun afterTextChanged(editable: Editable) {
                        val content = editable.toString()
                        //将字符串首尾的特殊字符去除
                        var st = 0
                        // Trims characters at or below a space from both ends. st moves right
                        // until the first visible character sets head, then end moves left. For "
                        // 7.5 " this gives st=2, end=4 and result "7.5".
                        var end = content.length - 1
                        var head = false
                        while (st <= end){
                            val value = content[if (head) end else st]
                            if (!head){
                                if (value > ' '){
                                    head = true
                                }else{
                                    st++
                                }
                            }else{
                                if (value > ' '){
                                    break
                                }else{
                                    end --
                                }
                            }
                        }

                        val result = content.subSequence(st, end + 1)

                        // NaN marks an unscored item. submitScore sends 0 for it and
                        // checkExamResult counts it as not edited.
                        if (result.isEmpty()){
                            bean.isEdit = false
                            bean.user_score = Float.NaN
                            return
                        }

                        // A score above bean.score is rejected. With a maximum of 10, typing "12"
                        // clears the field, and the watcher runs again on the empty text and
                        // resets the bean to unscored.
                        if (result.toString().toFloat() > bean.score){
                            this@TrainingTestExamActivity.toast("")
                            etScore.setText("")
                        }else{
                            bean.isEdit = true
                            bean.user_score = result.toString().toFloat()
                        }

                    }

                    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                    }

                }
                etScore.addTextChangedListener(watcher)
                // Stored so the next bind of this recycled holder can detach it.
                etScore.tag = watcher

                // setText runs after the watcher is attached, so the shown text passes through
                // afterTextChanged and re-syncs isEdit and user_score with it.
                if (bean.isEdit || showScore){
                    etScore.setText(bean.user_score.formatNumber(""))
                }else{
                    etScore.setText("")
                }
            }

            // Editing is allowed only in examination or confirm mode.
            etScore.isEnabled = canExamination || canConfirm
            // The score area is hidden only when the sheet is read-only and scores are not to be
            // shown.
            if (!canExamination && !canConfirm && !showScore){
                viewScore.visibility = View.GONE
            }else{
                viewScore.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Image row, a three-column grid over imageList. Whether tiles can be added or deleted follows
     * needUpImg.
     */
    inner class ViewHolderTypeImg(itemView: View):ViewHolder(itemView){
        val tvTitle:TextView = itemView.findViewById(R.id.tv_title) as TextView
        val rvImg:RecyclerView = itemView.findViewById(R.id.rv_img) as RecyclerView
        override fun bindView(bean: ArrangeBean) {
            tvTitle.text = ""
            val manager = GridLayoutManager(this@TrainingTestExamActivity, 3)
            val adapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img) {
                override fun convert(holder: BaseViewHolder?, item: String?) {
                    val needUpload = needUpImg()

                    // In upload mode the placeholder shows the add icon and real images get a
                    // delete button. Otherwise images are shown with no delete button.
                    if (needUpload){
                        if (TextUtils.equals(item, "add")){
                            holder?.setImageResource(R.id.iv_img,R.mipmap.ic_img_add)
                            holder?.setGone(R.id.view_del, false)
                        }else{
                            Glide.with(this@TrainingTestExamActivity).load(item).into(holder?.getView<ImageView>(R.id.iv_img))
                            holder?.setGone(R.id.view_del, true)
                            holder?.addOnClickListener(R.id.view_del)
                        }
                    }else{
                        holder?.setGone(R.id.view_del, false)
                        Glide.with(this@TrainingTestExamActivity).load(item).into(holder?.getView<ImageView>(R.id.iv_img))
                    }

                    holder?.addOnClickListener(R.id.iv_img)
                }

            }

            adapter.setNewData(imageList)
            rvImg.apply {
                layoutManager = manager
               // A zero change duration stops refreshed tiles from cross-fading when the grid data
               // is replaced.
               itemAnimator.changeDuration = 0
            }.adapter = adapter

            adapterImg = adapter

            adapter.setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.view_del){
                    // After a delete, the placeholder is put back at the front if it is missing.
                    // With nine images and no "add" tile, deleting one leaves eight and restores
                    // the tile.
                    adapter.remove(position)
                    if (!TextUtils.equals("add", adapter.getItem(0))){
                        adapter.addData(0, "add")
                    }
                }else if (view.id == R.id.iv_img){
                    // The count includes the placeholder. The picker limit 9 - itemCount + 1 keeps
                    // the total at nine images: with the tile and three images it allows six more.
                    val itemCount = adapter.itemCount

                    if (TextUtils.equals("add", adapter.getItem(position))){
                        Matisse.from(this@TrainingTestExamActivity)
                                .choose(MimeType.ofImage())
                                .countable(false)
                                .maxSelectable(9 - itemCount + 1)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(com.zhihu.matisse.engine.impl.GlideEngine())
                                .showSingleMediaType(true)
                                .theme(R.style.Matisse_Dracula)
                                .forResult(101)
                    }else{
                        val bean = ImageTypeBean()
                        // The preview list leaves out the placeholder, so the tapped position is
                        // moved down by one when the tile is present. Tapping "b" at index 2 of
                        // [add,a,b] opens the preview at index 1.
                        val p = if (TextUtils.equals("add", adapter.getItem(0))) position -1 else position
                        adapter.data.forEach {
                            if (!TextUtils.equals(it, "add"))
                                bean.imageList.add(ImageTypeBean.ImageTypeItemBean(it, it, 0, 0))
                        }
                        ShowBigImageViewActivity.showBigImage(this@TrainingTestExamActivity, bean, p)
                    }
                }
            }
        }

    }

    /**
     * Scoring beans that were never given a valid score trigger a confirmation before submitting.
     * If every item is scored, submission starts at once.
     */
    fun checkExamResult(){

        var list = ArrayList<ArrangeBean>()
        dataList!!.forEach {
            if (it.cata_type == 2){
                list.add(it)
            }
        }

        val editList = ArrayList<ArrangeBean>()
        list?.forEach {
            if (!it.isEdit){
                editList.add(it)
            }
        }

        if (editList.size > 0){
            // Only the confirming button submits. DismissDialogListener just closes the dialog and
            // leaves the sheet editable.
            DialogUtils.showConfirmDialog(this, getString(R.string.submit_score_des), DismissDialogListener, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                submitScore(true)
            })
        }else{
            submitScore(true)
        }

    }

    /**
     * Builds one JSON object per scoring bean and posts them together with the uploaded image URLs
     * and the ids from the Intent.
     */
    fun submitScore(isValid:Boolean){

        var list = ArrayList<ArrangeBean>()
        dataList!!.forEach {
            if (it.cata_type == 2){
                list.add(it)
            }
        }

        val arr = JSONArray()
        list?.forEach {
            val json = JSONObject()
            json.put("", it.id)

            // Unscored items and every item of an invalid submission are sent as 0. Other scores
            // are sent as the float's string form, e.g. "7.5".
            if (it.user_score.isNaN() || !isValid){
                json.put("score", 0)
            }else{
                json.put("score", it.user_score.toString())
            }
            arr.put(json)
        }

        val dialog = DialogUtils.createProgressDialog(this)
        dialog.show()
        HttpManager.getInstance().post(object :SubmitPracticalExamRequest(uploadedUrls, fromType, targetId, recordId, arr.toString()){
            // On failure the progress dialog closes and the sheet stays open, so the user can
            // retry.
            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                dialog.dismiss()
            }

            // On success the activity closes only after the user acknowledges the message.
            override fun onGetSuc() {
                dialog.dismiss()
                DialogUtils.showMessageWithListener(this@TrainingTestExamActivity, getString(R.string.submit_suc), DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    this@TrainingTestExamActivity.finish()
                })
            }

        })


    }

    /**
     * The extra keys are shared by ExamLoadCallback, which writes them, and onCreate, which reads
     * them, so both sides must use the same names.
     */
    companion object {
        private const val TRAIN_EXAM_KEY = "TrainExam"
        private const val DATA_LIST_KEY = "data_list"
        private const val SHOW_SCORE_KEY = "is_show_score"
        private const val USER_NAME_KEY = "user_name"
        private const val USER_SCORE_KEY = "user_score"
        private const val CAN_CONFIRM_KEY = "can_confirm"
        private const val CAN_EXAMINATION_KEY = "can_examination"
        private const val FROM_TYPE_KEY = "from_type"
        private const val TARGET_ID_KEY = "target_id"
        private const val RECORD_ID_KEY = "record_id"

        /**
         * Request that loads the exam materials. Either outcome closes the progress dialog that
         * showActivity opened, and only success opens the sheet.
         */
        class ExamLoadCallback(private val dialog: Dialog, private val context: Context, private val openFromType:String, private val openTarget:String, userId:String):PracticalMaterialsRequest2(openFromType, openTarget, userId){
            override fun onMaterialsLoaded(exam: ExamResult, list: ArrayList<ArrangeBean>, showScore: Boolean, username: String, userScore: Float, canContine: Boolean, canExamination: Boolean, recordId: String) {
                dialog.dismiss()
                val intent = Intent(context, TrainingTestExamActivity::class.java)
                intent.putExtra(TRAIN_EXAM_KEY, exam)
                intent.putExtra(DATA_LIST_KEY, list)
                intent.putExtra(SHOW_SCORE_KEY, showScore)
                intent.putExtra(USER_NAME_KEY, username)
                intent.putExtra(USER_SCORE_KEY, userScore)
                // The loader's canContine flag becomes this activity's canConfirm.
                intent.putExtra(CAN_CONFIRM_KEY, canContine)
                intent.putExtra(CAN_EXAMINATION_KEY, canExamination)
                intent.putExtra(FROM_TYPE_KEY, openFromType)
                intent.putExtra(TARGET_ID_KEY, openTarget)
                intent.putExtra(RECORD_ID_KEY, recordId)
                context.startActivity(intent)
            }

            override fun onGetFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                dialog.dismiss()
            }

        }

        /**
         * Request that posts an arrangement with the given reset value. On success it opens the
         * grade screen instead of this sheet.
         */
        class ExamSubmitCallback(private val dialog: Dialog, private val context: Context, private val openTarget:String, private val openUserId:String, private val openFromType: String, reset:Int):PracticalArrangeSubmitRequest(openFromType, openTarget, openUserId, reset){
            override fun onSubmitFail(msg: String) {
                dialog.dismiss()
                ToastUtils.showSingletonToast(msg)
            }

            override fun onSubmitSuc() {
                dialog.dismiss()
                TrainingTestDetailActivityNew.openGrade(context, openTarget, openFromType, openUserId)
            }

        }


        /**
         * Opens the exam sheet after the materials load, with a progress dialog shown meanwhile.
         */
        @JvmStatic
        fun showActivity(mContext:Context, fromType:String, target:String, userid:String){
            val dialog = DialogUtils.createProgressDialog(mContext)
            dialog.show()
            HttpManager.getInstance().get(ExamLoadCallback(dialog, mContext, fromType, target, userid))
        }

        /**
         * Submits an arrangement, with reset 0 by default, and then goes to the grade screen
         * rather than this activity.
         */
        @JvmStatic
        fun showActivityForArrange(mContext:Context, fromType:String, target:String, userid:String, reset:Int = 0){
            val dialog = DialogUtils.createProgressDialog(mContext)
            dialog.show()
            HttpManager.getInstance().post(ExamSubmitCallback(dialog, mContext, target, userid, fromType, reset))
        }

    }

    /**
     * Cancel action for checkExamResult's dialog: it only closes the dialog.
     */
    internal object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Cancel action for the confirm-scores dialog. It only closes the dialog.
     */
    internal object ConfirmDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Cancel action for the invalid-submission dialog. It only closes the dialog.
     */
    internal object InvalidDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Cancel action for the leave-without-finishing dialog. It only closes the dialog and keeps
     * the activity open.
     */
    internal object NotFinishDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }


}
