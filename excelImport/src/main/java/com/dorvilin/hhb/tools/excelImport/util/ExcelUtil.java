/*
 * Reads Apache POI cells in two stages. getCellStringValue turns each cell type into text. Date
 * fields are rendered in the TIME_FORMATTER pattern, whole numbers lose their decimal part, and
 * date-like text in string cells is rewritten into the same pattern. getCellValue then parses that
 * text into the target field type. The (String, Class) overload and getDateValue turn parse
 * failures into null.
 */
package com.dorvilin.hhb.tools.excelImport.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;

public class ExcelUtil {

    /**
     * Date values travel as text in this pattern. Numeric cells are formatted with it and
     * parseDateValue reads it back, so both sides must keep the same pattern. SimpleDateFormat is
     * not thread-safe, so each thread gets its own.
     */
    private static final ThreadLocal<SimpleDateFormat> TIME_FORMATTER = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS"));

    /**
     * Returns null instead of throwing when the text does not match the yyyy-MM-dd HH:mm:ss.SSS
     * pattern.
     */
    public static Date getDateValue(String cellData) {
        try {
            return parseDateValue(cellData);
        } catch (Exception e) {}
        return null;
    }

    private static Date parseDateValue(String cellData) throws Exception {
        return TIME_FORMATTER.get().parse(cellData);
    }
    
    /**
     * Full pipeline: the cell becomes text for the field type, then that text is converted. Any
     * conversion failure yields null.
     */
    public static <X> X getCellValue(Cell cell, Class<X> fieldType) {
        return getCellValue(getCellStringValue(cell, fieldType), fieldType);
    }

    /**
     * Swallows conversion errors, so "abc" for an Integer field yields null.
     */
    public static <X> X getCellValue(String stringValue, Class<X> fieldType) {
        
        try {
            return getCellValue(fieldType, stringValue);
        } catch (Exception e) {}
        
        return null;
    }
    
    /**
     * Throwing variant. A null string yields null for every type.
     */
    public static <X> X getCellValue(Class<X> fieldType, String stringValue) throws Exception {
        
        X result = null;

        if (stringValue != null) {
            
            // Text made only of tabs, line breaks and spaces is kept as-is for String fields.
            // Every other type gets null.
            if("".equals(stringValue.replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "").replaceAll(" ", ""))) {

                if (String.class == fieldType) {
                    result = (X) stringValue;
                }
            } else {
            
                if      (String.class == fieldType) {
                    result = (X) stringValue;
                 
                } else if (Date.class == fieldType) {
                    result = (X) parseDateValue(stringValue);
    
                } else if (int.class == fieldType
                        || Integer.class == fieldType
                        || char.class == fieldType
                        || Character.class == fieldType
                        || byte.class == fieldType
                        || Byte.class == fieldType
                        || short.class == fieldType
                        || Short.class == fieldType) {
                        // char, byte and short fields all receive a value parsed by
                        // Integer.valueOf. Text such as "1.5" makes it throw.
                        result = (X) Integer.valueOf(stringValue);
                    
                } else if (float.class == fieldType
                        || Float.class == fieldType
                        || double.class == fieldType
                        || Double.class == fieldType) {
                        // float and double fields both receive a value parsed by Double.valueOf.
                        result = (X) Double.valueOf(stringValue);
                    
                 } else if (boolean.class == fieldType
                        || Boolean.class == fieldType) {
                        // Only "1" or "true" (any case) give true. Any other non-blank text, such
                        // as "yes" or "0", gives false.
                        result = (X) Boolean.valueOf("1".equals(stringValue) || "true".equalsIgnoreCase(stringValue));
    
                 } else if (long.class == fieldType
                        || Long.class == fieldType) {
                        result = (X) Long.valueOf(stringValue);
                    
                 } else if (BigInteger.class == fieldType) {
                        result = (X) new BigInteger(stringValue);
                    
                 } else if (BigDecimal.class == fieldType) {
                        result = (X) new BigDecimal(stringValue);
    
                } else {
                    // Types not listed above receive the raw text unchanged.
                    result = (X) stringValue;
                }
            }
        }
        
        return result;
    }
    
    /**
     * For a missing or blank cell, String fields get "" and every other type gets null, which
     * getCellValue passes through as null.
     */
    public static String getCellStringValue(Cell cell, Class<?> fieldType) {

        if (cell == null) {
            if (String.class == fieldType) {
                return "";
            }
            return null;
        }
        
        switch (cell.getCellType()) {

            case Cell.CELL_TYPE_BLANK:
                if (String.class == fieldType) {
                    return "";
                }
                return null;
                
            // Produces "true" or "false", which getCellValue maps back for boolean fields.
            case Cell.CELL_TYPE_BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
                
            case Cell.CELL_TYPE_FORMULA:
                // Tries the cached numeric result first, read as a date for Date fields like a
                // numeric cell. A text formula result makes getNumericCellValue throw, so the
                // string value is used instead.
                try {
                    if (fieldType != null && Date.class == fieldType) {
                        return TIME_FORMATTER.get().format(cell.getDateCellValue());
                    }
                    return formatDoubleValue(cell.getNumericCellValue());
                } catch (Exception e) {
                    return cell.getRichStringCellValue().getString();
                }

            case Cell.CELL_TYPE_NUMERIC:
                // For date fields, a number without date formatting is still read as an Excel
                // serial day number through DateUtil.getJavaDate.
                if (fieldType != null && Date.class == fieldType) {
                    if (DateUtil.isCellDateFormatted(cell)) {
                        return TIME_FORMATTER.get().format(cell.getDateCellValue());
                    }
                    return TIME_FORMATTER.get().format(DateUtil.getJavaDate(cell.getNumericCellValue()));
                }
                return formatDoubleValue(cell.getNumericCellValue());
            
            case Cell.CELL_TYPE_STRING:
                // A null rich string is treated as empty text.
                if (null == cell.getRichStringCellValue()) return "";
                return initStringValue(cell.getRichStringCellValue().getString(), fieldType);
        }
        
        // Cell types not handled above follow the same empty rule as blank cells.
        if (String.class == fieldType) {
            return "";
        }
        
        return null;
    }

    // 针对日期类型的 初始化
    private static String initStringValue(String str, Class<?> fieldType) {

        // Blank text is returned unchanged, and only Date fields are reformatted.
        if (MyCommonUtil.isBlank(str)) return str;
        if (fieldType != null && Date.class == fieldType) return dateFormat(str);

        return str;
    }
    /**
     * Normalizes separators before splitting on single spaces. For example, "2020年1月5日 8:3:7.5"
     * becomes "2020-1-5 8-3-7-5", giving date parts [2020, 1, 5] and time parts [8, 3, 7, 5]. Any
     * failure returns the original text, which then fails parsing in getCellValue and yields null.
     */
    private static String dateFormat(String str) {

        String[] arr = str.replaceAll("/", "-")
                .replaceAll(":", "-")
                .replaceAll("\\.", "-")
                .replaceAll("年", "-")
                .replaceAll("月", "-")
                .replaceAll("日", "")
                .split(" ");

        // Text with more than one space, as in "2020-1-5 8:00 PM", has more than two parts and is
        // left unchanged.
        if (arr.length == 0 || arr.length > 2) return str;

        try {

            String ymd = getYmd(arr[0].split("-"));

            // getYmd returns "" unless there are exactly three date parts, so "2020-1" is left
            // unchanged.
            if (MyCommonUtil.isBlank(ymd)) return str;

            // A date with no time part gets midnight, matching the .SSS pattern that
            // TIME_FORMATTER expects.
            String hmsS = arr.length == 2 ? getHmsS(arr[1].split("-")) : "00:00:00.000";

            return ymd + " " + hmsS;

        } catch (Exception e) {
            return str;
        }
    }
    /**
     * Passes up to four parts to appendZeroToLeft with widths 2, 2, 2 and 3 to build the
     * HH:mm:ss.SSS layout. Missing parts are passed as "", and parts beyond the fourth are
     * ignored.
     */
    private static String getHmsS(String[] hmsS) {

        if (hmsS == null || hmsS.length == 0) return "00:00:00.000";

        StringBuffer result = new StringBuffer();
        String temp = "";
        for (int i = 0; i < 4; i++) {

            if (hmsS.length > i) {
                temp = hmsS[i].trim();
            } else {
                temp = "";
            }

            if ( i == 3 ) {
                result.append(".").append(MyCommonUtil.appendZeroToLeft(temp, 3));
            } else if ( i == 0 ) {
                result.append(MyCommonUtil.appendZeroToLeft(temp, 2));
            } else {
                result.append(":").append(MyCommonUtil.appendZeroToLeft(temp, 2));
            }
        }

        return result.toString();
    }
    /**
     * Passes the three parts to appendZeroToLeft with widths 4, 2 and 2, joined by "-" to build
     * the yyyy-MM-dd layout.
     */
    private static String getYmd(String[] ymd) {

        if (ymd == null || ymd.length != 3) return "";

        StringBuffer result = new StringBuffer();
        String temp = "";
        for (int i = 0; i < 3; i++) {

            if (ymd.length > i) {
                temp = ymd[i].trim();
            } else {
                temp = "";
            }

            if (i == 0) {
                result.append(MyCommonUtil.appendZeroToLeft(temp, 4));
            } else {
                result.append("-").append(MyCommonUtil.appendZeroToLeft(temp, 2));
            }
        }

        return result.toString();
    }

    /**
     * Drops the decimal part only when the value equals its long truncation. So 3.0 gives "3" and
     * 1e15 gives "1000000000000000", but 3.5 gives "3.5". A value beyond the long range, such as
     * 1e20, does not match its clamped long and keeps the double form "1.0E20".
     */
    private static String formatDoubleValue(double cellValue) {

        return BigDecimal.valueOf(cellValue).compareTo(BigDecimal.valueOf((long)cellValue)) == 0 ? (long)cellValue + "" : cellValue + "";
    }
}
