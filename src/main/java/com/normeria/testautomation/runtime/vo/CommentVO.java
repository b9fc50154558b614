/*
 * Groups a comment's text, author and time with the metadata of its attached files, each a
 * CommentAttachmentVO, all as plain fields with getters and setters.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

import java.util.Date;
import java.util.List;

/**
 * Value object for a comment on a test result.
 */
public class CommentVO implements DataTransferObject {

	private static final long serialVersionUID = -3422743995859738598L;

	private Long commentid;
	private String comment;
	private String username;
	private Date timestamp;
	/**
	 * Stored as passed and null until set; the list is not copied, so later changes by the caller
	 * show here.
	 */
	private List<CommentAttachmentVO> attachments;

	public Long getCommentid() {
		return commentid;
	}

	public void setCommentid(Long commentid) {
		this.commentid = commentid;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public List<CommentAttachmentVO> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<CommentAttachmentVO> attachments) {
		this.attachments = attachments;
	}
}
