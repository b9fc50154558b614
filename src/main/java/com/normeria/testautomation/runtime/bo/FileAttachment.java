/*
 * Stores a file attached to a test result in the FILEATTACHMENT table, with its bytes or cloud
 * file id held in an embedded CloudDataAttachment. The nested Helper finds a result's execution
 * log by its fixed filename and decodes it, using Snappy when the compression flag is set. The
 * data setters create the embedded object on first use, while the data getters read it directly.
 */
package com.normeria.testautomation.runtime.bo;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.net.MediaType;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.util.Alarm;

import java.io.IOException;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.hibernate.annotations.Type;
import org.hibernate.criterion.Restrictions;
import org.xerial.snappy.Snappy;

@Entity
@Table(name = "FILEATTACHMENT")
public class FileAttachment extends BusinessObjectImpl implements Screenshot {

	private static final long serialVersionUID = 1262886865720835873L;

	public static class Helper {
		public static final String EXECUTION_LOG_FILE_ATTACHMENT_NAME = "EXECUTIONLOG.log";

		// TODO remove me
		public static String getExecutionLog(final TestResult t) {
			// uniqueResult expects at most one attachment per test result and filename; Hibernate
			// throws if the query matches more than one.
			FileAttachment attachment =
					(FileAttachment) BOUtil.createCriteria(FileAttachment.class)
					.add(Restrictions.eq("testresult", t))
					.add(Restrictions.eq("filename", EXECUTION_LOG_FILE_ATTACHMENT_NAME))
					.uniqueResult();

			// If no log is stored, the result is null; a null or false compression flag is treated
			// as uncompressed bytes.
			if (attachment == null) {
				return null;
			} else if (attachment.getIscompressed() != null &&
					attachment.getIscompressed()) {
				try {
					// The bytes are decoded with the platform default charset, both here and in
					// the plain branch.
					return new String(Snappy.uncompress(attachment.getData()));
				} catch (final IOException e) {
					// A Snappy failure only raises a warning, and the method then falls through to
					// return null.
					Alarm.warn(new StringBuilder()
					.append("[FileAttachment] Snappy uncompression failed")
					.append("\n")
					.append(e.getMessage())
					.toString());
				}
			} else {
				return new String(attachment.getData());
			}

			return null;
		}
	}

	@Id
	@GeneratedValue
	private Long attachmentid;

	/**
	 * Both the Jackson 1 and the Jackson 2 ignore annotations are present, so either mapper skips
	 * the owning test result.
	 */
	@ManyToOne
	@JsonIgnore
	@com.fasterxml.jackson.annotation.JsonIgnore
	@JoinColumn(name = "testResult_resultId")
	private TestResult testresult;

	private String filename;

	@Type(type = "org.hibernate.type.TextType")
	private String description;

	private String mimetype;

	// TODO update sql file with value of compression flag
	private Boolean iscompressed;

	/**
	 * As the version field, Hibernate sets this timestamp itself on insert and on each update, for
	 * optimistic locking.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Version
	private Date timestamp;

	/** The data for the file attachment object */
	@Embedded
	@Column(name = "fileid", columnDefinition = "VARCHAR(150)")
	private CloudDataAttachment data;

	/**
	 * Kept apart from the payload; setData does not update it.
	 */
	private Integer size;

	public FileAttachment() {
	}

	public Long getAttachmentid() {
		return attachmentid;
	}

	public void setAttachmentid(Long attachmentid) {
		this.attachmentid = attachmentid;
	}

	public TestResult getTestresult() {
		return testresult;
	}

	public void setTestresult(TestResult testresult) {
		this.testresult = testresult;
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

	@JsonProperty("mimetype")
	public String getMimetype() {
		return mimetype;
	}

	@JsonProperty("mimetype")
	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	public Boolean getIscompressed() {
		return iscompressed;
	}

	public void setIscompressed(Boolean iscompressed) {
		this.iscompressed = iscompressed;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Reads through the embedded object, so the data must have been set or loaded first; only the
	 * setters below create it.
	 */
	public byte[] getData() {
		return data.data();
	}

	public String getFileId() {
		return data.fileId();
	}

	public void setFileId(final String fileid) {
		if (data == null) {
			data = new CloudDataAttachment();
		}
		data.setFileId(fileid);
	}

	public void setData(final byte[] data) {
		if (this.data == null) {
			this.data = new CloudDataAttachment();
		}
		this.data.setData(data);
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	/**
	 * Stores the media type's string form, for example text/plain; charset=utf-8 for Guava's UTF-8
	 * plain text type.
	 */
	@JsonIgnore
	public void setMimetype(MediaType mediaType) {
		this.setMimetype(mediaType.toString());
	}

	/**
	 * Before the id is generated, attachmentid is null and this returns the string null.
	 */
	@Override
	public String getUid() {
		return String.valueOf(this.getAttachmentid());
	}
}
