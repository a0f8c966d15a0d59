/*
 * Lists the two spreadsheet file formats, xls and xlsx.
 */
package com.dorvilin.hhb.tools.excelImport.beans;

/**
 * 
 * 类名称：ExcelType
 *
 */
public enum ExcelType {
    xls, xlsx
}
