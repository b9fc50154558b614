package com.normeria.testautomation.runtime.testng.exception;

/**
 * 
 * This class presents exception that current environment is not connectable to targetEnvironment
 *
 */
public class UnreachableEnvironmentException extends KryptonException {

	private static final long serialVersionUID = -2779016787450733635L;

	public UnreachableEnvironmentException() {
		super("Unreachable Environment");
	}

	/**
	 * Uses the same fixed message as the no-argument form, with the given cause attached so its
	 * trace is kept.
	 */
	public UnreachableEnvironmentException(Throwable cause) {
		super("Unreachable Environment", cause);
	}

	@Override
	public String getSupportUrl() {
		return "https://teamsite.example/sites/wiki/gta/test-failures/Unreachableenvironmentexception";
	}
}
