/*
 * Stand-in for the Blob class of IBM's DB2 "app" JDBC driver, which no registry serves.
 * CommunalDaoImpl only imports and casts to it; it has no members of its own.
 */
package COM.ibm.db2.jdbc.app;

import java.sql.Blob;

public abstract class DB2Blob implements Blob {
}
