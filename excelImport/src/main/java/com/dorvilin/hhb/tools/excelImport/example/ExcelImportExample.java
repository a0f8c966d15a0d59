/*
 * Reads the .xls or .xlsx file named by the first command-line argument through the inherited
 * insertExcelDataToDB(File). That call hands each parsed User to the per-row
 * insertExcelDataToDB(User) hook, which prints the row instead of storing it. The other overrides
 * return fixed settings to the inherited flow. After the run, main prints the row numbers the
 * result reports as written and the error text it collected.
 */
package com.dorvilin.hhb.tools.excelImport.example;

import com.dorvilin.hhb.tools.excelImport.annotation.Cell;
import com.dorvilin.hhb.tools.excelImport.annotation.Email;
import com.dorvilin.hhb.tools.excelImport.annotation.NotBlank;
import com.dorvilin.hhb.tools.excelImport.annotation.Phone;
import com.dorvilin.hhb.tools.excelImport.annotation.Sheet;
import com.dorvilin.hhb.tools.excelImport.annotation.SheetVersion;
import com.dorvilin.hhb.tools.excelImport.annotation.Trim;
import com.dorvilin.hhb.tools.excelImport.beans.Result;
import com.dorvilin.hhb.tools.excelImport.beans.UploadFile;
import com.dorvilin.hhb.tools.excelImport.beans.ValidaterInteface;
import com.dorvilin.hhb.tools.excelImport.tool.AbstractImportExcelDataService;

import java.io.File;

/**
 * 示例：导入命令行参数指定的xls/xlsx文件（第一个sheet，第1行为标题：姓名、手机、邮箱），
 * 打印写入的每行（代替数据库）、写入成功的行号和错误信息。
 */
public class ExcelImportExample extends AbstractImportExcelDataService<ExcelImportExample.User> {

	/**
	 * titleRowIndex 0 makes getResult read row 0 as titles, and cellEndIndex 2 bounds each row
	 * scan to columns 0 through 2. The version position of -1 is read only when isValidVersion()
	 * returns true.
	 */
	@Sheet(sheetName = "", titleRowIndex = 0, cellEndIndex = 2, version = @SheetVersion(version = "", rowIndex = -1, colIndex = -1))
	public static class User implements ValidaterInteface {
		private int excelRowIndex = -1;
		@Cell(index = 0, title = "姓名") @NotBlank @Trim
		private String name;
		@Cell(index = 1, title = "手机") @Phone
		private String phone;
		@Cell(index = 2, title = "邮箱") @Email
		private String email;

		public int getExcelRowIndex() { return excelRowIndex; }
		public void setExcelRowIndex(int excelRowIndex) { this.excelRowIndex = excelRowIndex; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public String getPhone() { return phone; }
		public void setPhone(String phone) { this.phone = phone; }
		public String getEmail() { return email; }
		public void setEmail(String email) { this.email = email; }
	}

	public static void main(String[] args) {
		Result<User> result = new ExcelImportExample().insertExcelDataToDB(new File(args[0]));
		System.out.println("写入成功的行：" + result.getInsertSuccessRowNumList());
		System.out.println(result.getErrorMessage());
	}

	@Override
	protected int insertExcelDataToDB(User user) {
		System.out.println("第 " + (user.getExcelRowIndex() + 1) + " 行：" + user.getName() + ", " + user.getPhone() + ", " + user.getEmail());
		return 1;
	}

	@Override
	protected String serviceValid(User user) { return null; }
	@Override
	protected boolean isInsertErrorRollback() { return false; }
	@Override
	protected boolean isIgnoreValidError() { return true; }
	@Override
	protected boolean hasValidErrorInsertDB() { return true; }
	@Override
	protected void writeLog() {}
	@Override
	protected void saveUploadExcelFile() {}
	@Override
	protected UploadFile isUploadFile() { return UploadFile.close; }
	@Override
	protected int checkMinValidRows() { return 0; }
	@Override
	protected boolean isIgnoreServiceValidWhenValidError() { return true; }
}
