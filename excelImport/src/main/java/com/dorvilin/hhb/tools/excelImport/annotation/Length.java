package com.dorvilin.hhb.tools.excelImport.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 前端表格录入验证（多模块通用）：验证长度（包括首尾） min <= length <= max
 * 要求：
 * ①：min <= max（这里是String类型，不会做验证。）
 * ②：max < Integer.MAX_VALUE（这里是String类型，不会做验证。）
 * ③：min >= 0（这里是String类型，不会做验证。）
 * ④：null、blank通过验证
 * ⑤：参数min、max为空，表示没有最大最小限制。
 * 
 * （min and max）：大于等于最小&& 小于等于最大
 * （min）：只需要大于等于最小
 * （max）：只需要小于等于最大
 *
 * 类名称：Length
 * 
 * @Retention(RetentionPolicy.RUNTIME)表示注解类注解的内容将会被运行时的JVM所识别，
 *                                    可以通过反射机制获取到注解相关的信息。这种类型是采用最多的一种注解类型。
 * 
 * @Target（）表示该注解适用的target，可以用于说明被注解修饰的方法、属性、类可使用的范围属性
 * 
 *                                    属性名 属性说明 ElementType.CONSTRUCTOR 对构造方法使用 ElementType.FIELD
 *                                    对属性使用 ElementType.LOCAL_VARIABLE 对局部变量使用 ElementType.METHOD 对方法使用
 *                                    ElementType.PACKAGE 用于对包进行修饰 ElementType.PARAMETER 用于方法的参数
 *                                    ElementType.TYPE 用于对类、接口进行修饰
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface Length {

    /**
     * 字符串最小长度
     */
    String min() default "";

    /**
     * 字符串最大长度
     */
    String max() default "";
}
