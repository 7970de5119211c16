package edu.evsanix.cals.sbg.beans;

/**
 * Plain holder for one distinct category of the SUBSYSTEM table, a row of the selection table.
 */
public class CategoryBean {

    private String category;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

}
