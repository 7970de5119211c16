package edu.evsanix.cals.sbg.gui.model;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of the selection table: the value column, then an editable checkbox column that remembers
 * which rows are ticked. Callers fire the table change events after addRows themselves.
 */
public abstract class SelectionTableModel<T> extends AbstractTableModel {

    private final String columnName;
    private final List<T> rows = new ArrayList<T>();
    private final List<Boolean> ticks = new ArrayList<Boolean>();

    protected SelectionTableModel(String columnName) {
        this.columnName = columnName;
    }

    /**
     * The text of the value column for a row.
     */
    protected abstract String getValue(T row);

    public void addRows(List<T> newRows) {
        for (T row : newRows) {
            rows.add(row);
            ticks.add(Boolean.FALSE);
        }
    }

    /**
     * The ticked rows, in table order.
     */
    public List<T> getSelectedRows() {
        List<T> selectedRows = new ArrayList<T>();
        for (int i = 0; i < rows.size(); i++) {
            if (ticks.get(i)) {
                selectedRows.add(rows.get(i));
            }
        }
        return selectedRows;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? columnName : "Select";
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return column == 0 ? String.class : Boolean.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 1;
    }

    @Override
    public Object getValueAt(int row, int column) {
        return column == 0 ? getValue(rows.get(row)) : ticks.get(row);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        ticks.set(row, (Boolean) value);
        fireTableCellUpdated(row, column);
    }
}
