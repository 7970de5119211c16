package edu.evsanix.cals.sbg.beans;

/**
 * Plain holder for one distinct subsystem of the SUBSYSTEM table, a row of the selection table.
 */
public class SubsystemBean {

    private String subsystem;

    public String getSubsystem() {
        return subsystem;
    }

    public void setSubsystem(String subsystem) {
        this.subsystem = subsystem;
    }

}
