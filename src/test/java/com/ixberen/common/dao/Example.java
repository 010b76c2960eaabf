/*
 * Runs the DAO end to end: CommunalDaoImpl creates ACCOUNT, inserts two rows, raises row 2's
 * balance to 300.00 and closes its connection, then a separate FinancialDAO opens its own
 * connection and prints the rows that getInfoByWhereclause returns.
 */
package com.ixberen.common.dao;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 示例: 建表, 插入两行, 更新一行, 再由FinancialDAO按条件读出.
 * jndi.properties (Simple-JNDI) plays the application server that serves jdbc/financial.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		CommunalDaoImpl dao = new CommunalDaoImpl();
		dao.getConn("fjndiname");
		dao.handleInfo("CREATE TABLE ACCOUNT (ID VARCHAR(10), NAME VARCHAR(40), BALANCE DECIMAL(12,2))");
		String[][] rows = {{"1", "Zhang San", "100.00"}, {"2", "Li Si", "250.50"}};
		for (String[] row : rows) {
			HashMap map = new HashMap();
			map.put("table_id", "ACCOUNT");
			map.put("ID", row[0]);
			map.put("NAME", row[1]);
			map.put("BALANCE", new BigDecimal(row[2]));
			dao.insertInfo(map);
		}
		HashMap change = new HashMap();
		change.put("table_id", "ACCOUNT");
		change.put("ID", "2");
		change.put("BALANCE", new BigDecimal("300.00"));
		// The null where-clause makes updateInfo match on the map's ID, so only row 2 changes.
		dao.updateInfo(change, null);
		dao.closeConnection();

		FinancialDAO financial = new FinancialDAO();
		// constructor() must run before any query; it opens the connection that FinancialDAO reads
		// through.
		financial.constructor();
		// The map has no column conditions, so every ACCOUNT row is read, ordered by ID.
		HashMap where = new HashMap();
		where.put("table_id", "ACCOUNT");
		where.put("columnnames", "ID, NAME, BALANCE");
		where.put("orderbyClause", "ORDER BY ID");
		for (Iterator it = financial.getInfoByWhereclause(where); it.hasNext();) {
			Object[] row = (Object[])it.next();
			System.out.println(row[0] + " " + row[1] + " " + row[2]);
		}
	}
}
