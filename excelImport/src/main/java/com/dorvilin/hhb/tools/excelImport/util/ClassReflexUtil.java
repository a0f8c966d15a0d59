/*
 * Builds objects by reflection for the import results. Each row map becomes an instance through
 * the no-argument path of newInstance(Class, Object...). BeanUtils.populate then copies the map
 * entries onto bean properties whose names match the keys. Constructors are chosen by parameter
 * count only; each candidate is tried until one succeeds.
 */
package com.dorvilin.hhb.tools.excelImport.util;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class ClassReflexUtil {

    /**
     * 实例化类
     *
     * @param data  真实数据
     * @param clazz 目标类
     */
    public static <T> List<T> newInstance(List<Map<String, Object>> data, Class<T> clazz) throws Exception {
        // Returns null, not an empty list, for null or empty input.
        if (data == null || data.size() == 0) return null;
        List<T> list = new ArrayList<>();
        for (Map<String, Object> map : data) {
            // A null row map is kept as a null element, so output positions stay aligned with
            // input rows.
            if (map == null) {
                list.add(null);
                continue;
            }
            list.add(newInstance(map, clazz));
        }
        return list;
    }

    /**
     * 实例化类
     *
     * @param map   有序 真实数据
     * @param clazz 目标实体类
     */
    public static <T> T newInstance(Map<String, Object> map, Class<T> clazz) throws Exception {
        T t = newInstance(clazz);
        BeanUtils.populate(t, map);
        return t;
    }

    /**
     * 使用clazz类型 的构造器  初始化对象
     *
     * @param clazz  需要初始化的对象类型
     * @param params 对象参数数组
     */
    public static <T> T newInstance(Class<T> clazz, Object... params) throws Exception {
        // A null params array is treated as a call with no arguments.
        int paramsNumber = params == null ? 0 : params.length;
        Constructor[] constructors = clazz.getDeclaredConstructors();
        T t = null;
        for (Constructor constructor : constructors) {
            // Only the parameter count is compared. When several constructors share that count,
            // the first one in getDeclaredConstructors order that accepts the arguments wins, and
            // constructors that throw are skipped.
            if (constructor.getGenericParameterTypes().length == paramsNumber) {
                constructor.setAccessible(true);
                // The no-argument constructor is not wrapped in try, so an exception from it
                // reaches the caller.
                if (paramsNumber == 0) {
                    t = (T) constructor.newInstance();
                    break;
                }
                try {
                    t = (T) constructor.newInstance(params);
                } catch (Exception e) {
                    continue;
                }
                break;
            }
        }
        // Also reached when no declared constructor has the requested parameter count.
        if (t == null) {
            throw new IllegalArgumentException("argument type mismatch");
        } else {
            return t;
        }
    }

    /**
     * 使用clazz类型 的构造器  初始化对象
     *
     * @param className 需要初始化的对象类型class
     * @param params    对象参数数组
     */
    public static <T> T newInstance(String className, Object... params) throws Exception {
        Class<T> clazz = (Class<T>) Class.forName(className);
        return newInstance(clazz, params);
    }
}
