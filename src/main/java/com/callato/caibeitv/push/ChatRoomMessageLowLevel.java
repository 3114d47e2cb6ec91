/*
 * Carries the same chat-room payload as ChatRoomMessage but is registered under its own tag,
 * "cb:chatroomlowlevel". Every constructor forwards to the parent, so encoding, decoding and
 * parcelling are inherited unchanged.
 */
package com.callato.caibeitv.push;

import android.os.Parcel;

import com.callato.caibeitv.entity.ChatRoomBean;

import io.rong.imlib.MessageTag;

/**
 * ChatRoomMessageLowLevel
 * 
 * 内容与ChatRoomMessage相同，以单独的消息标签发送。
 */
@MessageTag(value = "cb:chatroomlowlevel", flag = MessageTag.NONE)
public class ChatRoomMessageLowLevel extends ChatRoomMessage {

	/**
	 * This CREATOR hides the parent's one, so a parcelled low-level message is rebuilt as this
	 * subclass rather than as a plain ChatRoomMessage.
	 */
	public static final Creator<ChatRoomMessage> CREATOR = new Creator<ChatRoomMessage>() {

		@Override
		public ChatRoomMessageLowLevel createFromParcel(Parcel source) {
			return new ChatRoomMessageLowLevel(source);
		}

		@Override
		public ChatRoomMessageLowLevel[] newArray(int size) {
			return new ChatRoomMessageLowLevel[size];
		}

	};

	public ChatRoomMessageLowLevel(byte[] data) {
		super(data);
	}

	public static ChatRoomMessageLowLevel obtain(ChatRoomBean bean) {
		return new ChatRoomMessageLowLevel(bean);
	}

	public ChatRoomMessageLowLevel(Parcel source) {
		super(source);
	}

	/**
	 * Private, so outgoing instances are made only through obtain.
	 */
	private ChatRoomMessageLowLevel(ChatRoomBean bean) {
		super(bean);
	}

}
