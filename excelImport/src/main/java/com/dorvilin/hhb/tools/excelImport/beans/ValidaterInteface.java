package com.dorvilin.hhb.tools.excelImport.beans;

import java.io.Serializable;

/**
 * 
 * 类名称：ValidaterInteface
 *
 */
public interface ValidaterInteface extends Serializable {

    /**
     * excel行索引，从0开始。负数表示未初始化
     */
    int getExcelRowIndex();

    /**
     * excel行索引，从0开始。负数表示未初始化
     */
    void setExcelRowIndex(int excelRowIndex);
}
