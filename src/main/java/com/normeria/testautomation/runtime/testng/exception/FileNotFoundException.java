/*
 * Reports a missing file as a KryptonException, separate from java.io.FileNotFoundException. It
 * carries a fixed or caller-given message and an optional cause.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class FileNotFoundException extends KryptonException {
	private static final long serialVersionUID = -4644491013397834193L;

	public FileNotFoundException() {
		super("File Not Found");
	}

	public FileNotFoundException(Throwable th) {
		super("File Not Found", th);
	}

	public FileNotFoundException(String msg, Throwable cause) {
		super(msg, cause);
	}

	@Override
	public String getSupportUrl() {
		return "https://teamsite.example/sites/wiki/gta/test-failures/FileNotFoundException";
	}
}
