/*
 * JPA entity for one file attached to a Comment. It holds the name, description, MIME type, size
 * and raw bytes in a Lob column, plus a timestamp that Hibernate manages as the row version.
 */
package com.normeria.testautomation.runtime.bo;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import com.fasterxml.jackson.annotation.JsonIgnore;
import org.hibernate.annotations.Type;

/**
 * A file attached to a comment.
 */
@Entity
@Table(name = "COMMENTATTACHMENT")
public class CommentAttachment extends BusinessObjectImpl {

	private static final long serialVersionUID = 4436101512883046717L;

	@Id
	@GeneratedValue
	private Long attachmentid;

	/**
	 * Stored link to the parent comment, kept in comment_commentId. It is hidden from JSON so that
	 * an attachment does not serialise its comment and, through that comment, the attachment list
	 * again.
	 */
	@ManyToOne
	@JsonIgnore
	@JoinColumn(name = "comment_commentId")
	private Comment comment;

	private String filename;

	@Type(type = "org.hibernate.type.TextType")
	private String description;

	private String mimetype;

	/**
	 * As a version field it is set by Hibernate on each update. Updating a row whose version
	 * changed in the meantime fails with an optimistic locking error.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Version
	private Date timestamp;

	/**
	 * Set separately from data; nothing here keeps it equal to data.length, and it may be null.
	 */
	private Integer size;

	@Lob
	@Column(length = Integer.MAX_VALUE)
	private byte[] data;

	public Long getAttachmentid() {
		return attachmentid;
	}

	public void setAttachmentid(Long attachmentid) {
		this.attachmentid = attachmentid;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMimetype() {
		return mimetype;
	}

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public String getUid() {
		// Yields "null" before the row is saved.
		return String.valueOf(this.getAttachmentid());
	}
}
