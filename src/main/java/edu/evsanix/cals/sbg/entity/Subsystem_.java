/*
 * Static JPA metamodel for Subsystem: the persistence provider assigns these attributes at startup
 * for type-checked Criteria queries.
 */
package edu.evsanix.cals.sbg.entity;

import javax.persistence.metamodel.SingularAttribute;
import javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(Subsystem.class)
public class Subsystem_ {

    /**
     * Each field name must match a Subsystem attribute; each stays null until the provider
     * populates it.
     */
    public static volatile SingularAttribute<Subsystem, String> category;
    public static volatile SingularAttribute<Subsystem, String> subcategory;
    public static volatile SingularAttribute<Subsystem, String> functionalRole;
    public static volatile SingularAttribute<Subsystem, String> subsystem;
    public static volatile SingularAttribute<Subsystem, String> figs;
}
