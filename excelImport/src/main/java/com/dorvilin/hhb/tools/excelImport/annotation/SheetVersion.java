package com.dorvilin.hhb.tools.excelImport.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 
 * 类名称：SheetVersion
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SheetVersion {

    /**
     * 版本号
     */
    String version();

    /**
     * 版本号行索引，从0开始
     */
    int rowIndex();

    /**
     * 版本号列索引，从0开始
     */
    int colIndex();
}
