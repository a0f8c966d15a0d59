/*
 * Runs a full Excel import on top of the parent parser. The parent turns rows into beans and
 * records basic validation errors. This class then runs per-row business validation through
 * serviceValid and writes each clean row through insertExcelDataToDB(T). The public entry sets
 * importTime and calls importBefore, then parsing, validation and insert, then importAfter, and
 * always calls importFinally. Subclass flags decide whether validation errors stop the import,
 * whether rows are still inserted despite errors, and whether one failed insert throws
 * DataRollbackException.
 */
package com.dorvilin.hhb.tools.excelImport.tool;

import com.dorvilin.hhb.tools.excelImport.beans.ErrorMessage;
import com.dorvilin.hhb.tools.excelImport.beans.ExcelType;
import com.dorvilin.hhb.tools.excelImport.beans.Result;
import com.dorvilin.hhb.tools.excelImport.beans.UploadFile;
import com.dorvilin.hhb.tools.excelImport.beans.ValidaterInteface;
import com.dorvilin.hhb.tools.excelImport.exception.DataRollbackException;
import com.dorvilin.hhb.tools.excelImport.exception.ExcelInitException;
import com.dorvilin.hhb.tools.excelImport.exception.ValidException;
import com.dorvilin.hhb.tools.excelImport.util.MyCommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;

/**
 * Excel数据导入：先做基础验证和业务验证，再逐行写入数据库。
 * 写入失败且开启isInsertErrorRollback()时抛出DataRollbackException；验证失败时抛出ValidException。
 *
 * @param <T> 转换javabean范型
 */
public abstract class AbstractImportExcelDataService<T extends ValidaterInteface> extends AbstractParseExcelData<T>{
	/**
	 * Set at the start of each import and reset to null in the finally block, so getImportTime
	 * returns null outside a running import.
	 */
	private Date importTime;

	/** 返回导入开始时间 */
	@Override
	protected final Date getImportTime() {
		return this.importTime;
	}

	/** 执行导入之前处理数据或类变量 */
	protected void importBefore() {}
	/** 导入之后的后续操作 */
	protected void importAfter() {}
	/** 在导入方法最后会执行的,不论是否产生异常; */
	protected void importFinally() {}

	/**
	 * 单行数据的业务验证
	 * @param t excel中的一条数据
	 * @return 错误消息；为空时表示验证通过
	 */
	protected abstract String serviceValid(T t);
	/** 把excel中的一条数据写入数据库
	 * @param t excel中的一条数据
	 * @return 大于-1，就记录成功；小于0就记录失败，并把失败消息记录在Result中
	 * @throws Exception 写入时发生的异常
	 */
	protected abstract int insertExcelDataToDB(T t) throws Exception;
	/** 
	 * @return true：一条数据写入失败就抛出DataRollbackException中止操作
	 */
	protected abstract boolean isInsertErrorRollback();
	/**
	 * @return 当false时，一旦发现基础验证或业务验证出错，就中断流程，并抛出异常
	 */
	protected abstract boolean isIgnoreValidError();
	
	/**
	 * 用于控制数据插入流程中遇到验证不通过的信息
	 * @return true：继续插入；false:不允许执行插入
	 */
	protected abstract boolean hasValidErrorInsertDB();
	
	/**
	 * Called once per import right after parsing, before any validation check, so it runs even
	 * when validation later throws.
	 */
	protected abstract void writeLog();
	/**
	 * Called at the start when isUploadFile returns onStart, or after all inserts when it returns
	 * onSuccess; any other value means this class never calls it.
	 */
	protected abstract void saveUploadExcelFile();
	/** 何时保存上传的文件 */
	protected abstract UploadFile isUploadFile();
	
	/** 最低行数；=0:可以为空表；>0:数据行数不得小于该值；小于0为配置错误 */
	protected abstract int checkMinValidRows();
	
	/** 当业务验证时，前面基础验证如果已经验证失败，是否跳过该行的业务验证
	 * @return true:不验证；false:验证
	 */
	protected abstract boolean isIgnoreServiceValidWhenValidError();
	
	/**
	 * Opens the file and takes the Excel type from its name; a failure to open is wrapped in
	 * ExcelInitException before parsing starts.
	 */
	public Result<T> insertExcelDataToDB(File file) throws DataRollbackException {
		InputStream ins = null;
		ExcelType excelType = null;
		try {
			ins = new FileInputStream(file);
			excelType = buildExcelType(file.getName());
		} catch (Exception e) {
			throw new ExcelInitException("excel文件解析错误。", e);
		}
		return insertExcelDataToDB(ins, excelType);
	}
	
	public Result<T> insertExcelDataToDB(InputStream ins, String fileName) throws DataRollbackException {
		return insertExcelDataToDB(ins, buildExcelType(fileName));
	}
	/**
	 * Takes the text after the last dot, lowercased and trimmed: "Data.XLSX" gives "xlsx", which
	 * maps to xlsx. A name with no dot is used whole. Returns null for a blank name or for any
	 * extension other than xls or xlsx.
	 */
	protected ExcelType buildExcelType(String fileName) {
		if (fileName==null || "".equals(fileName.trim())) {
			return null;
		}
		ExcelType excelType = null;
		String fileType = fileName.substring(fileName.lastIndexOf(".")+1).toLowerCase().trim();
		if ("xls".equals(fileType)) {
			excelType = ExcelType.xls;
		} else if ("xlsx".equals(fileType)) {
			excelType = ExcelType.xlsx;
		}
		return excelType;
	}
	
	/**
	 * The try starts before the negative checkMinValidRows check, so importFinally still runs when
	 * that check throws. importAfter is skipped whenever any step throws.
	 */
	public Result<T> insertExcelDataToDB(InputStream ins, ExcelType excelType) throws DataRollbackException {
		try {
			if (this.checkMinValidRows()<0) {
				throw new ValidException("checkMinValidRows()方法配置错误，最小值为0，表示允许空表导入；"
						+ "如果是配置大于0的值，表示数据行数不得小于配置的值。");
			}
			
			this.importTime = new Date();
			this.importBefore();
			Result<T> result = serviceValidAndInsert( super.getResult(ins, excelType) );
			this.importAfter();
			return result;
		} finally {
			this.importFinally();
			this.importTime = null;
		}
	}

	/**
	 * @param result Excel字段验证信息
	 * @return 带有数据库写入处理结果信息
	 */
	private Result<T> serviceValidAndInsert(Result<T> result) {
		this.writeLog();
		
		if (UploadFile.onStart.equals(this.isUploadFile())) {
			this.saveUploadExcelFile();
		}
		
		// 基础验证：验证不通过且不忽略验证错误时，中断流程
		if (!this.isIgnoreValidError() && !result.isExcelValidSuccess()) {
			throw new ValidException("基础验证失败：\r\n"+result.getErrorMessage());
		}
		
		// This row-count check applies even when isIgnoreValidError is true. For example, 3 parsed
		// rows with a minimum of 5 throws here and marks basic validation as failed.
		if (result.getDataList().size()<this.checkMinValidRows()) {
			result.setExcelValidSuccess(false);
			throw new ValidException("基础验证失败：\r\n"+"您的数据行数为：【"+result.getDataList().size()+"行】，少于配置的【"+this.checkMinValidRows()+"行】，不能执行导入。");
		}

		// 业务验证；在前面基础验证结果基础上去验证
		ErrorMessage serviceValidErrorMessage = new ErrorMessage();
		String rowServiceValidErrorMessage = null;
		int rowNum = 0;
		for(T t: result.getDataList()) {
			// Converts the 0-based Excel row index to a 1-based row number, for example index 4
			// gives row 5. The result lists are keyed by this number.
			rowNum = t.getExcelRowIndex() + 1;
			
			// A row skips business validation only when isIgnoreServiceValidWhenValidError is true
			// and the row already failed basic validation. serviceValid is called only when the
			// first part holds, because of short-circuit evaluation.
			if ( (!this.isIgnoreServiceValidWhenValidError() || !result.hasValidError( rowNum )) && 
					MyCommonUtil.isNotBlank(rowServiceValidErrorMessage=this.serviceValid(t))) {
				serviceValidErrorMessage.appendLine("\r\n").appendLine(rowServiceValidErrorMessage);
				result.serviceValidErrorRowNumListAdd(rowNum);
				result.setServiceValidSuccess(false);
			}
		}

		// The business-validation section and its markers are added to the error text only when at
		// least one row failed.
		if (!result.isServiceValidSuccess()) {
			result.errorMessageAppendLine("\r\n==================业务验证开始==================\r\n");
			result.errorMessageAppendLine(serviceValidErrorMessage);
			result.errorMessageAppendLine("\r\n==================业务验证结束==================\r\n");
		}
		// 业务验证不通过且不忽略验证错误时，中断流程
		if (!this.isIgnoreValidError() && !result.isServiceValidSuccess()) {
			throw new ValidException("业务验证失败：\r\n"+result.getErrorMessage());
		}

		return insert2DB(result);
	}

	private Result<T> insert2DB(Result<T> result) {
		// When hasValidErrorInsertDB is false, any basic or business failure stops the import
		// before any row is inserted. This applies even if isIgnoreValidError let validation pass
		// through.
		if ( !this.hasValidErrorInsertDB() && ( !result.isExcelValidSuccess() || !result.isServiceValidSuccess() ) ) {
			throw new ValidException(result.getErrorMessage());
		}
		
		// 执行插入；
		int rowNum = 0;
		Exception ex = null;
		for(T t: result.getDataList()) {
			rowNum = t.getExcelRowIndex()+1;
			
			if (result.hasValidError(rowNum) || result.hasServiceValidError(rowNum)) {	//  excel验证错误 或 serviceValid()验证错误 的行不需要执行导入
				continue;
			}
			
			try {
				// A negative return marks the row as failed. Zero or a positive value marks it as
				// inserted.
				if (this.insertExcelDataToDB(t)<0) {
					result.errorMessageAppendLine("第 "+rowNum+" 行写入数据库，业务系统未返回成功状态。");
					result.insertErrorRowNumListAdd(rowNum);
				} else {
					result.insertSuccessRowNumListAdd(rowNum);
				}
			} catch (Exception e) {
				// Kept so the rollback exception below can carry it as its cause.
				ex = e;
				result.errorMessageAppendLine("第 "+rowNum+" 行写入数据库时发生异常。");
				result.insertErrorRowNumListAdd(rowNum);
				e.printStackTrace();
			}
			// Checked after every row, so with rollback enabled the first failed row ends the
			// loop. Rows already passed to insertExcelDataToDB are not undone by this class.
			if (this.isInsertErrorRollback() && result.getInsertErrorRowNumList().size()>0) {
				if (ex!=null)
					throw new DataRollbackException(ex, "写入数据库时发生异常：\r\n"+result.getErrorMessage());
				else 
					throw new DataRollbackException("写入数据库时发生异常：\r\n"+result.getErrorMessage());
			}
		}
		// Reached only when no rollback exception was thrown, so onSuccess saving happens after a
		// full pass over the rows.
		if (UploadFile.onSuccess.equals(this.isUploadFile())) {
			this.saveUploadExcelFile();
		}
		
		return result;
	}
}
