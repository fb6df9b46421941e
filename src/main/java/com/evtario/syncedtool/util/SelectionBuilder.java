/*
 * Collects a table name, a column-to-expression map and a growing WHERE clause with its positional
 * arguments, then hands them to a SupportSQLiteDatabase query, update or delete. Calls are
 * chained: table must be set before any of the three operations, where may be called any number of
 * times, and map only changes the columns passed to query. State is kept after an operation, so
 * reusing a builder adds to the same selection.
 */
package com.evtario.syncedtool.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a selection over one table from where clauses joined with AND, with their arguments
 * bound as parameters, then queries, updates or deletes with it.
 */
public class SelectionBuilder {
    private String mTable = null;
    private final Map<String, String> mProjectionMap = new HashMap<>();
    private final StringBuilder mSelection = new StringBuilder();
    /**
     * Arguments are appended in the order their clauses are added, which matches the order of the
     * ? placeholders in mSelection.
     */
    private final List<String> mSelectionArgs = new ArrayList<>();

    public SelectionBuilder table(String table) {
        mTable = table;
        return this;
    }

    /**
     * Adds a clause, ANDed with earlier ones. An empty clause adds nothing and must come without
     * arguments.
     */
    public SelectionBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            if (selectionArgs != null && selectionArgs.length > 0) {
                throw new IllegalArgumentException("Valid selection required when including arguments");
            }
            return this;
        }
        if (mSelection.length() > 0) {
            mSelection.append(" AND ");
        }
        // The parentheses keep an OR inside a clause from binding across the AND: where("a=? OR
        // b=?") then where("c=?") gives "(a=? OR b=?) AND (c=?)".
        mSelection.append("(").append(selection).append(")");
        if (selectionArgs != null) {
            for (String arg : selectionArgs) {
                mSelectionArgs.add(arg);
            }
        }
        return this;
    }

    /**
     * Serves the requested column fromColumn as the expression toClause.
     */
    public SelectionBuilder map(String fromColumn, String toClause) {
        // The stored expression already carries the alias: map("count", "COUNT(*)") serves
        // "COUNT(*) AS count", so the cursor column keeps the requested name.
        mProjectionMap.put(fromColumn, toClause + " AS " + fromColumn);
        return this;
    }

    private String getSelection() {
        return mSelection.toString();
    }

    private String[] getSelectionArgs() {
        return mSelectionArgs.toArray(new String[0]);
    }

    public Cursor query(SupportSQLiteDatabase db, String[] columns, String orderBy) {
        return query(db, columns, null, null, orderBy, null);
    }

    public Cursor query(SupportSQLiteDatabase db, String[] columns, String groupBy,
                        String having, String orderBy, String limit) {
        assertTable();
        // A null column list is passed through unmapped and selects all columns.
        if (columns != null) {
            columns = mapColumns(columns);
        }
        return db.query(SupportSQLiteQueryBuilder.builder(mTable)
                .columns(columns)
                .selection(getSelection(), getSelectionArgs())
                .groupBy(groupBy)
                .having(having)
                .orderBy(orderBy)
                .limit(limit)
                .create());
    }

    public int update(SupportSQLiteDatabase db, ContentValues values) {
        assertTable();
        // CONFLICT_NONE adds no ON CONFLICT clause; the result is the number of rows changed.
        return db.update(mTable, SQLiteDatabase.CONFLICT_NONE, values, getSelection(), getSelectionArgs());
    }

    public int delete(SupportSQLiteDatabase db) {
        assertTable();
        // With no where clauses the selection is empty and every row of the table is deleted.
        return db.delete(mTable, getSelection(), getSelectionArgs());
    }

    private String[] mapColumns(String[] columns) {
        String[] mapped = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            // A column without a mapping is passed on as given.
            String target = mProjectionMap.get(columns[i]);
            mapped[i] = target != null ? target : columns[i];
        }
        return mapped;
    }

    private void assertTable() {
        if (mTable == null) {
            throw new IllegalStateException("Table not specified");
        }
    }
}
