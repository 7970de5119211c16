/*
 * Lists the distinct categories for ticking, with the value column headed "Category" and filled
 * with each bean's category text.
 */
package edu.evsanix.cals.sbg.gui.model;

import edu.evsanix.cals.sbg.beans.CategoryBean;

/**
 * The distinct categories with a checkbox column.
 */
public class CategoryTableModel extends SelectionTableModel<CategoryBean> {

    public CategoryTableModel() {
        super("Category");
    }

    @Override
    protected String getValue(CategoryBean row) {
        return row.getCategory();
    }
}
