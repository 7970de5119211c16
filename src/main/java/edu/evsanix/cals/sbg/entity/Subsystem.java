/*
 * JPA entity mapped to the SUBSYSTEM table, whose primary key is the pair of subsystem and
 * functional role, declared through SubsystemId as the id class. The provider fills the five
 * string columns through the fields. equals and hashCode compare every column, not only the key,
 * so two objects with the same key but different category or figs count as different.
 */
package edu.evsanix.cals.sbg.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

@Entity
@IdClass(SubsystemId.class)
@Table(name="SUBSYSTEM")
public class Subsystem implements Serializable{
    
    
    @Column(name="CATEGORY")
    private String category;
    
    @Column(name="SUBCATEGORY")
    private String subcategory;
    
    @Id
    @Column(name = "SUBSYSTEM")
    private String subsystem;
    
    @Id
    @Column(name = "FUNCTIONALROLE")    
    private String functionalRole;
    
    @Column(name = "FIGS")
    private String figs;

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

    @Override
    public int hashCode() {
        // Mixes all five fields, each null counted as 0, so changing any of them, not only the
        // key, changes the hash; an instance held in a hash set or map must not be edited.
        int hash = 7;
        hash = 97 * hash + (this.category != null ? this.category.hashCode() : 0);
        hash = 97 * hash + (this.subcategory != null ? this.subcategory.hashCode() : 0);
        hash = 97 * hash + (this.subsystem != null ? this.subsystem.hashCode() : 0);
        hash = 97 * hash + (this.functionalRole != null ? this.functionalRole.hashCode() : 0);
        hash = 97 * hash + (this.figs != null ? this.figs.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class comparison means an instance of any subclass never equals a Subsystem, even
        // with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Subsystem other = (Subsystem) obj;
        // Each check treats two nulls as equal and a null against a non-null as unequal.
        if ((this.category == null) ? (other.category != null) : !this.category.equals(other.category)) {
            return false;
        }
        if ((this.subcategory == null) ? (other.subcategory != null) : !this.subcategory.equals(other.subcategory)) {
            return false;
        }
        if ((this.subsystem == null) ? (other.subsystem != null) : !this.subsystem.equals(other.subsystem)) {
            return false;
        }
        if ((this.functionalRole == null) ? (other.functionalRole != null) : !this.functionalRole.equals(other.functionalRole)) {
            return false;
        }
        if ((this.figs == null) ? (other.figs != null) : !this.figs.equals(other.figs)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Subsystem{" + "category=" + category + ", subcategory=" + subcategory + ", subsystem=" + subsystem + ", functionalRole=" + functionalRole + ", figs=" + figs + '}';
    }

    
    
    
    
    
}
