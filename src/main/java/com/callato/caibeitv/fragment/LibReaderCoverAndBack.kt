/*
 * Shows a library reader's cover or back page, picked by an int argument that newInstance stores
 * in the arguments bundle together with the detail bean. onCreate reads both values back and
 * onViewCreated fills in the avatar and title. With value 1 a study button asks the hosting
 * LibReaderActivity to move to position 1. Any other value shows a like count with a toggle that
 * posts a like or unlike request and shows the count returned by the server. A listener passed to
 * setOnClickListener is attached to the root view in onViewCreated.
 */
package com.callato.caibeitv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gartaria.caibeitv.R
import com.callato.caibeitv.activity.LibReaderActivity
import com.callato.caibeitv.entity.LibraryDetailBean
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.LikeCommentRequest
import com.callato.caibeitv.network.request.UnlikeKbComment
import com.callato.caibeitv.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_lib_cover_back.*

/**
 * 封面与封底
 */
class LibReaderCoverAndBack : BaseFragment() {
    // 1 selects the study-button page and any other value selects the like page.
    private var coverOrBack = 0
    private var detailBean: LibraryDetailBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both reads assume newInstance created the fragment; without arguments the !! throws, and
        // the non-null cast on the next line fails if the bean is absent.
        coverOrBack = arguments!!.getInt(COVER_OR_BACK_KEY)
        detailBean = arguments!!.getSerializable(DETAIL_BEAN_KEY) as LibraryDetailBean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lib_cover_back, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        detailBean?.run {
            img_cover_head.displayUrl(avatar)
            cover_class_name.text = getString(R.string.card_cover_name, title)
        }
        // Only exactly 1 gives the study page, so 0 or 2 both give the like page.
        if (coverOrBack == 1) {
            layout_praise.visibility = View.GONE
            btn_study.visibility = View.VISIBLE
            btn_study.setOnClickListener {
                if (activity is LibReaderActivity) {
                    (activity as LibReaderActivity).moveToPostion(1)
                }
            }
        } else {
            btn_study.visibility = View.GONE
            layout_praise.visibility = View.VISIBLE
            praise_num.text = detailBean?.like_total.toString()
            // If there is no bean or the liked flag is missing, the toggle starts unchecked.
            ic_praise.isChecked = detailBean?.get_liked() ?: false

            // The listener is attached after the initial checked state is set, so restoring that
            // state does not send a request.
            ic_praise.setOnCheckedChangeListener({ buttonView, isChecked ->
                if (isChecked) {
                    var likeReq = object : LikeCommentRequest(detailBean!!.id, detailBean!!.id, 1) {
                        override fun onLikeError(msg: String) {
                            ToastUtils.getSingletonToast(msg).show()
                        }

                        override fun onLikeSuccess(likeCount: String) {
                            // The displayed number is replaced by the count from the response
                            // rather than changed locally. The safe call skips the update if the
                            // view lookup returns null.
                            praise_num?.text = likeCount
                        }
                    }
                    HttpManager.getInstance().post(likeReq)
                } else {
                    var unlikeReq = object : UnlikeKbComment(detailBean!!.id, detailBean!!.id, 1) {
                        override fun onUnlikeFail(msg: String) {
                            ToastUtils.getSingletonToast(msg).show()
                        }

                        override fun onUnlikeSuccess(likeCount: String) {
                            praise_num?.text = likeCount
                        }
                    }
                    HttpManager.getInstance().post(unlikeReq)
                }
            })
        }

        // mListener is read only here, so setOnClickListener must be called before the view is
        // created, or the root view gets a null listener.
        view.setOnClickListener(mListener)
    }

   companion object {
       const val COVER_OR_BACK_KEY = "cover_or_back"
       const val DETAIL_BEAN_KEY = "library_detail_bean"

       /**
        * @param coverOrBack 为 1 时显示学习按钮，否则显示点赞
        */
        fun newInstance(coverOrBack: Int, ibrarydetailbean: LibraryDetailBean): LibReaderCoverAndBack {
           val bundles = Bundle()
           bundles.putSerializable(DETAIL_BEAN_KEY, ibrarydetailbean)
           bundles.putInt(COVER_OR_BACK_KEY, coverOrBack)

            val fragment = LibReaderCoverAndBack()
            fragment.arguments = bundles
            return fragment
        }
    }

    // Stores the listener for onViewCreated. A change made after the view exists has no effect on
    // the current view.
    private var mListener: View.OnClickListener? = null
    fun setOnClickListener(listener: View.OnClickListener) {
        mListener = listener
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
