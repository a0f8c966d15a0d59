/*
 * Checks that bad bean annotations and unreadable input are rejected with exact messages.
 * configError runs a service over a one-row sheet and returns the message of the RuntimeException
 * it must throw. Each nested bean carries one fault, from a missing @Sheet to inverted bounds. The
 * second test covers a missing sheet, an unknown file extension and bytes that are not a workbook.
 */
package com.dorvilin.hhb.tools.excelImport.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvilin.hhb.tools.excelImport.annotation.Cell;
import com.dorvilin.hhb.tools.excelImport.annotation.Length;
import com.dorvilin.hhb.tools.excelImport.annotation.Range;
import com.dorvilin.hhb.tools.excelImport.annotation.Sheet;
import com.dorvilin.hhb.tools.excelImport.annotation.SheetVersion;
import com.dorvilin.hhb.tools.excelImport.beans.ExcelType;
import com.dorvilin.hhb.tools.excelImport.exception.ExcelInitException;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class ExcelConfigTest {

	/**
	 * Any RuntimeException counts, so only the asserted message tells one fault from another;
	 * finishing normally fails the test.
	 */
	static String configError(TestService<?> service) throws Exception {
		try {
			service.run(new Object[] { "a" });
		} catch (RuntimeException e) {
			return e.getMessage();
		}
		fail();
		return null;
	}

	public static class NoSheet extends TestService.Bean {
		@Cell(index = 0, title = "a") String a;
	}

	/**
	 * cellStartIndex 3 past cellEndIndex 1 leaves no column range.
	 */
	@Sheet(sheetName = "data", cellStartIndex = 3, cellEndIndex = 1, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class EndBeforeStart extends TestService.Bean {
		@Cell(index = 0, title = "a") String a;
	}

	@Sheet(sheetName = "data", titleRowIndex = -2, cellEndIndex = 0, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class BadTitleRow extends TestService.Bean {
		@Cell(index = 0, title = "a") String a;
	}

	/**
	 * Zero lines between title and data is rejected, and the message names
	 * dataStartRowAfterTitleLines.
	 */
	@Sheet(sheetName = "data", dataStartRowAfterTitleLines = 0, cellEndIndex = 0, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class BadDataStart extends TestService.Bean {
		@Cell(index = 0, title = "a") String a;
	}

	/**
	 * Index 2 lies outside the configured columns 0 to 1, and the message states that range.
	 */
	@Sheet(sheetName = "data", cellEndIndex = 1, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class OutOfRange extends TestService.Bean {
		@Cell(index = 0, title = "a") String a;
		@Cell(index = 2, title = "b") String b;
	}

	@Sheet(sheetName = "data", cellEndIndex = 1, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class Repeated extends TestService.Bean {
		@Cell(index = 0, title = "a") String a;
		@Cell(index = 0, title = "b") String b;
	}

	@Sheet(sheetName = "data", cellEndIndex = 0, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class NoCell extends TestService.Bean {
		String a;
	}

	@Sheet(sheetName = "data", cellEndIndex = 0, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class BadLength extends TestService.Bean {
		@Cell(index = 0, title = "a") @Length(min = "5", max = "3") String a;
	}

	@Sheet(sheetName = "data", cellEndIndex = 0, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class BadRange extends TestService.Bean {
		@Cell(index = 0, title = "a") @Range(min = "5", max = "3") String a;
	}

	/**
	 * Neither sheet "other" nor index 1 exists in the workbook run builds, and the version text is
	 * blank. Which fault is reported depends on whether version checking is on.
	 */
	@Sheet(sheetName = "other", sheetIndex = 1, cellEndIndex = 0, version = @SheetVersion(version = " ", rowIndex = 0, colIndex = 0))
	public static class MissingSheet extends TestService.Bean {
		@Cell(index = 0, title = "a") String a;
	}

	@Test
	public void rejectsBadAnnotations() throws Exception {
		assertEquals("必须给实体类添加【@Sheet】注解。", configError(new TestService<NoSheet>() {}));
		assertEquals("注解【@Sheet】参数设置错误。", configError(new TestService<EndBeforeStart>() {}));
		assertTrue(configError(new TestService<BadTitleRow>() {}).contains("【titleRowIndex】"));
		assertTrue(configError(new TestService<BadDataStart>() {}).contains("【dataStartRowAfterTitleLines】"));
		assertEquals("字段【b】注解【@Cell】index超出范围[0, 1]。", configError(new TestService<OutOfRange>() {}));
		assertTrue(configError(new TestService<Repeated>() {}).startsWith("注解【@Cell】index出现重复值【0】"));
		assertEquals("实体类字段至少要配置一个【@Cell】注解。", configError(new TestService<NoCell>() {}));
		assertEquals("字段：【a】配置注解[Length]错误。", configError(new TestService<BadLength>() {}));
		assertEquals("字段：【a】配置注解[Range]错误。", configError(new TestService<BadRange>() {}));
		// The double-brace block sets validVersion. The version error beats the missing sheet, so
		// version settings are checked before the sheet is looked up.
		assertEquals("版本号配置错误。", configError(new TestService<MissingSheet>() {{ validVersion = true; }}));
	}

	@Test
	public void rejectsFilesThatCannotBeRead() throws Exception {
		assertEquals("excel中找不到sheet【other】或索引【1】。", configError(new TestService<MissingSheet>() {}));
		try {
			// "a.txt" is neither xls nor xlsx and draws the message openWorkbook gives for a null
			// type.
			new TestService<MissingSheet>() {}.insertExcelDataToDB(new ByteArrayInputStream(new byte[] { 1, 2 }), "a.txt");
			fail();
		} catch (ExcelInitException e) {
			assertEquals("excel文件类型错误，只支持xls、xlsx。", e.getMessage());
		}
		try {
			// Two bytes are not an xls stream, so the POI failure comes back wrapped as a parse
			// error.
			new TestService<MissingSheet>() {}.insertExcelDataToDB(new ByteArrayInputStream(new byte[] { 1, 2 }), ExcelType.xls);
			fail();
		} catch (ExcelInitException e) {
			assertEquals("excel文件解析错误。", e.getMessage());
		}
	}
}
