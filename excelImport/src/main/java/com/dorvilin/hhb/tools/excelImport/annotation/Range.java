package com.dorvilin.hhb.tools.excelImport.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * 前端表格录入验证（多模块通用）：验证数值范围 （包括首尾）VALUE <= max，in [MIN-MAX]，min:最小值；max:最大值
 * 要求：
 * ①：min <= max（这里是String类型，不会做验证。）
 * ②：max < Integer.MAX_VALUE（这里是String类型，不会做验证。）
 * ③：null不通过验证，其他值全部转换成整型数字，如果不能正常转换似默认为不通过验证。
 * ④：null、blank、NAN、数字溢出、string转不成double的字符串。return false，不通过验证。
 * ⑤：参数min、max为空，表示没有最大最小限制。
 * 
 * （min and max）：大于等于最小&& 小于等于最大
 * （min）：只需要大于等于最小
 * （max）：只需要小于等于最大
 *
 * 类名称：Range
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
@Documented
public @interface Range {
    /**
     * Kept as a string so the empty default can mean no lower bound; it is not checked to be a
     * number here.
     */
    String min() default "";

    /**
     * Empty means no upper bound, the same as for min.
     */
    String max() default "";
}
