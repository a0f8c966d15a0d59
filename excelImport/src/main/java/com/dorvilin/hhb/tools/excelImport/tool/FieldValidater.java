/*
 * Wraps one entity field that carries a Cell annotation and checks it while the class is set up:
 * the index must be 0 or more and the title must not be blank. It splits the field's annotations
 * into a validation list and a value-initialization list. Bad annotation settings, or annotations
 * not allowed on date types, throw at construction time. During import, putValueAndRowIndex
 * records each cell value with its 1-based row number. getNotUniqueFieldErrorMessage builds the
 * duplicate map, so it must run before getFieldNotUniqueErrorRowNums.
 */
package com.dorvilin.hhb.tools.excelImport.tool;

import com.dorvilin.hhb.tools.excelImport.annotation.Cell;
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
import com.dorvilin.hhb.tools.excelImport.annotation.Replaces;
import com.dorvilin.hhb.tools.excelImport.annotation.ToLowerCase;
import com.dorvilin.hhb.tools.excelImport.annotation.ToUpperCase;
import com.dorvilin.hhb.tools.excelImport.annotation.Trim;
import com.dorvilin.hhb.tools.excelImport.annotation.Unique;
import com.dorvilin.hhb.tools.excelImport.beans.ErrorMessage;
import com.dorvilin.hhb.tools.excelImport.exception.ExcelInitException;
import com.dorvilin.hhb.tools.excelImport.util.MyCommonUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实体类字段的属性校验与初始化
 */
public class FieldValidater {

    /**
     * Zero-based column index taken from Cell.index(), which the constructor rejects when
     * negative.
     */
    private final int index;
    private String title;
    private final String fieldName;
    private final Class<?> fieldType;

    /** 值校验注解集合 */
    private final List<Annotation> cellValidList;
    /** 值唯一校验注解 */
    private final Unique unique;
    /** 值初始化注解集合 */
    private final List<Annotation> cellInitDataList;

    /**
     * Lets setTitle replace the annotation title exactly once with a sheet header when the
     * constructor receives isUseExcelTitle.
     */
    private boolean canSetTitle = false;

    /** 此字段下所有的有效 【值】对应的【行号】集合 */
    private final Map<Object, List<Integer>> valueAndRowNumList;

    /**
     * Filled only by initNotUnique, with values that occur on more than one non-empty row. The
     * lists it holds are the same objects stored in valueAndRowNumList.
     */
    private final Map<Object, List<Integer>> notUnique;

    /**
     * Validates the index and title before any field state is assigned, so a bad Cell annotation
     * fails with a RuntimeException naming the field.
     */
    public FieldValidater(Cell cell, Field field, boolean isUseExcelTitle) {

        if (cell.index() < 0) {
            throw new RuntimeException("字段：【" + field.getName() + "】注解[Cell]index不得小于0。");
        }

        if (MyCommonUtil.isBlank(cell.title())) {
            throw new RuntimeException("字段：【" + field.getName() + "】注解[Cell]title不得为空。");
        }

        this.index = cell.index();
        this.title = cell.title();

        this.fieldName = field.getName();
        this.fieldType = field.getType();

        this.unique = field.getAnnotation(Unique.class);

        this.cellValidList = buildCellValidList(field);

        this.cellInitDataList = buildCellInitDataList(field);

        this.valueAndRowNumList = new HashMap<>();
        this.notUnique = new HashMap<>();

        this.canSetTitle = isUseExcelTitle;
    }

    /**
     * Values are recorded whether or not the field has Unique. When Unique lists ignoreValues, a
     * value whose string form matches one is skipped; a null value is skipped only if the array
     * holds a null entry.
     */
    public void putValueAndRowIndex(Object value, int rowIndex) {
        if(unique != null &&
                unique.ignoreValues() != null &&
                unique.ignoreValues().length > 0 &&
                Arrays.asList(unique.ignoreValues()).contains(value == null ? null : value + "")) return;

        // Converts the 0-based row index to the 1-based row number used in messages, so rowIndex 4
        // is stored as 5.
        Integer rowNum = rowIndex + 1;
        List<Integer> rowNumList = valueAndRowNumList.get(value);
        if (rowNumList == null) rowNumList = new ArrayList<>();
        // Keeps the list free of repeated row numbers when the same row is reported twice.
        if (!rowNumList.contains(rowNum))
            rowNumList.add(rowNum);
        // The put is needed because the list may be newly created above.
        valueAndRowNumList.put(value, rowNumList);
    }
    /**
     * Strips empty rows from every value's row list, which changes the stored lists in place. A
     * value counts as duplicated only if more than one row remains. For example, rows [2, 5, 7]
     * with empty rows [5] leave [2, 7], which is marked not unique.
     */
    private void initNotUnique(List<Integer> emptyRowNumList) {

        if (valueAndRowNumList.isEmpty()) return;

        for (Object value : valueAndRowNumList.keySet()) {

            List<Integer> rowNumList = valueAndRowNumList.get(value);

            rowNumList.removeAll(emptyRowNumList);

            if (rowNumList.size() > 1) {
                notUnique.put(value, rowNumList);
            }
        }
    }
    /**
     * Returns null when no duplicates remain. Otherwise it returns one line per duplicated value
     * with its row numbers, under the current title.
     */
    public String getNotUniqueFieldErrorMessage(List<Integer> emptyRowNumList) {

        initNotUnique(emptyRowNumList);

        if (notUnique.isEmpty()) return null;

        ErrorMessage message = new ErrorMessage();
        message.appendLine("\r\n【" + title + "】出现重复值：");
        for (Object value : notUnique.keySet()) {
            message.appendLine("\t重复的值为：【" + value + "】重复的行号为：" + Arrays.toString(notUnique.get(value).toArray()) + "。");
        }
        message.appendLine("\r\n");

        return message.toString();
    }
    /**
     * Returns null rather than an empty list when there are no duplicates, including when
     * getNotUniqueFieldErrorMessage has not run yet. Otherwise it returns all duplicated row
     * numbers flattened together.
     */
    public List<Integer> getFieldNotUniqueErrorRowNums() {

        if (notUnique.isEmpty()) return null;

        List<Integer> fieldNotUniqueErrorRowNums = new ArrayList<>();
        for (List<Integer> rowNums : notUnique.values()) {
            fieldNotUniqueErrorRowNums.addAll(rowNums);
        }
        return fieldNotUniqueErrorRowNums;
    }

    /**
     * Trim, ToLowerCase/ToUpperCase and valid Replace annotations are kept in declaration order. A
     * Replaces container is expanded into its valid Replace entries, so the result holds only
     * single Replace items.
     */
    private List<Annotation> buildCellInitDataList(Field field) {

        List<Annotation> cellInitDataList = new ArrayList<>();
        List<Replace> replaceList;
        for (Annotation initData : field.getAnnotations()) {
            if (checkCellInitData(initData, field.getType())) {
                cellInitDataList.add(initData);
            } else {
                if (initData instanceof Replaces) {
                    replaceList = checkReplaces((Replaces) initData, field.getType());
                    if (replaceList != null && replaceList.size() > 0) {
                        cellInitDataList.addAll(replaceList);
                    }
                }
            }
        }
        return cellInitDataList;
    }

    /**
     * Returns false for any annotation that is not an initializer, so validation annotations are
     * left out here. Case conversion or Replace on java.util.Date or java.sql.Date throws instead
     * of being silently dropped.
     */
    private boolean checkCellInitData(Annotation initData, Class<?> fieldType) {
        if (initData instanceof Trim) return true;
        if (initData instanceof Replace) return checkReplace((Replace) initData, fieldType);

        if (initData instanceof ToLowerCase || initData instanceof ToUpperCase) {
            if (Date.class == fieldType || java.sql.Date.class == fieldType) {
                throw new ExcelInitException(fieldType.getName() + " 不可以使用此注解  【" + initData.getClass().getName() + "】。");
            }
            return true;
        }
        return false;
    }

    /**
     * Keeps only the annotations accepted by checkCellValid.
     */
    private List<Annotation> buildCellValidList(Field field) {
        List<Annotation> cellValidList = new ArrayList<>();
        for (Annotation valid : field.getAnnotations()) {
            if (checkCellValid(valid, field.getType())) {
                cellValidList.add(valid);
            }
        }
        return cellValidList;
    }

    private List<Replace> checkReplaces(Replaces replaces, Class<?> fieldType) {
        List<Replace> list = new ArrayList<>();
        if (replaces != null && replaces.value() != null && replaces.value().length > 0) {
            for (Replace replace : replaces.value()) {
                if (checkReplace(replace, fieldType)) {
                    list.add(replace);
                }
            }
        }
        return list;
    }

    /**
     * The five simple validators are always kept. Future and Past are silently dropped unless the
     * field type is a date. Length, Range and Pattern are kept only when they set a bound or a
     * regex.
     */
    private boolean checkCellValid(Annotation valid, Class<?> fieldType) {

        if (valid instanceof NotBlank ||
                valid instanceof NotNull ||
                valid instanceof Phone ||
                valid instanceof Email ||
                valid instanceof IDCardNumber
                ) return true;

        if (valid instanceof Future || valid instanceof Past) {
            return Date.class == fieldType || java.sql.Date.class == fieldType;
        }
        if (valid instanceof Length) return needToValidLength((Length) valid);
        if (valid instanceof Range) return needToValidRange((Range) valid);
        if (valid instanceof Pattern) return needToValidPattern((Pattern) valid);

        return false;
    }

    /**
     * A Replace counts as usable when src is non-empty and target is non-null. An empty target is
     * accepted.
     */
    private boolean checkReplace(Replace replace, Class<?> fieldType) {

        if (Date.class == fieldType || java.sql.Date.class == fieldType) {
            throw new ExcelInitException(fieldType.getName() + " 不可以使用此注解  【" + replace.getClass().getName() + "】。");
        }

        // 有效的 替换注解
        return replace != null &&
                replace.src() != null &&
                !"".equals(replace.src()) &&
                replace.target() != null;
    }

    /**
     * Each bound must be positive, and min must not exceed max. For example, min "0", or min "5"
     * with max "3", throws ExcelInitException. Returns false when both parse to null, so an unset
     * Length is ignored.
     */
    private boolean needToValidLength(Length length) {

        Integer min = MyCommonUtil.string2Integer(length.min());
        Integer max = MyCommonUtil.string2Integer(length.max());

        if ((min != null && min <= 0) ||
            (max != null && max <= 0) ||
            (min != null && max != null && min > max)) {
            throw new ExcelInitException("字段：【" + fieldName + "】配置注解[Length]错误。");
        }

        return min != null || max != null;
    }

    /**
     * Unlike Length, zero and negative bounds are allowed here; only min greater than max is
     * rejected. For example, min "10" with max "1" throws.
     */
    private boolean needToValidRange(Range range) {

        BigDecimal min = MyCommonUtil.string2BigDecimal(range.min());
        BigDecimal max = MyCommonUtil.string2BigDecimal(range.max());

        if (min != null && max != null && min.compareTo(max) > 0) {
            throw new ExcelInitException("字段：【" + fieldName + "】配置注解[Range]错误。");
        }

        return min != null || max != null;
    }

    /**
     * A Pattern with a blank regex is dropped rather than treated as an error.
     */
    private boolean needToValidPattern(Pattern pattern) {
        return MyCommonUtil.isNotBlank(pattern.regex());
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Class<?> getFieldType() {
        return fieldType;
    }

    public List<Annotation> getCellValidList() {
        return cellValidList;
    }

    public Unique getUnique() {
        return unique;
    }

    public List<Annotation> getCellInitDataList() {
        return cellInitDataList;
    }

    /**
     * Takes only the first non-blank title after construction, trimmed. A blank title is ignored
     * and does not use up the single change.
     */
    public void setTitle(String title) {
        if(!canSetTitle) return;
        if(title == null || "".equals(title.trim())) return;
        this.title = title.trim();
        canSetTitle = false;
    }
}
