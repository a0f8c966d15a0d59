package com.dorvilin.hhb.tools.excelImport.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 前端表格录入验证（多模块通用）：正则表达式验证
 *
 * 类名称：Pattern
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface Pattern {


    /**
     * 前端表格录入验证（多模块通用）：正则表达式验证
     */
    String regex();

    /**
     * 匹配结果的期望结果：
     * true：期望匹配成功；
     * false：期望匹配不成功；
     */
    public boolean flag() default true;

    /**
     * 忽略未赋值的值：
     * null、''空不匹配。
     * true：忽略不匹配；
     * false：不验证，null、''空不通过正则表达式验证；
     * 默认：false
     */
    public boolean ignoreEmptyValue() default false;

    /**
     * 错误提示信息：当验证失败时会显示该错误提示。
     */
    String message() default "正则验证失败。";
}
