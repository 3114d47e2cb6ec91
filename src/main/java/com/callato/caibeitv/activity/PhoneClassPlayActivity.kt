/*
 * Plays a phone class, which is an audio track with timed actions and images, in
 * PhoneClassPlayView. showActivity fetches the bean by id through CardRequest2 and starts the
 * activity with the bean and a project id as extras. onCreate reads them and calls
 * setPhoneClassUrl to wire up the view. On completion, watch time is uploaded and the next
 * qualifying item is loaded in place, or ProjectJumpNextProcessUtils shows its jump-next prompt.
 * onDestroy stops and releases the view, then uploads again; start_time is reset after each
 * upload, so a later call sends nothing until start_time is set again.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.PhoneClassBean
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.CardRequest2
import com.callato.caibeitv.network.request.UploadDataRequest
import com.callato.caibeitv.ui.view.PhoneClassPlayView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.LogUtils
import com.callato.caibeitv.utils.ProjectJumpNextProcessUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout
import kotlinx.android.synthetic.main.activity_phone_class_play.*
import org.json.JSONArray
import org.json.JSONObject

class PhoneClassPlayActivity : BaseActivity() {
    /**
     * Class id of the bean being played, set in setPhoneClassUrl and sent as stage_asset in
     * uploads and play events.
     */
    private var stageAssetId: String? = null
    private var phoneClassBean: PhoneClassBean? = null
    /**
     * Stays empty until onCreate reads the extra; setPlayEvent leaves out the project key while it
     * is empty.
     */
    private  var projectId = ""

    // Reports the watch time of the current play session to the server.
    private fun uploadData() {
        try {
            // Uploads only when both watch time and start time are positive.
            if (play_view != null && play_view.watchTime > 0 && play_view.start_time > 0) {
                val project_list = JSONArray()
                val project = JSONObject()
                project.put("project", projectId)
                project.put("stage_asset", stageAssetId)
                if (UserAccout.isLogin()) {
                    project.put("user", UserAccout.getUserId())
                } else {
                    // Users who are not logged in are reported as user "0".
                    project.put("user", "0")
                }
                var watch_time = play_view.watchTime

                if (watch_time < 0) {
                    watch_time = 0
                }
                project.put("duration", watch_time)
                project.put("progress", play_view.currentPlayTime)
                // start_time is in milliseconds, so dividing by 1000 gives seconds to match
                // end_time; for example, 5500 ms becomes 5.
                project.put("start_time", play_view.start_time / 1000)
                project.put("end_time", System.currentTimeMillis() / 1000)

                project_list.put(project)
                val projectJson = JSONObject()
                projectJson.put("project_play", project_list)
                // The same figures are also logged as a statistics event before the request is
                // posted.
                setPlayEvent(watch_time, play_view.currentPlayTime, play_view.start_time / 1000)
                val uploadDataRequest = UploadDataRequest(projectJson.toString())
                HttpManager.getInstance().postWithContext(this, uploadDataRequest)
                // Clearing start_time fails the check above on the next call, so completion
                // followed by onDestroy does not post the same session twice.
                play_view.start_time = 0
                LogUtils.d("Upload", projectJson.toString())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * After finishing, sends a close event whose code depends on the detail page EventTracker
     * reports as showing. The course detail code also depends on whether it is a task course, and
     * the project detail event adds the project level as material id. If neither page is showing,
     * nothing is sent.
     */
    override fun finish() {
        super.finish()
        if (EventTracker.isCourseDetailShowing()) {
            if (CourseDetailActivity.isTaskCourse)
                EventTracker.create("101800020003").setTargetIdFromCache().send()
            else
                EventTracker.create("100300060003").setTargetIdFromCache().send()
        } else if (EventTracker.isProjectDetailShowing()) {
            EventTracker.create("100400030003")
                    .setTargetIdFromCache()
                    .setMaterialId(EventTracker.resolveProjectLevel()).send()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_class_play)

        phoneClassBean = intent.getSerializableExtra(PHONE_CLASS_BEAN) as PhoneClassBean
        projectId = intent.getStringExtra(PROJECT_ID)

        // Without a bean there is nothing to play, so a data error is shown and the activity
        // closes.
        if (phoneClassBean == null) {
            ToastUtils.showSingletonToast(R.string.data_error)
            finish()
            return
        }

        title_txt.text = phoneClassBean?.title

        setPhoneClassUrl(phoneClassBean!!)
    }

    /**
     * The player is stopped and released before uploadData reads watchTime and currentPlayTime.
     * Exceptions are swallowed so super.onDestroy still runs.
     */
    override fun onDestroy() {
        try {
            if (play_view != null) {
                play_view.stop()
                play_view.release()
                uploadData()

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Also called for each next item. The order is: completion listener, data source, action and
     * image lists with duration, then prepare. actionList and imageList must be non-null.
     */
    fun setPhoneClassUrl(phoneClassBean: PhoneClassBean){
        stageAssetId = phoneClassBean.classId
        play_view.setOnCompleteListener(object : PhoneClassPlayView.OnCompleteListener {
            override fun onComplete() {
                uploadData()
                val next_project = ProjectJumpNextProcessUtils.get().next
                // Playback continues here only for an unlocked next item with type 2 and material
                // type 6. Any other case goes to the jump-next prompt.
                if (next_project != null && next_project.type == 2 && next_project.material_type == 6 && next_project.unlocked > 0) {
                    ProjectJumpNextProcessUtils.get().setCurrentPostion(next_project)
                    getPhoneClassData(next_project.id)
                } else {
                    ProjectJumpNextProcessUtils.get().showJumpNext(this@PhoneClassPlayActivity)
                }
            }
        })
        play_view.setDataSource(phoneClassBean.audioUrl)
        play_view.setData(phoneClassBean.actionList!!, phoneClassBean.imageList!!,phoneClassBean.duration)
        play_view.prepare()

    }

    /**
     * Shows a progress dialog until the request succeeds or fails. On success the new bean
     * replaces the current one and its title, and playback restarts through setPhoneClassUrl. On
     * failure only a toast is shown, and the current view is left as is.
     */
    private fun getPhoneClassData(phoneClassId: String) {
        val dialog = DialogUtils.createProgressDialog(this)
        val request = object : CardRequest2(phoneClassId) {
            override fun onGetFailure(msg: String) {
                ToastUtils.showSingletonToast(msg)
                dialog.dismiss()
            }

            override fun onGetSuc(obj: PhoneClassBean) {
                dialog.dismiss()
                // The requested id is stored as classId because setPhoneClassUrl takes
                // stageAssetId from it.
                obj.classId = phoneClassId
                phoneClassBean = obj
                title_txt.text = obj.title

                setPhoneClassUrl(obj)
            }
        }
        request.setProject(true)
        HttpManager.getInstance().get(request)
        dialog.show()
    }

    /**
     * Logs a course_learning event with string parameters; project and stage_asset are added only
     * when non-empty.
     */
    fun setPlayEvent(duration: Int, progress: Int, startTime: Long) {
        try {
            val params = HashMap<String, String>()
            if (!TextUtils.isEmpty(projectId)) {
                params["project"] = projectId
            }
            if (!TextUtils.isEmpty(stageAssetId)) {
                params["stage_asset"] = stageAssetId!!
            }
            params["duration"] = duration.toString()
            params["progress"] = progress.toString()
            params["start_time"] = startTime.toString()
            params["end_time"] = (System.currentTimeMillis() / 1000).toString()
            EventStatistics.get().logEvent("13000000", "course_learning", System.currentTimeMillis(), 0, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    companion object {

        private const val PHONE_CLASS_BEAN = "PhoneClassBean"
        private const val PROJECT_ID = "project_id"

        /**
         * Fetches the bean before the activity starts, so the activity starts only on success; a
         * failure shows just a toast.
         */
        fun showActivity(mcontext: Context,phone_class_id:String, project:String) {
            val dialog = DialogUtils.createProgressDialog(mcontext)
            val request = object : CardRequest2(phone_class_id) {
                override fun onGetFailure(msg: String) {
                    ToastUtils.showSingletonToast(msg)
                    dialog.dismiss()
                }

                override fun onGetSuc(obj: PhoneClassBean) {
                    dialog.dismiss()
                    obj.classId = phone_class_id
                    val intent = Intent(mcontext, PhoneClassPlayActivity::class.java)
                    intent.putExtra(PHONE_CLASS_BEAN, obj)
                    intent.putExtra(PROJECT_ID, project)
                    mcontext.startActivity(intent)
                }
            }
            request.setProject(true)
            HttpManager.getInstance().get(request)
            dialog.show()

        }
    }
}
