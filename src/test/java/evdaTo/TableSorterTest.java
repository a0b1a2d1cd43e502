/*
 * Tests TableSorter over a DefaultTableModel by sending mouse clicks to a JTable header: the first
 * click on a column sorts ascending, the next reverses it, and rows added to the model later
 * appear in the sorted order.
 */
package evdaTo;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Test;

public class TableSorterTest {

	private static void clickHeader(JTableHeader header, int column) {
		// Two pixels inside the column's header rectangle, so the click falls on that column and
		// not on its border with the previous one.
		int x = header.getHeaderRect(column).x + 2;
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 2, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void aHeaderClickSortsTheRowsAndTheNextOneReversesThem() {
		DefaultTableModel model = new DefaultTableModel(new Object[][] {{"b", "10"}, {"c", "9"}, {"a", "100"}},
				new Object[] {"Name", "P-Value"});
		TableSorter sorter = new TableSorter(model);
		JTable table = new JTable(sorter);
		table.setSize(200, 100);
		table.getTableHeader().setSize(200, 20);
		sorter.setTableHeader(table.getTableHeader());

		assertEquals("b", table.getValueAt(0, 0));
		clickHeader(table.getTableHeader(), 0);
		assertEquals("a", table.getValueAt(0, 0));
		assertEquals("c", table.getValueAt(2, 0));
		clickHeader(table.getTableHeader(), 0);
		assertEquals("c", table.getValueAt(0, 0));
		// Numbers sort as numbers, not as text.
		clickHeader(table.getTableHeader(), 1);
		// As text the order would be "10", "100", "9"; as numbers it is 9, 10, 100.
		assertEquals("9", table.getValueAt(0, 1));
		assertEquals("100", table.getValueAt(2, 1));
		// A change of the underlying rows is shown in the sorted order.
		model.addRow(new Object[] {"d", "1"});
		// The table is still sorted ascending by P-Value, and 1 is the smallest, so the new row
		// "d" comes first.
		assertEquals("d", table.getValueAt(0, 0));
	}
}
