/*
 * Shows a QR code built from a text that the server returns, along with a test title, a user name
 * and the signed-in user's head image. startActivity first requests the sign info behind a
 * progress dialog. Only when that request succeeds does it launch this screen with four extras,
 * which onCreate reads back before initView draws them. If the request fails, the server's message
 * is shown as a toast and no screen opens.
 */
package com.callato.caibeitv.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.gartaria.caibeitv.R
import com.callato.caibeitv.extra.zxing.QrCodeUtils
import com.callato.caibeitv.image.displayUrl
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.SignInfoRequest
import com.callato.caibeitv.ui.view.ShapeImageView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.DisplayUtil
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.UserAccout

/**
 * 二维码
 */
class TrainingTestQRCodeActivity : BaseActivity() {

    // 用户名
    private var name = ""

    // 标题
    private var title = ""

    // 二维码文本
    private var qrText = ""

    // 头像
    private var avatar = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_test_qrcode)
        name = intent.getStringExtra(NAME)
        title = intent.getStringExtra(TITLE)
        qrText = intent.getStringExtra(QR_TEXT)
        avatar = intent.getStringExtra(AVATAR)
        initView()

    }

    private fun initView() {
        // The title and the name are placed into formatted string resources rather than set as raw
        // text.
        findViewById<TextView>(R.id.tv_test_title).text = getString(R.string.training_title, title)
        findViewById<TextView>(R.id.tv_test_name).text = getString(R.string.training_user_name, name)
        val imgUserHead = findViewById<ShapeImageView>(R.id.img_user_head)
        // The head image comes from the stored user info, not from the avatar extra read in
        // onCreate.
        val imgUrl = UserAccout.getUserInfo().avatar_thumb
        imgUserHead.displayUrl(imgUrl)
        // The QR bitmap is generated with a size of 230 dp, converted to pixels for this device,
        // so it keeps the same physical size across screen densities.
        findViewById<ImageView>(R.id.img_qrcode).setImageBitmap(QrCodeUtils.createQrCode(qrText, DisplayUtil.dip2px(this, 230f)))
        // This keeps the display awake while the QR view is showing, so the screen does not dim
        // while the code is being scanned.
        findViewById<ImageView>(R.id.img_qrcode).keepScreenOn = true
    }

    companion object {

        private const val NAME = "name"
        private const val TITLE = "title"
        private const val QR_TEXT = "qr_text"
        private const val AVATAR = "avatar"

        /**
         * from_type and target are passed unchanged to SignInfoRequest, and the activity only
         * opens from inside its success callback.
         */
        @JvmStatic
        fun startActivity(mContext: Context, from_type: String, target: String) {
            // The dialog is created on the caller's context, and each callback dismisses it, so it
            // does not stay on screen after either outcome.
            val dialog = DialogUtils.createProgressDialog(mContext)
            dialog.show()
            HttpManager.getInstance().get(object : SignInfoRequest(from_type, target) {
                override fun onSignInfoLoaded(title: String, userName: String, qrText: String, avatar: String) {
                    // The four extras use the same keys that onCreate reads, so the key constants
                    // and the extra reads must stay in step.
                    mContext.startActivity(Intent(mContext, TrainingTestQRCodeActivity::class.java).apply {
                        putExtra(TITLE, title)
                        putExtra(NAME, userName)
                        putExtra(QR_TEXT, qrText)
                        putExtra(AVATAR, avatar)
                    })
                    dialog.dismiss()
                }

                override fun onGetFail(msg: String) {
                    ToastUtils.showSingletonToast(msg)
                    dialog.dismiss()
                }
            })

        }

    }



}
