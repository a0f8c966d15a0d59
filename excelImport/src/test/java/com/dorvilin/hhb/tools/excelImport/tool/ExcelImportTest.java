/*
 * Runs full imports through TestService beans and asserts the inserted beans, the row-number lists
 * and the exact error text. The cases cover conversion from xls and xlsx, each check annotation's
 * pass and fail paths, value transforms, and duplicates mixed with empty rows. They also cover the
 * template version, Excel titles and gaps in @Cell indexes. The arrays given to run become sheet
 * rows from row 0, so with a title row, data row numbers in messages start at 2.
 */
package com.dorvilin.hhb.tools.excelImport.tool;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dorvilin.hhb.tools.excelImport.annotation.*;
import com.dorvilin.hhb.tools.excelImport.beans.ExcelType;
import com.dorvilin.hhb.tools.excelImport.beans.Result;
import com.dorvilin.hhb.tools.excelImport.exception.ExcelInitException;
import com.dorvilin.hhb.tools.excelImport.exception.ValidException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelImportTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static final Date PAST = date("2000-01-05");
	static final Date FUTURE = new Date(System.currentTimeMillis() + 400L * 24 * 3600 * 1000);

	static Date date(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(text);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * One line of error output: 1-based row, column title and reason, ending in CRLF; a row's
	 * lines come in column order.
	 */
	static String error(int rowNum, String title, String message) {
		return "第 " + rowNum + " 行【" + title + "】错误原因：[" + message + "]。\r\n";
	}

	@Sheet(sheetName = "data", titleRowIndex = 0, cellEndIndex = 6, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class Typed extends TestService.Bean {
		@Cell(index = 0, title = "姓名") String name;
		@Cell(index = 1, title = "年龄") Integer age;
		@Cell(index = 2, title = "分数") double score;
		@Cell(index = 3, title = "金额") BigDecimal amount;
		@Cell(index = 4, title = "生日") Date birthday;
		@Cell(index = 5, title = "启用") Boolean active;
		@Cell(index = 6, title = "次数") Long count;
		public void setName(String name) { this.name = name; }
		public void setAge(Integer age) { this.age = age; }
		public void setScore(double score) { this.score = score; }
		public void setAmount(BigDecimal amount) { this.amount = amount; }
		public void setBirthday(Date birthday) { this.birthday = birthday; }
		public void setActive(Boolean active) { this.active = active; }
		public void setCount(Long count) { this.count = count; }
	}

	@Test
	public void importsTypedRowsFromXlsAndXlsx() throws Exception {
		// The second row gives values as text or another type to exercise conversion. "31" becomes
		// 31, "2" becomes 2.0, 3 becomes BigDecimal 3, "2001/2/3" becomes a Date and "1" becomes
		// true. The empty last cell leaves count null.
		Object[][] rows = { { "姓名", "年龄", "分数", "金额", "生日", "启用", "次数" },
				{ "张三", 20, 1.5, "12.30", PAST, true, 7 },
				{ "李四", "31", "2", 3, "2001/2/3", "1", null } };
		File file = folder.newFile("typed.xls");
		Files.write(file.toPath(), TestService.book(ExcelType.xls, rows));
		TestService<Typed> xls = new TestService<Typed>() {};
		TestService<Typed> xlsx = new TestService<Typed>() {};
		Result<Typed> xlsResult = xls.insertExcelDataToDB(file);
		// The upper-case ".XLSX" name shows the extension is matched regardless of case.
		Result<Typed> xlsxResult = xlsx.insertExcelDataToDB(new ByteArrayInputStream(TestService.book(ExcelType.xlsx, rows)), "typed.XLSX");

		for (TestService<Typed> service : asList(xls, xlsx)) {
			Typed first = service.inserted.get(0), second = service.inserted.get(1);
			// The last element is excelRowIndex, zero-based, so the first data row under the title
			// is 1.
			assertEquals(asList("张三", 20, 1.5, new BigDecimal("12.30"), PAST, true, 7L, 1),
					asList(first.name, first.age, first.score, first.amount, first.birthday, first.active, first.count, first.getExcelRowIndex()));
			assertEquals(asList("李四", 31, 2.0, new BigDecimal("3"), date("2001-02-03"), true, null, 2),
					asList(second.name, second.age, second.score, second.amount, second.birthday, second.active, second.count, second.getExcelRowIndex()));
		}
		for (Result<Typed> result : asList(xlsResult, xlsxResult)) {
			// Insert row numbers are 1-based: rows 2 and 3 are indexes 1 and 2.
			assertEquals(asList(2, 3), result.getInsertSuccessRowNumList());
			assertTrue(result.isExcelValidSuccess());
			assertEquals("", result.getErrorMessage());
		}
	}

	/** sheetName不存在时按sheetIndex取第一个sheet */
	@Sheet(sheetName = "校验", titleRowIndex = 0, cellEndIndex = 9, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class Checked extends TestService.Bean {
		@Cell(index = 0, title = "名称") @NotBlank String name;
		@Cell(index = 1, title = "数量") @NotNull Integer qty;
		@Cell(index = 2, title = "手机") @Phone String phone;
		@Cell(index = 3, title = "邮箱") @Email String email;
		@Cell(index = 4, title = "身份证") @IDCardNumber String idCard;
		@Cell(index = 5, title = "到期") @Future Date due;
		@Cell(index = 6, title = "生日") @Past Date birthday;
		@Cell(index = 7, title = "代码") @Length(min = "2", max = "4") String code;
		@Cell(index = 8, title = "分数") @Range(min = "0", max = "100") BigDecimal score;
		@Cell(index = 9, title = "编号") @Pattern(regex = "[A-Z]\\d+", message = "编号格式错误。") String no;
		public void setName(String name) { this.name = name; }
		public void setQty(Integer qty) { this.qty = qty; }
		public void setPhone(String phone) { this.phone = phone; }
		public void setEmail(String email) { this.email = email; }
		public void setIdCard(String idCard) { this.idCard = idCard; }
		public void setDue(Date due) { this.due = due; }
		public void setBirthday(Date birthday) { this.birthday = birthday; }
		public void setCode(String code) { this.code = code; }
		public void setScore(BigDecimal score) { this.score = score; }
		public void setNo(String no) { this.no = no; }
	}

	@Test
	public void reportsEachFailedCellCheck() throws Exception {
		TestService<Checked> service = new TestService<Checked>() {};
		// Row 2 passes every check, including the 18-character ID ending in X and the phone with +
		// and -; row 3 breaks one rule per column.
		Result<Checked> result = service.run(new Object[] { "名称" },
				new Object[] { "a", 1, "+86-138-1234", "a.b@c.cn", "11010119900307123X", FUTURE, PAST, "ab", 100, "A1" },
				new Object[] { " ", "x", "12ab", "a@b", "110101199002301234", PAST, FUTURE, "abcde", 100.5, "a1" });

		assertEquals(error(3, "名称", "不能为空。") + error(3, "数量", "不能为空或格式错误。") + error(3, "手机", "电话号码格式错误。")
				+ error(3, "邮箱", "邮箱格式错误。") + error(3, "身份证", "身份证号码格式错误。") + error(3, "到期", "日期必须晚于导入时间。")
				+ error(3, "生日", "日期必须早于导入时间。") + error(3, "代码", "长度不能大于4。") + error(3, "分数", "不能大于100。")
				+ error(3, "编号", "编号格式错误。"), result.getErrorMessage());
		assertFalse(result.isExcelValidSuccess());
		// Row 3 is listed once despite ten failures, and only row 2 is inserted.
		assertEquals(asList(3), result.getValidErrorRowNumList());
		assertEquals(asList(2), result.getInsertSuccessRowNumList());
		assertEquals("a", service.inserted.get(0).name);
	}

	@Sheet(sheetName = "data", titleRowIndex = 0, cellEndIndex = 8, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class Branches extends TestService.Bean {
		@Cell(index = 0, title = "电话") @Phone String phone;
		@Cell(index = 1, title = "长度") @Length(min = "2") String len;
		@Cell(index = 2, title = "范围") @Range(min = "-1") String range;
		@Cell(index = 3, title = "生日") @Past(isNotNull = true) Date birthday;
		@Cell(index = 4, title = "到期") @Future String due;
		@Cell(index = 5, title = "可空") @Pattern(regex = "\\d+", ignoreEmptyValue = true) String opt;
		@Cell(index = 6, title = "禁止") @Pattern(regex = "admin", flag = false) String user;
		@Cell(index = 7, title = "身份证") @IDCardNumber(isNotNull = true) String idCard;
		@Cell(index = 8, title = "日期") @Past java.sql.Date day;
		public void setPhone(String phone) { this.phone = phone; }
		public void setLen(String len) { this.len = len; }
		public void setRange(String range) { this.range = range; }
		public void setBirthday(Date birthday) { this.birthday = birthday; }
		public void setDue(String due) { this.due = due; }
		public void setOpt(String opt) { this.opt = opt; }
		public void setUser(String user) { this.user = user; }
		public void setIdCard(String idCard) { this.idCard = idCard; }
		public void setDay(java.sql.Date day) { this.day = day; }
	}

	/** @Future、@Past只用于日期字段：String字段不校验，java.sql.Date字段校验 */
	@Test
	public void checksTreatEmptyValuesByTheirRules() throws Exception {
		// Row 2 is mostly blank: only @Range and @Past(isNotNull = true) complain. Row 3's
		// time-stamped text on the String @Future field does not parse as yyyy-MM-dd, so it is
		// passed. In row 4, "" fails the flag-false pattern because ignoreEmptyValue is false, and
		// the null ID fails isNotNull.
		Result<Branches> result = new TestService<Branches>() {}.run(new Object[] { "电话" },
				new Object[] { "", "", "", null, "", "", "user", "110101900307123", "" },
				new Object[] { "1-2", "a", "x", PAST, "2000-01-01 00:00:00.000", "abc", "admin", "110101900230123", "2999-01-01" },
				new Object[] { null, "ab", "-2", "2000-1-1", "2999-01-01 00:00:00.000", "12", "", null, "2000-01-01" });

		assertEquals(error(2, "范围", "必须是数字。") + error(2, "生日", "日期不能为空或格式错误。")
				+ error(3, "长度", "长度不能小于2。") + error(3, "范围", "必须是数字。")
				+ error(3, "可空", "正则验证失败。") + error(3, "禁止", "正则验证失败。") + error(3, "身份证", "身份证号码格式错误。")
				+ error(3, "日期", "日期必须早于导入时间。")
				+ error(4, "范围", "不能小于-1。") + error(4, "禁止", "正则验证失败。") + error(4, "身份证", "身份证号码不能为空。"),
				result.getErrorMessage());
		// Index 2 is the bean for sheet row 4, whose java.sql.Date field got "2000-01-01".
		assertEquals(java.sql.Date.valueOf("2000-01-01"), result.getDataList().get(2).day);
	}

	@Sheet(sheetName = "data", titleRowIndex = 0, cellEndIndex = 4, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class Prepared extends TestService.Bean {
		@Cell(index = 0, title = "代码") @Trim @ToUpperCase @Length(max = "2") String code;
		@Cell(index = 1, title = "邮箱") @ToLowerCase String mail;
		@Cell(index = 2, title = "手机") @Replace(src = "\\s+", target = "") String phone;
		@Cell(index = 3, title = "数字") @Replaces({ @Replace(src = "一", target = "1"), @Replace(src = "二", target = "2") }) String num;
		@Cell(index = 4, title = "数量") @Trim Integer qty;
		public void setCode(String code) { this.code = code; }
		public void setMail(String mail) { this.mail = mail; }
		public void setPhone(String phone) { this.phone = phone; }
		public void setNum(String num) { this.num = num; }
		public void setQty(Integer qty) { this.qty = qty; }
	}

	@Test
	public void preparesValuesBeforeChecks() throws Exception {
		TestService<Prepared> service = new TestService<Prepared>() {};
		// One data row exercises trim then upper case, lower case, regex removal of whitespace,
		// chained @Replaces, and trim before the Integer conversion of " 12 ".
		Result<Prepared> result = service.run(new Object[] { "代码" }, new Object[] { " ab ", "A@B.CN", "138 0000\t1111", "一二", " 12 " });

		Prepared bean = service.inserted.get(0);
		assertEquals(asList("AB", "a@b.cn", "13800001111", "12", 12), asList(bean.code, bean.mail, bean.phone, bean.num, bean.qty));
		assertTrue(result.isExcelValidSuccess());
	}

	@Sheet(sheetName = "data", titleRowIndex = 0, cellEndIndex = 1, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class Unique1 extends TestService.Bean {
		/**
		 * "-" is in ignoreValues, so its repeats on rows 5 and 7 go unreported.
		 */
		@Cell(index = 0, title = "编码") @Unique(ignoreValues = "-") @NotBlank String code;
		@Cell(index = 1, title = "名称") String name;
		public void setCode(String code) { this.code = code; }
		public void setName(String name) { this.name = name; }
	}

	@Test
	public void findsRepeatedValuesAndSkipsEmptyRows() throws Exception {
		TestService<Unique1> service = new TestService<Unique1>() {};
		// Data rows 2 to 9: "A" repeats on rows 2 and 4. Row 6 has a null code and a blank name,
		// and the null array leaves row 8 absent, so both are empty rows.
		Result<Unique1> result = service.run(new Object[] { "编码", "名称" }, new Object[] { "A", "x" }, new Object[] { "B", "y" },
				new Object[] { "A", "z" }, new Object[] { "-", "p" }, new Object[] { null, " " }, new Object[] { "-", "q" },
				null, new Object[] { "C", "r" });

		assertEquals("\r\n【编码】出现重复值：\r\n\t重复的值为：【A】重复的行号为：[2, 4]。\r\n\r\n", result.getErrorMessage());
		assertEquals(asList(2, 4), result.getValidErrorRowNumList());
		assertEquals(asList(6, 8), result.getEmptyRowNumList());
		// Eight data rows less two empty ones give six beans, duplicate rows included; those are
		// kept in the data list but not inserted.
		assertEquals(6, result.getDataList().size());
		assertEquals(asList(3, 5, 7, 9), result.getInsertSuccessRowNumList());
	}

	@Sheet(sheetName = "data", titleRowIndex = 1, cellStartIndex = 1, cellEndIndex = 3, version = @SheetVersion(version = "V2", rowIndex = 0, colIndex = 0))
	public static class Versioned extends TestService.Bean {
		@Cell(index = 0, title = "名称") @NotBlank String name;
		@Cell(index = 2, title = "代码") String code;
		public void setName(String name) { this.name = name; }
		public void setCode(String code) { this.code = code; }
	}

	@Test
	public void checksTemplateVersionExcelTitlesAndIndexGaps() throws Exception {
		TestService<Versioned> service = new TestService<Versioned>() {};
		service.validVersion = service.useExcelTitle = service.ignoreMissCellIndex = true;
		Object[] titles = { null, "Excel名称", "跳过", "Excel代码" };
		// " V2 " still matches V2, and row 3's blank column 1 fails @NotBlank under its Excel
		// title. Row 4 becomes the first inserted bean.
		Result<Versioned> result = service.run(new Object[] { " V2 " }, titles, new Object[] { "x", "", "y", "c1" }, new Object[] { null, "n", null, "c2" });

		assertEquals(error(3, "Excel名称", "不能为空。"), result.getErrorMessage());
		assertEquals(asList("n", "c2"), asList(service.inserted.get(0).name, service.inserted.get(0).code));

		try {
			// With version checking on, "V1" is rejected and the message names the expected V2.
			new TestService<Versioned>() {{ validVersion = ignoreMissCellIndex = true; }}.run(new Object[] { "V1" }, titles);
			fail();
		} catch (ValidException e) {
			assertTrue(e.getMessage().contains("【V2】"));
		}
		try {
			// With ignoreMissCellIndex off, the unmapped index 1 is rejected as a gap.
			new TestService<Versioned>() {}.run(new Object[] { "V2" }, titles);
			fail();
		} catch (ExcelInitException e) {
			assertTrue(e.getMessage().contains("缺失下标为：【1】"));
		}
	}
}
