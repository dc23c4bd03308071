/*
 * Reads the first sheet of an .xls stream into grouped string lists. A non-empty value in column 0
 * starts a new group: it goes into parents and also becomes the first entry of the group.
 * Non-empty values in columns 1 and 2, on the same row or later rows, are added to the current
 * group. A group is added to childs when the next parent appears, and the last group is added
 * after the loop. An IOException is only printed, so the lists can be left partly filled.
 */
package com.obrovel.wisdomtreasury.major.mymap;

import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class ExcelReader {
	private static String TAG = "ExcelReader";

	/**
	 * 读取Excel数据内容
	 * 
	 * @param is
	 *            Excel输入流
	 * @param parents
	 *            第一列内容组成的列表
	 * @param childs
	 *            每个第一列内容及其后续各列内容组成的列表
	 */
	public static void readExcel(InputStream is, ArrayList<String> parents,
			ArrayList<ArrayList<String>> childs) {
		try {
			// 创建输入流
			POIFSFileSystem fs = new POIFSFileSystem(is);
			// 读取excel
			HSSFWorkbook mWorkbook = new HSSFWorkbook(fs);
			// 获取第一张表
			HSSFSheet sheet = mWorkbook.getSheetAt(0);

			// Starts empty, so values in columns 1–2 before the first parent gather into a group
			// that has no parent.
			ArrayList<String> currentchild = new ArrayList<String>();
			Log.v(TAG, "sheet.getLastRowNum():" + sheet.getLastRowNum());
			// Row 0 is skipped as a header. getLastRowNum() is the index of the last row, which is
			// read too; a row never written between them has no HSSFRow and is skipped.
			for (int k = 1; k <= sheet.getLastRowNum(); ++k) {
				HSSFRow row = sheet.getRow(k);
				if (row == null) {
					continue;
				}
				// Only columns 0 to 2 are read; any later column is ignored.
				for (int i = 0; i < 3; ++i) {

					HSSFCell cell = row.getCell(i);
					// 空单元格跳过
					if (cell == null) {
						continue;
					}
					String currentString = getCellStringValue(cell);
					if ("".equals(currentString)) {
						continue;
					}
					switch (i) {
					case 0: {

						parents.add(currentString);
						// The size check skips the initial empty group, so childs stays aligned
						// with parents. Example: rows (A, x, blank), (blank, y, z), (B, w, blank)
						// give parents [A, B] and childs [[A, x, y], …] → precisely [[A, x, y, z],
						// [B, w]].
						if (currentchild.size() > 0)
							childs.add(currentchild);
						currentchild = new ArrayList<String>();
						currentchild.add(currentString);
						break;
					}

					case 1: {
						currentchild.add(currentString);
						break;
					}
					case 2: {

						currentchild.add(currentString);
						break;
					}

					default: {
					}
					}
				}

			}

			// Added whether or not it holds anything; if no cell was read, childs gets one empty
			// list while parents stays empty.
			childs.add(currentchild);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取单元格数据内容为字符串类型的数据
	 * 
	 * @param cell
	 *            Excel单元格
	 * @return String 单元格数据内容
	 */
	public static String getCellStringValue(HSSFCell cell) {
		// Error cells and types with no case here return this empty string, which readExcel treats
		// as an empty cell.
		String cellValue = "";
		switch (cell.getCellType()) {
		case HSSFCell.CELL_TYPE_STRING:// 字符串类型
			cellValue = cell.getStringCellValue();
			// A string of only spaces becomes "" and is skipped by readExcel; other strings are
			// returned untrimmed.
			if (cellValue.trim().equals("") || cellValue.trim().length() <= 0)
				cellValue = "";
			break;
		case HSSFCell.CELL_TYPE_NUMERIC: // 数值类型
			// Numbers come back in Java double form, so 5 reads as "5.0".
			cellValue = String.valueOf(cell.getNumericCellValue());
			break;
		case HSSFCell.CELL_TYPE_FORMULA: // 公式
			// Changes the cell's type to numeric before the value is read, which alters the loaded
			// workbook.
			cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
			cellValue = String.valueOf(cell.getNumericCellValue());
			break;
		case HSSFCell.CELL_TYPE_BLANK:
			cellValue = "";
			break;
		case HSSFCell.CELL_TYPE_ERROR:
			break;
		default:
			break;
		}
		return cellValue;
	}
}
