/*
 * Mutable holder for one abundance result row: the same category, subcategory, subsystem,
 * functional-role and figs text as a Subsystem row, plus a numeric figCount and abundance value,
 * with a plain getter and setter for each field.
 */
package edu.evsanix.cals.sbg.beans;

public class AbundanceBean {

    private String category;
    private String subcategory;
    private String subsystem;
    private String functionalRole;
    private String figs;
    /**
     * Defaults to 0 until set, and nothing ties it to the figs text, so callers must keep the two
     * consistent themselves.
     */
    private int figCount;
    /**
     * Defaults to 0.0f until setAbundance is called.
     */
    private float abundance;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getSubsystem() {
        return subsystem;
    }

    public void setSubsystem(String subsystem) {
        this.subsystem = subsystem;
    }

    public String getFunctionalRole() {
        return functionalRole;
    }

    public void setFunctionalRole(String functionalRole) {
        this.functionalRole = functionalRole;
    }

    public String getFigs() {
        return figs;
    }

    public void setFigs(String figs) {
        this.figs = figs;
    }

    public int getFigCount() {
        return figCount;
    }

    public void setFigCount(int figCount) {
        this.figCount = figCount;
    }

    public float getAbundance() {
        return abundance;
    }

    public void setAbundance(float abundance) {
        this.abundance = abundance;
    }

}
