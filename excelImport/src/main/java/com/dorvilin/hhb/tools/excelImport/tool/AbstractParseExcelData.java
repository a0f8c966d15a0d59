/*
 * Turns one sheet of an xls or xlsx stream into a Result of beans of the subclass's generic type
 * argument. getResult resolves that class, builds an ExcelValidater from its annotations and the
 * overridable flags, opens the workbook, picks the sheet, optionally checks the template version
 * cell and reads the title row. Each data row is then read column by column: raw text goes through
 * the init annotations, is converted to the field type, is checked by the validation annotations
 * and lands in a map that becomes a bean. Duplicate checks are reported after all rows, because
 * the validater gathers values across rows.
 */
package com.dorvilin.hhb.tools.excelImport.tool;

import com.dorvilin.hhb.tools.excelImport.annotation.Email;
import com.dorvilin.hhb.tools.excelImport.annotation.Future;
import com.dorvilin.hhb.tools.excelImport.annotation.IDCardNumber;
import com.dorvilin.hhb.tools.excelImport.annotation.Length;
import com.dorvilin.hhb.tools.excelImport.annotation.NotBlank;
import com.dorvilin.hhb.tools.excelImport.annotation.NotNull;
import com.dorvilin.hhb.tools.excelImport.annotation.Past;
import com.dorvilin.hhb.tools.excelImport.annotation.Pattern;
import com.dorvilin.hhb.tools.excelImport.annotation.Phone;
import com.dorvilin.hhb.tools.excelImport.annotation.Range;
import com.dorvilin.hhb.tools.excelImport.annotation.Replace;
import com.dorvilin.hhb.tools.excelImport.annotation.SheetVersion;
import com.dorvilin.hhb.tools.excelImport.annotation.ToLowerCase;
import com.dorvilin.hhb.tools.excelImport.annotation.ToUpperCase;
import com.dorvilin.hhb.tools.excelImport.annotation.Trim;
import com.dorvilin.hhb.tools.excelImport.beans.ErrorMessage;
import com.dorvilin.hhb.tools.excelImport.beans.ExcelType;
import com.dorvilin.hhb.tools.excelImport.beans.Result;
import com.dorvilin.hhb.tools.excelImport.beans.ValidaterInteface;
import com.dorvilin.hhb.tools.excelImport.exception.ExcelInitException;
import com.dorvilin.hhb.tools.excelImport.exception.ValidException;
import com.dorvilin.hhb.tools.excelImport.util.ClassReflexUtil;
import com.dorvilin.hhb.tools.excelImport.util.ExcelUtil;
import com.dorvilin.hhb.tools.excelImport.util.MyCommonUtil;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel数据解析：读取sheet，把每行转换成实体类，并做基础验证（单元格注解验证、唯一验证）。
 *
 * @param <T> 转换javabean范型，取自子类的范型参数
 */
public abstract class AbstractParseExcelData<T extends ValidaterInteface> {
	/**
	 * Matched against the whole text: an optional leading +, then digit groups joined by single +
	 * or -, so "1-2" passes while "1--2" fails.
	 */
	private static final java.util.regex.Pattern PHONE = java.util.regex.Pattern.compile("\\+?\\d+([+-]\\d+)*");
	private static final java.util.regex.Pattern EMAIL = java.util.regex.Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

	/** 导入开始时间；@Future、@Past 以此为比较基准 */
	protected abstract Date getImportTime();

	/** 是否验证模板版本号（@SheetVersion）；默认：false */
	protected boolean isValidVersion() {
		return false;
	}

	/** 是否允许@Cell index不连贯；默认：false */
	protected boolean isIgnoreMissCellIndex() {
		return false;
	}

	/** 是否用Excel标题行的标题替代注解@Cell的title；默认：false */
	protected boolean isUseExcelTitle() {
		return false;
	}

	/**
	 * @return 实体类数据集合及基础验证结果
	 */
	protected Result<T> getResult(InputStream ins, ExcelType excelType) {
		Class<T> beanClass = getBeanClass();
		boolean isValidVersion = this.isValidVersion();
		// Annotation faults surface here, before the workbook is opened; the config tests show a
		// bad version setting reported even when the sheet is also missing.
		ExcelValidater validater = new ExcelValidater(beanClass, isValidVersion, this.isIgnoreMissCellIndex(), this.isUseExcelTitle());
		Sheet sheet = getSheet(openWorkbook(ins, excelType), validater);

		SheetVersion version = validater.getSheetVersion();
		// getRow may return null when the version row is absent; getCellStringValue then passes a
		// null cell on to ExcelUtil.
		if (isValidVersion && !validater.checkVersion(getCellStringValue(sheet.getRow(version.rowIndex()), version.colIndex(), String.class))) {
			throw new ValidException("模板版本号错误，请使用版本为【" + version.version() + "】的模板。");
		}

		// A negative titleRowIndex skips the title pass. The tests show the Excel title replaces
		// the @Cell title in messages only when isUseExcelTitle() is true.
		if (validater.getTitleRowIndex() >= 0) {
			Row titleRow = sheet.getRow(validater.getTitleRowIndex());
			for (int cellIndex = validater.getCellStartIndex(); cellIndex <= validater.getCellEndIndex(); cellIndex++) {
				FieldValidater fieldValidater = validater.getFieldValidaterByCellIndex(cellIndex);
				if (fieldValidater == null)
					continue;
				fieldValidater.setTitle(getCellStringValue(titleRow, cellIndex, String.class));
				validater.putFieldNameAndTitle(fieldValidater);
			}
		}

		Result<T> result = new Result<T>();
		// getLastRowNum() is inclusive. Rows absent from the sheet come back from getRow as null
		// and read as blank, so they end up as empty rows.
		for (int rowIndex = validater.getDataStartRowIndex(); rowIndex <= sheet.getLastRowNum(); rowIndex++) {
			Row row = sheet.getRow(rowIndex);
			ErrorMessage rowErrorMessage = new ErrorMessage();
			Map<String, Object> values = new HashMap<String, Object>();
			boolean isEmptyRow = true;

			for (int cellIndex = validater.getCellStartIndex(); cellIndex <= validater.getCellEndIndex(); cellIndex++) {
				FieldValidater fieldValidater = validater.getFieldValidaterByCellIndex(cellIndex);
				if (fieldValidater == null)
					continue;
				String text = getCellStringValue(row, cellIndex, fieldValidater.getFieldType());
				// A row counts as empty only when every mapped cell's raw text is blank.
				if (MyCommonUtil.isNotBlank(text))
					isEmptyRow = false;
				text = initCellData(text, fieldValidater);
				// Conversion runs on the transformed text; a null value, from blank or
				// unconvertible text such as "x" for an Integer, is what @NotNull reports.
				Object value = ExcelUtil.getCellValue(text, fieldValidater.getFieldType());

				String message;
				// Every annotation on the field is checked, so one cell can add several messages,
				// and the same 1-based row number can be added more than once.
				for (Annotation valid : fieldValidater.getCellValidList()) {
					if ((message = validCell(valid, text, value)) != null) {
						rowErrorMessage.appendErrorMessage(rowIndex, fieldValidater.getTitle(), message);
						result.validErrorRowNumListAdd(rowIndex + 1);
					}
				}
				if (fieldValidater.getUnique() != null)
					fieldValidater.putValueAndRowIndex(value, rowIndex);
				// null不放入，保留实体类字段的默认值
				if (value != null)
					values.put(fieldValidater.getFieldName(), value);
			}

			// An empty row drops its messages and withdraws its row number from the error list,
			// undoing for example a @NotBlank failure. No bean is built for it.
			if (isEmptyRow) {
				result.emptyRowNumListAdd(rowIndex + 1);
				result.validErrorRowNumListRemoveEmptyRowNum(rowIndex + 1);
				continue;
			}
			// Rows with failed checks are still turned into beans and added to the data list.
			result.errorMessageAppendLine(rowErrorMessage);
			result.dataListAdd(newBean(values, beanClass, rowIndex));
		}

		// The empty-row list goes to the duplicate report, which runs only now so repeats anywhere
		// in the sheet are found.
		result.errorMessageAppendLine(validater.getNotUniqueErrorMessage(result.getEmptyRowNumList()));
		result.validErrorRowNumListAdd(validater.getNotUniqueErrorRowNums());
		// Any error row, from a cell check or a duplicate, marks the sheet invalid.
		if (result.getValidErrorRowNumList().size() > 0)
			result.setExcelValidSuccess(false);
		return result;
	}

	@SuppressWarnings("unchecked")
	private Class<T> getBeanClass() {
		// Walks up from the runtime class to the first generic superclass whose first type
		// argument is a concrete Class. An anonymous new TestService<Typed>() {} yields Typed; a
		// superclass declared with a type variable is skipped and the search goes on upward.
		for (Class<?> clazz = this.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			Type type = clazz.getGenericSuperclass();
			if (type instanceof ParameterizedType && ((ParameterizedType) type).getActualTypeArguments()[0] instanceof Class)
				return (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
		}
		throw new ExcelInitException("子类必须指定实体类范型参数。");
	}

	private Workbook openWorkbook(InputStream ins, ExcelType excelType) {
		if (excelType == null) {
			throw new ExcelInitException("excel文件类型错误，只支持xls、xlsx。");
		}
		try {
			// Any non-null type other than xls is opened as xlsx. Bytes that fail to parse, such
			// as two stray ones, become ExcelInitException with the cause attached.
			return ExcelType.xls == excelType ? new HSSFWorkbook(ins) : new XSSFWorkbook(ins);
		} catch (Exception e) {
			throw new ExcelInitException("excel文件解析错误。", e);
		}
	}

	/** 先按sheetName查找，找不到时按sheetIndex查找 */
	private Sheet getSheet(Workbook workbook, ExcelValidater validater) {
		Sheet sheet = workbook.getSheet(validater.getSheetName());
		// The bounds check keeps getSheetAt from throwing when the fallback index lies beyond the
		// workbook.
		if (sheet == null && validater.getSheetIndex() < workbook.getNumberOfSheets()) {
			sheet = workbook.getSheetAt(validater.getSheetIndex());
		}
		if (sheet == null) {
			throw new ExcelInitException("excel中找不到sheet【" + validater.getSheetName() + "】或索引【" + validater.getSheetIndex() + "】。");
		}
		return sheet;
	}

	private static String getCellStringValue(Row row, int cellIndex, Class<?> fieldType) {
		return ExcelUtil.getCellStringValue(row == null ? null : row.getCell(cellIndex), fieldType);
	}

	/** 按注解顺序执行 @Trim @ToLowerCase @ToUpperCase @Replace */
	private static String initCellData(String text, FieldValidater fieldValidater) {
		if (text == null)
			return null;
		for (Annotation initData : fieldValidater.getCellInitDataList()) {
			if (initData instanceof Trim) {
				text = text.trim();
			} else if (initData instanceof ToLowerCase) {
				text = text.toLowerCase();
			} else if (initData instanceof ToUpperCase) {
				text = text.toUpperCase();
			} else if (initData instanceof Replace) {
				// replaceAll reads src as a regular expression and target as a replacement string,
				// so \s+ to "" turns "138 0000\t1111" into "13800001111", and $ or \ in target are
				// special.
				text = text.replaceAll(((Replace) initData).src(), ((Replace) initData).target());
			}
		}
		return text;
	}

	/**
	 * @return 错误原因；null表示验证通过
	 */
	private String validCell(Annotation valid, String text, Object value) {
		// Blankness is judged on the transformed text; @Phone, @Email and @Length let blank pass,
		// while @Range does not.
		boolean isBlank = MyCommonUtil.isBlank(text);
		if (valid instanceof NotBlank) {
			return isBlank ? "不能为空。" : null;
		}
		if (valid instanceof NotNull) {
			return value == null ? "不能为空或格式错误。" : null;
		}
		if (valid instanceof Phone) {
			return isBlank || PHONE.matcher(text).matches() ? null : "电话号码格式错误。";
		}
		if (valid instanceof Email) {
			return isBlank || EMAIL.matcher(text).matches() ? null : "邮箱格式错误。";
		}
		if (valid instanceof IDCardNumber) {
			if (isBlank)
				return ((IDCardNumber) valid).isNotNull() ? "身份证号码不能为空。" : null;
			return isIDCardNumber(text) ? null : "身份证号码格式错误。";
		}
		if (valid instanceof Future || valid instanceof Past) {
			boolean isFuture = valid instanceof Future;
			// java.sql.Date字段的值是文本，按实体类转换的格式（yyyy-MM-dd）读取
			Date date = value instanceof Date ? (Date) value : toSqlDate(text);
			// A missing or unparseable date is an error only when isNotNull is set.
			if (date == null)
				return (isFuture ? ((Future) valid).isNotNull() : ((Past) valid).isNotNull()) ? "日期不能为空或格式错误。" : null;
			// Both comparisons are strict, so a date equal to the import time fails @Future and
			// @Past alike.
			if (isFuture && !date.after(getImportTime()))
				return "日期必须晚于导入时间。";
			if (!isFuture && !date.before(getImportTime()))
				return "日期必须早于导入时间。";
			return null;
		}
		if (valid instanceof Length) {
			if (isBlank)
				return null;
			// A blank or non-integer bound becomes null and is not enforced; the length measured
			// is that of the transformed text.
			Integer min = MyCommonUtil.string2Integer(((Length) valid).min());
			Integer max = MyCommonUtil.string2Integer(((Length) valid).max());
			if (min != null && text.length() < min)
				return "长度不能小于" + min + "。";
			return max != null && text.length() > max ? "长度不能大于" + max + "。" : null;
		}
		if (valid instanceof Range) {
			BigDecimal min = MyCommonUtil.string2BigDecimal(((Range) valid).min());
			BigDecimal max = MyCommonUtil.string2BigDecimal(((Range) valid).max());
			// Blank text also yields null here, so an empty cell fails @Range as not a number.
			BigDecimal number = MyCommonUtil.string2BigDecimal(text);
			if (number == null)
				return "必须是数字。";
			if (min != null && number.compareTo(min) < 0)
				return "不能小于" + min + "。";
			return max != null && number.compareTo(max) > 0 ? "不能大于" + max + "。" : null;
		}
		if (valid instanceof Pattern) {
			Pattern pattern = (Pattern) valid;
			// Only null or zero-length text counts as empty; whitespace-only text still goes
			// through the regex.
			if (text == null || text.isEmpty())
				return pattern.ignoreEmptyValue() ? null : pattern.message();
			// The regex must match the whole text, and flag false inverts the result: with regex
			// "admin" and flag false, "admin" fails and "user" passes.
			return text.matches(pattern.regex()) == pattern.flag() ? null : pattern.message();
		}
		return null;
	}

	/** 15位全数字，或17位数字加数字或X；出生日期必须有效 */
	private static boolean isIDCardNumber(String text) {
		String birthday;
		// For 15 digits the birth date is characters 6 to 11 as yyMMdd with "19" in front, so
		// "110101900307123" gives 19900307. For 18 characters it is characters 6 to 13.
		if (text.matches("\\d{15}")) {
			birthday = "19" + text.substring(6, 12);
		} else if (text.matches("\\d{17}[0-9Xx]")) {
			birthday = text.substring(6, 14);
		} else {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as 19900230 instead of rolling them into
		// March.
		format.setLenient(false);
		try {
			format.parse(birthday);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/** 格式错误或为空时返回null */
	private static Date toSqlDate(String text) {
		try {
			// valueOf accepts only yyyy-[m]m-[d]d, so "2999-01-01" parses but text with a time
			// part fails. Null text throws inside the try and also gives null.
			return java.sql.Date.valueOf(text.trim());
		} catch (Exception e) {
			return null;
		}
	}

	private T newBean(Map<String, Object> values, Class<T> beanClass, int rowIndex) {
		try {
			// The map is keyed by field name and holds no nulls, so fields without a value keep
			// their initial values.
			T bean = ClassReflexUtil.newInstance(values, beanClass);
			bean.setExcelRowIndex(rowIndex);
			return bean;
		} catch (Exception e) {
			throw new ExcelInitException("第 " + (rowIndex + 1) + " 行数据转换实体类错误。", e);
		}
	}
}
