package com.dorvilin.hhb.tools.excelImport.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 类描述：标题
 * 类名称：Cell
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface Cell {


    /**
     * 列索引，从0开始
     */
    int index();

    /**
     * 列标题
     */
    String title();
}
