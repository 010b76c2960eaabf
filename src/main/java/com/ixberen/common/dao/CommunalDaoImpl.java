/*
 * Runs SQL against one shared JDBC connection and turns results and parameter maps into plain Java
 * structures. Callers first supply the connection with setConnection or getConn; every query and
 * update method then reads the conn field without opening its own. Reads copy each row into an
 * Object[] in column order and return either an Iterator or an ArrayList of those arrays. Inserts
 * and updates build their SQL from a HashMap whose "table_id" entry names the table and whose
 * other entries become columns and bound values. Each method closes its own statement, and only
 * closeConnection releases the connection.
 */
package com.ixberen.common.dao;

import COM.ibm.db2.jdbc.app.DB2Blob;

import com.ixberen.common.util.DF_GetFilePathUtil;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

public class CommunalDaoImpl implements CommunalDao{
	/**
	 * Holds the lookup from the name passed to getConn to the value used to open the connection,
	 * loaded from jndiConfig.properties.
	 */
	DF_GetFilePathUtil jndiname = new DF_GetFilePathUtil("/jndiConfig.properties");
	/**
	 * Used only by closeConnection; getConn creates a separate DF_acessDB of its own.
	 */
	DF_acessDB acessDb = new DF_acessDB();
	/**
	 * Shared by every method and dereferenced without a null check, so setConnection or getConn
	 * must run before any query or update.
	 */
	public Connection conn=null;

	public CommunalDaoImpl(){
		
	}
	public void setConnection(Connection con){
		conn = con;
	}
	/**
	 * 取得数据库连接
	 * @param 接到的数据库连接池的名称
	 * @return 数据库连接对象
	 */
	public Connection getConn(String jndiStr) throws Exception {
		// Reuses the current connection and opens a new one only when none is set or the current
		// one is closed.
		if(conn == null || conn.isClosed()){
	        conn= new DF_acessDB().getConnection(jndiname.getValue(jndiStr).toString());
		}
        return conn;
	}
	
	/**
	 * 通过主键取得一条纪录
	 * @param primarykey 主键
	 * @return Object[] 此纪录的数组
	 * @throws Exception 
	 */
	public Object[] getInfoByPrimaryKey(String primarykey) throws Exception {
		Object[] oneinfo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try{
	        // The argument is run as the complete query text, so the caller's SQL must select the
	        // wanted row itself.
	        ps = conn.prepareStatement(primarykey,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
	        rs = ps.executeQuery();
	        // Only the first row is read; with no rows the method returns null rather than an
	        // empty array.
	        if(rs.next()){
	            int columncunt = rs.getMetaData().getColumnCount();
	            oneinfo = new Object[columncunt];

	            for(int i=1;i<=columncunt;i++)
	            {
	                // JDBC columns are 1-based while the array is 0-based, so column i goes to
	                // slot i-1.
	                oneinfo[i-1]= rs.getObject(i);
	            }
	        }
	        rs.close();
	        ps.close();
	        
	     }catch (Exception e) {
	           throw e;
	     }finally{
	           // Closing the statement here also closes its result set, on both the normal and the
	           // exception path.
	           if(ps!=null) ps.close();
	     }
		return oneinfo;


	}

	/**
	 * 通过SQL语句取得一些信息.
	 * @param SQL语句
	 * @return Iterator 对象
	 * @throws Exception 
	 */
	public Iterator getInfoBySQL(String sqlclause) throws Exception {
		Iterator iter = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(sqlclause, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			// All rows are copied into memory before the finally block closes the statement, so
			// the returned iterator stays usable afterwards.
			iter = getRsbydays(rs);
		} catch (Exception e) {
	        throw e;
		} finally {
			if(ps!=null) ps.close();
		}
		return iter;
	}
	
	/**
	 * 通过SQL语句取得一些信息.
	 * @param SQL语句
	 * @return ArrayList 对象
	 * @throws Exception 
	 */
	public ArrayList getInfoBySQLToList(String sqlclause) throws Exception {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList list = new ArrayList();
		try {
			ps = conn.prepareStatement(sqlclause, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			rs = ps.executeQuery();
			// Unlike getInfoBySQL, SQL NULLs come back as empty strings here, because
			// getRsbydaysList replaces them.
			list = getRsbydaysList(rs);
		} catch (Exception e) {
	        throw e;
		} finally {
			if(ps!=null) ps.close();
		}
		return list;
	}

	/**
	 * 对丢过来的SQL语句进行删除/更新/插入
	 * @param SQL语句
	 * @return int 更新纪录数
	 * @throws Exception     
	 */
	public int handleInfo(String delsql) throws Exception{
		
		int delcunt=0;
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(delsql);
			// Returns the row count reported by executeUpdate for the DELETE, UPDATE or INSERT
			// text.
			delcunt = ps.executeUpdate();
			ps.close();
		}
		catch (Exception e) {
		   throw e;
		}
		finally {
			if(ps!=null) ps.close();
		}

		return delcunt;
	}

	/**
	 * 从ResultSet中取出结果存放到一个ArrayList中
	 * @param ResultSet
	 * @return ArrayList 的Iterator
	 */
	private Iterator getRsbydays(ResultSet rs) throws Exception {
        try {
			// With a null result set the loop is skipped and an iterator over an empty list is
			// returned.
			ArrayList al = new ArrayList();
			int colcunt=0;
			if (rs!=null){
			    colcunt = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] rslist = new  Object[colcunt];
					for (int rc=0;rc < colcunt;rc++){
						rslist[rc] = rs.getObject(rc+1);
					}
						al.add(rslist);
				}
			}
			return al.iterator();
        }
        catch(Exception e) {
        	 throw e;
    	}
	}
	
	/**
	 * 把rs列表存放到一个ArrayList上
	 * @param ResultSet
	 * @return ArrayList 的Iterator
	 * @throws Exception 
	 */
	private ArrayList getRsbydaysList(ResultSet rs) throws Exception {
        try {
			ArrayList al = new ArrayList();
			int colcunt=0;
			if (rs!=null){
			    colcunt = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] rslist = new  Object[colcunt];
					for (int rc=0;rc < colcunt;rc++){
						rslist[rc] = rs.getObject(rc+1);
                        // NULL columns become "", so a row (5, NULL) is returned as {5, ""} and
                        // callers cannot tell NULL from an empty string.
                        if(rslist[rc]==null)
									    rslist[rc]="";
					}
						al.add(rslist);
				}
			}
           return al;
        }
        catch(Exception e) {
                throw e;
    	}
	}

	/**
	 * 把丢过来的值插入到数据库table_id对应表中
	 * @param fieldsandvalues 一个Map对象
	 * @return 成功更新的行数
	 * @throws Exception 
	 */
	public int insertInfo(HashMap fieldsandvalues) throws Exception {
		
		int updaterowcunt=0;
		PreparedStatement ps = null;

        try {
		   // The "table_id" entry is removed from the caller's map, so after the call the map
		   // holds only column entries.
		   String table_id = (String)fieldsandvalues.get("table_id");
		   fieldsandvalues.remove("table_id");
		   StringBuffer fieldssb = new StringBuffer();
		   fieldssb.append("INSERT INTO ");
		   fieldssb.append(table_id + "(");
		   StringBuffer valsb = new StringBuffer();
		   valsb.append(" values(");
		   Iterator keyset = fieldsandvalues.keySet().iterator();
		   // Values are stored in key-set order, the same order the column names are appended, so
		   // placeholder n binds the value for the n-th column.
		   Object[] tempObject = new Object[fieldsandvalues.keySet().size()];
		   String keyval;
		   int tmpCunt = 0;
		   while(keyset.hasNext()){
			   keyval = (String)keyset.next();
			   tempObject[tmpCunt++] = fieldsandvalues.get(keyval);
			   // Both a real null and the text "null" become SQL NULL, so a value of "null" cannot
			   // be inserted as text.
			   if (tempObject[tmpCunt-1]==null||tempObject[tmpCunt-1].toString().equals("null"))
			       tempObject[tmpCunt-1]=null;
			   fieldssb.append(keyval + ",");
			   valsb.append("?,");
		   }
		   // For {A=1, B=2} this turns "INSERT INTO T(A,B," into "INSERT INTO T(A,B)" and "
		   // values(?,?," into " values(?,?)".
		   fieldssb = cutSuffix(fieldssb);
		   valsb = cutSuffix(valsb);
		   fieldssb = fieldssb.append(valsb.toString());
		   ps = conn.prepareStatement(fieldssb.toString());
			for (int valCunt=0;valCunt<tempObject.length;valCunt++){
				if(tempObject[valCunt] == null){
					// Every null is bound with type INTEGER whatever the column's actual type.
					ps.setNull(valCunt+1,java.sql.Types.INTEGER);
				}else{
					if(tempObject[valCunt] instanceof String){
						// String values are trimmed, so "  abc " is stored as "abc".
						ps.setString((valCunt+1),tempObject[valCunt].toString().trim());
					}else if(tempObject[valCunt] instanceof Timestamp){
						ps.setTimestamp(valCunt+1,(Timestamp)tempObject[valCunt]);
					}else if(tempObject[valCunt] instanceof Date){
						ps.setDate(valCunt+1,(Date)tempObject[valCunt]);
					}else if(tempObject[valCunt] instanceof Integer){
						ps.setInt(valCunt+1,Integer.parseInt(tempObject[valCunt].toString()));
					}else if (tempObject[valCunt] instanceof GregorianCalendar){
						Calendar tmpcl = (Calendar)tempObject[valCunt];
						java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// Formatting with "yyyy-MM-dd HH:mm:ss" and parsing back drops
						// milliseconds, so 10:15:30.250 is stored as 10:15:30.000.
						ps.setTimestamp(valCunt+1,Timestamp.valueOf(sdf.format(tmpcl.getTime())));
					}else if (tempObject[valCunt] instanceof BigDecimal){
						ps.setBigDecimal(valCunt+1,(BigDecimal)tempObject[valCunt]);
				    }else if(tempObject[valCunt] instanceof ByteArrayInputStream){
				    	ByteArrayInputStream in = (ByteArrayInputStream)tempObject[valCunt];
				    	// The stream length is taken from available(), which is the count of bytes
				    	// not yet read.
				    	ps.setBinaryStream(valCunt+1, in, in.available());
			   }else{
			       ps.setObject((valCunt+1),tempObject[valCunt]);
			   }
			}
		}
               	    updaterowcunt = ps.executeUpdate();
		} catch (Exception e) {
		   throw e;
		} finally {
			if(ps!=null) ps.close();
		}
	    return updaterowcunt;
	}

	/**
	 * 更新表table_id的想内容为fieldsandvalues中保存的内容
	 * @param fieldsandvalues 要更新的内容-Map对象
	 * @return 是否更新成功
	 * @throws Exception 
	 */	
	public int updateInfo(HashMap fieldsandvalues,String where) throws Exception{
		int updaterows=0;
		PreparedStatement ps = null;
		String whereClause="";
		String whereId=null;

            try {
		   String table_id = (String)fieldsandvalues.get("table_id");
		   fieldsandvalues.remove("table_id");
		   // ID must be a String when present; a non-blank value other than "null" becomes the
		   // WHERE key and is removed so it is not also set.
		   if(fieldsandvalues.get("ID")!=null&&!((String)fieldsandvalues.get("ID")).trim().equalsIgnoreCase("null")&&!((String)fieldsandvalues.get("ID")).trim().equalsIgnoreCase("")){
			   String id= (String)fieldsandvalues.get("ID");
		       whereClause = " WHERE ID = ?";
		       whereId = id;
		       fieldsandvalues.remove("ID");
		   }else{
		       whereClause = " where 1=1 ";
		   }
		   // When SERIES_NO is present it replaces any ID condition, and whereId then holds the
		   // series number instead.
		   if(fieldsandvalues.get("SERIES_NO")!=null&&!((String)fieldsandvalues.get("SERIES_NO")).trim().equalsIgnoreCase("null")&&!((String)fieldsandvalues.get("SERIES_NO")).trim().equalsIgnoreCase("")){
			   //枱分等取回sql语句中的where时的sql
			   try{
				   String series_no= (String)fieldsandvalues.get("SERIES_NO");
				   if(series_no != null || !series_no.trim().equals("")){
				       whereClause = " WHERE SERIES_NO = ?";
				       whereId = series_no;
				       fieldsandvalues.remove("SERIES_NO");
				       // STARTTIME and ENDTIME are dropped from the SET list whenever the update
				       // is keyed by SERIES_NO.
				       fieldsandvalues.remove("STARTTIME");
				       fieldsandvalues.remove("ENDTIME");
				   }
			   }catch(Exception e){
				   throw e;
			   }
		   }
		   StringBuffer fieldssb = new StringBuffer();
		   fieldssb.append("UPDATE " + table_id + " SET ");
		   Iterator keyset = fieldsandvalues.keySet().iterator();
		   Object[] tempObject = new Object[fieldsandvalues.keySet().size()];
		   String keyval;
		   int valCunt=0;
		   int tmpCunt = 0;
		   while(keyset.hasNext()){
			   keyval = (String)keyset.next();
			   // For {NAME, AGE} the text grows to "UPDATE T SET NAME=?,AGE=?," before the
			   // trailing comma is cut.
			   fieldssb.append(keyval + "=?,");
			   tempObject[tmpCunt++] = fieldsandvalues.get(keyval);
		   }
		   // Only the trailing comma is removed here; no closing parenthesis is added, unlike
		   // cutSuffix.
		   fieldssb = cutUpdateSuffix(fieldssb);
		   fieldssb.append(whereClause);
		   // The extra condition is appended verbatim right after the generated clause, so it must
		   // read as its continuation, such as " AND STATUS = 'A'".
		   if(where!=null&&!where.equals("")){
//			   枱分等取回sql语句中的where时的sql
			   fieldssb.append(where);
		   }
		   ps = conn.prepareStatement(fieldssb.toString());
	       for (valCunt=0;valCunt<tempObject.length;valCunt++){
			      if(tempObject[valCunt] == null){
			          ps.setNull(valCunt+1,java.sql.Types.INTEGER);
			     }else{
			           if(tempObject[valCunt] instanceof String){
			               ps.setString((valCunt+1),tempObject[valCunt].toString().trim());
		               }else if(tempObject[valCunt] instanceof Timestamp){
			               ps.setTimestamp(valCunt+1,(Timestamp)tempObject[valCunt]);
				       }else if(tempObject[valCunt] instanceof Date){
				             ps.setDate(valCunt+1,(Date)tempObject[valCunt]);
				       }else if(tempObject[valCunt] instanceof Integer){
				           ps.setInt(valCunt+1,Integer.parseInt(tempObject[valCunt].toString()));
				       }else if(tempObject[valCunt] instanceof ByteArrayInputStream){
					         ByteArrayInputStream in = (ByteArrayInputStream)tempObject[valCunt];
					         ps.setBinaryStream(valCunt+1, in, in.available());
				       }else if(tempObject[valCunt] instanceof DB2Blob){//DB2登录的情况下
					         DB2Blob db2Blob = (DB2Blob)tempObject[valCunt];
					         ps.setBlob(valCunt+1, db2Blob);
				       }else{
				           ps.setObject((valCunt+1),tempObject[valCunt]);
				       }
			    }
		  }	
		  // the ID or SERIES_NO parameter follows the SET values
		  if(whereId!=null){
			  // With two SET columns the key value is bound as parameter 3.
			  ps.setString(tempObject.length+1,whereId);
		  }
		  updaterows = ps.executeUpdate(); 
            } 
            catch(Exception e){
        		throw e;
    		}
            finally{
            	if(ps!=null) ps.close();
            }
        return updaterows;
	}
	/**
	 * 执行insert的sql语句
	 * @param sql
	 * @return boolean 是否正常插入
	 * @throws Exception
	 */
	public boolean insertObject(String sql)throws Exception{
		
		int err=0;
		boolean bool = false;
		try{
			err = handleInfo(sql);
			// The result is true only when at least one row was affected; zero rows gives false
			// without an exception.
			if(err>0){
				bool = true;
			}
			
		}catch(Exception e){
			throw e;
		}
		return bool;
	}

	/** 
	 * 去掉字符串最后的“，”号 
	 */ 
	private static StringBuffer cutSuffix(StringBuffer sb){ 
		// StringBuffer.replace limits the end index to the current length, so only the final comma
		// is swapped for ")"; without a comma (no columns) ")" is simply appended.
		if((sb.charAt(sb.length()-1)==',')){
		    sb.replace(sb.length()-1,sb.capacity(),")"); 
		}else{ 
			sb.append(")"); 
		} 
		return sb; 
	}

	/** 
	 * 去掉字符串最后的“，”号 
	 */ 
	private  StringBuffer cutUpdateSuffix(StringBuffer sb){ 
		// Removes a trailing comma and otherwise leaves the text as it is.
		if((sb.charAt(sb.length()-1)==',')){
		    sb.replace(sb.length()-1,sb.capacity(),""); 
		}
		return sb; 
	}
	/**
	 * 批量更新数据库表为fieldsandvalues中保存的内容
	 * @param sql ArrayList对象的
	 * @return 更新影响行数
	 * @throws Exception 
	 */
	public int[] batchExecIns_Hash(ArrayList ali) throws Exception{
		
		// An empty list leaves ps null, so no batch runs and this empty array is returned.
		int[] updaterows =new int[0];
		Object[] tempObject = null;
		PreparedStatement ps = null;
		HashMap fieldsandvalues;
        try {
        	for(int i=0;i<ali.size();i++){
        		 fieldsandvalues = (HashMap)ali.get(i);
				   String table_id = (String)fieldsandvalues.get("table_id");
				   // As in insertInfo, each map in the list loses its "table_id" entry.
				   fieldsandvalues.remove("table_id");
				   StringBuffer fieldssb = new StringBuffer();
				   fieldssb.append("INSERT INTO ");
				   fieldssb.append(table_id + "(");
				   StringBuffer valsb = new StringBuffer();
				   valsb.append(" values(");
				   Iterator keyset = fieldsandvalues.keySet().iterator();
				    tempObject = new Object[fieldsandvalues.keySet().size()];
				   String keyval;
				   int tmpCunt = 0;
				   while(keyset.hasNext()){
					   keyval = (String)keyset.next();
					   tempObject[tmpCunt++] = fieldsandvalues.get(keyval);
					   if (tempObject[tmpCunt-1]==null||tempObject[tmpCunt-1].toString().equals("null"))
					       tempObject[tmpCunt-1]=null;
					   fieldssb.append(keyval + ",");
					   valsb.append("?,");
				   }
				   fieldssb = cutSuffix(fieldssb);
				   valsb = cutSuffix(valsb);
				   fieldssb = fieldssb.append(valsb.toString());
				   // the statement is prepared from the first row only
				   if(i==0){
					   // Values are bound by position against this first SQL, so every later map
					   // must name the same table and give the same keys in the same iteration
					   // order; their own SQL text is built but unused.
					   ps = conn.prepareStatement(fieldssb.toString());
				   }

					for (int valCunt=0;valCunt<tempObject.length;valCunt++){
						
				           if(tempObject[valCunt] instanceof String){
					        ps.setString((valCunt+1),tempObject[valCunt].toString().trim());
				           }else if(tempObject[valCunt] instanceof Timestamp){
				        	   ps.setTimestamp(valCunt+1,(Timestamp)tempObject[valCunt]);
				            }else if(tempObject[valCunt] instanceof Date){
				              ps.setDate(valCunt+1,(Date)tempObject[valCunt]);
				            }else if(tempObject[valCunt] instanceof Integer){
						        ps.setInt(valCunt+1,Integer.parseInt(tempObject[valCunt].toString()));
				             }else if (tempObject[valCunt] instanceof GregorianCalendar){
				       			Calendar tmpcl = (Calendar)tempObject[valCunt];
				 				java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				 				ps.setTimestamp(valCunt+1,Timestamp.valueOf(sdf.format(tmpcl.getTime())));
				       		}else if(tempObject[valCunt] instanceof ByteArrayInputStream){
						        ByteArrayInputStream in = (ByteArrayInputStream)tempObject[valCunt];	
								ps.setBinaryStream(valCunt+1, in, in.available());
				            }else if(tempObject[valCunt] == null){
				            	// Here nulls are bound with type VARCHAR; instanceof is false for
				            	// null, so a null value reaches this branch after the type checks.
				            	ps.setNull((valCunt+1),java.sql.Types.VARCHAR);
				            }else{
				            	ps.setObject((valCunt+1),tempObject[valCunt]);
				             }
					       	
					       }
					// Each map adds one set of bound values to the batch, and the returned array
					// holds one count per map.
					ps.addBatch();
				}
			   if(ps!=null) updaterows = ps.executeBatch();
            } 
            catch(Exception e){
        		throw e;
    		}
            finally{
            	if(ps!=null) ps.close();
            }
        return updaterows;
	}
	/**
	 * 批量更新数据库表为fieldsandvalues中保存的内容
	 * @param sql ArrayList对象的
	 * @return 更新影响行数
	 * @throws Exception 
	 */
	public int[] batchExecIns_SQL(ArrayList ali) throws Exception{
        int[] updaterows =new int[0];
		Statement ps = null;
		String sql = "";
        try {
        	ps = conn.createStatement();
        	for(int i=0;i<ali.size();i++){
				   // Each element's toString() is used as one SQL statement, and the result array
				   // holds one update count per element, in list order.
				   sql =  ali.get(i).toString(); 
				   ps.addBatch(sql);
        	}
			updaterows = ps.executeBatch();
            } 
            catch(Exception e){
        		throw e;
    		}
            finally{
            	if(ps!=null) ps.close();
            }
        return updaterows;
	}

	/**
	 * 断开数据库连接
	 * @throws Exception
	 */
	public void closeConnection() throws Exception{
		try{
		   // The connection is passed to acessDb to close; the conn field keeps its reference, and
		   // getConn opens a new connection once it is closed.
		   acessDb.closeConnection(conn);
		}catch(Exception e){
			throw e;
		}
	}
}
