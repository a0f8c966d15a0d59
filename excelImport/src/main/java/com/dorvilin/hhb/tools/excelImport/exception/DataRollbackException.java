/*
 * Unchecked exception the import service throws to stop the import when a row fails to insert and
 * rollback on insert error is enabled.
 */
package com.dorvilin.hhb.tools.excelImport.exception;

public class DataRollbackException extends RuntimeException {
	public DataRollbackException() {
		super();
	}
	public DataRollbackException(Throwable t) {
		super(t);
	}
	public DataRollbackException(Throwable t, String message) {
		super(message, t);
	}
	public DataRollbackException(String message, Throwable t) {
		super(message, t);
	}
	public DataRollbackException(String message) {
		super(message);
	}
}
