/*
 * Shows cached focus tags as toggleable chips in a flex layout, preselecting those whose ids
 * appear in the user's comma-separated liked-tag string. Each chip carries its TagBean, so
 * toggling edits the bean directly. Submit joins the selected ids and posts them, then saves them
 * on the user record and closes with a slide-down animation after the success dialog is dismissed.
 * Opening uses a matching slide-up animation.
 */
package com.callato.caibeitv.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.gartaria.caibeitv.R;
import com.callato.caibeitv.database.model.UserInfo;
import com.callato.caibeitv.orm.DatabaseHelper;
import com.callato.caibeitv.entity.TagBean;
import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.network.request.FocusTagsRequest;
import com.callato.caibeitv.network.request.SetFocusTagsRequest;
import com.callato.caibeitv.ui.view.dialog.DialogUtils;
import com.callato.caibeitv.utils.CacheData;
import com.callato.caibeitv.utils.DeviceInfoUtil;
import com.callato.caibeitv.utils.UserAccout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FocusTagActivity extends BaseOneActivity {

	private FlexboxLayout tagLayout;
	private List<TagBean> tags;
	private View bottomButton;
	private ImageView noDataImage;
	/**
	 * Ids are used as both key and value; only key lookups are made.
	 */
	private Map<String, String> likedTagIds = new HashMap<>();

	private void loadTags() {
		tags = CacheData.getFocusTags();
		// A null or empty cache shows the no-data image and hides the submit button, so nothing
		// can be submitted.
		if (tags != null && tags.size() > 0) {
			int margin = DeviceInfoUtil.dip2px(this, 10.0F);
			for (int i = 0; i < tags.size(); i++) {
				TagBean tag = tags.get(i);
				TextView tagText = (TextView) LayoutInflater.from(this).inflate(R.layout.tag_item, null);
				// Marks the bean selected before the view reads isSelect, so liked tags start
				// highlighted.
				if (likedTagIds.containsKey(tag.id)) {
					tag.isSelect = true;
				}
				tagText.setText(tag.name);
				tagText.setTag(tag);
				tagText.setSelected(tag.isSelect);
				tagText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bean is read back from the view tag, so one listener serves every
						// chip.
						TagBean tag = (TagBean) v.getTag();
						tag.isSelect = !tag.isSelect;
						v.setSelected(tag.isSelect);
					}
				});
				FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
						FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, margin, margin, margin);
				tagLayout.addView(tagText, params);
			}
		} else {
			noDataImage.setVisibility(View.VISIBLE);
			bottomButton.setVisibility(View.GONE);
		}
	}

	private void fetchTagsFromServer() {
		FocusTagsRequest request = new FocusTagsRequest() {
			@Override
			public void onTagsLoaded(List<TagBean> tags) {
			}

			@Override
			public void onTagsFailed(String msg) {

			}
		};
		HttpManager.getInstance().get(request);
	}

	private void initViews() {
		tagLayout = (FlexboxLayout) findViewById(R.id.layout_flex_box);
		bottomButton = findViewById(R.id.btn_bottom);
		noDataImage = (ImageView) findViewById(R.id.img_no_data);

		// A missing user record or liked-tag string throws here; catching it lets the page load
		// with nothing preselected.
		try{
			String like_tags = UserAccout.getUserInfo().getLike_course_tags();
			String[] strings = like_tags.split(",");
			for (int i = 0; i < strings.length; i++) {
				likedTagIds.put(strings[i],strings[i]);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		bottomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSelectedTags();
			}
		});
		loadTags();
	}

	/**
	 * Held in a field because the success dialog's click listener reads it later to save on the
	 * user record.
	 */
	private String selectedTagIds;

	private void submitSelectedTags() {
		if (tags != null) {
			StringBuffer tagids = new StringBuffer();
			for (int i = 0; i < tags.size(); i++) {
				TagBean tag = tags.get(i);
				if (tag.isSelect) {
					tagids.append(tag.id).append(",");
				}
			}
			// Strips the trailing comma: selected ids 3 and 7 give "3,7", and no selection sends
			// an empty string.
			if (tagids.length() > 0) {
				selectedTagIds = tagids.substring(0, tagids.length() - 1);
			} else selectedTagIds = "";
			SetFocusTagsRequest request = new SetFocusTagsRequest(selectedTagIds) {
				@Override
				public void onSetTagsSuc() {
					DialogUtils.showMessageWithListener(FocusTagActivity.this, getString(R.string.submit_suc), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							//保存标签到数据库
							UserInfo userInfo = UserAccout.getUserInfo();
							userInfo.setLike_course_tags(selectedTagIds);
							DatabaseHelper.save(userInfo);

							FocusTagActivity.this.finish();
						}
					});
				}

				@Override
				public void onSetTagsFailure(String message) {
					DialogUtils.showMessage(FocusTagActivity.this, message);
				}
			};
			HttpManager.getInstance().post(request);
		}
	}

	/**
	 * Every close, including the one after a successful submit, uses the slide-down exit.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.no_animation, R.anim.up_down_exit_animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus_tags);
		initViews();
		fetchTagsFromServer();
	}

	/**
	 * The context must be an Activity, since it is cast to apply the enter animation.
	 */
	public static void start(Context context) {
		Intent starter = new Intent(context, FocusTagActivity.class);
		context.startActivity(starter);
		((Activity) context).overridePendingTransition(R.anim.down_up_enter_animation, R.anim.no_animation);
	}
}
