package edu.evsanix.cals.sbg.entity;

import java.io.Serializable;

/**
 * Composite primary key class for Subsystem: a pair of subsystem and functional role, compared by
 * value so the persistence layer can look up and cache entities by key.
 */
public class SubsystemId implements Serializable{
    
    private String subsystem;
    private String functionalRole;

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
    
    

    @Override
    public int hashCode() {
        // Both fields null gives 3 * 83 = 249, then 249 * 83 = 20667; each non-null field adds its
        // string hash after the multiply.
        int hash = 3;
        hash = 83 * hash + (this.subsystem != null ? this.subsystem.hashCode() : 0);
        hash = 83 * hash + (this.functionalRole != null ? this.functionalRole.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SubsystemId other = (SubsystemId) obj;
        // Two keys are equal only when both fields match, with null matching only null.
        if ((this.subsystem == null) ? (other.subsystem != null) : !this.subsystem.equals(other.subsystem)) {
            return false;
        }
        if ((this.functionalRole == null) ? (other.functionalRole != null) : !this.functionalRole.equals(other.functionalRole)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "SubsystemId{" + "subsystem=" + subsystem + ", functionalRole=" + functionalRole + '}';
    }

   
}
