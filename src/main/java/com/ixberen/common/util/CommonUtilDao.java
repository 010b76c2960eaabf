package com.ixberen.common.util;

import java.io.InputStream;
import java.util.Properties;

public class CommonUtilDao {
	public static int lettercountonce = 5;
  public int sendtimelong = 1;
  public static String jndiFinancial = "jdbc/financial";
  CommonUtilDao(){
    try{
      InputStream is = getClass().getResourceAsStream("/jndiConfig.properties");
      Properties dbProps = new Properties();
      // A missing file gives a null stream; load then throws and jndiFinancial keeps its default.
      dbProps.load(is);
      is.close();
      jndiFinancial = dbProps.getProperty("fjndiname", jndiFinancial);
    }catch(Exception ex){
      ex.printStackTrace();
    }

  }
	// declared after jndiFinancial so the default is set before the constructor reads the config
	static private CommonUtilDao instance = new CommonUtilDao();
  static public CommonUtilDao getInstance(){
        return instance;
    }
	// cuts the text so that its byte length does not exceed leng
	public static String spStrJsr(String text,int leng){
		int leg = 0;
		String tempstr = "";
		char[] chr = text.toCharArray();
		for(int i=0;i<chr.length;i++){
			// Counts bytes in the platform charset; in UTF-8, leng 5 cuts "ab中c" to "ab中" (1+1+3).
			leg= leg + String.valueOf(chr[i]).getBytes().length;
			if(leg>leng){
				return tempstr;
			}else{
				tempstr = tempstr+String.valueOf(chr[i]);
			}
		}
		return tempstr;
	}
	// like spStrJsr, but appends strap when the text had to be cut
	public static String spStrJsr(String text,int leng,String strap){
		int leg = 0;
		String tempstr = "";
		char[] chr = text.toCharArray();
		for(int i=0;i<chr.length;i++){
			leg= leg + String.valueOf(chr[i]).getBytes().length;
			if(leg>leng){
				// strap is not counted, so the result may exceed leng bytes.
				return tempstr+strap;
			}else{
				tempstr = tempstr+String.valueOf(chr[i]);
			}
		}
		return tempstr;
	}
}
