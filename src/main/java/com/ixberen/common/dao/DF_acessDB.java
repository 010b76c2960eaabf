package com.ixberen.common.dao;

import java.sql.Connection;

public class DF_acessDB extends JDBCSession {

	/**
	 * 取得数据库连接
	 * @param jndiStr 数据库连接池的JNDI名称
	 * @return 数据库连接对象
	 */
	public Connection getConnection(String jndiStr) throws Exception {
		return openConnection(jndiStr);
	}
}
