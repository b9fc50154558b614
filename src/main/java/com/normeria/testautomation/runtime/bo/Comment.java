/*
 * JPA entity for the COMMENTS table that links a comment text and its author's name to one
 * TestResult. It owns a list of CommentAttachment rows. The attachment side holds the foreign key,
 * and the cascade makes saving or deleting a comment do the same to its attachments.
 */
package com.normeria.testautomation.runtime.bo;

import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import com.fasterxml.jackson.annotation.JsonIgnore;
import org.hibernate.annotations.Type;

/**
 * A user's comment on a test result, with its attachments.
 */
@Entity
@Table(name = "COMMENTS")
public class Comment extends BusinessObjectImpl {

	private static final long serialVersionUID = -3126634394125877417L;

	@Id
	@GeneratedValue
	private Long commentid;

	/**
	 * Owning side of the link, stored in testResult_resultId. It is left out of JSON, so
	 * serialising a comment does not pull in its result.
	 */
	@ManyToOne
	@JsonIgnore
	@JoinColumn(name = "testResult_resultId")
	private TestResult testresult;

	/**
	 * Using the Lob and text type lets the comment grow beyond a normal string column.
	 */
	@Lob
	@Type(type = "org.hibernate.type.TextType")
	private String comment;

	private String username;

	/**
	 * Hibernate's version field, so it is replaced on each update of the row.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Version
	private Date timestamp;

	/**
	 * mappedBy makes CommentAttachment.comment the stored link. Each attachment added to this list
	 * therefore also needs setComment(this), or its foreign key stays empty.
	 */
	@OneToMany(mappedBy = "comment", cascade = CascadeType.ALL)
	private List<CommentAttachment> attachments;

	public Long getCommentid() {
		return commentid;
	}

	public void setCommentid(Long commentid) {
		this.commentid = commentid;
	}

	public TestResult getTestresult() {
		return testresult;
	}

	public void setTestresult(TestResult testresult) {
		this.testresult = testresult;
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

	public List<CommentAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<CommentAttachment> attachments) {
		this.attachments = attachments;
	}

	@Override
	public String getUid() {
		// Returns the text "null" until the row has an id.
		return String.valueOf(this.getCommentid());
	}
}
