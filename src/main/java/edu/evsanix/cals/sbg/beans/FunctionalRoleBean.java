package edu.evsanix.cals.sbg.beans;

/**
 * Plain holder for one distinct functional role of the SUBSYSTEM table, a row of the selection table.
 */
public class FunctionalRoleBean {

    private String functionalRole;

    public String getFunctionalRole() {
        return functionalRole;
    }

    public void setFunctionalRole(String functionalRole) {
        this.functionalRole = functionalRole;
    }

}
