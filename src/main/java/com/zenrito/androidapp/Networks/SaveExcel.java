/*
 * Exports a list of orders to a legacy binary Excel workbook (.xls, via Apache POI HSSF) in an
 * app-named folder on external storage, and can read such a file back. saveExcelFile builds a
 * sheet named "Orders" with one header row and one row per order, then writes it out.
 * readExcelFile opens the first sheet of a named file and walks its cells, logging their values
 * when Url.isDebug() is true. Both methods build the folder path the same way, from the app_name
 * string resource with spaces removed, so reading with the same file name finds a saved file.
 */
package com.zenrito.androidapp.Networks;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.zenrito.androidapp.Model.OrderUtils;
import com.zenrito.androidapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SaveExcel {

    private Context context;
    private ArrayList<OrderUtils> orderList;

    public SaveExcel(Context c, ArrayList<OrderUtils> list) {
        context = c;
        // The list is kept by reference, so changes made to it before saveExcelFile runs are
        // included in the export.
        orderList = list;
    }

    /**
     * Returns true only after the whole workbook is written. Storage that is not fully mounted
     * returns false before any work is done, and a write error is logged and also returns false.
     * An existing file with the same name is overwritten.
     */
    public boolean saveExcelFile(String fileName) {

        if (isExternalStorageNotAvailable() || isExternalStorageReadOnly()) {
            if(Url.isDebug())
                Log.w("FileUtils", "Storage not available or read only");
            return false;
        }

        FileOutputStream fos = null;

        String folderName = "";
        folderName += context.getResources().getString(R.string.app_name).replaceAll(" ","");
        File folder = new File(Environment.getExternalStorageDirectory() +
                "/" + folderName);

        if (!folder.exists()) {
            // mkdir creates only the last path element, and its result is not checked; if the
            // folder still does not exist, opening the stream below throws and the method returns
            // false.
            folder.mkdir();
        }

        //New Workbook
        Workbook wb = new HSSFWorkbook();

        Cell c = null;

        //Cell style for header row
        CellStyle cs = wb.createCellStyle();

        //New Sheet
        Sheet sheet1 = wb.createSheet("Orders");

        // Generate column headings
        Row row = sheet1.createRow(0);

        // Headings occupy row 0, so data rows start at index 1; the seven columns here must stay
        // in the same order as the per-order cells below.
        c = row.createCell(0);
        c.setCellValue("Order No.");
        c.setCellStyle(cs);

        c = row.createCell(1);
        c.setCellValue("Payment Type");
        c.setCellStyle(cs);

        c = row.createCell(2);
        c.setCellValue("Order Total");
        c.setCellStyle(cs);

        c = row.createCell(3);
        c.setCellValue("Container Charges");
        c.setCellStyle(cs);

        c = row.createCell(4);
        c.setCellValue("Commission");
        c.setCellStyle(cs);

        c = row.createCell(5);
        c.setCellValue("Earnings");
        c.setCellStyle(cs);

        c = row.createCell(6);
        c.setCellValue("Order Date");
        c.setCellStyle(cs);

        // Order i goes to sheet row i + 1; e.g. the first order (i = 0) lands in row 1, directly
        // under the headings. An empty list produces a sheet with only the header row.
        for (int i = 0; i < orderList.size(); i++) {

            Row row1 = sheet1.createRow(i + 1);
            OrderUtils orderUtils = orderList.get(i);

            c = row1.createCell(0);
            c.setCellValue(orderUtils.getOrder_Id());
            c.setCellStyle(cs);

            c = row1.createCell(1);
            c.setCellValue(orderUtils.getPayment_Type());
            c.setCellStyle(cs);

            c = row1.createCell(2);
            c.setCellValue(orderUtils.getTotal());
            c.setCellStyle(cs);

            c = row1.createCell(3);
            c.setCellValue(orderUtils.getContainer_Cost());
            c.setCellStyle(cs);

            c = row1.createCell(4);
            c.setCellValue(orderUtils.getCommission_Amount());
            c.setCellStyle(cs);

            c = row1.createCell(5);
            c.setCellValue(orderUtils.getVendor_Grand_Total());
            c.setCellStyle(cs);

            c = row1.createCell(6);
            c.setCellValue(orderUtils.getDate_Time());
            c.setCellStyle(cs);

        }

        // POI widths are in 1/256ths of a character, so 10000 is about 39 characters.
        sheet1.setColumnWidth(0, (10 * 1000));
        sheet1.setColumnWidth(1, (10 * 1000));
        sheet1.setColumnWidth(2, (10 * 1000));
        sheet1.setColumnWidth(3, (10 * 1000));
        sheet1.setColumnWidth(4, (10 * 1000));
        sheet1.setColumnWidth(5, (10 * 1000));

        File file = new File(folder, fileName);

        try {
            fos = new FileOutputStream(file);

            wb.write(fos);

            if(Url.isDebug())
                Log.w("FileUtils", "Writing file" + file);
            return true;
        } catch (IOException e) {
            if(Url.isDebug())
                Log.w("FileUtils", "Error writing " + file, e);
        } catch (Exception e) {
            if(Url.isDebug())
                Log.w("FileUtils", "Failed to save file", e);
        } finally {
            // The stream is closed on both success and failure; a close error is only printed and
            // does not change the value already being returned.
            try {
                if (null != fos) {
                    fos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }



    /**
     * Returns the File once the cells of the first sheet have been iterated. It returns null if
     * the file is missing, is not a readable .xls workbook, or any other exception occurs. Here
     * the storage check only logs and does not stop the read.
     */
    public File readExcelFile(String filename) {

        if (isExternalStorageNotAvailable() || isExternalStorageReadOnly()) {
            if(Url.isDebug())
                Log.w("FileUtils", "Storage not available or read only");
        }

        FileInputStream fis = null;

        try {
            String folderName = "";
            folderName += context.getResources().getString(R.string.app_name).replaceAll(" ","");
            File folder = new File(Environment.getExternalStorageDirectory() +
                    "/" + folderName);

            if (!folder.exists()) {
                folder.mkdir();
            }

            File file = new File(folder, filename);

            fis = new FileInputStream(file);

            /** Open the file system from the input stream**/
            POIFSFileSystem myFileSystem = new POIFSFileSystem(fis);

            /** Create a workbook using the File System**/
            HSSFWorkbook myWorkBook = new HSSFWorkbook(myFileSystem);

            /** Get the first sheet from workbook**/
            HSSFSheet mySheet = myWorkBook.getSheetAt(0);
            // Raw iterators, so each element is cast to the HSSF row or cell type; only rows and
            // cells that exist in the sheet are visited.
            Iterator rowIter = mySheet.rowIterator();
            while (rowIter.hasNext()) {
                HSSFRow myRow = (HSSFRow) rowIter.next();
                Iterator cellIter = myRow.cellIterator();
                while (cellIter.hasNext()) {
                    HSSFCell myCell = (HSSFCell) cellIter.next();
                    if(Url.isDebug())
                        Log.w("FileUtils", "Cell Value: " + myCell.toString());
                }
            }
            return file;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
    }

    /**
     * True for every state other than MEDIA_MOUNTED, which covers read-only media as well as
     * removed or unmounted storage.
     */
    private boolean isExternalStorageNotAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        return !Environment.MEDIA_MOUNTED.equals(extStorageState);
    }
}
