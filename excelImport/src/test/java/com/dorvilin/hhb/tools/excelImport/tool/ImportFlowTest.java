/*
 * Tests the import flow end to end by feeding in-memory workbooks to TestService and checking the
 * hooks it records, the row numbers it reports and the messages of the exceptions it throws. Each
 * test builds a fresh service with service() and then flips its public switches before calling
 * run. Row numbers in the results and messages are 1-based, so ROWS' data rows are rows 2 to 4.
 */
package com.dorvilin.hhb.tools.excelImport.tool;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvilin.hhb.tools.excelImport.annotation.Cell;
import com.dorvilin.hhb.tools.excelImport.annotation.NotBlank;
import com.dorvilin.hhb.tools.excelImport.annotation.Sheet;
import com.dorvilin.hhb.tools.excelImport.annotation.SheetVersion;
import com.dorvilin.hhb.tools.excelImport.beans.Result;
import com.dorvilin.hhb.tools.excelImport.beans.UploadFile;
import com.dorvilin.hhb.tools.excelImport.exception.DataRollbackException;
import com.dorvilin.hhb.tools.excelImport.exception.ValidException;

import java.util.Collections;

import org.junit.Test;

public class ImportFlowTest {
	static final Object[][] ROWS = { { "名称", "数量" }, { "a", 1 }, { "b", 2 }, { "", 3 } };

	@Sheet(sheetName = "data", titleRowIndex = 0, cellEndIndex = 1, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class Item extends TestService.Bean {
		@Cell(index = 0, title = "名称") @NotBlank String name;
		@Cell(index = 1, title = "数量") Integer qty;
		public void setName(String name) { this.name = name; }
		public void setQty(Integer qty) { this.qty = qty; }
	}

	static TestService<Item> service() {
		return new TestService<Item>() {};
	}

	/**
	 * With no rows given, ROWS is used. Returns the message of the validation or rollback
	 * exception, and fails the test if the import completes.
	 */
	static String failure(TestService<Item> service, Object[]... rows) throws Exception {
		try {
			service.run(rows.length == 0 ? ROWS : rows);
		} catch (ValidException | DataRollbackException e) {
			return e.getMessage();
		}
		fail();
		// Unreachable, because fail() throws; the return is still needed to compile.
		return null;
	}

	@Test
	public void runsHooksAroundAnImport() throws Exception {
		TestService<Item> service = service();
		service.upload = UploadFile.onSuccess;
		Result<Item> result = service.run(ROWS);

		// "after" is recorded only when the import completes, while "finally" is recorded in every
		// case.
		assertEquals(asList("before", "log", "save", "after", "finally"), service.calls);
		// Row 4 is not inserted even though hasValidErrorInsertDB returns true by default.
		assertEquals(asList(2, 3), result.getInsertSuccessRowNumList());
		assertEquals(asList(4), result.getValidErrorRowNumList());
		assertEquals(null, service.getImportTime());
	}

	@Test
	public void stopsOnValidErrorsUnlessIgnored() throws Exception {
		TestService<Item> service = service();
		service.ignoreValidError = false;
		service.upload = UploadFile.onStart;
		// When validation errors are not ignored, the import throws once the rows are checked.
		// With onStart the log and file save have already run, but "after" has not.
		assertTrue(failure(service).startsWith("基础验证失败：\r\n第 4 行【名称】"));
		assertEquals(asList("before", "log", "save", "finally"), service.calls);

		service = service();
		service.validErrorInsert = false;
		service.upload = UploadFile.onSuccess;
		assertTrue(failure(service).startsWith("第 4 行【名称】"));
		// With validErrorInsert off, the import throws before any insert. With onSuccess the file
		// is not saved, so "save" is missing and inserted stays empty.
		assertEquals(asList("before", "log", "finally"), service.calls);
		assertEquals(Collections.emptyList(), service.inserted);
	}

	@Test
	public void skipsRowsFailingServiceValid() throws Exception {
		TestService<Item> service = service();
		// Rows other than "a" fail. getExcelRowIndex is 0-based, so "b" at index 2 gives "第 3 行".
		// Row 4 already failed basic validation and is not reported here.
		service.service = item -> "a".equals(item.name) ? null : "第 " + (item.getExcelRowIndex() + 1) + " 行业务错误";
		Result<Item> result = service.run(ROWS);

		assertEquals(asList(3), result.getServiceValidErrorRowNumList());
		assertEquals(asList(2), result.getInsertSuccessRowNumList());
		assertTrue(result.getErrorMessage().contains("==================业务验证开始==================\r\n\r\n第 3 行业务错误\r\n"));

		service.ignoreValidError = false;
		service.service = item -> "业务错误";
		// A title row plus one data row; every row fails the service check, and the failure now
		// throws.
		assertTrue(failure(service, new Object[] { "名称" }, new Object[] { "a" }).startsWith("业务验证失败：\r\n"));
	}

	@Test
	public void recordsOrRollsBackFailedInserts() throws Exception {
		TestService<Item> service = service();
		// Any return value other than success puts each row, here rows 2 and 3, in the insert
		// error list without throwing.
		service.insertReturn = -1;
		Result<Item> result = service.run(ROWS);
		assertEquals(asList(2, 3), result.getInsertErrorRowNumList());
		assertTrue(result.getErrorMessage().contains("第 2 行写入数据库，业务系统未返回成功状态。"));

		service = service();
		service.rollback = true;
		// The first insert throws, so the rollback exception keeps it as the cause and names row
		// 2.
		service.insertError = new IllegalStateException("db");
		try {
			service.run(ROWS);
			fail();
		} catch (DataRollbackException e) {
			assertEquals("db", e.getCause().getMessage());
			assertTrue(e.getMessage().endsWith("第 2 行写入数据库时发生异常。\r\n"));
		}
	}

	@Test
	public void enforcesMinimumRows() throws Exception {
		TestService<Item> service = service();
		service.minRows = -1;
		// A negative minimum is rejected as a configuration error before any hook except
		// importFinally runs.
		assertTrue(failure(service).startsWith("checkMinValidRows()方法配置错误"));
		assertEquals(asList("finally"), service.calls);

		service = service();
		// Blank rows count: all three data rows are counted even though one is invalid, and 3 is
		// fewer than 4.
		service.minRows = 4;
		assertTrue(failure(service).contains("您的数据行数为：【3行】，少于配置的【4行】"));
	}
}
