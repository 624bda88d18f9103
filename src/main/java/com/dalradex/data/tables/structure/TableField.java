/*
 * Describes one column and renders its definition for TableGenerator. The generator joins these
 * strings into the column list and reads the primary flag separately to build PRIMARY KEY clauses.
 * Setters return this so calls can be chained.
 */
package com.dalradex.data.tables.structure;

/**
 * Creates a Field to add to the Table
 */
public class TableField {

    private String fieldName;
    private String fieldType;
    /**
     * When false, NOT NULL is added to the rendered definition.
     */
    private boolean nullable;
    private boolean key;
    /**
     * Read by TableGenerator, not by toString, so a primary field still renders here as an
     * ordinary column.
     */
    private boolean primary;
    /**
     * Appended as raw SQL after DEFAULT, so a text default must include its own quotes. A null
     * value leaves out the DEFAULT clause.
     */
    private String defaultValue;

    public TableField() {
    }

    public TableField(String fieldName, String fieldType, boolean nullable, boolean key, boolean primary) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.nullable = nullable;
        this.key = key;
        this.primary = primary;
    }


    public TableField(String fieldName, String fieldType, boolean nullable, boolean key, boolean primary, String defaultValue) {
        this.fieldName = fieldName;
        this.fieldType = fieldType;
        this.nullable = nullable;
        this.key = key;
        this.primary = primary;
        this.defaultValue = defaultValue;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    public TableField setFieldName(String fieldName) {
        this.fieldName = fieldName;
        return this;
    }

    public String getFieldType() {
        return this.fieldType;
    }

    public TableField setFieldType(String fieldType) {
        this.fieldType = fieldType;
        return this;
    }

    public boolean isNullable() {
        return this.nullable;
    }

    public TableField setNullable(boolean nullable) {
        this.nullable = nullable;
        return this;
    }

    public boolean isKey() {
        return this.key;
    }

    public TableField setKey(boolean key) {
        this.key = key;
        return this;
    }

    public boolean isPrimary() {
        return this.primary;
    }

    public TableField setPrimary(boolean primary) {
        this.primary = primary;
        return this;
    }

    public String getDefaultValue() {
        return this.defaultValue;
    }

    public TableField setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    /**
     * For ("title", "text", false, ...) this yields "title text NOT NULL ". A nullable integer "n"
     * with defaultValue "0" yields "n integer DEFAULT 0". When both apply, the trailing space
     * after NOT NULL is followed by " DEFAULT", giving a double space.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.fieldName)
                .append(" ")
                .append(this.fieldType);

        if (!this.nullable) {
            builder.append(" NOT NULL ");
        }

        if (this.defaultValue != null) {
            builder.append(" DEFAULT ")
                    .append(this.defaultValue);
        }

        return builder.toString();
    }

}
