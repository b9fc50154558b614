/*
 * JPA entity mapped to CACHEDATASTORE that holds a unique key, a binary value and two counters. It
 * only stores these values; comparing or updating the counters is left to the code that loads it.
 */
package com.normeria.testautomation.runtime.bo;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * An object shared between tests: its JSON bytes under a hashed key, with a limit on how many
 * reads may return it.
 */
@Entity
@Table(name = "CACHEDATASTORE")
public class CacheDataStoreBO extends BusinessObjectImpl {

	private static final long serialVersionUID = -7203387625915541286L;

	@Id
	@GeneratedValue
	private Long id;

	/**
	 * The key is unique, so saving a second row with the same key fails at the database.
	 */
	@Column(unique = true)
	private String dataKey;

	@Lob
	@Column(length = Integer.MAX_VALUE)
	private byte[] dataValue;

	private int maxCount;

	/**
	 * Both counters start at 0, and nothing here keeps usedCount at or below maxCount.
	 */
	private int usedCount;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public byte[] getDataValue() {
		return dataValue;
	}

	public void setDataValue(byte[] dataValue) {
		this.dataValue = dataValue;
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public int getUsedCount() {
		return usedCount;
	}

	public void setUsedCount(int usedCount) {
		this.usedCount = usedCount;
	}

	@Override
	public String getUid() {
		// Before the row is saved the id is null, and this returns the text "null".
		return String.valueOf(this.getId());
	}
}
