/*
 * Collects import error text in one buffer, either as formatted row and column messages or as
 * whole lines ending in CRLF. Every append returns this object so calls can chain, and toString
 * gives the text gathered so far.
 */
package com.dorvilin.hhb.tools.excelImport.beans;

import java.io.Serializable;

/**
 * 
 * 类名称：ErrorMessage
 *
 */
public class ErrorMessage implements Serializable {

    private final StringBuffer value = new StringBuffer();

    /**
     * 行列错误提示语追加。
     * 
     * @param excelRowIndex
     * @param colTitle
     * @param message
     * @return
     */
    public ErrorMessage appendErrorMessage(int excelRowIndex, String colTitle, String message) {
        // The row index is zero-based, so index 4 prints as row 5. The title is trimmed, and a
        // null title or message prints as nothing.
        value.append("第 ").append(excelRowIndex + 1).append(" 行【").append(colTitle == null ? "" : colTitle.trim())
                .append("】").append("错误原因：[").append(message == null ? "" : message).append("]。\r\n");
        return this;
    }

    /**
     * 错误提示语追加
     * 
     * @param value
     */
    public ErrorMessage appendLine(String value) {
        // Null or empty text is skipped. CRLF is added only when missing, so text that already
        // ends in CRLF gets no blank line.
        if (value != null && !"".equals(value)) {
            this.value.append(value);
            if (!value.endsWith("\r\n")) {
                this.value.append("\r\n");
            }
        }
        return this;
    }

    /**
     * 错误提示语追加
     * 
     * @param value
     */
    public ErrorMessage appendLine(ErrorMessage value) {
        if (value != null) {
            appendLine(value.toString());
        }
        return this;
    }

    /**
     * 错误提示语追加
     * 
     * @param value
     */
    public ErrorMessage appendLine(StringBuffer value) {
        if (value != null) {
            appendLine(value.toString());
        }
        return this;
    }

    @Override
    public String toString() {
        return value.toString();
    }

    public int length() {
        return this.value.length();
    }
}
