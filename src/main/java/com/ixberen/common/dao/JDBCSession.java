package com.ixberen.common.dao;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.sql.DataSource;

public class JDBCSession {

	/**
	 * 通过JNDI名称从应用服务器的数据源取得数据库连接
	 * @param jndiStr 数据库连接池的JNDI名称
	 * @return 数据库连接对象
	 * @throws Exception 名称查不到或连接失败
	 */
	public Connection openConnection(String jndiStr) throws Exception {
		DataSource ds = (DataSource)new InitialContext().lookup(jndiStr);
		return ds.getConnection();
	}

	/**
	 * 关闭数据库连接
	 * @param conn 数据库连接对象
	 */
	public static void closeConnection(Connection conn) {
		try{
			conn.close();
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
}
