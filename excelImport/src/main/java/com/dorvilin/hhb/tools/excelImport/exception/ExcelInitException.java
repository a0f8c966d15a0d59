/*
 * Unchecked exception for setup failures: a file that cannot be opened, or wrong @Sheet, @Cell or
 * version settings found while building the validators.
 */
package com.dorvilin.hhb.tools.excelImport.exception;

public class ExcelInitException extends RuntimeException {
	public ExcelInitException() {
		super();
	}
	public ExcelInitException(Throwable t) {
		super(t);
	}
	public ExcelInitException(Throwable t, String message) {
		super(message, t);
	}
	public ExcelInitException(String message, Throwable t) {
		super(message, t);
	}
	public ExcelInitException(String message) {
		super(message);
	}
}
