/*
 * Lists the distinct functional roles for ticking, with the value column headed "Functional Role"
 * and showing each bean's functional role text.
 */
package edu.evsanix.cals.sbg.gui.model;

import edu.evsanix.cals.sbg.beans.FunctionalRoleBean;

/**
 * The distinct functional roles with a checkbox column.
 */
public class FunctionalRoleTableModel extends SelectionTableModel<FunctionalRoleBean> {

    public FunctionalRoleTableModel() {
        super("Functional Role");
    }

    @Override
    protected String getValue(FunctionalRoleBean row) {
        return row.getFunctionalRole();
    }
}
