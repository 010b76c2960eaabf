/*
 * Gets the financial DB2 connection under the JNDI name held by CommonUtilDao, and turns a null
 * connection or any failure into one Exception.
 */
package com.ixberen.common.dao;

import com.ixberen.common.util.CommonUtilDao;

public class FinancialDAO extends DB2DaoImpl {
  public void constructor() throws Exception{
    try{
          CommonUtilDao.getInstance();
          conn = getConn(CommonUtilDao.jndiFinancial);
          if(conn == null){
            System.out.println("业务平台底层DB2数据库网络连接失败！");
            throw new Exception("业务平台底层DB2数据库网络连接失败！");
          }
    }catch(Exception e){
      System.out.println("业务平台底层DB2数据库网络连接失败！");
      throw new Exception("业务平台底层DB2数据库网络连接失败！");
    }
  }
}
