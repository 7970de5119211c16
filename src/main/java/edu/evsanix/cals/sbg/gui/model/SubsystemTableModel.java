/*
 * Lists the distinct subsystems for ticking, with the value column headed "Subsystem" and showing
 * each bean's subsystem text.
 */
package edu.evsanix.cals.sbg.gui.model;

import edu.evsanix.cals.sbg.beans.SubsystemBean;

/**
 * The distinct subsystems with a checkbox column.
 */
public class SubsystemTableModel extends SelectionTableModel<SubsystemBean> {

    public SubsystemTableModel() {
        super("Subsystem");
    }

    @Override
    protected String getValue(SubsystemBean row) {
        return row.getSubsystem();
    }
}
