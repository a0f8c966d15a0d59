package com.dorvilin.hhb.tools.excelImport.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 前端表格录入验证（多模块通用）：简单的固定电话号码或手机号码正则验证注解 (验证:数字、“+”和“-”) 如：xxx-xxx、xxx-xxx-xxx、xxx+xxx、xxx+xxx+xxx
 * 
 * 类名称：Phone
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface Phone {

}
