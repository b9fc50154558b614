/*
 * A TestNG script run by ScriptDataTest's suite that reads each data file format through TestData
 * and DataFactory. It maps order.xlsx onto the Order context and renders a Velocity template and a
 * transformed data file from it. Any failed assertion fails its method, and the JUnit side reports
 * that.
 */
package com.normeria.testautomation.runtime.core.api.scripts;

import com.normeria.testautomation.runtime.core.api.AbstractContext;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.IncrementTransform;
import com.normeria.testautomation.runtime.core.api.RandomStringTransform;
import com.normeria.testautomation.runtime.core.api.TestData;
import com.normeria.testautomation.runtime.data.DataFactory;
import com.normeria.testautomation.runtime.data.DataFile;

import java.util.Arrays;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

/** Reads every kind of test data file from the script's data folder. */
public class DataScript {

	/**
	 * Its public fields match the workbook's field names: qty is read from "12" as 12, rush from
	 * "true", items from the items block as Line objects and notes from the notes block.
	 */
	public static class Order extends AbstractContext {
		public String orderId;
		public int qty;
		public boolean rush;
		public List<Line> items;
		public List<String> notes;

		public String getOrderId() {
			return orderId;
		}

		public int getQty() {
			return qty;
		}

		@Override
		public String getFileName() {
			return "order.xlsx";
		}
	}

	/**
	 * The element type named in the items_Start row, and each items_NN_sku row sets sku.
	 */
	public static class Line {
		public String sku;
	}

	@Test
	public void readsDataFiles() {
		// The files read here come from the classpath data folder that runScripts copied, and the
		// CSV file uses ";" as its separator.
		Assert.assertEquals(TestData.getCSVFile("users.csv", ";").getAttribute("pwd"), "secret");
		Assert.assertEquals(TestData.getExcelDataFile("order.xlsx").getAttribute("orderId"), "PO-1");
		// Row 1 is the workbook's second row, whose first cell holds the field name "qty".
		Assert.assertEquals(TestData.getExcelWorkbook("order.xlsx").getSheetAt(0).getRow(1).getCell(0).getStringCellValue(), "qty");
		Assert.assertEquals(TestData.getXMLDataFile("invoice.xml").valueAtXpath("/invoice/total/text()"), "42.50");
		Assert.assertEquals(TestData.getXMLDataFile("invoice.xml").getAttribute("total"), "42.50");
		Assert.assertEquals(TestData.getJsonDataFile("buyer.json").valueAtJpath("buyer.name"), "Ada");
		Assert.assertEquals(TestData.getPropertyFile("app.properties").getAttribute("timeout"), "30");
		Assert.assertEquals(TestData.readContext("note.txt").trim(), "plain note");
		Assert.assertTrue(DataFactory.readDataFileContent(DataFactory.getDataFilePath("invoice.xml")).contains("<total>42.50</total>"));
		Assert.assertTrue(DataFactory.assertDataFileContent(DataFactory.getDataFilePath("invoice.xml"), "total", "42.50"));
	}

	@Test
	public void readsContexts() {
		Order order = TestData.contextFromFile(new Order());
		Assert.assertEquals(order.orderId, "PO-1");
		Assert.assertEquals(order.qty, 12);
		Assert.assertTrue(order.rush);
		Assert.assertEquals(order.items.size(), 2);
		Assert.assertEquals(order.items.get(0).sku, "A");
		Assert.assertEquals(order.notes, Arrays.asList("fragile", "keep dry"));
	}

	@Test
	public void generatesFromTemplates() {
		Order order = TestData.contextFromFile(new Order());
		// The template is rendered with the context read above, so PO-1 and 12 show up in "order
		// PO-1 x 12".
		DataFile fromVelocity = new TestData.Builder().withTemplateName("runner/order.txt.vm").withDatcontext(order).build();
		Assert.assertEquals(fromVelocity.getContent().trim(), "order PO-1 x 12");

		String generated = Actions.getData("lines.xml", IncrementTransform.class, RandomStringTransform.class).getContent();
		// The check accepts PO followed by exactly ten digits and three numbered line elements,
		// and it prints the generated text when it fails.
		Assert.assertTrue(generated.matches("<id>PO\\d{10}</id><line no=\"1\"/><line no=\"2\"/><line no=\"3\"/>\\s*"), generated);
	}
}
