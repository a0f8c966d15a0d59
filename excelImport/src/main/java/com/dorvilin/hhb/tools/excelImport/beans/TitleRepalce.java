/*
 * Holds one search-and-replace string pair: a value to find and the value to put in its place. It
 * can be built at once or through the no-argument constructor and setters.
 */
package com.dorvilin.hhb.tools.excelImport.beans;

import java.io.Serializable;

/**
 * 
 * 类名称：TitleRepalce
 *
 */
public class TitleRepalce implements Serializable {

    // 查找值
    private String replaceWith;
    // 替换值
    private String replaceTo;

    /**
     * Stores both values as given, with no null or empty check.
     */
    public TitleRepalce(String replaceWith, String replaceTo) {
        this.replaceWith = replaceWith;
        this.replaceTo = replaceTo;
    }

    public TitleRepalce() {

    }

    public String getReplaceWith() {
        return replaceWith;
    }

    public void setReplaceWith(String replaceWith) {
        this.replaceWith = replaceWith;
    }

    public String getReplaceTo() {
        return replaceTo;
    }

    public void setReplaceTo(String replaceTo) {
        this.replaceTo = replaceTo;
    }
}
