package com.dorvilin.hhb.tools.excelImport.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 前端表格录入验证（多模块通用）：简单的邮箱验证，具体还不能完全证明邮箱存在
 * 简单的邮箱验证注解。
 * 邮箱格式合法即通过验证。
 * null始终通过验证。
 * 
 * 类名称：Email
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface Email {

}
