/*
 * Previews a recorded phone class (images, timed actions and audio), lets the user confirm a
 * title, then uploads whatever media is still local through QiniuUploadUtils and posts a JSON
 * course description to the server. Control runs onCreate → populateViews → the finish button →
 * checkTitleAndSubmit → uploadImagesThenSubmit. Image upload listeners share one countdown, and
 * the last callback decides whether to stop, upload the audio, or go straight to buildCourseJson.
 * One progress dialog spans the whole chain and is dismissed on any failure or on the final
 * response, and success hands a MakeClassBean back to the caller with RESULT_OK.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.MakeClassBean
import com.callato.caibeitv.entity.PhoneClassBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.ClassModifyRequest
import com.callato.caibeitv.network.request.ClassUploadRequest
import com.callato.caibeitv.ui.view.PhoneClassPlayView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.BitmapUtil
import com.callato.caibeitv.utils.ConstUtils
import com.callato.caibeitv.utils.FileUtils
import com.callato.caibeitv.utils.QiniuUploadUtils
import com.callato.caibeitv.utils.ToastUtils
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONObject

class PhoneClassSubmitActivity : BaseActivity() {
    companion object {
        private val beanExtraKey = "phoneclassbean"
        private val modifyExtraKey = "phone_class_modify"
        @JvmStatic
        fun start(context: Activity, phoneclassbean: PhoneClassBean, modify: Boolean, req: Int) {
            context.startActivityForResult(Intent(context, PhoneClassSubmitActivity::class.java).apply {
                putExtra(beanExtraKey, phoneclassbean)
                putExtra(modifyExtraKey, modify)
            }, req)
        }
    }

    private var classBean: PhoneClassBean? = null
    private var isModify = false

    private var progressDialog: Dialog? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_class_submit)

        // The cast is to a non-null type, so it throws if the extra is absent or is not a
        // PhoneClassBean.
        classBean = intent.getSerializableExtra(beanExtraKey) as PhoneClassBean
        isModify = intent.getBooleanExtra(modifyExtraKey, false)
        populateViews()
    }

    private fun populateViews() {
        if (classBean == null) {
            ToastUtils.showSingletonToast("数据错误")
            finish()
            return
        }

        // Both actionList and imageList are force-unwrapped, so a bean missing either one crashes
        // here.
        findViewById<PhoneClassPlayView>(R.id.play_view).setData(classBean!!.actionList!!, classBean!!.imageList!!, classBean!!.duration)

        // Playback prefers the local recording and falls back to the remote audioUrl when no local
        // path is set.
        if (!classBean!!.audioLocalUrl.isNullOrEmpty()) {
            findViewById<PhoneClassPlayView>(R.id.play_view).setDataSource(classBean!!.audioLocalUrl)
        } else {
            findViewById<PhoneClassPlayView>(R.id.play_view).setDataSource(classBean!!.audioUrl)
        }

        findViewById<TextView>(R.id.tv_finish).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                checkTitleAndSubmit()
            }
        })

        findViewById<EditText>(R.id.et_title).setText(classBean!!.title)
    }

    private fun checkTitleAndSubmit() {
        // Only a fully empty title is rejected: the field shows the error and nothing is uploaded,
        // while a title of spaces passes.
        if (findViewById<EditText>(R.id.et_title) != null && findViewById<EditText>(R.id.et_title)!!.text.isNullOrEmpty()) {
            findViewById<EditText>(R.id.et_title)!!.error = getString(R.string.title_not_empty)
            return
        }
        uploadImagesThenSubmit()
    }

    /**
     * One listener is created per pending image, and all listeners of a batch share the same
     * counter, so whichever callback brings it to zero runs the next step.
     */
    private class ImageUploadListener(private val image: PhoneClassActivity.CardImage, private val activity: PhoneClassSubmitActivity, private val counter: Ref.IntRef)
        : QiniuUploadUtils.UploadStatusListener
    {
        override fun onProgress(key: String, percent: Double) {

        }

        // Status 0 counts as success and stores the returned key as the image URL; the counter
        // drops on failure too, so one bad upload never stalls the batch.
        override fun onSendFinish(key: String, thumb: String, status: Int) {
            if (status == 0) {
                image.setUploaded(true)
                image.setUrl(key)
            }
            counter.element--
            if (counter.element <= 0) {
                val images = activity.classBean!!.imageList!!.filter {
                    !it.isUploaded()
                }
                if (!images.isEmpty()) {
                    // failed
                    activity.findViewById<PhoneClassPlayView>(R.id.play_view)?.post(object :Runnable {
                        override fun run() {
                            if (activity.progressDialog != null)
                                activity.progressDialog!!.dismiss()
                            ToastUtils.showSingletonToast("图片上传失败请重试！")
                        }
                    })
                } else {
                    // A local audio path not starting with "http" is a file that still needs
                    // uploading; otherwise the path is already remote, is copied into audioUrl,
                    // and the JSON is built directly.
                    if (!activity.classBean!!.audioLocalUrl.isNullOrEmpty() && !activity.classBean!!.audioLocalUrl.startsWith("http"))
                        activity.uploadAudio()
                    else {
                        if (!activity.classBean!!.audioLocalUrl.isNullOrEmpty())
                            activity.classBean!!.audioUrl = activity.classBean!!.audioLocalUrl
                        activity.buildCourseJson(activity.classBean!!.audioUrl)
                    }
                }
            }
        }
    }

    /**
     * Uploaded flags persist on the bean's images, so a retry after a failure re-sends only the
     * images that did not succeed.
     */
    private fun uploadImagesThenSubmit() {
        // number of image uploads still pending
        val counter = Ref.IntRef()
        // The full image count is used only to reject a class with no images; the pending count
        // replaces it below, e.g. 3 images with 1 already uploaded starts the countdown at 2.
        counter.element = classBean!!.imageList!!.size
        if (counter.element == 0) {
            ToastUtils.showSingletonToast("图片张数必须大于0")
            return
        }
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        val toUpload = classBean!!.imageList!!.filter {
            !it.isUploaded()
        }
        if (!toUpload.isEmpty()) {
            counter.element = toUpload.size
            toUpload.forEach {
                QiniuUploadUtils.get().uploadImage(it.getLocalPath(), ImageUploadListener(it, this, counter))
            }
        } else {
            // With no images pending, this makes the same audio decision as the last image
            // listener does.
            if (!classBean!!.audioLocalUrl.isNullOrEmpty() && !classBean!!.audioLocalUrl.startsWith("http"))
                uploadAudio()
            else {
                if (!classBean!!.audioLocalUrl.isNullOrEmpty())
                    classBean!!.audioUrl = classBean!!.audioLocalUrl
                buildCourseJson(classBean!!.audioUrl)
            }
        }
    }

    private fun uploadAudio() {
        QiniuUploadUtils.get().uploadAudio(classBean!!.audioLocalUrl, object:QiniuUploadUtils.UploadStatusListener {
            override fun onProgress(key: String, percent: Double) {

            }

            // On success the upload key becomes audioUrl and submission proceeds; a failure only
            // dismisses the dialog and shows a toast, so the user can press finish again.
            override fun onSendFinish(key: String, thumb: String, status: Int) {
                if (status == 0) {
                    classBean!!.audioUrl = key
                    buildCourseJson(key)
                } else  {
                    findViewById<PhoneClassPlayView>(R.id.play_view)?.post(object :Runnable {
                        override fun run() {
                            if (progressDialog != null)
                                progressDialog!!.dismiss()
                            ToastUtils.showSingletonToast("音频上传失败请重试！")
                        }
                    })
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped before its resources are released.
        findViewById<PhoneClassPlayView>(R.id.play_view)?.stop()
        findViewById<PhoneClassPlayView>(R.id.play_view)?.release()
    }
    /**
     * Builds {type:6, items:[{data:{duration, images:[{original:{url,width,height}}],
     * audios:[{url,duration,filesize}], actions:[{time,position}]}}]} and posts it along with the
     * course id, class id and current title.
     */
    private fun buildCourseJson(audioUrl: String) {
        val data = JSONObject()
        data.put("type", 6)
        val items = JSONArray()
        val item = JSONObject()
        val content = JSONObject()
        content.put("duration", classBean!!.duration)
        val images = JSONArray()
        classBean!!.imageList!!.forEach {
            val ii = JSONObject()
            val original = JSONObject()
            original.put("url", it.getUrl())
            var size: BitmapFactory.Options? = null
            // Local image files get their dimensions from BitmapUtil.getOption, while remote ones
            // reuse the width and height stored on the image.
            if (!it.getLocalPath().isNullOrEmpty() && !it.getLocalPath().startsWith("http")) {
                size = BitmapUtil.getOption(it.getLocalPath())
                original.put("width", size!!.outWidth)
                original.put("height", size.outHeight)
            } else {
                original.put("width", it.getWidth())
                original.put("height", it.getHeight())
            }
            ii.put("original", original)
            images.put(ii)
        }
        content.put("images", images)
        val audios = JSONArray()
        val audio = JSONObject()
        audio.put("url", audioUrl)
        audio.put("duration", classBean!!.duration)

        // The size is read in bytes from the local audio path; when that yields zero or less, the
        // bean's stored fileSize is sent instead.
        var audioSize = FileUtils.getFileSize(classBean!!.audioLocalUrl, ConstUtils.MemoryUnit.BYTE).toInt()
        if (audioSize <= 0) audioSize = classBean!!.fileSize
        audio.put("filesize", audioSize)
        audios.put(audio)
        content.put("audios", audios)
        val actions = JSONArray()
        // Only each entry's value is used, and its time and position become one action object in
        // iteration order.
        classBean!!.actionList!!.forEach { (t, u) ->
            val action = JSONObject()
            action.put("time", u.time)
            action.put("position", u.position)
            actions.put(action)
        }
        content.put("actions", actions)
        item.put("data", content)
        items.put(item)
        data.put("items", items)
        // The modify flag from the launching intent decides between the modify and upload
        // requests, and both get the same arguments.
        if (isModify) {
            HttpManager.getInstance().post(object :ClassModifyRequest(classBean!!.courseId, classBean!!.classId, findViewById<EditText>(R.id.et_title)?.text.toString(), data.toString()) {
                override fun onError(errorMessage: String) {
                    ToastUtils.showSingletonToast(errorMessage)
                    if (progressDialog != null)
                        progressDialog!!.dismiss()
                }

                // The result carries type 6, the class id returned by the server, and the title as
                // currently typed, then the activity closes with RESULT_OK.
                override fun onClassIdReceived(classId: String) {
                    if (progressDialog != null)
                        progressDialog!!.dismiss()
                    val ret = MakeClassBean()
                    ret.type = 6
                    ret.classId = classId
                    ret.name = findViewById<EditText>(R.id.et_title)?.text.toString()
                    val result = Intent()
                    result.putExtra("MakeClassBean", ret)
                    setResult(RESULT_OK, result)
                    finish()
                }
            })
        } else {
            HttpManager.getInstance().post(object :ClassUploadRequest(classBean!!.courseId, classBean!!.classId, findViewById<EditText>(R.id.et_title)?.text.toString(), data.toString()) {
                override fun onUploadFailed(error: String) {
                    ToastUtils.showSingletonToast(error)
                    if (progressDialog != null)
                        progressDialog!!.dismiss()
                }

                // This success path returns the same MakeClassBean result as the modify path
                // above.
                override fun onUploadSucceeded(classId: String) {
                    if (progressDialog != null)
                        progressDialog!!.dismiss()
                    val ret = MakeClassBean()
                    ret.type = 6
                    ret.classId = classId
                    ret.name = findViewById<EditText>(R.id.et_title)?.text.toString()
                    val result = Intent()
                    result.putExtra("MakeClassBean", ret)
                    setResult(RESULT_OK, result)
                    finish()
                }
            })
        }
    }
}
