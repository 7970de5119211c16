package edu.evsanix.cals.sbg.beans;

/**
 * Plain holder for one distinct subcategory of the SUBSYSTEM table, a row of the selection table.
 */
public class SubcategoryBean {

    private String subcategory;

    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

}
