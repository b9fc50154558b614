/*
 * Holds a stored file of a test result, with its metadata and content bytes, as mutable
 * properties; the fields are independent, so size is not derived from the data array.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

import java.util.Date;

/**
 * Value object for a test result's file attachment.
 */
public class FileAttachmentVO implements DataTransferObject {

	private static final long serialVersionUID = -2913416366870287334L;

	private Long attachmentid;
	private String filename;
	private String mimetype;
	private String description;
	private Integer size;
	private Date timestamp;
	/**
	 * The array is stored and returned without copying, so writes through either reference change
	 * this object's content.
	 */
	private byte[] data;
	/**
	 * A Boolean rather than boolean, so it stays null when never set.
	 */
	private Boolean iscompressed;

	public Long getAttachmentid() {
		return attachmentid;
	}

	public void setAttachmentid(Long attachmentid) {
		this.attachmentid = attachmentid;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getMimetype() {
		return mimetype;
	}

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public Boolean getIscompressed() {
		return iscompressed;
	}

	public void setIscompressed(Boolean iscompressed) {
		this.iscompressed = iscompressed;
	}
}
