/*
 * Serializable comment with author, content and ids, and a creation time held as a long.
 */
package com.callato.caibeitv.entity;

import java.io.Serializable;

/**
 * 评论Bean
 */
public class CommentBean implements Serializable{
	/**
	 * Fixed version id for serialization.
	 */
	private static final long serialVersionUID = 1908L;

	public long created; // 评论时间
	public String avatar_thumb; // 缩略图 用于显示评论列表
	public String avatar;
	public String nickname;
	public String user_id;
	public String content;
	public String comment_id;
}
