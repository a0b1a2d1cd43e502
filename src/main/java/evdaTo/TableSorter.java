package evdaTo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model over another one whose rows sort by a click on a column header: the first click
 * sorts ascending, the next click on the same column descending. Rows are given in sorted order,
 * so getValueAt takes the row index the table shows. Values that all read as numbers sort as
 * numbers, others as text.
 */
public class TableSorter extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private TableModel model;
	private int sortColumn = -1;
	private boolean ascending;
	private Integer[] rows;

	public TableSorter(TableModel model) {
		this.model = model;
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				rows = null;
				fireTableDataChanged();
			}
		});
	}

	public void setTableHeader(final JTableHeader header) {
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int column = header.columnAtPoint(e.getPoint());
				if (column == -1) {
					return;
				}
				column = header.getColumnModel().getColumn(column).getModelIndex();
				ascending = column != sortColumn || !ascending;
				sortColumn = column;
				rows = null;
				fireTableDataChanged();
			}
		});
	}

	/** The row of the underlying model shown at this row. */
	private int modelRow(int row) {
		if (sortColumn == -1) {
			return row;
		}
		if (rows == null) {
			rows = new Integer[model.getRowCount()];
			for (int i = 0; i < rows.length; i++) {
				rows[i] = i;
			}
			final boolean numbers = numeric();
			Comparator<Integer> order = new Comparator<Integer>() {
				public int compare(Integer a, Integer b) {
					String x = String.valueOf(model.getValueAt(a, sortColumn));
					String y = String.valueOf(model.getValueAt(b, sortColumn));
					int c = numbers ? Double.compare(Double.parseDouble(x), Double.parseDouble(y)) : x.compareTo(y);
					return ascending ? c : -c;
				}
			};
			Arrays.sort(rows, order);
		}
		return rows[row];
	}

	private boolean numeric() {
		try {
			for (int i = 0; i < model.getRowCount(); i++) {
				Double.parseDouble(String.valueOf(model.getValueAt(i, sortColumn)));
			}
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(modelRow(row), column);
	}
}
