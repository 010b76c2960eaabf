/*
 * Tests CommonUtilDao.spStrJsr, which cuts text to a byte limit, and DF_GetFilePathUtil, which
 * reads a properties resource from the classpath.
 */
package com.ixberen.common.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class UtilTest {

	@Test
	public void cutsTextByByteLength() {
		// 中 counts as three bytes, so "ab中" is 5 bytes and the whole text is 6; a limit of 5 drops
		// only the c.
		assertEquals("ab中", CommonUtilDao.spStrJsr("ab中c", 5));
		assertEquals("ab中c", CommonUtilDao.spStrJsr("ab中c", 6));
		// The suffix is added only when text is cut and does not count toward the limit: ab (2
		// bytes) plus "..." goes past 4.
		assertEquals("ab...", CommonUtilDao.spStrJsr("ab中c", 4, "..."));
		assertEquals("ab中c", CommonUtilDao.spStrJsr("ab中c", 6, "..."));
	}

	@Test
	public void readsPropertiesResources() {
		DF_GetFilePathUtil util = new DF_GetFilePathUtil("/values.properties");
		assertEquals("abc", util.getValue("name"));
		assertEquals(12, util.getIntegrValue("count"));
		// A missing key gives "" and 0 rather than null or an exception.
		assertEquals("", util.getValue("absent"));
		assertEquals(0, util.getIntegrValue("absent"));
		assertThrows(NumberFormatException.class, () -> util.getIntegrValue("name"));
		util.clear();
		assertEquals("", util.getValue("name"));
		assertThrows(NullPointerException.class, () -> new DF_GetFilePathUtil("/missing.properties"));

		// Constructing CommonUtilDao resets the static jndiFinancial to jdbc/financial, replacing
		// any earlier value.
		CommonUtilDao.jndiFinancial = "unset";
		new CommonUtilDao();
		assertEquals("jdbc/financial", CommonUtilDao.jndiFinancial);
	}
}
