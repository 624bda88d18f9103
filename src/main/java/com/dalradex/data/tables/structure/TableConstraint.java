/*
 * Holds a named table constraint and renders it as a CONSTRAINT clause. TableGenerator appends
 * that clause after the unique constraints. The setters return this so calls can be chained.
 */
package com.dalradex.data.tables.structure;

/**
 * Creates a Constraint on the Table
 */
public class TableConstraint {

    private String name;
    private String type;
    /**
     * Placed verbatim between parentheses, so it must already be valid SQL for the chosen type.
     */
    private String properties;

    public TableConstraint() {
    }

    public TableConstraint(String name, String type, String properties) {
        this.name = name;
        this.type = type;
        this.properties = properties;
    }

    public String getName() {
        return this.name;
    }

    public TableConstraint setName(String name) {
        this.name = name;
        return this;
    }

    public String getType() {
        return this.type;
    }

    public TableConstraint setType(String type) {
        this.type = type;
        return this;
    }

    public String getProperties() {
        return this.properties;
    }

    public TableConstraint setProperties(String properties) {
        this.properties = properties;
        return this;
    }

    /**
     * With name "c", type "CHECK" and properties "id > 0", this yields "CONSTRAINT c CHECK (id >
     * 0) ". Any field left unset is printed as "null" by StringBuilder.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("CONSTRAINT ")
                .append(this.name)
                .append(" ")
                .append(this.type)
                .append(" (")
                .append(this.properties)
                .append(") ");
        return builder.toString();
    }
}
