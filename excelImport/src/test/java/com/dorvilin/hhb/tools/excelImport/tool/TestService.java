/*
 * Import service for tests that turns rows of Java values into a real workbook and runs the
 * parent's import on it. Each overridden hook either appends its name to calls or returns one of
 * the plain fields, so a test sets fields first and then reads calls and inserted after run. The
 * book method also serves other tests that need a workbook in memory.
 */
package com.dorvilin.hhb.tools.excelImport.tool;

import com.dorvilin.hhb.tools.excelImport.beans.ExcelType;
import com.dorvilin.hhb.tools.excelImport.beans.Result;
import com.dorvilin.hhb.tools.excelImport.beans.UploadFile;
import com.dorvilin.hhb.tools.excelImport.beans.ValidaterInteface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 测试用的导入服务：记录调用顺序和写入的行；实例化时用匿名子类指定实体类，如 new TestService&lt;Bean&gt;() {}
 */
abstract class TestService<B extends ValidaterInteface> extends AbstractImportExcelDataService<B> {
	/**
	 * Rows passed to the single-row insert, in call order; rows whose insert throws are not added.
	 */
	final List<B> inserted = new ArrayList<B>();
	final List<String> calls = new ArrayList<String>();
	/**
	 * Returned as-is by the matching overrides. By default validation errors are ignored and rows
	 * with them may still be inserted.
	 */
	boolean ignoreValidError = true, validErrorInsert = true, rollback, validVersion, ignoreMissCellIndex, useExcelTitle;
	/**
	 * minRows 0 is the default minimum; insertReturn is returned for every insert, and 1 is taken
	 * as success.
	 */
	int minRows, insertReturn = 1;
	RuntimeException insertError;
	UploadFile upload = UploadFile.close;
	/**
	 * Returning null passes a row; any other string is that row's service error.
	 */
	Function<B, String> service = b -> null;

	/** 测试实体类的父类 */
	public abstract static class Bean implements ValidaterInteface {
		/**
		 * Stays -1 until the import sets the row's sheet index.
		 */
		private int excelRowIndex = -1;
		public int getExcelRowIndex() { return excelRowIndex; }
		public void setExcelRowIndex(int excelRowIndex) { this.excelRowIndex = excelRowIndex; }
	}

	/** 生成只有一个sheet（名为data）的工作簿；null行不创建，值为null的单元格不创建 */
	static byte[] book(ExcelType type, Object[]... rows) throws IOException {
		// HSSF writes the older .xls format and XSSF writes .xlsx.
		Workbook workbook = type == ExcelType.xls ? new HSSFWorkbook() : new XSSFWorkbook();
		Sheet sheet = workbook.createSheet("data");
		CellStyle dateStyle = workbook.createCellStyle();
		// Gives Date cells a built-in date format so they are stored and read as dates, not bare
		// numbers.
		dateStyle.setDataFormat((short) 14);
		for (int r = 0; r < rows.length; r++) {
			// Skipped entries still take an index, so sheet row numbers always match array
			// positions.
			if (rows[r] == null)
				continue;
			Row row = sheet.createRow(r);
			for (int c = 0; c < rows[r].length; c++) {
				Object value = rows[r][c];
				// cell stays null only when value is null, and every branch below is reached only
				// for a non-null value.
				Cell cell = value == null ? null : row.createCell(c);
				if (value instanceof Number) {
					// All numbers are stored as doubles, so an Integer such as 1 is written as
					// 1.0.
					cell.setCellValue(((Number) value).doubleValue());
				} else if (value instanceof Date) {
					cell.setCellValue((Date) value);
					cell.setCellStyle(dateStyle);
				} else if (value instanceof Boolean) {
					cell.setCellValue((Boolean) value);
				} else if (value != null) {
					cell.setCellValue(value.toString());
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		workbook.write(out);
		return out.toByteArray();
	}

	Result<B> run(Object[]... rows) throws IOException {
		// Always builds and reads .xlsx, whatever ExcelType the callers use elsewhere.
		return insertExcelDataToDB(new ByteArrayInputStream(book(ExcelType.xlsx, rows)), ExcelType.xlsx);
	}

	@Override
	protected void importBefore() { calls.add("before"); }
	@Override
	protected void importAfter() { calls.add("after"); }
	@Override
	protected void importFinally() { calls.add("finally"); }
	@Override
	protected String serviceValid(B b) { return service.apply(b); }
	@Override
	protected int insertExcelDataToDB(B b) {
		// The exception is thrown before the row is recorded, so inserted is left unchanged.
		if (insertError != null)
			throw insertError;
		inserted.add(b);
		return insertReturn;
	}
	@Override
	protected boolean isInsertErrorRollback() { return rollback; }
	@Override
	protected boolean isIgnoreValidError() { return ignoreValidError; }
	@Override
	protected boolean hasValidErrorInsertDB() { return validErrorInsert; }
	@Override
	protected void writeLog() { calls.add("log"); }
	@Override
	protected void saveUploadExcelFile() { calls.add("save"); }
	@Override
	protected UploadFile isUploadFile() { return upload; }
	@Override
	protected int checkMinValidRows() { return minRows; }
	@Override
	protected boolean isIgnoreServiceValidWhenValidError() { return true; }
	@Override
	protected boolean isValidVersion() { return validVersion; }
	@Override
	protected boolean isIgnoreMissCellIndex() { return ignoreMissCellIndex; }
	@Override
	protected boolean isUseExcelTitle() { return useExcelTitle; }
}
