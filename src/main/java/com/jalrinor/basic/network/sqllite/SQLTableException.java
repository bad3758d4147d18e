package com.jalrinor.basic.network.sqllite;

/**
 * A table operation that failed: a row that could not be written, or a query that found no row or
 * too many.
 */
public class SQLTableException extends Exception {

	public SQLTableException(String message) {
		super(message);
	}
}
