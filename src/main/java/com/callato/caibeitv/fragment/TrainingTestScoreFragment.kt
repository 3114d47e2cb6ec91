/*
 * Shows one user's score for a training test. When the view is created, it shows a loading
 * overlay, requests the result for the target id in its arguments, and fills in name, avatar,
 * score and a pass or fail image. On failure the overlay stays up, with the error message in place
 * of the spinner. Two links open the exam detail and history screens for the same id. Instances
 * should come from newInstance, since every read of the id unwraps the arguments with !!.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.TrainingTestExamActivity
import com.callato.caibeitv.activity.TrainingTestExamUserHistoryActivity
import com.callato.caibeitv.image.formatNumber
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.PracticalMaterialsRequest
import com.callato.caibeitv.ui.view.CircleImageView
import com.callato.caibeitv.utils.UserAccout

class TrainingTestScoreFragment : BaseFragment() {

    /**
     * Sends the request with the stored target id and the current user id. Both callbacks reach
     * views through view?., so a reply that arrives after the view is gone changes nothing.
     */
    private fun loadScore() {


        val targetId = arguments!!.getString(TARGET_ID)
        val userId = UserAccout.getUserId()

        val request = object : PracticalMaterialsRequest("project", targetId, userId) {

            override fun onGetMaterials(userName: String, avatar: String, record_id: String, score: Float, passScore: Float) {
                view?.findViewById<RelativeLayout>(R.id.view_loading)?.visibility = View.GONE
                view?.findViewById<CircleImageView>(R.id.img_user_head)?.displayUrl(avatar, R.mipmap.ic_card_head)
                view?.findViewById<TextView>(R.id.tv_user_name)?.text = userName
                view?.findViewById<TextView>(R.id.txt_score)?.text = score.formatNumber("")

                // A score equal to the pass mark counts as a pass: 60 against a pass score of 60
                // shows the qualified image.
                if (score >= passScore) {
                    view?.findViewById<ImageView>(R.id.img_result)?.setImageResource(R.mipmap.bg_qualified)
                } else {
                    view?.findViewById<ImageView>(R.id.img_result)?.setImageResource(R.mipmap.bg_un_qualified)
                }
            }

            // The loading overlay is left visible here; only its spinner gives way to the error
            // text.
            override fun onGetFail(msg: String) {
                view?.findViewById<ProgressBar>(R.id.pb_progress)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.tv_error)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.tv_error)?.text = msg
            }

        }
        HttpManager.getInstance().get(request)
    }


    private fun initView() {

        view?.findViewById<TextView>(R.id.check_detail)?.setOnClickListener {
            TrainingTestExamActivity.showActivity(activity, "project", arguments!!.getString(TARGET_ID), UserAccout.getUserId())
        }

        view?.findViewById<TextView>(R.id.check_history)?.setOnClickListener {
            TrainingTestExamUserHistoryActivity.start(activity, "project", arguments!!.getString(TARGET_ID))
        }

        // Puts the overlay back in its loading state before the request starts, so any earlier
        // error text is hidden.
        view?.findViewById<RelativeLayout>(R.id.view_loading)?.visibility = View.VISIBLE
        view?.findViewById<ProgressBar>(R.id.pb_progress)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.tv_error)?.visibility = View.GONE
        loadScore()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_training_test_score, container, false)
    }


    /**
     * initView runs here, not in onCreateView, because it finds views through view, which is null
     * until onCreateView has returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val TARGET_ID = "target_id"

        /**
         * The id stored here is read back by loadScore and by both click handlers.
         */
        @JvmStatic
        fun newInstance(target_id: String): TrainingTestScoreFragment {
            val fragment = TrainingTestScoreFragment()
            val args = Bundle()
            args.putString(TARGET_ID, target_id)
            fragment.arguments = args
            return fragment
        }
    }

}
