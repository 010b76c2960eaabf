package com.ixberen.common.dao;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public interface CommunalDao {

	void setConnection(Connection con);
	/**
	 * 取得数据库连接
	 * @param 接到的数据库连接池串名称
	 * @return 数据库连接对象
	 */
	public Connection getConn(String jndiStr) throws Exception;
	/**
	 * 通过主键取得一条纪录
	 * @param primarykey 主键
	 * @return Object[] 此纪录的数组
	 * @throws 数据库操作异常    
	 */
	public Object[] getInfoByPrimaryKey(String primarykey) throws Exception;

	/**
	 * 通过SQL语句取得一些信息.
	 * @param SQL语句
	 * @return Iterator 对象
	 * @throws 数据库操作异常    
	 */
	public Iterator getInfoBySQL(String sql) throws Exception;
	
	/**
	 * 通过SQL语句取得一些信息.
	 * @param SQL语句
	 * @return ArrayList 对象
	 * @throws 数据库操作异常    
	 */
	public ArrayList getInfoBySQLToList(String sql) throws Exception;
	
	/**
	 * 对丢过来的SQL语句进行删除/更新/插入
	 * @param SQL语句
	 * @return int 更新纪录数
	 * @throws 数据库操作异常     
	 */
	public int handleInfo(String sql) throws Exception;

	/**
	 * 把丢过来的值插入到数据库id对应表中
	 * @param insertMap
	 * @return 
	 */
	public int insertInfo(HashMap fieldsandvalues) throws Exception;

	/**
	 * 更新表中的内容为iter中保存的内容
	 * @param fieldsandvalues 要更新的内容
	 * @return 是否更新成功
	 */	
	public int updateInfo(HashMap fieldsandvalues,String whereClause) throws Exception;
	/**
	 * 执行insert的sql语句
	 * @param sql
	 * @return boolean 是否正常插入
	 * @throws Exception
	 */
	public boolean insertObject(String sql)throws Exception;

	/**
	 * 批量更新 要更新的内容
	 * @param ArrayList 集合
	 * @return 更新数组
	 */
	public int[] batchExecIns_Hash(ArrayList ali) throws Exception;
	public int[] batchExecIns_SQL(ArrayList ali) throws Exception;
	/**
	 * 断开数据库连接
	 * @throws Exception
	 */
	void closeConnection() throws Exception;
}
