/*
 * Keeps one table row as a map from column to value and maps it onto JDBC, opening a new
 * connection at the configured URL for each call and wrapping any failure in
 * IllegalStateException. save calls setDefaultValue first, and save, update and toSelectSql use
 * only the map keys that the database metadata lists as columns of getTableName(), so other keys
 * are ignored. update and delete match on the first primary-key column the metadata reports and
 * return false when its value is null. Selects build new instances through the no-argument
 * constructor and fill them by column label, and the paged select counts rows before appending
 * limit and offset, so page 1 has offset 0.
 */
package com.bratalin.core;

import com.bratalin.database.FastPage;
import com.bratalin.database.info.FastSqlInfo;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Stand-in of the BrataLin framework's entity base: one row of the entity's table, kept as a map
 * of column to value, read and written over JDBC at BrataLin.getConstant().getJdbcUrl().
 */
public abstract class FastEntity<E extends FastEntity<E>> extends LinkedHashMap<String, Object> {

    public abstract String getTableName();

    public abstract String getTableDetails();

    public abstract String getEntityCode();

    public abstract void setDefaultValue();

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Inserts the values whose keys are columns of the table and puts the generated key back.
     */
    public boolean save() {
        setDefaultValue();
        return withConnection(connection -> {
            List<String> names = columnKeys(connection);
            String sql = "insert into " + getTableName() + " (" + String.join(", ", names) + ") values ("
                    + String.join(", ", Collections.nCopies(names.size(), "?")) + ")";
            try (PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
                bind(statement, names.stream().map(this::get).toArray());
                if (statement.executeUpdate() == 0) {
                    return false;
                }
                ResultSet keys = statement.getGeneratedKeys();
                if (keys.next()) {
                    put(primaryKey(connection), keys.getObject(1));
                }
                return true;
            }
        });
    }

    public boolean update() {
        return withConnection(connection -> {
            String key = primaryKey(connection);
            if (get(key) == null) {
                return false;
            }
            List<String> names = columnKeys(connection);
            names.remove(key);
            List<Object> params = new ArrayList<>();
            names.forEach(name -> params.add(get(name)));
            params.add(get(key));
            String sql = "update " + getTableName() + " set " + String.join(" = ?, ", names) + " = ? where " + key + " = ?";
            return execute(connection, sql, params.toArray()) > 0;
        });
    }

    public boolean delete() {
        return withConnection(connection -> {
            String key = primaryKey(connection);
            return get(key) != null && execute(connection, "delete from " + getTableName() + " where " + key + " = ?", get(key)) > 0;
        });
    }

    /**
     * Rows as new instances of this entity's class, keyed by column label.
     */
    public List<E> selectBySql(String sql, Object... params) {
        return withConnection(connection -> {
            try (PreparedStatement statement = connection.prepareStatement(sql)) {
                bind(statement, params);
                ResultSet rows = statement.executeQuery();
                ResultSetMetaData meta = rows.getMetaData();
                List<E> list = new ArrayList<>();
                while (rows.next()) {
                    @SuppressWarnings("unchecked")
                    E entity = (E) getClass().getDeclaredConstructor().newInstance();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        entity.put(meta.getColumnLabel(i), rows.getObject(i));
                    }
                    list.add(entity);
                }
                return list;
            }
        });
    }

    public E selectFirstBySql(String sql, Object... params) {
        List<E> list = selectBySql(sql, params);
        return list.isEmpty() ? null : list.get(0);
    }

    public FastPage<E> selectBySql(int page, int pageSize, String sql, Object... params) {
        Number totalRow = (Number) selectBySql("select count(*) as totalRow from (" + sql + ") as fast_page", params).get(0).get("totalRow");
        Object[] pageParams = Arrays.copyOf(params, params.length + 2);
        pageParams[params.length] = pageSize;
        pageParams[params.length + 1] = (page - 1) * pageSize;
        return new FastPage<>(page, pageSize, totalRow.intValue(), selectBySql(sql + " limit ? offset ?", pageParams));
    }

    /**
     * Adds this entity's own column values to the statement as conditions.
     */
    public FastSqlInfo toSelectSql(String sql) {
        List<String> names = withConnection(this::columnKeys);
        String where = names.isEmpty() ? "" : " where " + String.join(" = ? and ", names) + " = ?";
        return new FastSqlInfo(sql + where, names.stream().map(this::get).toArray());
    }

    private List<String> columnKeys(Connection connection) throws Exception {
        Set<String> columns = new HashSet<>();
        try (ResultSet rows = connection.getMetaData().getColumns(null, null, getTableName(), null)) {
            while (rows.next()) {
                columns.add(rows.getString("COLUMN_NAME"));
            }
        }
        List<String> names = new ArrayList<>(keySet());
        names.retainAll(columns);
        return names;
    }

    private String primaryKey(Connection connection) throws Exception {
        try (ResultSet rows = connection.getMetaData().getPrimaryKeys(null, null, getTableName())) {
            return rows.next() ? rows.getString("COLUMN_NAME") : null;
        }
    }

    private static int execute(Connection connection, String sql, Object... params) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            bind(statement, params);
            return statement.executeUpdate();
        }
    }

    private static void bind(PreparedStatement statement, Object[] params) throws Exception {
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
    }

    private interface Work<T> {
        T apply(Connection connection) throws Exception;
    }

    private static <T> T withConnection(Work<T> work) {
        try (Connection connection = DriverManager.getConnection(BrataLin.getConstant().getJdbcUrl())) {
            return work.apply(connection);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
