/*
 * Renders a UNIQUE clause over one or more columns, with an optional SQLite ON CONFLICT policy.
 * TableGenerator places this clause after the key clauses and before the general constraints.
 */
package com.dalradex.data.tables.structure;

/**
 * UNIQUE with ON CONFLICT constraint
 */
public class UniqueTableConstraint {

    /**
     * A comma-separated column list inserted verbatim, for example "post_id, tag_id".
     */
    private String tableFields;
    private Conflict resolution;

    /**
     * Each constant's text is the SQLite conflict keyword that toString prints after ON CONFLICT.
     */
    public enum Conflict {
        ROLLBACK("ROLLBACK"),
        ABORT("ABORT"),
        FAIL("FAIL"),
        IGNORE("IGNORE"),
        REPLACE("REPLACE");

        private String value;

        Conflict(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public UniqueTableConstraint() {
    }

    public UniqueTableConstraint(String tableFields, Conflict resolution) {
        this.tableFields = tableFields;
        this.resolution = resolution;
    }

    public String getTableField() {
        return tableFields;
    }

    public UniqueTableConstraint setTableField(String tableFields) {
        this.tableFields = tableFields;
        return this;
    }

    public Conflict getResolution() {
        return resolution;
    }

    public UniqueTableConstraint setResolution(Conflict resolution) {
        this.resolution = resolution;
        return this;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("UNIQUE (").append(tableFields).append(") ");

        // A null resolution leaves out the clause, so SQLite's default conflict handling applies,
        // which aborts the offending statement.
        if (this.resolution != null) {
            builder.append(" ON CONFLICT ")
                    .append(this.resolution);
        }

        return builder.toString();
    }

}
