/*
 * Runs SQL queries over one public connection opened by getConn through JDBCSession and copies
 * each row into an Object[] in column order. getInfoByPrimaryKey, getInfoBySQL,
 * getInfoByWhereclause and getInfoByTable close that connection in their finally blocks, so
 * getConn must run again before the next call. getInfoByPrimaryKeys, getInfoByPKey and
 * getInfoBySQL_NoClose close only their statement and leave the connection open. The three
 * single-row readers print errors and return null instead of throwing.
 */
package com.ixberen.common.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DB2DaoImpl {	
	
/**
 * Set by getConn or directly by callers, and read by every query method without a null check.
 */
public Connection conn=null;

/**
 * 通过主键取得一条纪录
 * @param primarykey 主键
 * @return Object[] 此纪录的数组
 */
public  Object[] getInfoByPrimaryKey(String primarykey){
	Object[] oneinfo = null;
	PreparedStatement ps = null;
	ResultSet rs = null;
	try{
        // The argument is the full query text; only the first row is copied, and null means no row
        // or a caught error.
        ps = conn.prepareStatement(primarykey,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
        rs = ps.executeQuery();
        if(rs.next()){
            int columncunt = rs.getMetaData().getColumnCount();
            oneinfo = new Object[columncunt];

            for(int i=1;i<=columncunt;i++)
            {
                oneinfo[i-1]= rs.getObject(i);
            }
        }
        rs.close();
        ps.close();
        
     }catch (Exception e) {
         // The exception is printed and swallowed, so callers see the same null as for an empty
         // result.
         System.out.println("getInfoByPrimaryKey ERROR:"+e.getMessage());
     }finally{
         try{
             // The connection is closed even on success, so the next query on this object needs
             // getConn again.
             JDBCSession.closeConnection(conn);
         }catch(Exception e){}
     }
	return oneinfo;
}

/**
 * 通过主键取得一条纪录
 * @param primarykey 主键
 * @return Object[] 此纪录的数组
 */
public  Object[] getInfoByPrimaryKeys(String primarykey){
	Object[] oneinfo = null;
	PreparedStatement ps = null;
	ResultSet rs = null;
	try{
        ps = conn.prepareStatement(primarykey,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
        rs = ps.executeQuery();
        if(rs.next()){
            int columncunt = rs.getMetaData().getColumnCount();
            oneinfo = new Object[columncunt];

            for(int i=1;i<=columncunt;i++)
            {
                oneinfo[i-1]= rs.getObject(i);
            }
        }
        rs.close();
        ps.close();
        
     }catch (Exception e) {
         System.out.println("getInfoByPrimaryKey ERROR:"+e.getMessage());
     }finally{
         try{
             // Only the statement is closed here, so the connection stays usable for further
             // calls.
             if(ps!=null) ps.close();
         }catch(Exception e){}
}
	return oneinfo;
}

public  Object[] getInfoByPKey(String primarykey){
	Object[] oneinfo = null;
	PreparedStatement ps = null;
	ResultSet rs = null;
	try{
        // Same single-row read as getInfoByPrimaryKeys, keeping the connection open.
        ps = conn.prepareStatement(primarykey,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
        rs = ps.executeQuery();
        if(rs.next()){
            int columncunt = rs.getMetaData().getColumnCount();
            oneinfo = new Object[columncunt];

            for(int i=1;i<=columncunt;i++)
            {
                oneinfo[i-1]= rs.getObject(i);
            }
        }
        rs.close();
        ps.close();
        
     }catch (Exception e) {
         System.out.println("getInfoByPrimaryKey ERROR:"+e.getMessage());
     }finally{
         try{
             if(ps!=null) ps.close();
         }catch(Exception e){}
}
	return oneinfo;
}

/**
 * 通过SQL语句取得一些信息,执行后连接关闭。
 * @param SQL语句
 * @return Iterator 对象
 * @throws Exception 
 */
public  Iterator getInfoBySQL(String sqlclause) throws Exception {

	Iterator iter = null;
	PreparedStatement ps = null;
	ResultSet rs = null;
	try {
		ps = conn.prepareStatement(sqlclause,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
		rs = ps.executeQuery();
		// Rows are copied into memory before the connection is closed, so the iterator can still
		// be used afterwards.
		iter = getRsbydays(rs);
		ps.close();
	}
	catch (Exception e) {
       System.out.println("getInfoBySQL ERR:");
       e.printStackTrace();
       throw e;
	}finally{
		try{
			JDBCSession.closeConnection(conn);
		}catch(Exception e){
		}
	}

	return iter;
}

/**
 * 通过SQL语句取得一些信息，执行后不关闭连接
 * @param SQL语句
 * @return Iterator 对象
 * @throws Exception 
 */
public  Iterator getInfoBySQL_NoClose(String sqlclause) throws Exception {
	Iterator iter = null;
	PreparedStatement ps = null;
	ResultSet rs = null;
	try {
		// Behaves like getInfoBySQL but leaves the connection open for further queries.
		ps = conn.prepareStatement(sqlclause,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
		rs = ps.executeQuery();
		iter = getRsbydays(rs);
		ps.close();
	}
	catch (Exception e) {
       System.out.println("getInfoBySQL ERR:"+sqlclause+" 执行失败!");
       throw e;
	}finally{
		try{
			if(ps!=null) ps.close();
		}catch(Exception e){
		}
	}
	return iter;
}

/**
 * 通过条件(where字句)来取得信息
 * @param whereClause ：条件(数据名)
 * @return 取得的信息
 * @throws Exception 
 */
public  Iterator getInfoByWhereclause(HashMap whereClause) throws Exception {

	try{
		  // table_id, columnnames, orderbyClause and whereCons are control entries; they are read
		  // first and then removed from the caller's map.
		  String table_id = (String)whereClause.get("table_id");
		  String cols = (String)whereClause.get("columnnames");
		  String orderbyClause;
		  if (whereClause.get("orderbyClause")==null){
			  orderbyClause = null;
		  }else{
			   orderbyClause = (String)whereClause.get("orderbyClause");
		  }
		  String whereCons ;
		  if (whereClause.get("whereCons")==null){
		  	  whereCons = null;
		  }else{
			  whereCons = (String)whereClause.get("whereCons");
		  }
		  String keys;
		  try{
			  whereClause.remove("table_id");
			  whereClause.remove("columnnames");
			  whereClause.remove("orderbyClause");
			  whereClause.remove("whereCons");
		  }catch(Exception e){

		  }
		  // For {table_id=T, columnnames="A,B", X="1"} the query becomes "select A,B from T where
		  // 1=1  and X = ? " with "1" bound to the placeholder.
		  String tmpsql = "select " + cols + " from " + table_id + " where 1=1 ";
		  Iterator keyset = whereClause.keySet().iterator();
		  Object[] valObject = new Object[whereClause.keySet().size()];
		  int valCunt = 0;
		  while(keyset.hasNext()){
			  keys = (String)keyset.next();
			  tmpsql = tmpsql + " and " + keys + " = ? ";
			  valObject[valCunt++] = whereClause.get(keys);
		  }
		  if (whereCons!=null){
			  // whereCons and orderbyClause are appended verbatim, so orderbyClause must carry its
			  // own "order by" keyword.
			  tmpsql = tmpsql + " and " + whereCons;
		  }
		  if(orderbyClause!=null){
			   tmpsql = tmpsql + " " + orderbyClause;
		  }
		  ResultSet rs =null;
		  PreparedStatement ps = conn.prepareStatement(tmpsql,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);
		  for (int i=0;i<valObject.length;i++){
			  if(valObject[i] instanceof Timestamp){
				  ps.setTimestamp(i+1,(Timestamp)valObject[i]);
			  }else if(valObject[i] instanceof String){
			  	  ps.setString(i+1,(String)valObject[i]);
			  }else{
		  		  ps.setObject(i+1,valObject[i]);
			  }
		  }
		  rs = ps.executeQuery();
		  // The check looks at the column count, not the rows, so a query that matches nothing
		  // returns an empty iterator rather than throwing "no record".
		  if(rs==null||rs.getMetaData().getColumnCount()==0){
			  throw new Exception("no record");
		  }else{
			  Iterator returnIter = getRsbydays(rs);
			  rs.close();
			  ps.close();
			  return returnIter;
		  }
	}catch(Exception e){
           e.printStackTrace();
		   throw e;
	}finally{
		try{
			JDBCSession.closeConnection(conn);
		}catch(Exception e){
		}
	}
}


/**
 * 取得数据库连接
 * @param 接到的数据库连接池的名称
 * @return 数据库连接对象
 */
public Connection getConn(String jndiStr) throws Exception {
	JDBCSession session = new JDBCSession();
	// Always opens a new connection through JDBCSession and overwrites conn, without checking
	// whether one is already open.
	conn = session.openConnection(jndiStr);
        return conn;
}

/**
 * 从ResultSet中取出结果存放到一个ArrayList中
 * @param ResultSet
 * @return ArrayList 的Iterator
 */
public Iterator getRsbydays(ResultSet rs) throws Exception {
	System.out.println("DB2DaoImpl : getRsbydays");
        try {
			ArrayList al = new ArrayList();
			int colcunt=0;
			if (rs!=null){
			    colcunt = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] rslist = new  Object[colcunt];//存放列表
					for (int rc=0;rc < colcunt;rc++){
						rslist[rc] = rs.getObject(rc+1);
					}
						al.add(rslist);//存放行列
				}
				// The result set is closed after its rows are copied, so callers must not read it
				// again.
				rs.close();
			}
			return al.iterator();//返回行列数据的迭代器
        }
        catch(Exception e) {
	        throw e;
    	}
}

/**
 * 关闭连接
 */
public void closecon(){
	// A null connection is skipped, so calling this before getConn does nothing.
	if (conn!=null){
		JDBCSession.closeConnection(conn);
	}
}


public Iterator getInfoByTable(String sqlclause) throws Exception{
	
	Iterator iter = null;
	
	PreparedStatement ps = null;
	ResultSet rs = null;
	try {
		ps = conn.prepareStatement(sqlclause);
		rs = ps.executeQuery();
		iter = getRsbydays(rs);
	}
	catch (Exception e) {
		System.out.println("getInfoByTable ERR:"+e.getMessage());
       e.printStackTrace();
       throw e;
	}finally{
		try{
			// As in getInfoBySQL, the connection is closed after every call, successful or not.
			JDBCSession.closeConnection(conn);
		}catch(Exception e){
		}
	}
return iter;
}
}
