/*
 * Tests ExcelUtil's conversion of cell text to field types, its reading of POI cells as text, and
 * ClassReflexUtil's building of beans. Date handling is checked for a fixed text layout, for Excel
 * serial numbers and formulas, and for parsing on many threads at once.
 */
package com.dorvilin.hhb.tools.excelImport.util;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class ExcelUtilTest {

	@Test
	public void convertsTextToFieldTypes() throws Exception {
		// List.equals compares elements with equals, so the short and float targets must come back
		// as Integer 12 and Double 1.5. "yes" becomes false, and a blank String is kept as " ".
		assertEquals(asList(12, 12, 1.5, 1.5, 7L, new BigInteger("99"), new BigDecimal("1.50"), true, false, "x", " ", "s"),
				asList(ExcelUtil.getCellValue("12", Integer.class), ExcelUtil.getCellValue("12", short.class),
						ExcelUtil.getCellValue("1.5", float.class), ExcelUtil.getCellValue("1.5", Double.class),
						ExcelUtil.getCellValue("7", long.class), ExcelUtil.getCellValue("99", BigInteger.class),
						ExcelUtil.getCellValue("1.50", BigDecimal.class), ExcelUtil.getCellValue("TRUE", Boolean.class),
						ExcelUtil.getCellValue("yes", boolean.class), ExcelUtil.getCellValue("x", Object.class),
						ExcelUtil.getCellValue(" ", String.class), ExcelUtil.getCellValue("s", String.class)));
		// Text that does not convert yields null instead of throwing.
		assertNull(ExcelUtil.getCellValue("12.5", Integer.class));
		assertNull(ExcelUtil.getCellValue(" \t", Integer.class));
		// Only the full "yyyy-MM-dd HH:mm:ss.SSS" layout parses here; the expected date has zero
		// seconds.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-01-05 08:30"), ExcelUtil.getDateValue("2020-01-05 08:30:00.000"));
		assertNull(ExcelUtil.getDateValue("2020-01-05"));
	}

	@Test
	public void readsCellsAsText() throws Exception {
		Row row = new XSSFWorkbook().createSheet().createRow(0);
		row.createCell(0).setCellValue("2020年1月5日 8:5");
		row.createCell(1).setCellValue(12.0);
		// A numeric serial; read as a Date it gives 2020-01-05 12:00, since the .5 is half a day.
		row.createCell(2).setCellValue(43835.5);
		Cell blank = row.createCell(3);
		Cell formula = row.createCell(4);
		formula.setCellFormula("DATE(2020,1,5)");
		// Evaluating stores the formula's cached result, which is the value the reads below see.
		row.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(formula);

		// For a Date target, the free-form text is normalised and padded, so "8:5" becomes
		// "08:05:00.000".
		assertEquals("2020-01-05 08:05:00.000", ExcelUtil.getCellStringValue(row.getCell(0), Date.class));
		assertEquals("2020年1月5日 8:5", ExcelUtil.getCellStringValue(row.getCell(0), String.class));
		assertEquals("12", ExcelUtil.getCellStringValue(row.getCell(1), Integer.class));
		assertEquals("2020-01-05 12:00:00.000", ExcelUtil.getCellStringValue(row.getCell(2), Date.class));
		// The same formula result reads as a date or as its serial number 43835, depending on the
		// target type.
		assertEquals(asList("2020-01-05 00:00:00.000", "43835"), asList(ExcelUtil.getCellStringValue(formula, Date.class),
				ExcelUtil.getCellStringValue(formula, Integer.class)));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2020-01-05 08:05"), ExcelUtil.getCellValue(row.getCell(0), Date.class));
		// Blank and missing cells give "" for String but null for Integer.
		assertEquals(asList("", null, "", null), asList(ExcelUtil.getCellStringValue(blank, String.class),
				ExcelUtil.getCellStringValue(blank, Integer.class), ExcelUtil.getCellStringValue(null, String.class),
				ExcelUtil.getCellStringValue(null, Integer.class)));
	}

	@Test
	public void readsDatesOnManyThreadsAtOnce() throws Exception {
		// Eight tasks, each with its own date, check that shared parsing state never mixes
		// results.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<Boolean>> results = new ArrayList<Future<Boolean>>();
		for (int t = 0; t < 8; t++) {
			// For t = 0 this gives "2010-01-10 00:30:00.000", and for t = 7 it gives "2017-08-17
			// 07:30:00.000".
			String text = "20" + (10 + t) + "-0" + (1 + t) + "-1" + t + " 0" + t + ":30:00.000";
			Date expected = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(text);
			results.add(pool.submit(() -> {
				for (int i = 0; i < 2000; i++)
					if (!expected.equals(ExcelUtil.getDateValue(text)))
						return false;
				return true;
			}));
		}
		// get() waits for each task and rethrows any exception it hit.
		for (Future<Boolean> result : results)
			assertTrue(result.get());
		pool.shutdown();
	}

	/**
	 * Has a public no-arg constructor, a private one-arg constructor and an (String, Integer)
	 * constructor, which the reflection tests below pick between.
	 */
	public static class Pair {
		String name;
		int size;
		public Pair() {}
		private Pair(String name) { this.name = name; }
		public Pair(String name, Integer size) { this.name = name; this.size = size; }
		public void setName(String name) { this.name = name; }
		public void setSize(int size) { this.size = size; }
	}

	@Test
	public void buildsBeansFromMapsAndConstructors() throws Exception {
		Map<String, Object> map = Collections.<String, Object>singletonMap("name", "a");
		// The null map yields a null bean at the same position.
		List<Pair> pairs = ClassReflexUtil.newInstance(asList(map, null), Pair.class);
		assertEquals("a", pairs.get(0).name);
		assertNull(pairs.get(1));
		// An empty list gives null, not an empty list.
		assertNull(ClassReflexUtil.newInstance(Collections.<Map<String, Object>>emptyList(), Pair.class));

		// The private constructor is still reached.
		assertEquals("b", ClassReflexUtil.newInstance(Pair.class, "b").name);
		// Looked up by class name; the Integer 3 ends up in the int field.
		Pair pair = ClassReflexUtil.newInstance(Pair.class.getName(), "c", 3);
		assertEquals(asList("c", 3), asList(pair.name, pair.size));
		try {
			// No constructor takes two Integers, so reflection reports the type mismatch.
			ClassReflexUtil.newInstance(Pair.class, 1, 2);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("argument type mismatch", e.getMessage());
		}
	}
}
