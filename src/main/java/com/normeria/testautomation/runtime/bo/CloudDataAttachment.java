/*
 * Embeddable value stored in the columns of its owner's row. It gives the CloudPersistable view of
 * a file id and its bytes.
 */
package com.normeria.testautomation.runtime.bo;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Lob;

/**
 * Payload of a FileAttachment, embedded in its row: the file id and the bytes.
 */
@Embeddable
public class CloudDataAttachment implements CloudPersistable {

	private static final long serialVersionUID = -2291508120917315620L;

	/**
	 * Both path and fileId read this one column, which is sized for 150 characters.
	 */
	@Column(name = "fileId", length = 150)
	private String fileId;

	@Lob
	@Column(name = "data", length = Integer.MAX_VALUE)
	private byte[] data;

	/**
	 * JPA needs this no-argument constructor to create the embedded value when it loads the owner.
	 */
	public CloudDataAttachment() {
	}

	/**
	 * The file id names where the payload is kept.
	 */
	@Override
	public String path() {
		return fileId;
	}

	@Override
	public byte[] data() {
		return data;
	}

	@Override
	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public String fileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}
}
