/*
 * Unchecked exception thrown when basic or business validation fails, when there are too few data
 * rows, or when checkMinValidRows is set wrongly.
 */
package com.dorvilin.hhb.tools.excelImport.exception;

/** 验证异常 */
public class ValidException extends RuntimeException {
	public ValidException() {
		super();
	}
	public ValidException(Throwable t) {
		super(t);
	}
	public ValidException(Throwable t, String message) {
		super(message, t);
	}
	public ValidException(String message, Throwable t) {
		super(message, t);
	}
	public ValidException(String message) {
		super(message);
	}
}
