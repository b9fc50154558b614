/*
 * Contract for serializable content with a path, a file id and a byte payload.
 */
package com.normeria.testautomation.runtime.bo;

import java.io.Serializable;

public interface CloudPersistable
extends Serializable
{
	String path();

	byte[] data();

	void setData(byte[] data);

	String fileId();
}
