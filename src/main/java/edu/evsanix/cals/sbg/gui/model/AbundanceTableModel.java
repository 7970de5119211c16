/*
 * Backs the abundance review table. Rows are appended with addRows and read through the standard
 * AbstractTableModel methods. A committed edit of the last column is stored straight into that
 * row's bean, so anyone reading the same beans later through getRows sees the new value.
 */
package edu.evsanix.cals.sbg.gui.model;

import edu.evsanix.cals.sbg.beans.AbundanceBean;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * A row per AbundanceBean: category, subcategory, subsystem, functional role, fig count and
 * abundance. Only the abundance is editable, and an edit is written into the bean.
 */
public class AbundanceTableModel extends AbstractTableModel {

    private static final String[] COLUMN_NAMES = {"Category", "Subcategory", "Subsystem", "Functional Role", "Figs", "Abundance"};
    private final List<AbundanceBean> rows = new ArrayList<AbundanceBean>();

    /**
     * Appends without firing a table event, so a view only shows the new rows once a change event
     * is fired for them.
     */
    public void addRows(List<AbundanceBean> newRows) {
        rows.addAll(newRows);
    }

    /**
     * Returns the live list, not a copy, so it reflects abundance edits as they are made.
     */
    public List<AbundanceBean> getRows() {
        return rows;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // The Float class for the abundance column makes JTable use a number editor, which parses
        // the typed text into a Float before calling setValueAt.
        return column == 4 ? Integer.class : column == 5 ? Float.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column == 5;
    }

    @Override
    public Object getValueAt(int row, int column) {
        AbundanceBean abundanceBean = rows.get(row);
        switch (column) {
            case 0:
                return abundanceBean.getCategory();
            case 1:
                return abundanceBean.getSubcategory();
            case 2:
                return abundanceBean.getSubsystem();
            case 3:
                return abundanceBean.getFunctionalRole();
            case 4:
                return abundanceBean.getFigCount();
            default:
                return abundanceBean.getAbundance();
        }
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        // The cast to Float holds because isCellEditable lets only column 5 be edited, and that
        // column is declared Float.
        rows.get(row).setAbundance((Float) value);
        fireTableCellUpdated(row, column);
    }
}
