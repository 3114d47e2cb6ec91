/*
 * Lets the user switch a setting on or off and pick two numbers from wheel pickers, then hands all
 * three back to the activity that launched it. The static start packs the starting switch state
 * and the two values into the intent and launches for a result. onCreate reads them into the three
 * fields and shows them. The switch and picker callbacks then update those fields, and finish
 * returns them with RESULT_OK under keys that differ from the incoming ones.
 */
package com.callato.caibeitv.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.qqtheme.framework.picker.NumberPicker
import com.gartaria.caibeitv.R
import com.callato.caibeitv.utils.Utils

class TGCheatActivity : BaseActivity() {
    private var isOpen = false
    /**
     * Both defaults are replaced in onCreate by the intent extras. The values stay bare numeric
     * strings because the pickers parse them with toInt.
     */
    private var changeCount = "3"
    private var responseCount = "60"

    /**
     * Every way of leaving the screen goes through finish, so the current values are always
     * returned with RESULT_OK, including on back.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra("cheat_open", isOpen)
        intent.putExtra("cheat_change", changeCount)
        intent.putExtra("cheat_response", responseCount)
        this@TGCheatActivity.setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isOpen = intent.getBooleanExtra(IS_OPEN_KEY, false)
        changeCount = intent.getStringExtra(CHANGE_COUNT)
        responseCount = intent.getStringExtra(RESPONSE_COUNT)
        setContentView(R.layout.activity_cheat)

        // The panel is only made visible here when the setting starts on; otherwise it keeps its
        // layout default until the switch is turned on.
        if (isOpen) {
            findViewById<SwitchCompat>(R.id.switch_compat).isChecked = true
            findViewById<LinearLayout>(R.id.main_view).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.txt_change).text = changeCount
        // The "s" suffix is for display only; responseCount itself stays a plain number string.
        findViewById<TextView>(R.id.txt_response).text = responseCount + "s"

        // The switch both shows or hides the panel and keeps isOpen in step, and finish returns
        // isOpen.
        findViewById<SwitchCompat>(R.id.switch_compat)
            .setOnCheckedChangeListener { widget, isChecked ->
                if (isChecked) {
                    findViewById<LinearLayout>(R.id.main_view).visibility =
                            View.VISIBLE
                    isOpen = true
                } else {
                    findViewById<LinearLayout>(R.id.main_view).visibility =
                            View.GONE
                    isOpen = false
                }
            }

        findViewById<RelativeLayout>(R.id.view_change).setOnClickListener {
            changeClick()
        }

        findViewById<RelativeLayout>(R.id.view_response).setOnClickListener {
            responseClick()
        }
    }

    fun changeClick(){
        val picker = NumberPicker(this)
        picker.setRange(1, 6, 1)
        // The current value is preselected, so changeCount must be a parseable integer or toInt
        // throws.
        picker.setSelectedItem(changeCount.toInt())
        picker.setTextSize(18)
        picker.setTextColor(Utils.color(R.color.app_1))
        picker.setCycleDisable(false)
        picker.setCancelTextColor(Color.parseColor("#999999"))
        picker.setSubmitTextColor(Utils.color(R.color.app_1))
        picker.setDividerColor(Color.parseColor("#ededed"))
        picker.setOnNumberPickListener(object : NumberPicker.OnNumberPickListener{
            override fun onNumberPicked(i: Int, item: Number) {
                findViewById<TextView>(R.id.txt_change).text = item.toString()
                // The displayed text and the stored field are both set from the same picked
                // number, so they stay in step.
                changeCount = item.toString()
            }
        })
        picker.show()
    }

    fun responseClick() {
        val picker = NumberPicker(this)
        // With step 60 the choices are 60, 120, 180, 240, 300 and 360; a current value of "180"
        // preselects the third.
        picker.setRange(60, 360, 60)
        picker.setSelectedItem(responseCount.toInt())
        picker.setTextSize(18)
        picker.setTextColor(Utils.color(R.color.app_1))
        picker.setCycleDisable(false)
        picker.setCancelTextColor(Color.parseColor("#999999"))
        picker.setSubmitTextColor(Utils.color(R.color.app_1))
        picker.setDividerColor(Color.parseColor("#ededed"))
        picker.setOnNumberPickListener(object : NumberPicker.OnNumberPickListener{
            override fun onNumberPicked(i: Int, item: Number) {
                findViewById<TextView>(R.id.txt_response).text =
                        item.toString() + "s"
                // The field is stored without the suffix, so a later responseClick can parse it
                // again.
                responseCount = item.toString()
            }

        })
        picker.show()
    }

    companion object {

        private val IS_OPEN_KEY = "is_open"
        private val CHANGE_COUNT = "change_count"
        private val RESPONSE_COUNT = "response_count"

        @JvmStatic
        fun start(context: Activity, isOpen: Boolean, change: String, response: String) {
            val intent = Intent(context, TGCheatActivity::class.java)
            intent.putExtra(IS_OPEN_KEY, isOpen)
            intent.putExtra(CHANGE_COUNT, change)
            intent.putExtra(RESPONSE_COUNT, response)
            // The caller tells this result apart from its other requests by this request code.
            context.startActivityForResult(intent, TGAddExamActivity.CHEAT_REQUEST_CODE)
        }
    }
}
