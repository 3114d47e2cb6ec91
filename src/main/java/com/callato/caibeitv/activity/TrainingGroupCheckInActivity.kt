/*
 * Runs a location-based check-in screen for a training group. The companion startActivity fetches
 * the check-in details first, then launches the screen with the detail bean and a server
 * timestamp. onCreate copies the target, radius and rules from the bean and builds the views. It
 * then starts a once-per-second clock that counts down the bean's durations and moves its status
 * from 1 to 2 to 4. A single location fix per request sets isLocationCanSign by comparing the
 * distance to the target. refreshSignStatus combines that flag with the status to enable the sign
 * button, and submitSignInfo posts the check-in and sets status 3. The map web view and the first
 * fix can finish in either order, and isMapLoaded plus isInitTargetLoc make sure the target circle
 * is drawn exactly once.
 */
package com.callato.caibeitv.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.gartaria.caibeitv.R
import com.callato.caibeitv.entity.SignDetailBean
import com.callato.caibeitv.extra.stats.EventStatistics
import com.callato.caibeitv.network.EventTracker
import com.callato.caibeitv.network.HttpManager
import com.callato.caibeitv.network.request.GroupSignDetailRequest
import com.callato.caibeitv.network.request.GroupSignRequest
import com.callato.caibeitv.ui.view.BaiduLBSWebView
import com.callato.caibeitv.ui.view.dialog.DialogUtils
import com.callato.caibeitv.utils.ToastUtils
import com.callato.caibeitv.utils.Utils
import kotlin.jvm.JvmStatic
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import java.util.Timer
import java.util.TimerTask

/**
 * 地理位置签到，该模块会进行以下网络请求：
 * 1、startActivity() 请求签到详情信息
 * 2、submitSignInfo() 提交位置信息给接口，使用本地接口计算距离
 *
 * 需要更新位置信息，校验位置并展示再百度地址上的位置
 */

class TrainingGroupCheckInActivity : PermissionBaseActivity(), BDLocationListener {

    /** 时间戳 */
    private var timestamp: Long = 0
    /** 定时器，用于执行时间总时间 */
    private val timer: Timer = Timer()
    /** 网络请求进度条 */
    private var progressDialog: Dialog? = null
    /** 地图是否已完成目标位置初始化 */
    private var isInitTargetLoc = false
    /** 地图是否已加载完成 */
    private var isMapLoaded = false
    /**
     * Created in initLocation and started only through methodRequiresPermission. onReceiveLocation
     * stops it after every callback, so each refresh yields one fix.
     */
    private var locationClient: LocationClient? = null
    /**
     * Loaded in initView, which onCreate calls before it first starts the animation on the refresh
     * icon.
     */
    private var rotateAnim: Animation? = null
    /**
     * The last accepted fix. 0.0 in both coordinates means no fix yet, and onLoadFinished relies
     * on that.
     */
    private var longitude: Double = 0.0
    private var latitude: Double = 0.0

    /**
     * These defaults are always overwritten in onCreate from the bean's location_lat and
     * location_lng.
     */
    private var targetLat = 22.540958
    private var targetLng = 114.019695
    /**
     * When false, initView hides all location views and sets isLocationCanSign to true, so only
     * the status controls signing.
     */
    private var isNeedLocation: Boolean = true //是否需要校验位置
    /**
     * In meters. A value of 0 disables the distance limit in onReceiveLocation.
     */
    private var validityDistance = 200 //签到的有效距离
    /**
     * Set in onCreate as location_address followed directly by location_name, with no separator.
     */
    private var signAddress: String = ""

    /** 班级ID */
    private var groupId: String = ""
    /** 签到ID */
    private var signId: String = ""
    /**
     * Changed in place while the screen runs: the timer decrements its durations, and the timer
     * and a successful submit change its status.
     */
    private var signDetail: SignDetailBean? = null

    /** 是否可以签到 */
    private var isLocationCanSign = false


    /**
     * EasyPermissions calls this method again after the user grants request code 106, so starting
     * location happens on the same path either way.
     */
    @AfterPermissionGranted(106)
    private fun methodRequiresPermission() {
        val perms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Both permissions must be held. Starting the client leads to one onReceiveLocation
        // callback, which stops it again.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            // Have permission, do the thing!
            locationClient?.start()
        } else {
            // Ask for the location permissions
            EasyPermissions.requestPermissions(this, getString(R.string.apply_location),
                    106, *perms)
        }
    }

    /**
     * Must run before methodRequiresPermission, because start() is called on this client; onCreate
     * keeps that order.
     */
    private fun initLocation() {
        locationClient = LocationClient(applicationContext)
        locationClient?.registerLocationListener(this)
        val mLocationOption = LocationClientOption()
        //高精度
        mLocationOption.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        mLocationOption.setIsNeedAddress(true)
        mLocationOption.setOpenGps(true)
        mLocationOption.setIsNeedLocationDescribe(true)
        mLocationOption.SetIgnoreCacheException(false)
        // Asks the SDK to return latitude and longitude in bd09ll coordinates.
        mLocationOption.coorType = "bd09ll"
        locationClient?.locOption = mLocationOption
    }

    /** 初始化时钟 */
    private fun initTimeClock() {

        // Runs on a Timer thread with no initial delay and a 1000 ms period. Each tick posts its
        // work to tv_current_time, so field and view updates happen on the main thread. For
        // example, a timestamp of 0 becomes 1000 on the very first tick.
        timer.schedule(object : TimerTask() {

            override fun run() {
                findViewById<TextView>(R.id.tv_current_time)?.post {
                    // Advances the local copy of the server time by one second per tick; it is
                    // never resynced.
                    timestamp += 1000

                    if(signDetail != null) {
                        // Counts down the seconds until signing opens. For example, starting at 3,
                        // it reaches 0 on the third tick, and status 1 becomes 2 only if the
                        // status is still 1 at that moment.
                        if(signDetail!!.last_can_sign_duration > 0) {
                            signDetail!!.last_can_sign_duration--

                            if(signDetail!!.last_can_sign_duration == 0
                                    && signDetail!= null && signDetail!!.status == 1 ) {

                                signDetail?.status = 2
                                refreshSignStatus()
                            }
                        }

                        // Counted down independently of the first counter. When it reaches 0,
                        // status 2 becomes 4; a status of 3 (already signed) is left unchanged.
                        if(signDetail!!.last_sign_end_duration > 0) {
                            signDetail!!.last_sign_end_duration--

                            if(signDetail!!.last_sign_end_duration == 0
                                    && signDetail != null && signDetail!!.status == 2 ) {

                                signDetail?.status = 4
                                refreshSignStatus()
                            }
                        }
                    }

                    findViewById<TextView>(R.id.tv_current_time).text = Utils.formatTime(timestamp, "HH:mm:ss")
                }
            }

        }, 0, 1000)
    }

    /**
     * Requires signDetail to be non-null, which onCreate guarantees before initView first calls
     * this. The sign view is enabled only for status 2 together with an acceptable location, so
     * statuses 1, 3 and 4 always disable it.
     */
    private fun refreshSignStatus() {
        findViewById<LinearLayout>(R.id.view_sign).isEnabled =
                isLocationCanSign && signDetail!!.status == 2

        when (signDetail!!.status) {
            1 ->{   //未开始
                findViewById<TextView>(R.id.tv_sign_status).text = getString(R.string.sign_not_start)
            }
            2 -> {  //签到已开始
                // The tip image appears only while signing is open but the location check has
                // failed.
                if (!isLocationCanSign) {
                    findViewById<ImageView>(R.id.img_tips).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.img_tips).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_sign_status).text = getString(R.string.sign)
            }
            3 ->{   //已签到
                findViewById<TextView>(R.id.tv_sign_status).text = getString(R.string.signed)
            }
            // Any status other than 1 to 4 leaves the status text unchanged.
            4 -> {  //签到已经结束
                findViewById<TextView>(R.id.tv_sign_status).text = getString(R.string.exam_end)
            }
        }
    }

    /** 提交签到信息 */
    private fun submitSignInfo() {

        // The statistics event is logged before any request is made, so it is recorded even if the
        // request later fails.
        val event = HashMap<String?, String?>()
        event.put("tg_id", groupId) //班级id
        event.put("sign_id", signId)
        EventStatistics.getInstance().logEvent("15000000", "trainingcourse_signin", System.currentTimeMillis(),0, event)

        // Created once, on first use, and reused for every later submit.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(this@TrainingGroupCheckInActivity)
        }
        progressDialog?.show()

        //百度地图计算距离
        val distance = DistanceUtil.getDistance(LatLng(targetLat, targetLng), LatLng(latitude, longitude))

        HttpManager.getInstance().post(object : GroupSignRequest(groupId, signId, signAddress, longitude, latitude, distance.toInt()) {

            // On failure, the status is not changed, so the sign button keeps its state and the
            // user can try again.
            override fun onGetFail(msg: String) {
                EventTracker.create("101700020001").setTargetId(groupId).setTargetIdTwo(signDetail!!.id).setStatus(2).send()
                progressDialog?.dismiss()
                ToastUtils.showSingletonToast(msg)
            }

            // Setting status 3 makes refreshSignStatus disable the button. The timer never changes
            // status 3, because it only moves status from 1 or 2.
            override fun onGetSuc() {
                EventTracker.create("101700020001").setTargetId(groupId).setTargetIdTwo(signDetail!!.id).setStatus(1).send()
                progressDialog?.dismiss()
                signDetail?.status = 3
                refreshSignStatus()
                DialogUtils.showMessage(this@TrainingGroupCheckInActivity, this@TrainingGroupCheckInActivity.getString(R.string.sign_suc))
            }
        })
    }

    /**
     * Intent extra keys, shared by startActivity (which writes them) and onCreate (which reads
     * them).
     */
    companion object {
        private const val GROUP_ID = "group_id"
        private const val SIGN_ID = "sign_id"
        private const val SIGN_BEAN = "SignDetailBean"
        private const val TIMESTAMP = "TimeStamp"

        /**
         * Fetches the check-in details before opening the screen, so onCreate always receives a
         * bean and a server timestamp. The progress dialog is shown over the caller's context.
         */
        @JvmStatic
        fun startActivity(mcontext: Context, group_id: String, sign_id: String) {

            val dialog = DialogUtils.createProgressDialog(mcontext)
            dialog.show()
            val callback = object : GroupSignDetailRequest(group_id, sign_id) {

                // The timestamp delivered with the details seeds the clock that initTimeClock
                // advances.
                override fun onSignDetail(bean: SignDetailBean, timestamp: Long) {
                    dialog.dismiss()
                    val intent = Intent(mcontext, TrainingGroupCheckInActivity::class.java)
                    intent.putExtra(GROUP_ID, group_id)
                    intent.putExtra(SIGN_ID, sign_id)
                    intent.putExtra(SIGN_BEAN, bean)
                    intent.putExtra(TIMESTAMP, timestamp)
                    mcontext.startActivity(intent)
                }

                // On failure, no activity is launched; the caller only sees a toast.
                override fun onGetFail(msg: String) {
                    ToastUtils.showSingletonToast(msg)
                    dialog.dismiss()
                }
            }
            HttpManager.getInstance().get(callback)
        }

    }

    /**
     * 初始化 Activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tg_check_in)
        SDKInitializer.initialize(applicationContext)

        groupId = intent.getStringExtra(GROUP_ID)
        signId = intent.getStringExtra(SIGN_ID)
        timestamp = intent.getLongExtra(TIMESTAMP, 0)
        signDetail = intent.getSerializableExtra(SIGN_BEAN) as SignDetailBean
        // With no bean, the screen closes immediately. All later code dereferences signDetail with
        // !! on the basis of this check.
        if (signDetail == null) {
            ToastUtils.showSingletonToast(R.string.data_error)
            finish()
            return
        }

        // Target position, the on/off switch for the location check and the radius all come from
        // the bean, replacing the field defaults.
        targetLat = signDetail!!.location_lat
        targetLng = signDetail!!.location_lng
        isNeedLocation = signDetail!!.check_location
        validityDistance = signDetail!!.location_distance

        signAddress = signDetail!!.location_address + signDetail!!.location_name

        // initView loads rotateAnim, wires the listeners and calls refreshSignStatus. initLocation
        // must come before the permission call below, which starts the client.
        initView()
        initTimeClock()
        initLocation()

        // 首次加载重新定位
        findViewById<ImageView>(R.id.ic_address_refresh).startAnimation(rotateAnim)

        // Refresh controls stay disabled until onReceiveLocation enables them again. With no
        // location check required, no fix is ever requested.
        if (isNeedLocation) {
            findViewById<ImageView>(R.id.ic_address_refresh).isEnabled =false//防重复点击
            findViewById<TextView>(R.id.tv_relocation).isEnabled =false//防重复点击
            methodRequiresPermission()
        }
    }

    /** 页面销毁 */
    override fun onDestroy() {
        // The timer is cancelled here so no further tick posts work to this screen's views after
        // it is destroyed.
        locationClient?.unRegisterLocationListener(this)
        locationClient?.stop()
        findViewById<ImageView>(R.id.ic_address_refresh).clearAnimation()
        findViewById<BaiduLBSWebView>(R.id.mmap)?.release()
        timer.cancel()
        super.onDestroy()
    }

    /** 地图定位回调，如果位置不存在则定位失败 */
    override fun onReceiveLocation(location: BDLocation?) {
        // Stopped after every callback, so each click on refresh produces exactly one result.
        locationClient?.stop()

        findViewById<ImageView>(R.id.ic_address_refresh).isEnabled =true//防重复点击
        findViewById<TextView>(R.id.tv_relocation).isEnabled =true//防重复点击
        findViewById<ImageView>(R.id.ic_address_refresh)?.clearAnimation()

        //未获取到定位结果
        if (location == null) {
            ToastUtils.getToast("定位失败，请重试").show()
            return
        }

        //只接受GPS定位和网络定位结果
        if (location.locType == BDLocation.TypeGpsLocation
                || location.locType == BDLocation.TypeNetWorkLocation) {

            longitude = location.longitude
            latitude = location.latitude

            if (isNeedLocation) {
                //百度地图计算距离
                val distance = DistanceUtil.getDistance(LatLng(targetLat, targetLng),
                        LatLng(location.latitude, location.longitude))
                //这里需要在百度地图初始化完成之后再调用
                if (isInitTargetLoc) {
                    // isInitTargetLoc becomes true only inside onLoadFinished, so the map is never
                    // moved before its target circle is set.
                    setMapZoom(distance.toInt(), latitude, longitude)
                }
                //小于设定值则可以继续判断时间然后签到
                if (validityDistance == 0 || distance < validityDistance) {
                    // initView already shows the address; a non-empty address is simply written
                    // again here.
                    if (!TextUtils.isEmpty(signAddress)) {
                        findViewById<TextView>(R.id.tv_sign_address).text = signAddress
                    }
                    isLocationCanSign = true
                    refreshSignStatus()

                } else {
                    isLocationCanSign = false
                    refreshSignStatus()
                }
            } else {
                //这里需要在百度地图初始化完成之后再调用
                if (isInitTargetLoc) {
                    findViewById<BaiduLBSWebView>(R.id.mmap).moveTo(latitude, longitude)
                    findViewById<BaiduLBSWebView>(R.id.mmap).addMarker(latitude, longitude)
                }
            }

            //地图先于定位加载完成时，在此完成目标位置初始化
            if (isMapLoaded && !isInitTargetLoc) {
                findViewById<BaiduLBSWebView>(R.id.mmap).mLoadListener?.onLoadFinished()
            }

        } else {
            ToastUtils.getToast("定位失败，请检查是否开启定位权限或请重试").show()
        }
    }

    /** 展示地图 */
    fun initView() {
        //加载动画，用于加载重试
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate)
        // A linear interpolator keeps the refresh icon spinning at a constant speed.
        rotateAnim?.interpolator = LinearInterpolator()

        findViewById<TextView>(R.id.tv_sign_address).text = signAddress
        findViewById<TextView>(R.id.tv_sign_title).text = signDetail?.title

        // Disables both refresh controls and spins the icon until onReceiveLocation delivers the
        // next fix.
        findViewById<ImageView>(R.id.ic_address_refresh).setOnClickListener {
            findViewById<ImageView>(R.id.ic_address_refresh).isEnabled =false//防重复点击
            findViewById<TextView>(R.id.tv_relocation).isEnabled =false//防重复点击
            findViewById<ImageView>(R.id.ic_address_refresh).startAnimation(rotateAnim)
            methodRequiresPermission()
        }
        // The text button reuses the icon's click handler.
        findViewById<TextView>(R.id.tv_relocation).setOnClickListener {
            findViewById<ImageView>(R.id.ic_address_refresh).performClick()
        }

        findViewById<TextView>(R.id.tv_sign_start_time).text =
                getString(R.string.start_time, signDetail?.start_date)
        findViewById<TextView>(R.id.tv_sign_end_time).text =
                getString(R.string.end_time, signDetail?.end_date)

        // Sets isMapLoaded on every call. The one-time setup runs only once a fix exists,
        // whichever finishes last, the map or the fix.
        findViewById<BaiduLBSWebView>(R.id.mmap).mLoadListener =
                object : BaiduLBSWebView.LoadListener{
                    override fun onLoadFinished() {
                        isMapLoaded = true
                        //这里地图加载完成，并且位置已经定位成功后才能进行定位，如果位置异常，则在首次定位回调中是不会移动地图的
                        if (longitude != 0.0 && latitude != 0.0 //位置已经定位成功
                                && !isInitTargetLoc ) {        	//目标位置尚未初始化
                            // Set before drawing, so the circle and zoom run only once even though
                            // onReceiveLocation may call this listener again.
                            isInitTargetLoc = true

                            if (isNeedLocation) {
                                // Centers on the target and draws a circle whose radius is
                                // validityDistance.
                                findViewById<BaiduLBSWebView>(R.id.mmap).setCenter(targetLat, targetLng)
                                findViewById<BaiduLBSWebView>(R.id.mmap)
                                        .addCircle(targetLat, targetLng, validityDistance)
                                //百度地图计算距离
                                val distance = DistanceUtil.getDistance(LatLng(targetLat, targetLng),
                                        LatLng(latitude, longitude))

                                // Then moves the view to the midpoint between the user and the
                                // target, zoomed by their distance.
                                setMapZoom(distance.toInt(), latitude, longitude)
                            } else {
                                findViewById<BaiduLBSWebView>(R.id.mmap).moveTo(latitude, longitude)
                                findViewById<BaiduLBSWebView>(R.id.mmap).addMarker(latitude, longitude)
                            }
                        }
                    }
                }

        findViewById<LinearLayout>(R.id.view_sign).setOnClickListener {
                    submitSignInfo()
                }

        // When no location check is needed, all map and relocation views are hidden, and signing
        // depends only on the status.
        if (!isNeedLocation) {
            findViewById<ImageView>(R.id.img_loc_icon).visibility = View.GONE
            findViewById<TextView>(R.id.tv_sign_address).visibility = View.GONE
            findViewById<BaiduLBSWebView>(R.id.mmap).visibility = View.GONE
            findViewById<TextView>(R.id.tv_relocation).visibility = View.GONE
            findViewById<ImageView>(R.id.ic_address_refresh).visibility = View.GONE
            isLocationCanSign = true
        }

        // Applies the starting status and location flag to the sign button and the status text.
        refreshSignStatus()
    }

    /** 设置地图缩放等级 */
    private fun setMapZoom(distance: Int, latitude: Double, longitude: Double) {

        //当前位置经纬度，目标经纬度，计算出两点之间的中间位置在地图展示
        val centerLatLng = Utils.GetCenterPoint(LatLng(latitude, longitude), LatLng(targetLat, targetLng))

        // The first matching threshold wins, and larger distances give smaller zoom levels, from
        // 17 down to a floor of 7. For example, 450 m is not under 100 or 300 but is under 600, so
        // the zoom is 15.
        when {
            distance < 100     -> findViewById<BaiduLBSWebView>(R.id.mmap)
                    .moveTo(centerLatLng.latitude, centerLatLng.longitude, 17)
            distance < 300     -> findViewById<BaiduLBSWebView>(R.id.mmap)
                    .moveTo(centerLatLng.latitude, centerLatLng.longitude, 16)
            distance < 600     -> findViewById<BaiduLBSWebView>(R.id.mmap)
                    .moveTo(centerLatLng.latitude, centerLatLng.longitude, 15)
            distance < 1000    -> findViewById<BaiduLBSWebView>(R.id.mmap)
                    .moveTo(centerLatLng.latitude, centerLatLng.longitude, 14)
            distance < 5000    -> findViewById<BaiduLBSWebView>(R.id.mmap)
                    .moveTo(centerLatLng.latitude, centerLatLng.longitude, 13)
            distance < 10000   -> findViewById<BaiduLBSWebView>(R.id.mmap)
                    .moveTo(centerLatLng.latitude, centerLatLng.longitude, 12)
            distance < 20000   -> findViewById<BaiduLBSWebView>(R.id.mmap)
                    .moveTo(centerLatLng.latitude, centerLatLng.longitude, 11)
            distance < 50000   -> findViewById<BaiduLBSWebView>(R.id.mmap)
                    .moveTo(centerLatLng.latitude, centerLatLng.longitude, 10)
            distance < 100000  -> findViewById<BaiduLBSWebView>(R.id.mmap)
                    .moveTo(centerLatLng.latitude, centerLatLng.longitude, 9)
            distance < 200000  -> findViewById<BaiduLBSWebView>(R.id.mmap)
                    .moveTo(centerLatLng.latitude, centerLatLng.longitude, 8)
            else               -> findViewById<BaiduLBSWebView>(R.id.mmap)
                    .moveTo(centerLatLng.latitude, centerLatLng.longitude, 7)
        }

        // The marker is placed at the user's position, not at the computed midpoint.
        findViewById<BaiduLBSWebView>(R.id.mmap).addMarker(latitude, longitude)

    }
}
