/*
 * Collects the outcome of an import: parsed row objects, one accumulated error text, and separate
 * lists of row numbers. Those lists record rows that failed sheet validation, failed service
 * checks, were inserted, failed insertion, or were empty, and two flags hold overall success. Each
 * row-number add method accepts only positive numbers, keeps its list free of duplicates and
 * reports whether it added. The getters return the live lists, so a caller's changes show up in
 * this object.
 */
package com.dorvilin.hhb.tools.excelImport.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类名称：Result
 *
 */
public class Result<T extends ValidaterInteface> implements Serializable {

    /**
     * Holds only non-null rows; the bound on T means each row type carries its own excel row
     * index.
     */
    private final List<T> dataList = new ArrayList<T>();

    private final ErrorMessage errorMessage = new ErrorMessage();

    /**
     * Row numbers that failed the cell checks; hasValidError and
     * validErrorRowNumListRemoveEmptyRowNum look values up here.
     */
    private final List<Integer> validErrorRowNumList = new ArrayList<>();
    /**
     * Kept apart from the cell-check list and queried by hasServiceValidError.
     */
    private final List<Integer> serviceValidErrorRowNumList = new ArrayList<>();

    /**
     * Insert outcome lists, filled only through the add methods, which require positive row
     * numbers.
     */
    private final List<Integer> insertSuccessRowNumList = new ArrayList<>();
    private final List<Integer> insertErrorRowNumList = new ArrayList<>();

    /**
     * Rows found empty; nothing in this class removes entries from it.
     */
    private final List<Integer> emptyRowNumList = new ArrayList<>();

    /**
     * Both flags start true, so a result on which no setter is called reads as successful.
     */
    private boolean excelValidSuccess = true;

    private boolean serviceValidSuccess = true;

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Returns the text built so far; later appends do not change a string already returned.
     */
    public String getErrorMessage() {
        return errorMessage.toString();
    }

    public int getErrorMessageLength() {
        return errorMessage.length();
    }

    /**
     * errorMessage错误提示语追加。
     * 
     * @param errorMessage
     * @return
     */
    public ErrorMessage errorMessageAppendLine(String errorMessage) {
        // Returns the internal ErrorMessage rather than a copy, so further chained appends land in
        // this result; the other two overloads behave the same way.
        return this.errorMessage.appendLine(errorMessage);
    }

    /**
     * errorMessage错误提示语追加。
     * 
     * @param errorMessage
     * @return
     */
    public ErrorMessage errorMessageAppendLine(StringBuffer errorMessage) {
        return this.errorMessage.appendLine(errorMessage);
    }

    /**
     * errorMessage错误提示语追加。
     * 
     * @param errorMessage
     * @return
     */
    public ErrorMessage errorMessageAppendLine(ErrorMessage errorMessage) {
        return this.errorMessage.appendLine(errorMessage);
    }

    /**
     * data入记录数据集合
     * 
     * @param data
     * @return
     */
    public boolean dataListAdd(T data) {
        // A null row is dropped and false returned; otherwise the list's own add result comes
        // back.
        if (data != null) {
            return this.dataList.add(data);
        }
        return false;
    }

    /**
     * data入记录数据集合
     * 
     * @param data
     * @return
     */
    public boolean dataListAdd(List<T> data) {
        // A null or empty list yields false and leaves the data unchanged.
        if (data != null && data.size() > 0) {
            return this.dataList.addAll(data);
        }
        return false;
    }

    public void emptyRowNumListAdd(Integer rowNum) {
        // Null, zero and negative numbers are ignored, and repeats are kept once; adding 3 twice
        // stores a single 3.
        if (rowNum != null && rowNum > 0) {
            if (!this.emptyRowNumList.contains(rowNum)) {
                this.emptyRowNumList.add(rowNum);
            }
        }
    }

    public List<Integer> getEmptyRowNumList() {
        return this.emptyRowNumList;
    }

    /**
     * Because rowNum is an Integer, remove(Object) runs and deletes the value 7, not the element
     * at position 7. Returns false when the number is absent or not positive.
     */
    public boolean validErrorRowNumListRemoveEmptyRowNum(Integer rowNum) {
        if (rowNum != null && rowNum > 0) {
            if (this.validErrorRowNumList.contains(rowNum)) {
                return this.validErrorRowNumList.remove(rowNum);
            }
        }
        return false;
    }

    /**
     * 数据验证错误行索引入集合
     * 
     * @param rowNum
     * @return
     */
    public boolean validErrorRowNumListAdd(Integer rowNum) {
        // Returns true only when the number is positive and new; adding 5 to a list already
        // holding 5 gives false.
        if (rowNum != null && rowNum > 0) {
            if (!this.validErrorRowNumList.contains(rowNum)) {
                this.validErrorRowNumList.add(rowNum);
                return true;
            }
        }
        return false;
    }

    /**
     * 数据验证错误行索引入集合
     * 
     * @param rowNums
     */
    public void validErrorRowNumListAdd(List<Integer> rowNums) {
        // Each element goes through the single-number add, so nulls, non-positive numbers and
        // repeats are skipped.
        if (rowNums != null && rowNums.size() > 0) {
            for (Integer rowNum : rowNums) {
                validErrorRowNumListAdd(rowNum);
            }
        }

    }

    /**
     * 调用service的数据验证错误行索引入集合
     * 
     * @param rowNum
     * @return
     */
    public boolean serviceValidErrorRowNumListAdd(int rowNum) {
        // The int is boxed to Integer for contains and add, so entries are compared by value.
        if (rowNum > 0) {
            if (!this.serviceValidErrorRowNumList.contains(rowNum)) {
                this.serviceValidErrorRowNumList.add(rowNum);
                return true;
            }
        }
        return false;
    }

    /**
     * 数据修改错误行索引入集合
     * 
     * @param rowNum
     * @return
     */
    public boolean insertErrorRowNumListAdd(int rowNum) {
        if (rowNum > 0) {
            if (!this.insertErrorRowNumList.contains(rowNum)) {
                this.insertErrorRowNumList.add(rowNum);
                return true;
            }
        }
        return false;
    }

    /**
     * 数据修改成功行索引入集合
     * 
     * @param rowNum
     * @return
     */
    public boolean insertSuccessRowNumListAdd(int rowNum) {
        if (rowNum > 0) {
            if (!this.insertSuccessRowNumList.contains(rowNum)) {
                this.insertSuccessRowNumList.add(rowNum);
                return true;
            }
        }
        return false;
    }

    /**
     * 判断行是否存在验证错误
     * 
     * @param rowNum
     * @return
     */
    public boolean hasValidError(int rowNum) {
        // The int is boxed, so membership is checked by value; 0 returns false because it is never
        // stored.
        return this.validErrorRowNumList.contains(rowNum);
    }

    /**
     * 判断行是否存在service验证错误
     * 
     * @param rowNum
     * @return
     */
    public boolean hasServiceValidError(int rowNum) {
        return this.serviceValidErrorRowNumList.contains(rowNum);
    }

    /**
     * 验证错误行索引集合
     * 
     * @return
     */
    public List<Integer> getValidErrorRowNumList() {
        // Returns the live list, so edits made by a caller change this result.
        return validErrorRowNumList;
    }

    /**
     * 调用service的数据验证错误行索引集合
     * 
     * @return
     */
    public List<Integer> getServiceValidErrorRowNumList() {
        return serviceValidErrorRowNumList;
    }

    /**
     * 数据修改成功行索引集合
     * 
     * @return
     */
    public List<Integer> getInsertSuccessRowNumList() {
        return insertSuccessRowNumList;
    }

    /**
     * 数据修改错误行索引集合
     * 
     * @return
     */
    public List<Integer> getInsertErrorRowNumList() {
        return insertErrorRowNumList;
    }

    /**
     * 验证结果
     * 
     * @return
     */
    public boolean isExcelValidSuccess() {
        return excelValidSuccess;
    }

    /**
     * 验证结果
     * 
     * @param excelValidSuccess
     */
    public void setExcelValidSuccess(boolean excelValidSuccess) {
        this.excelValidSuccess = excelValidSuccess;
    }

    /**
     * 验证结果
     * 
     * @return
     */
    public boolean isServiceValidSuccess() {
        return serviceValidSuccess;
    }

    /**
     * 验证结果
     * 
     * @param serviceValidSuccess
     */
    public void setServiceValidSuccess(boolean serviceValidSuccess) {
        this.serviceValidSuccess = serviceValidSuccess;
    }
}
