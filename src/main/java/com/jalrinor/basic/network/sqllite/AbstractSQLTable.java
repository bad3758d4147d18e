/*
 * Adds nothing to SQLTable; it only forwards the data source and table name to its constructor.
 */
package com.jalrinor.basic.network.sqllite;

import com.jalrinor.basic.network.entity.SQLEntity;

/**
 * Base of the concrete tables.
 */
public abstract class AbstractSQLTable<E extends SQLEntity, D extends SQLDataSource> extends SQLTable<E, D> {

	protected AbstractSQLTable(D datasource, String tableName) {
		super(datasource, tableName);
	}
}
