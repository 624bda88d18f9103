package com.dalradex.data.tables.structure;

import java.util.List;

/**
 * Interface for building a Table
 */
public interface ITable {

    /**
     * Table Fields to add to the table
     * @return List of TableField
     */
    List<TableField> getTableFields();

    /**
     * Unique Constraints to add to the table
     * @return List of UniqueTableConstraint
     */
    List<UniqueTableConstraint> getUniqueTableConstraint();

    /**
     * General Table Constraints - i.e. FOREIGN KEY
     * @return List of TableConstraint
     */
    List<TableConstraint> getTableConstraint();

    /**
     * Generates a CREATE TABLE statement from the ITable
     * @return String
     */
    String generateTable();

}
