/*
 * Tests the vendor's earnings report, opened from the profile. The vendor picks a start and an end
 * date, submits to list delivered orders, and can export that list to an Excel file. Figures on
 * screen are compared with Get_Order_Ride.php for each order and with the Final_Total that
 * Vendor_Order_List.php returns for the same range. The form demands the start date before the end
 * date, and export is refused while the list is empty.
 */
package com.zenrito.androidapp.VenderApp.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.zenrito.androidapp.R;
import com.zenrito.androidapp.VenderApp.VendorAppTest;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class VendorOrderActivityTest extends VendorAppTest {

    @Test
    public void vendorListsTodaysEarningsAndExportsThemToExcel() throws Exception {
        String customer = customer("788300005", true);
        // Two delivered orders for one customer; the second carries two order lines, "3_0" and
        // "2_0".
        String first = deliveredOrder(customer, "2_0"), second = deliveredOrder(customer, "3_0,2_0");
        JSONObject o1 = call("API/Get_Order_Ride.php", "Order_Id", first).getJSONObject("Order");
        JSONObject o2 = call("API/Get_Order_Ride.php", "Order_Id", second).getJSONObject("Order");
        // Export writes to external storage, so storage is marked mounted before the report opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        VendorOrderActivity report = fromProfile(R.id.earnLayout, VendorOrderActivity.class);
        report.findViewById(R.id.tvFromDate).performClick();
        // Offset 0 picks today for both ends, the day both orders were delivered.
        pickDate(0);
        report.findViewById(R.id.tvToDate).performClick();
        pickDate(0);
        report.findViewById(R.id.btnSubmit).performClick();
        List<View> rows = rows(report.findViewById(R.id.rvOrders), 2);
        // Rows run newest first, so the second order is row 0.
        assertEquals(second, text(rows.get(0), R.id.tvOrderId));
        assertEquals(o2.getString("Total"), text(rows.get(0), R.id.tvAmount));
        assertEquals(o2.getString("Commission_Amount"), text(rows.get(0), R.id.tvCommission));
        assertEquals(o2.getString("Vendor_Grand_Total"), text(rows.get(0), R.id.tvTotal));
        // The screen shows a cash order's pay type as "Cash", while the export keeps the stored
        // "COD".
        assertEquals("Cash", text(rows.get(0), R.id.tvPayType));
        assertEquals(first, text(rows.get(1), R.id.tvOrderId));
        String total = call("API/Vendor_Order_List.php", "Vendor_Id", "1", "From_Date", day(0), "To_Date", day(0)).getString("Final_Total");
        // Final_Total must equal the sum of the two orders' Vendor_Grand_Total. The server returns
        // strings, so they are parsed and compared as doubles within 0.001.
        assertEquals(Double.parseDouble(o1.getString("Vendor_Grand_Total")) + Double.parseDouble(o2.getString("Vendor_Grand_Total")),
                Double.parseDouble(total), 0.001);
        assertEquals("Total earnings: RWF " + total, ((TextView) report.findViewById(R.id.tvTotal)).getText().toString());

        report.findViewById(R.id.ivDownload).performClick();
        // Export ends by opening the written file with an ACTION_VIEW intent, and the intent's
        // data path locates the file.
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File file = new File(view.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Zenrito"), file.getParentFile());
        // The file name starts with the vendor id 1 and the two dates, joined by "_", with more
        // text after them.
        assertTrue(file.getName(), file.getName().startsWith("1_" + day(0) + "_" + day(0) + "_"));
        try (FileInputStream in = new FileInputStream(file); HSSFWorkbook book = new HSSFWorkbook(in)) {
            Sheet sheet = book.getSheet("Orders");
            assertEquals("Order No.", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("Earnings", sheet.getRow(0).getCell(5).getStringCellValue());
            assertEquals(second, sheet.getRow(1).getCell(0).getStringCellValue());
            assertEquals(o2.getString("Vendor_Grand_Total"), sheet.getRow(1).getCell(5).getStringCellValue());
            assertEquals(first, sheet.getRow(2).getCell(0).getStringCellValue());
            assertEquals("COD", sheet.getRow(2).getCell(1).getStringCellValue());
            // Row numbers are zero-based: the header at 0 plus two orders gives a last row number
            // of 2.
            assertEquals(2, sheet.getLastRowNum());
        }
    }

    @Test
    public void reportNeedsBothDatesAndExportNeedsRows() throws Exception {
        VendorOrderActivity report = fromProfile(R.id.earnLayout, VendorOrderActivity.class);
        // Before any search there is nothing to export.
        report.findViewById(R.id.ivDownload).performClick();
        assertEquals("Records not available to export", toast());
        report.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select the start date", toast());
        // Tapping the end date first opens no picker; it only repeats the start-date reminder.
        report.findViewById(R.id.tvToDate).performClick();
        assertEquals("Please select the start date", toast());
        report.findViewById(R.id.tvFromDate).performClick();
        pickDate(-7);
        report.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select the end date", toast());

        report.findViewById(R.id.tvToDate).performClick();
        pickDate(-1);
        report.findViewById(R.id.btnSubmit).performClick();
        // A range from 7 days back to yesterday leaves out today's orders. The list comes back
        // empty and the total label stays blank.
        rows(report.findViewById(R.id.rvOrders), 0);
        assertEquals("", ((TextView) report.findViewById(R.id.tvTotal)).getText().toString());
        report.findViewById(R.id.ivDownload).performClick();
        assertEquals("Records not available to export", toast());
    }
}
