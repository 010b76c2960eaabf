/*
 * Tests CommunalDaoImpl against a real database reached through the "fjndiname" key. Each test
 * gets a fresh DAO: setUp opens its connection and creates DAO_T, and tearDown drops the table and
 * then closes the connection, so no test sees another's rows. Rows are built as HashMaps whose
 * "table_id" entry names the table and whose other entries map column names to values. The
 * assertions fix how reads return rows as Object arrays, when nulls come back as null or as empty
 * strings, how inserts and updates treat each Java type, and that every Statement the DAO opens is
 * closed again.
 */
package com.ixberen.common.dao;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CommunalDaoImplTest {
	/**
	 * The row arrays asserted below follow these six columns in this order, and ORDER BY ID keeps
	 * the row order of the iterator and list checks fixed.
	 */
	static final String COLS = "SELECT ID, SERIES_NO, NAME, QTY, STARTTIME, ENDTIME FROM DAO_T ORDER BY ID";
	CommunalDaoImpl dao;

	@Before
	public void setUp() throws Exception {
		dao = new CommunalDaoImpl();
		// Every call in the test runs on the connection opened here.
		dao.getConn("fjndiname");
		// The nine columns cover each value type the insert path is tested with: text, integer,
		// decimal, timestamp, date and binary.
		dao.handleInfo("CREATE TABLE DAO_T (ID VARCHAR(10), SERIES_NO VARCHAR(10), NAME VARCHAR(20), QTY INTEGER,"
				+ " AMOUNT DECIMAL(10,2), STARTTIME TIMESTAMP, ENDTIME TIMESTAMP, BIZDATE DATE, DATA VARBINARY(10))");
	}

	@After
	public void tearDown() throws Exception {
		// The drop needs the still-open connection; if it were skipped, the next test's CREATE
		// TABLE would fail because DAO_T already exists.
		dao.handleInfo("DROP TABLE DAO_T");
		dao.closeConnection();
	}

	/**
	 * Builds a row map from alternating column/value arguments, e.g. row("ID", "1", "QTY", 3)
	 * gives {table_id=DAO_T, ID=1, QTY=3}. An odd argument count throws
	 * ArrayIndexOutOfBoundsException at the last key.
	 */
	static HashMap row(Object... keysAndValues) {
		HashMap map = new HashMap();
		map.put("table_id", "DAO_T");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	@Test
	public void connectsByConfiguredKeyAndCloses() throws Exception {
		Connection conn = dao.getConn("fjndiname");
		// A second getConn with the same key returns the same open connection.
		assertSame(conn, dao.getConn("fjndiname"));
		assertFalse(conn.isClosed());
		dao.closeConnection();
		assertTrue(conn.isClosed());
		// Clearing the field lets getConn open a new connection, which tearDown needs for its DROP
		// TABLE.
		dao.setConnection(null);
		dao.getConn("fjndiname");
		// A key with no configured name makes getConn throw.
		assertThrows(Exception.class, () -> new CommunalDaoImpl().getConn("nokey"));
	}

	@Test
	public void readsOneRecordOrNull() throws Exception {
		// On an empty table the single-row read returns null, not an empty array.
		assertNull(dao.getInfoByPrimaryKey(COLS));
		dao.insertInfo(row("ID", "1", "NAME", "a", "QTY", Integer.valueOf(3)));
		// Columns that were never set come back as null, and QTY comes back as the Integer 3.
		assertArrayEquals(new Object[] {"1", null, "a", 3, null, null}, dao.getInfoByPrimaryKey(COLS));
	}

	@Test
	public void queriesRowsKeepingOrBlankingNulls() throws Exception {
		dao.insertInfo(row("ID", "1", "QTY", Integer.valueOf(3)));
		dao.insertInfo(row("ID", "2", "QTY", Integer.valueOf(4)));
		Iterator it = dao.getInfoBySQL(COLS);
		assertArrayEquals(new Object[] {"1", null, null, 3, null, null}, (Object[])it.next());
		assertArrayEquals(new Object[] {"2", null, null, 4, null, null}, (Object[])it.next());
		assertFalse(it.hasNext());
		ArrayList list = dao.getInfoBySQLToList(COLS);
		assertEquals(2, list.size());
		// getInfoBySQLToList turns each SQL null into "", while the iterator above keeps it as
		// null.
		assertArrayEquals(new Object[] {"2", "", "", 4, "", ""}, (Object[])list.get(1));
	}

	@Test
	public void runsStatements() throws Exception {
		// false here because the INSERT ... SELECT copies no rows from the empty table; with one
		// row present the same statement gives true.
		assertFalse(dao.insertObject("INSERT INTO DAO_T (ID, NAME) SELECT NAME, ID FROM DAO_T"));
		dao.insertInfo(row("ID", "1", "NAME", "a"));
		assertTrue(dao.insertObject("INSERT INTO DAO_T (ID, NAME) SELECT NAME, ID FROM DAO_T"));
		// The update count is 2: the inserted row plus its copy with ID and NAME swapped.
		assertEquals(2, dao.handleInfo("UPDATE DAO_T SET SERIES_NO = ID"));
	}

	@Test
	public void insertsEachValueByItsType() throws Exception {
		// Month 0 is January, so this is 2026-01-02 03:04:05, with 678 ms added below.
		GregorianCalendar cal = new GregorianCalendar(2026, 0, 2, 3, 4, 5);
		cal.set(GregorianCalendar.MILLISECOND, 678);
		Timestamp end = Timestamp.valueOf("2026-03-04 05:06:07.5");
		Date day = Date.valueOf("2026-05-06");
		// ID is stored trimmed as "1", and both a Java null and the text "null" store SQL NULL.
		assertEquals(1, dao.insertInfo(row("ID", " 1 ", "SERIES_NO", null, "NAME", "null", "QTY", Integer.valueOf(7),
				"AMOUNT", new BigDecimal("12.34"), "STARTTIME", cal, "ENDTIME", end, "BIZDATE", day,
				"DATA", new ByteArrayInputStream(new byte[] {1, 2, 3}))));
		Object[] r = dao.getInfoByPrimaryKey("SELECT ID, SERIES_NO, NAME, QTY, AMOUNT, STARTTIME, ENDTIME, BIZDATE, DATA FROM DAO_T");
		// The expected STARTTIME has no .678, so the Calendar's milliseconds are dropped on
		// insert, while the Timestamp ENDTIME keeps its .5.
		assertArrayEquals(new Object[] {"1", null, null, 7, new BigDecimal("12.34"),
				Timestamp.valueOf("2026-01-02 03:04:05"), end, day}, Arrays.copyOf(r, 8));
		assertArrayEquals(new byte[] {1, 2, 3}, (byte[])r[8]);
		// A null QTY and the text "null" in a DATE column both insert without error.
		assertEquals(1, dao.insertInfo(row("ID", "2", "QTY", null, "BIZDATE", "null")));
	}

	@Test
	public void updatesByIdBySeriesNoOrByWhere() throws Exception {
		Timestamp start = Timestamp.valueOf("2026-01-01 00:00:00");
		dao.insertInfo(row("ID", "1", "SERIES_NO", "S1", "QTY", Integer.valueOf(1), "STARTTIME", start));
		dao.insertInfo(row("ID", "2", "SERIES_NO", "S2", "QTY", Integer.valueOf(2), "STARTTIME", start));

		// With a null where-clause the update matches on the map's ID, so only row 1 changes.
		assertEquals(1, dao.updateInfo(row("ID", "1", "NAME", "byId"), null));
		// With "" and no ID in the map, the update matches on SERIES_NO. Null values are not
		// written: STARTTIME still reads as start below.
		assertEquals(1, dao.updateInfo(row("SERIES_NO", "S2", "NAME", "bySeries",
				"STARTTIME", null, "ENDTIME", null), ""));
		ArrayList list = dao.getInfoBySQLToList(COLS);
		assertArrayEquals(new Object[] {"1", "S1", "byId", 1, start, ""}, (Object[])list.get(0));
		assertArrayEquals(new Object[] {"2", "S2", "bySeries", 2, start, ""}, (Object[])list.get(1));

		// A non-empty where-clause is appended as an AND fragment; QTY > 1 picks only row 2, so
		// row 1 keeps "byId".
		assertEquals(1, dao.updateInfo(row("NAME", "byWhere"), " AND QTY > 1"));
		list = dao.getInfoBySQLToList(COLS);
		assertEquals("byId", ((Object[])list.get(0))[2]);
		assertEquals("byWhere", ((Object[])list.get(1))[2]);
	}

	@Test
	public void runsBatches() throws Exception {
		ArrayList rows = new ArrayList();
		rows.add(row("ID", "1", "NAME", " a ", "QTY", Integer.valueOf(1), "AMOUNT", new BigDecimal("1.50")));
		rows.add(row("ID", "2", "NAME", null, "QTY", Integer.valueOf(2), "AMOUNT", null));
		assertArrayEquals(new int[] {1, 1}, dao.batchExecIns_Hash(rows));
		ArrayList sqls = new ArrayList();
		sqls.add("UPDATE DAO_T SET SERIES_NO = ID");
		sqls.add("DELETE FROM DAO_T WHERE QTY > 1");
		// The statements run in list order: the UPDATE touches both rows, then the DELETE removes
		// only row 2.
		assertArrayEquals(new int[] {2, 1}, dao.batchExecIns_SQL(sqls));
		// NAME " a " reads back as "a", so the batch insert trims text too.
		assertArrayEquals(new Object[] {"1", "1", "a", 1, new BigDecimal("1.50")},
				dao.getInfoByPrimaryKey("SELECT ID, SERIES_NO, NAME, QTY, AMOUNT FROM DAO_T"));
		assertEquals(1, dao.getInfoBySQLToList(COLS).size());
	}

	@Test
	public void closesItsStatementsOnSuccessAndError() throws Exception {
		Connection real = dao.conn;
		ArrayList<Statement> opened = new ArrayList<>();
		// The proxy forwards each call to the real connection and records every Statement
		// returned, so the test can check afterwards that each one was closed.
		dao.setConnection((Connection)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Connection.class},
				(proxy, method, args) -> {
					try {
						Object result = method.invoke(real, args);
						if (result instanceof Statement) {
							opened.add((Statement)result);
						}
						return result;
					} catch (InvocationTargetException e) {
						// Rethrows the driver's own exception instead of the reflection wrapper,
						// so the DAO sees what the real connection threw.
						throw e.getCause();
					}
				}));
		dao.insertInfo(row("ID", "1"));
		dao.updateInfo(row("ID", "1", "NAME", "a"), null);
		dao.getInfoBySQL(COLS);
		dao.getInfoBySQLToList(COLS);
		ArrayList rows = new ArrayList();
		rows.add(row("ID", "2"));
		dao.batchExecIns_Hash(rows);
		dao.batchExecIns_SQL(new ArrayList(Arrays.asList("DELETE FROM DAO_T WHERE ID = '2'")));
		// The non-numeric QTY makes the insert fail; the statement prepared for it must still be
		// closed.
		assertThrows(Exception.class, () -> dao.insertInfo(row("QTY", "x")));
		// Seven statements: one for each of the six calls above and one for the failed insert.
		assertEquals(7, opened.size());
		for (Statement s : opened) {
			assertTrue(s.isClosed());
		}
	}
}
