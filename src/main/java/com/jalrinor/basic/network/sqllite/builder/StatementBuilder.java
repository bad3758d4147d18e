package com.jalrinor.basic.network.sqllite.builder;

/**
 * The where, order by and limit parts of a table query; each may be null.
 */
public class StatementBuilder {

	private final String whereClause;
	private final String orderBy;
	private final String limit;

	public StatementBuilder(String whereClause, String orderBy, String limit) {
		this.whereClause = whereClause;
		this.orderBy = orderBy;
		this.limit = limit;
	}

	public String getWhereClause() {
		return whereClause;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public String getLimit() {
		return limit;
	}
}
