package com.dorvilin.hhb.tools.excelImport.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 前端表格录入验证（多模块通用）：身份证号码验证：15/18位验证，
 * 支持18位身份证号码的验证。
 * 15位有效，具体验证内容包括以下，
 * ① 15位必须为全数字。
 * ② 生日格式验证。（“生日日期有效性验证”）
 * 18位中包含“生日日期有效性验证”
 *
 * 类名称：IDCardNumber
 * 
 * @Retention(RetentionPolicy.RUNTIME)表示注解类注解的内容将会被运行时的JVM所识别，
 * 可以通过反射机制获取到注解相关的信息。这种类型是采用最多的一种注解类型。
 * 
 * @Target（）表示该注解适用的target，可以用于说明被注解修饰的方法、属性、类可使用的范围属性，常用的元注解如下：
 * 
 *        属性名 属性说明 ElementType.CONSTRUCTOR 对构造方法使用ElementType.FIELD 对属性使用ElementType.LOCAL_VARIABLE
 *        对局部变量使用ElementType.METHOD 对方法使用ElementType.PACKAGE 用于对包进行修饰ElementType.PARAMETER
 *        用于方法的参数ElementType.TYPE 用于对类、接口进行修饰
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface IDCardNumber {

    /**
     * 是否验证null值。
     * false:不验证，null通过验证；
     * 默认：false
     */
    public boolean isNotNull() default false;
}
