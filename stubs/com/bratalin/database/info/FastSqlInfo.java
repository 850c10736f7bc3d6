package com.bratalin.database.info;

/**
 * Stand-in of the BrataLin framework: a statement and its parameters.
 */
public class FastSqlInfo {
    private final String sql;
    private final Object[] params;

    public FastSqlInfo(String sql, Object[] params) {
        this.sql = sql;
        this.params = params;
    }

    public String getSql() {
        return sql;
    }

    public Object[] toParams() {
        return params;
    }
}
