/*
 * Lists the distinct subcategories for ticking, with the value column headed "Subcategory" and
 * showing each bean's subcategory text.
 */
package edu.evsanix.cals.sbg.gui.model;

import edu.evsanix.cals.sbg.beans.SubcategoryBean;

/**
 * The distinct subcategories with a checkbox column.
 */
public class SubcategoryTableModel extends SelectionTableModel<SubcategoryBean> {

    public SubcategoryTableModel() {
        super("Subcategory");
    }

    @Override
    protected String getValue(SubcategoryBean row) {
        return row.getSubcategory();
    }
}
