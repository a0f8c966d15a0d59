package com.dorvilin.hhb.tools.excelImport.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 类名称：Sheet
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface Sheet {

    /**
     * sheet名称
     */
    String sheetName();

    /**
     * sheet索引，从0开始
     */
    int sheetIndex() default 0;

    /**
     * 标题行索引，从0开始。
     */
    int titleRowIndex() default -1;

    /**
     * 标题下n行，是数据行起始行
     */
    int dataStartRowAfterTitleLines() default 1;

    /**
     * 起始列索引
     */
    int cellStartIndex() default 0;

    /**
     * 结束列索引
     */
    int cellEndIndex();

    /**
     * sheet 模板版本
     */
    SheetVersion version();
}
