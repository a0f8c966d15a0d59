/*
 * Reads a bean class's @Sheet and @Cell annotations and checks their settings. It works out the
 * data start row, checks the version setting when asked, and builds one FieldValidater slot per
 * column between cellStartIndex and cellEndIndex. The parser then uses it to find a column's
 * validator, compare the sheet version, and collect not-unique errors and row numbers from every
 * configured column. It also keeps a map from field name to column title.
 */
package com.dorvilin.hhb.tools.excelImport.tool;

import com.dorvilin.hhb.tools.excelImport.annotation.Cell;
import com.dorvilin.hhb.tools.excelImport.annotation.Sheet;
import com.dorvilin.hhb.tools.excelImport.annotation.SheetVersion;
import com.dorvilin.hhb.tools.excelImport.beans.ErrorMessage;
import com.dorvilin.hhb.tools.excelImport.beans.ValidaterInteface;
import com.dorvilin.hhb.tools.excelImport.exception.ExcelInitException;
import com.dorvilin.hhb.tools.excelImport.util.MyCommonUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExcelValidater {
	private final String sheetName;
	private final int sheetIndex; 
	private final int titleRowIndex;
	private final int dataStartRowIndex;	// 数据开始行；（titleRowIndex+dataStartRowAfterTitleLines）
	private final int cellStartIndex;	// 列索引的开始值
	/**
	 * Inclusive, so the validator array holds cellEndIndex - cellStartIndex + 1 slots.
	 */
	private final int cellEndIndex;	// 列索引的结束值
	private final boolean needValidVersion;
	private final SheetVersion sheetVersion;
	private final FieldValidater[] fieldValidList;
	/**
	 * Filled while the validators are built, and updated later through putFieldNameAndTitle.
	 */
	private final Map<String, String> fieldNameAndTitle = new HashMap<String, String>();
	
	/**
	 * Joins each configured column's not-unique message and skips empty slots; emptyRowNumList is
	 * passed unchanged to every column.
	 */
	public String getNotUniqueErrorMessage(List<Integer> emptyRowNumList) {
		ErrorMessage errorMessage = new ErrorMessage();
		for(FieldValidater fieldValidater: fieldValidList) {
			if (fieldValidater==null)
				continue;
			errorMessage.appendLine( fieldValidater.getNotUniqueFieldErrorMessage(emptyRowNumList) );
		}
		return errorMessage.toString();
	}

	/**
	 * Merges row numbers from all columns without removing duplicates, so a row repeated in two
	 * columns appears twice.
	 */
	public List<Integer> getNotUniqueErrorRowNums() {
		List<Integer> notUniqueErrorRowNums = new ArrayList<Integer>(); 
		for(FieldValidater fieldValidater: fieldValidList) {
			if (fieldValidater==null)
				continue;
			List<Integer> fieldNotUniqueErrorRowNums = fieldValidater.getFieldNotUniqueErrorRowNums();
			if (fieldNotUniqueErrorRowNums!=null && fieldNotUniqueErrorRowNums.size()>0) {
				notUniqueErrorRowNums.addAll(fieldNotUniqueErrorRowNums);
			}
		}

		return notUniqueErrorRowNums; 
	}
	
	public ExcelValidater(Class<? extends ValidaterInteface> bean, boolean isValidVersion, boolean isIgnoreMissCellIndex, boolean isUseExcelTitle) {
		Sheet sheet = buildTypeSheet(bean.getAnnotation(Sheet.class));
		this.sheetName = sheet.sheetName();
		this.sheetIndex = sheet.sheetIndex();
		this.titleRowIndex = sheet.titleRowIndex();
		// For example, titleRowIndex 0 with dataStartRowAfterTitleLines 1 gives data from row 1;
		// titleRowIndex -1 (no header) gives data from row 0.
		this.dataStartRowIndex = sheet.titleRowIndex() + sheet.dataStartRowAfterTitleLines();
		this.cellStartIndex = sheet.cellStartIndex();
		this.cellEndIndex = sheet.cellEndIndex();
		this.sheetVersion = sheet.version();
		this.needValidVersion = isValidVersion;
		validVersion(isValidVersion, sheet.version());
		// For example, cellStartIndex 2 and cellEndIndex 5 give 4 slots, numbered 0 to 3.
		fieldValidList = buildFieldValidList(bean.getDeclaredFields(), (sheet.cellEndIndex()-sheet.cellStartIndex()+1), isIgnoreMissCellIndex, isUseExcelTitle);
	}

	private void validVersion(boolean isValidVersion, SheetVersion version) {
		if (!isValidVersion) {
			return;
		}
		
		// When version checking is on, the version text must not be blank and its row and column
		// indexes must be 0 or more.
		if (version==null || MyCommonUtil.isBlank(version.version()) || version.rowIndex()<0 || version.colIndex()<0) {
			throw new ExcelInitException("版本号配置错误。");
		}
	}

	public FieldValidater getFieldValidaterByCellIndex(int index) {
		// Turns an absolute column index into a slot: with cellStartIndex 2, column 4 maps to slot
		// 2. It returns null past the array or for a slot with no @Cell field.
		index = index - this.cellStartIndex;
		if (fieldValidList==null || fieldValidList.length<=index)
			return null;
		return fieldValidList[index];
	}
	
	/** 校验版本是否相同
	 * @param version 需要验证的版本
	 * @return 版本相等或不需要比较，则返回true；不相等：false 
	 */
	public boolean checkVersion(String version) {
		if (!needValidVersion) {
			return true;
		}
		
		// A null version counts as empty. Both sides are trimmed and compared case-sensitively.
		version = version==null? "" : version.trim();
		return version.equals(sheetVersion.version().trim());
	}
	/** 验证版本是否相同；大小写不区分
	 * @param version 需要验证的版本
	 * @return 版本相等或不需要比较，则返回true；不相等：false 
	 */
	public boolean checkVersionIgnoreCase(String version) {
		if (!needValidVersion) {
			return true;
		}
		version = version==null? "" : version.trim();
		// Same as checkVersion, but letters are compared without regard to case.
		return version.equalsIgnoreCase(sheetVersion.version().trim());
	}
	
	private FieldValidater[] buildFieldValidList(Field[] fields, int totalCell, boolean isIgnoreMissCellIndex, boolean isUseExcelTitle) {
		if (fields==null || fields.length==0) {
			throw new RuntimeException("实体类必须要有字段。");
		}
		FieldValidater fieldValidater = null;
		FieldValidater[] fieldValidList = new FieldValidater[totalCell];
		
		for (Field field : fields) {
			if ( (fieldValidater=buildFieldValidater(field, isUseExcelTitle)) == null )
				continue;
			// The @Cell index is an offset from cellStartIndex and must lie in [0, totalCell - 1].
			if (fieldValidater.getIndex()<0 || fieldValidater.getIndex()>=totalCell) {
				throw new ExcelInitException("字段【"+fieldValidater.getFieldName()+"】注解【@Cell】index超出范围[0, "+(totalCell-1)+"]。");
			}
			
			// Two fields claiming the same column are rejected, and the message names both fields
			// and titles.
			if (fieldValidList[fieldValidater.getIndex()]!=null) {
				String message = "注解【@Cell】index出现重复值【" + fieldValidater.getIndex() + "】" + 
								"字段名【" + fieldValidList[fieldValidater.getIndex()].getFieldName() + "】" + 
								"title【" + fieldValidList[fieldValidater.getIndex()].getTitle() + "】" + 
								"  与  " + 
								"字段名【" + fieldValidater.getFieldName() + "】" + 
								"title【" + fieldValidater.getTitle() + "】" + 
								"。";
				throw new ExcelInitException( message );
			}
			
			fieldValidList[fieldValidater.getIndex()] = fieldValidater;
			
			fieldNameAndTitle.put(fieldValidater.getFieldName(), fieldValidater.getTitle());
		}
		
		// Collects the empty slots as text. For example, totalCell 4 with fields at 0 and 2 gives
		// "1, 3" and countMiss 2. Gaps are allowed only when isIgnoreMissCellIndex is true, but a
		// class with no @Cell field at all is always rejected.
		int countMiss = 0;
		StringBuffer missIndex = new StringBuffer();
		boolean isAppend = false;
		for(int i=0; i<totalCell; i++) {
			if (fieldValidList[i]==null) {
				if (isAppend) {
					missIndex.append(", ");
				} else {
					isAppend = true;
				}
				missIndex.append(i);
				countMiss++;
			}
		}
		if (countMiss==fieldValidList.length)
			throw new ExcelInitException("实体类字段至少要配置一个【@Cell】注解。");
		
		if (!isIgnoreMissCellIndex && countMiss>0) {
			throw new ExcelInitException("实体类字段配置注解【@Cell】index不连贯，缺失下标为：【"+missIndex.toString()+"】。");
		}
		
		return fieldValidList;
	}

	private FieldValidater buildFieldValidater(Field field, boolean isUseExcelTitle) {
		// Fields without @Cell get no validator and are skipped by the caller.
		if (field==null || !field.isAnnotationPresent(Cell.class)
				|| field.getAnnotation(Cell.class)==null)
			return null;
		Cell cell = field.getAnnotation(Cell.class);
		return new FieldValidater(cell, field, isUseExcelTitle);
	}
	
	private Sheet buildTypeSheet(Sheet sheet) {
		if (sheet==null) {
			throw new RuntimeException("必须给实体类添加【@Sheet】注解。");
		}
		// sheetIndex and cellStartIndex must be 0 or more, and cellStartIndex must not be greater
		// than cellEndIndex.
		if ( sheet.sheetIndex()<0 || sheet.cellStartIndex()<0 || (sheet.cellStartIndex()>sheet.cellEndIndex()) )
			throw new RuntimeException("注解【@Sheet】参数设置错误。");

		if (sheet.titleRowIndex()<-1)
			throw new ExcelInitException("注解【@Sheet】参数设置错误【titleRowIndex】必须大于或等于-1，当无表头时设置为-1。");

		if (sheet.dataStartRowAfterTitleLines()<=0)
			throw new ExcelInitException("注解【@Sheet】参数设置错误【dataStartRowAfterTitleLines】必须大于0，表示在标题第n行后为数据开始读取的行。");
		
		return sheet;
	}

	public String getSheetName() {
		return sheetName;
	}

	public int getSheetIndex() {
		return sheetIndex;
	}

	public int getTitleRowIndex() {
		return titleRowIndex;
	}

	public int getDataStartRowIndex() {
		return dataStartRowIndex;
	}

	public int getCellStartIndex() {
		return cellStartIndex;
	}

	public int getCellEndIndex() {
		return cellEndIndex;
	}

	public SheetVersion getSheetVersion() {
		return sheetVersion;
	}

	public FieldValidater[] getFieldValidList() {
		return fieldValidList;
	}

	public Map<String, String> getFieldNameAndTitle() {
		return fieldNameAndTitle;
	}
	
	public void putFieldNameAndTitle(FieldValidater fieldValidater) {
		// A null validator is ignored; a field name already in the map has its title replaced.
		if (fieldValidater!=null)
			this.fieldNameAndTitle.put(fieldValidater.getFieldName(), fieldValidater.getTitle());
	}
}
