/*
 * Decodes a tip payload into three string fields plus optional sender info, and parcels only those
 * three strings. encode returns an empty array, so nothing is written back into the payload
 * format.
 */
package com.callato.caibeitv.push;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.common.ParcelUtils;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

@MessageTag(value = "cb:tips", flag = MessageTag.NONE)
public class TipsMessage extends MessageContent {

	public String content;
	public String type;
	public String bonuspoints;

	public static final Parcelable.Creator<TipsMessage> CREATOR = new Parcelable.Creator<TipsMessage>() {

		@Override
		public TipsMessage createFromParcel(Parcel source) {
			return new TipsMessage(source);
		}

		@Override
		public TipsMessage[] newArray(int size) {
			return new TipsMessage[size];
		}
	};

	public TipsMessage(byte[] data) {

		try {
			String json = new String(data, "UTF-8");
			JSONObject jsonObject = new JSONObject(json);
			
			// optString turns a missing key into an empty string, so a payload without bonuspoints
			// still decodes.
			content = jsonObject.optString("content");
			type = jsonObject.optString("type");
			bonuspoints = jsonObject.optString("bonuspoints");
			if (jsonObject.has("user")) {
				setUserInfo(parseJsonToUserInfo(jsonObject.getJSONObject("user")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public byte[] encode() {
		return new byte[0];
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		ParcelUtils.writeToParcel(dest, content);
		ParcelUtils.writeToParcel(dest, type);
		// User info is not written, so a copy rebuilt by the Parcel constructor has none even when
		// the decoded original did.
		ParcelUtils.writeToParcel(dest, bonuspoints);
	}

	public TipsMessage(Parcel in) {
		content = ParcelUtils.readFromParcel(in);
		type = ParcelUtils.readFromParcel(in);
		bonuspoints = ParcelUtils.readFromParcel(in);
	}

}
