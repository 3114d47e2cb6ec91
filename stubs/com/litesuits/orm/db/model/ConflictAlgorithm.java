// Stand-in for litesuits-orm's ConflictAlgorithm: what SQLite does when a statement breaks a constraint.
package com.litesuits.orm.db.model;

public enum ConflictAlgorithm {
    /** "UPDATE OR FAIL": the statement stops at the row that breaks the constraint. */
    Fail("OR FAIL");

    private final String sql;

    ConflictAlgorithm(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
