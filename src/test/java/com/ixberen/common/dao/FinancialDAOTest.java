/*
 * Tests FinancialDAO on FIN_T, which the class-level setup fills with four rows through
 * CommunalDaoImpl and the class teardown drops. Each test connects through connect(), which calls
 * constructor() to open the connection. The tests split the read methods into those that close the
 * DAO's connection before returning and those that leave it open until closecon(), and check a
 * conditional query built from a map.
 */
package com.ixberen.common.dao;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixberen.common.util.CommonUtilDao;

public class FinancialDAOTest {
	static final String SQL = "SELECT ID, NAME FROM FIN_T ORDER BY ID";

	@BeforeClass
	public static void createTable() throws Exception {
		CommunalDaoImpl dao = new CommunalDaoImpl();
		dao.getConn("fjndiname");
		dao.handleInfo("CREATE TABLE FIN_T (ID VARCHAR(10), NAME VARCHAR(20), KIND VARCHAR(10))");
		// Three of the four rows have KIND X, so queriesByConditions has rows to filter out by
		// KIND as well as by lowest ID.
		String[][] rows = {{"1", "a", "X"}, {"2", "b", "Y"}, {"3", "c", "X"}, {"4", "d", "X"}};
		for (String[] r : rows) {
			HashMap map = new HashMap();
			map.put("table_id", "FIN_T");
			map.put("ID", r[0]);
			map.put("NAME", r[1]);
			map.put("KIND", r[2]);
			dao.insertInfo(map);
		}
		dao.closeConnection();
	}

	@AfterClass
	public static void dropTable() throws Exception {
		CommunalDaoImpl dao = new CommunalDaoImpl();
		dao.getConn("fjndiname");
		dao.handleInfo("DROP TABLE FIN_T");
		dao.closeConnection();
	}

	static FinancialDAO connect() throws Exception {
		FinancialDAO dao = new FinancialDAO();
		dao.constructor();
		return dao;
	}

	@Test
	public void connectsToTheFinancialNameOrFails() throws Exception {
		FinancialDAO dao = connect();
		assertFalse(dao.conn.isClosed());
		dao.closecon();
		// jndiFinancial is static and shared with the other tests, so its value is saved here and
		// restored in finally.
		String name = CommonUtilDao.jndiFinancial;
		CommonUtilDao.jndiFinancial = "jdbc/none";
		try {
			connect();
			fail("a name that nothing serves must not connect");
		} catch (Exception e) {
			// A failed connect surfaces as an Exception carrying this fixed message.
			assertEquals("业务平台底层DB2数据库网络连接失败！", e.getMessage());
		} finally {
			CommonUtilDao.jndiFinancial = name;
		}
	}

	@Test
	public void closingReadsCloseTheConnection() throws Exception {
		FinancialDAO dao = connect();
		assertArrayEquals(new Object[] {"1", "a"}, dao.getInfoByPrimaryKey(SQL));
		assertTrue(dao.conn.isClosed());
		dao = connect();
		Iterator it = dao.getInfoBySQL(SQL);
		// The connection is already closed, yet the iterator still yields rows, so they were read
		// before the method returned.
		assertTrue(dao.conn.isClosed());
		assertArrayEquals(new Object[] {"1", "a"}, (Object[])it.next());
		dao = connect();
		it = dao.getInfoByTable(SQL);
		assertTrue(dao.conn.isClosed());
		assertArrayEquals(new Object[] {"1", "a"}, (Object[])it.next());
	}

	@Test
	public void openReadsLeaveTheConnectionUntilClosecon() throws Exception {
		FinancialDAO dao = connect();
		// These reads leave the connection open, which is why the later calls on the same dao
		// still work.
		assertArrayEquals(new Object[] {"1", "a"}, dao.getInfoByPKey(SQL));
		assertArrayEquals(new Object[] {"1", "a"}, dao.getInfoByPrimaryKeys(SQL));
		Iterator it = dao.getInfoBySQL_NoClose(SQL);
		it.next();
		assertArrayEquals(new Object[] {"2", "b"}, (Object[])it.next());
		assertFalse(dao.conn.isClosed());
		ResultSet rs = dao.conn.createStatement().executeQuery(SQL);
		rs.close();
		// getRsbydays reads a ResultSet the caller supplies: a closed one makes it throw
		// SQLException, and null gives an empty iterator.
		assertThrows(SQLException.class, () -> dao.getRsbydays(rs));
		assertFalse(dao.getRsbydays(null).hasNext());
		dao.closecon();
		assertTrue(dao.conn.isClosed());
	}

	@Test
	public void queriesByConditions() throws Exception {
		FinancialDAO dao = connect();
		HashMap where = new HashMap();
		where.put("table_id", "FIN_T");
		where.put("columnnames", "ID, NAME");
		where.put("KIND", "X");
		where.put("whereCons", "ID > (SELECT MIN(ID) FROM FIN_T)");
		where.put("orderbyClause", "ORDER BY ID DESC");
		Iterator it = dao.getInfoByWhereclause(where);
		assertArrayEquals(new Object[] {"4", "d"}, (Object[])it.next());
		assertArrayEquals(new Object[] {"3", "c"}, (Object[])it.next());
		assertFalse(it.hasNext());
		// getInfoByWhereclause also closes the connection before returning.
		assertTrue(dao.conn.isClosed());
	}
}
