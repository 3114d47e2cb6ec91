/*
 * Lets a user create a sign-in for a group. The sign-in has a title, a start and end time picked
 * through wheel dialogs, and an optional required location with a radius. The start and end times
 * live in fields that initView seeds with the current time and that the date listeners overwrite.
 * The location arrives through onActivityResult after the permission check opens the selection
 * screen. submitData validates these values and hands them to uploadSign, which posts a
 * SubmitPublishSignCallback request; on success it posts a TrainingGroupBean over EventBus and
 * closes the screen, and both back paths ask for confirmation while content is present.
 */
package com.callato.caibeitv.activity

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.SwitchCompat
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.qqtheme.framework.picker.OptionPicker
import com.jzxiang.pickerview.TimePickerDialog
import com.jzxiang.pickerview.listener.OnDateSetListener
import com.gartaria.caibeitv.R
import com.callato.caibeitv.adapter.TrainingGroupAdapter
import com.callato.caibeitv.database.model.TrainingGroupBean
import com.callato.caibeitv.entity.BaiduPOIBean
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.SubmitPublishSignCallback
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import org.greenrobot.eventbus.EventBus
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class PublishSignActivity: PermissionBaseActivity() {
    /**
     * onActivityResult checks for this code, so only results from the location selection screen
     * started here update the chosen location.
     */
    private val REQUEST_CODE = 100
    /**
     * Every time display uses this pattern, both on screen and in the posted message; it drops
     * seconds, so two times in the same minute look identical.
     */
    private val FORMAT_DATA = "yyyy-MM-dd HH:mm"
    /**
     * These are the radius options for the picker, and the last entry marks custom input.
     * submitData compares the label against that entry to decide whether to read et_range. Every
     * other entry is parsed by stripping the "米" suffix, so "300米" gives 300.
     */
    private val items = arrayOf("100米", "200米", "300米", "400米", "500米", "自定义")
    /**
     * groupId is filled from the launch extra in onCreate and sent with the upload.
     */
    private var groupId: String = ""
    /**
     * This holds the location returned by the selection screen and stays null until one is picked;
     * submitData refuses a location-bound sign-in while it is null.
     */
    private var mBaiduPOIBean: BaiduPOIBean? = null
    /**
     * These fields hold epoch milliseconds. They start at zero, but initView sets both to the
     * current time before any picker can change them.
     */
    private var selectStartTime:Long = 0
    private var selectEndTime:Long = 0

    companion object {
        private val GROUP_ID = "group_id"

        @JvmStatic
        fun launch(context: Context, id: String) {
            val intent = Intent(context, PublishSignActivity::class.java)
            intent.putExtra(GROUP_ID, id)
            context.startActivity(intent)
        }
    }

    /**
     * 106 is the same code passed to requestPermissions below, so once both location permissions
     * are granted the library calls this method again and it goes on to open the selection screen.
     */
    @AfterPermissionGranted(106)
    private fun methodRequiresPermission() {
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // hasPermissions requires every listed permission; if only coarse location is granted, the
        // request path runs instead.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            val intent = Intent(this@PublishSignActivity, SelectLocationActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE)
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.apply_location), 106, *perms)
        }
    }

    /**
     * Both listeners store the picked time and refresh their label. submitData compares and
     * uploads the stored field, not the label text.
     */
    private val startTimeSetListener = OnDateSetListener { _, millseconds ->
        selectStartTime = millseconds
        val tv = findViewById<TextView>(R.id.tv_start_time)
        tv.text = Utils.getStringDate(millseconds, FORMAT_DATA)
    }
    private val endTimeSetListener = OnDateSetListener { _, millseconds ->
        selectEndTime = millseconds
        val tv = findViewById<TextView>(R.id.tv_end_time)
        tv.text = Utils.getStringDate(millseconds, FORMAT_DATA)
    }


    /**
     * The same builder serves both start and end; only the callback changes. The minimum and
     * initial values are now, so the wheels cannot move into the past, but an end time before the
     * start can still be picked and is rejected only at submit.
     */
    private fun showDateTimerPicker(listener: OnDateSetListener) {
        TimePickerDialog.Builder().setCallBack(listener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setYearText("年").setMonthText("月").setDayText("日").setHourText("时").setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(ContextCompat.getColor(this, R.color.app_1))
                .setType(com.jzxiang.pickerview.data.Type.ALL)
                .setWheelItemTextNormalColor(ContextCompat.getColor(this, R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(ContextCompat.getColor(this, R.color.app_1))
                .setWheelItemTextSize(15)
                .build()
                .show(supportFragmentManager, "time")
    }

    /**
     * Returns true when there is something worth keeping: a non-blank title, or the location
     * switch on together with a non-blank location label. Changing the times or the range alone
     * does not count.
     */
    private fun checkEditContent():Boolean{
        val title = findViewById<EditText>(R.id.tv_sign_title).text.toString().trim()
        val isCheck = findViewById<SwitchCompat>(R.id.switch_compat).isChecked
        val address = findViewById<TextView>(R.id.tv_location).text.toString().trim()
        return !TextUtils.isEmpty(title) || (isCheck && !TextUtils.isEmpty(address))
    }

    private fun initView(){
        // The toggle only shows or hides the location section. mBaiduPOIBean keeps its value,
        // which is why submitData and sendSignMessage read the switch again.
        findViewById<SwitchCompat>(R.id.switch_compat).setOnCheckedChangeListener { _, b ->
            if(b){
                findViewById<LinearLayout>(R.id.view_need_location).visibility = View.VISIBLE
            }else{
                findViewById<LinearLayout>(R.id.view_need_location).visibility = View.GONE
            }
        }

        findViewById<RelativeLayout>(R.id.view_location).setOnClickListener {
            methodRequiresPermission()
        }

        findViewById<RelativeLayout>(R.id.view_select_range).setOnClickListener {
            showSelectRange()
        }


        // Start and end begin at the same current instant, so submitting without touching either
        // picker fails the start-before-end check.
        selectStartTime = System.currentTimeMillis()
        findViewById<TextView>(R.id.tv_start_time).text = Utils.getStringDate(selectStartTime,FORMAT_DATA)
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener {
            showDateTimerPicker(startTimeSetListener)
        }

        selectEndTime = System.currentTimeMillis()
        findViewById<TextView>(R.id.tv_end_time).text = Utils.getStringDate(selectEndTime, FORMAT_DATA)
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener {
            showDateTimerPicker(endTimeSetListener)
        }

        findViewById<TextView>(R.id.tv_publish).setOnClickListener {
            submitData()
        }
    }

    private fun submitData(){
        val title = findViewById<EditText>(R.id.tv_sign_title).text.toString().trim()
        if(title.isEmpty()){
            findViewById<EditText>(R.id.tv_sign_title).requestFocus()
            findViewById<EditText>(R.id.tv_sign_title).error = getString(R.string.title_not_empty)
            return
        }

        // The times are compared in whole seconds. Start 1000500 ms and end 1000900 ms both give
        // 1000 and are rejected, as is any end earlier than the start.
        if(selectStartTime/1000 >= selectEndTime/1000){
            ToastUtils.showSingletonToast(R.string.time_select_error)
            return
        }

        if(findViewById<SwitchCompat>(R.id.switch_compat).isChecked){
            if(mBaiduPOIBean == null){
                ToastUtils.showSingletonToast(R.string.location_tips)
                return
            }

            val range: Int

            // Custom input is recognised by label text, not picker position, so this relies on
            // tv_location_limit showing exactly the label set in showSelectRange.
            if(items[items.size - 1] == findViewById<TextView>(R.id.tv_location_limit).text.toString()){
                //自定义
                val customRanage = findViewById<EditText>(R.id.et_range).text.toString()
                if(customRanage.isEmpty()){
                    findViewById<EditText>(R.id.et_range).requestFocus()
                    findViewById<EditText>(R.id.et_range).error = getString(R.string.user_input_not_null)
                    return
                }

                range = customRanage.toInt()

                // Custom values below the smallest preset are refused: 99 fails and 100 passes.
                if(range < 100){
                    findViewById<EditText>(R.id.et_range).requestFocus()
                    findViewById<EditText>(R.id.et_range).error = getString(R.string.range_must_100)
                    return
                }
            }else{
                range = findViewById<TextView>(R.id.tv_location_limit).text.toString().replace("米","").toInt()
            }

            // Only this branch sends range and poi; the call below falls back to the defaults 0
            // and null.
            uploadSign(groupId, title, selectStartTime, selectEndTime, range, mBaiduPOIBean)
        }else{
            uploadSign(groupId, title, selectStartTime, selectEndTime)
        }
    }

    /**
     * Confirming finishes the activity without saving; cancelling or tapping outside keeps the
     * form open.
     */
    private fun showExitEditDialog(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.tip)
        builder.setCancelable(true)
        builder.setMessage("当前有内容未提交，是否退出？")
        builder.setNegativeButton(R.string.cancel,null)
        builder.setPositiveButton(R.string.dialog_confirm){
            _: DialogInterface, _: Int -> finish()
        }
        builder.create().show()
    }

    private fun showSelectRange(){
        // The picker preselects the current label, so it opens on the last choice. Picking the
        // last item clears et_range and shows the input row. Any other choice hides the row but
        // leaves its text, which submitData ignores for presets.
        val picker = OptionPicker(this,items)
        picker.setSelectedItem(findViewById<TextView>(R.id.tv_location_limit).text.toString())
        picker.setTextSize(18)
        picker.setTextColor(Utils.color(R.color.app_1))
        picker.setCycleDisable(false)
        picker.setCancelTextColor(Color.parseColor("#999999"))
        picker.setSubmitTextColor(Utils.color(R.color.app_1))
        picker.setDividerColor(Color.parseColor("#ededed"))
        picker.setOnOptionPickListener(object : OptionPicker.OnOptionPickListener() {
            override fun onOptionPicked(position: Int, option: String?) {
                findViewById<TextView>(R.id.tv_location_limit).text = option
                if(position == items.size - 1){
                    findViewById<EditText>(R.id.et_range).setText("")
                    findViewById<LinearLayout>(R.id.view_input).visibility = View.VISIBLE
                }else{
                    findViewById<LinearLayout>(R.id.view_input).visibility = View.GONE
                }
            }
        })
        picker.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled selection or a result with another code leaves the previous location
        // unchanged.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.let {
                // The extra is cast to a non-null BaiduPOIBean, and the label shows its name.
                mBaiduPOIBean = it.getSerializableExtra("BaiduPOI") as BaiduPOIBean
                findViewById<TextView>(R.id.tv_location).text = mBaiduPOIBean?.name
            }
        }
    }

    /**
     * The toolbar back action and the system back key share the same guard, so both ask before
     * discarding content.
     */
    override fun onBackClick(v: View?) {
        if(checkEditContent()){
            showExitEditDialog()
        }else{
            super.onBackClick(v)
        }
    }

    override fun onBackPressed() {
        if(checkEditContent()){
            showExitEditDialog()
        }else{
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_sign)
        groupId = intent.getStringExtra(GROUP_ID)

        // initView looks up views, so it must run after setContentView.
        initView()
    }

    /**
     * The dialog is created on the first upload and reused on later attempts; each outcome of the
     * request dismisses it.
     */
    private var progressDialog:Dialog? = null
    private fun uploadSign(group_id: String, title: String, start_time: Long, end_time: Long, range: Int = 0, poi: BaiduPOIBean? = null){
        if(progressDialog == null){
            progressDialog = DialogUtils.createProgressDialog(this)
        }
        progressDialog?.show()
        val request = object : SubmitPublishSignCallback(group_id, title, start_time, end_time, range, poi) {
            // sign_id from the response goes into the link built by sendSignMessage.
            override fun onSubmitted(sign_id: String) {
                progressDialog?.dismiss()
                // The times are formatted again from the activity fields for the chat message.
                val startTime = Utils.getStringDate(selectStartTime,FORMAT_DATA)
                val endTime = Utils.getStringDate(selectEndTime,FORMAT_DATA)
                sendSignMessage(title, group_id, sign_id, startTime, endTime)
                // The activity finishes only after the message has been posted.
                finish()
            }

            // The failure message is shown as received, and the form stays filled so the user can
            // retry.
            override fun onSubmitFail(msg: String) {
                ToastUtils.showSingletonToast(msg)
                progressDialog?.dismiss()
            }
        }
        HttpManager.getInstance().post(request)
    }

    private fun sendSignMessage(title: String, cgroup: String, signId:String, startTime:String, endTime:String){
        val bean = TrainingGroupBean()
        // The bean is delivered through EventBus to whatever subscribes to TrainingGroupBean.
        // Title, times and link are filled from the values just submitted.
        bean.type = TrainingGroupAdapter.tipsType104
        bean.text_title = title
        bean.content_title = title
        bean.start_time = getString(R.string.start_time,startTime)
        bean.end_time = getString(R.string.end_time,endTime)
        // The address line is added only when a location was picked and the switch is still on,
        // which matches the location-bound branch of submitData. It joins address and name with no
        // separator.
        if(mBaiduPOIBean != null && findViewById<SwitchCompat>(R.id.switch_compat).isChecked){
            bean.content_sub = getString(R.string.sign_address, mBaiduPOIBean?.address + mBaiduPOIBean?.name)
        }
        // The group and sign ids are concatenated into the query string exactly as they are.
        bean.link = "scydcaibei://sign?group_id="+cgroup+"&sign_id=" + signId
        EventBus.getDefault().post(bean)
    }
}
