/*
 * Base for the JDBC services: it builds a paged id query from a condition map and loads beans by
 * id through Spring's JdbcTemplate. Subclasses name the table and the bean class; the DataSource
 * comes through NamedParameterJdbcDaoSupport.
 */
package com.dralatec.muscle.common.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;

/**
 * What the services on MariaDB share: the dynamic condition and the loading of rows by ids. Rows
 * map to models by their columns, push_at to pushAt and so on.
 */
public class JdbcServiceSupport extends NamedParameterJdbcDaoSupport {

    /**
     * Selects the "@query" column of the "@table" table, ordered by "@order" when given. Every other
     * key is a column compared with "=" to its value, or "column & op", as "push_at & <=", compared
     * with that operator. Values go in as parameters; start and limit page the result.
     */
    public List<Long> getIdsByDynamicCondition(Class clazz, Map<String, Object> conditions, int start, int limit) {
        // Only the values are bound. "@query", "@table", columns, operators and "@order" go into
        // the SQL as written, and "1 = 1" lets every condition begin with " and ".
        StringBuilder sql = new StringBuilder("select " + conditions.get("@query") + " from " + conditions.get("@table") + " where 1 = 1");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Object> condition : conditions.entrySet()) {
            if (!condition.getKey().startsWith("@")) {
                // "push_at & <=" splits into "push_at " and " <=", which trim to " and push_at <=
                // ?". A key without "&" gets "=", and anything after a second "&" is dropped.
                String[] columnAndOperator = condition.getKey().split("&");
                String operator = columnAndOperator.length > 1 ? columnAndOperator[1].trim() : "=";
                sql.append(" and ").append(columnAndOperator[0].trim()).append(" ").append(operator).append(" ?");
                // Each clause and its value are added in the same pass, so the placeholders and
                // args stay in step whatever order the map iterates in.
                args.add(condition.getValue());
            }
        }
        if (conditions.containsKey("@order")) {
            sql.append(" order by ").append(conditions.get("@order"));
        }
        // MariaDB's offset, count form: start 0 and limit 100 give the first 100 ids. queryForList
        // also needs "@query" to name exactly one column.
        sql.append(" limit ?, ?");
        args.add(start);
        args.add(limit);
        return getJdbcTemplate().queryForList(sql.toString(), Long.class, args.toArray());
    }

    /**
     * Returns the rows of the table with these ids, in the order of the ids.
     */
    protected <T> List<T> getObjectsByIds(String table, List<Long> ids, Class<T> clazz) {
        // An empty list would give "in ()", which is invalid SQL.
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        String marks = String.join(", ", Collections.nCopies(ids.size(), "?"));
        // Each id is bound twice. The ids [7, 3] give "in (?, ?) order by field(id, ?, ?)" with 7,
        // 3, 7, 3, so row 7 comes first; ids that have no row are left out.
        List<Object> args = new ArrayList<Object>(ids);
        args.addAll(ids);
        return getJdbcTemplate().query("select * from " + table + " where id in (" + marks + ") order by field(id, " + marks + ")", new BeanPropertyRowMapper<>(clazz), args.toArray());
    }

    protected <T> T getObjectById(String table, Long id, Class<T> clazz) {
        // queryForObject throws EmptyResultDataAccessException when no row has this id.
        return getJdbcTemplate().queryForObject("select * from " + table + " where id = ?", new BeanPropertyRowMapper<>(clazz), id);
    }
}
