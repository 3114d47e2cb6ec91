/*
 * Accumulates how long one session was in use. setOnResumeTime keeps an in-memory timestamp, and
 * setOnPauseTime adds the elapsed gap to duration and saves the row through DatabaseHelper.update.
 * Resume must come before each pause.
 */
package com.callato.caibeitv.database.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.callato.caibeitv.orm.DatabaseHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记录使用时长
 */
@Table("UseTimeBean")
public class UseTimeBean extends BaseModel {

	@Column("startTime")
	public long startTime;
	@Column("duration")
	public long duration;// 持续时长 ms
	@Column("userId")
	public String userId;// 用户id
	@Column("session")
	@Unique
	public String session;// 本次登录的session id

	@Ignore
	private long onResumeTime;// 当前页面的唤醒时间

	/**
	 * @return 获取返回数据
	 */
	public JSONObject getJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// Milliseconds become whole seconds by integer division, e.g. 1500 ms becomes 1.
		jsonObject.put("timestamp", startTime / 1000);
		jsonObject.put("duration", duration / 1000);
		jsonObject.put("user", userId);
		return jsonObject;
	}

	/**
	 * on pause
	 * 
	 * @param onPauseTime
	 *            onPauseTime
	 */
	public void setOnPauseTime(long onPauseTime) {
		// Example: a resume at 10000 and a pause at 13500 add 3500 ms. Without a prior resume,
		// onResumeTime is 0 and the whole pause value is added.
		this.duration += (onPauseTime - onResumeTime);

		DatabaseHelper.update(this);
	}

	public void setOnResumeTime(long onResumeTime) {
		this.onResumeTime = onResumeTime;
	}
}
