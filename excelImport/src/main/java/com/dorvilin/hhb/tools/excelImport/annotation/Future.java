package com.dorvilin.hhb.tools.excelImport.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 前端表格录入验证（多模块通用）：日期晚于指定日期（不含）
 * 日期在目标日期之后验证
 * 默认null可通过
 * 可配置isNotNull = true，不允许null值
 *
 * 类名称：Future
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface Future {

    /**
     * 是否验证null值。
     * false:不验证，null通过验证；
     * 默认：false
     */
    public boolean isNotNull() default false;
}
