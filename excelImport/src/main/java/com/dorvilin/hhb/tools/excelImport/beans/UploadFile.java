package com.dorvilin.hhb.tools.excelImport.beans;

/**
 * 类描述：Excel上传文件状态
 * 类名称：UploadFile
 *
 */
public enum UploadFile {
    /**
     * The order follows the upload lifecycle. Reordering the constants changes their ordinal()
     * values.
     */
    onStart, // 文件已开始上传
    onSuccess, // 文件上传成功
    close // 文件已关闭
}
