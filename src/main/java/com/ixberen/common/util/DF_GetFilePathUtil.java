/*
 * Loads a properties resource once at construction and returns its values by key, with an empty
 * string or zero for keys that are absent.
 */
package com.ixberen.common.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;

public class DF_GetFilePathUtil {

  private Properties propertie = new Properties();
  private InputStream inputFile;

  /**
   * The properties stay empty here, so getValue returns "" for every key.
   */
  public DF_GetFilePathUtil() {
  }
  public DF_GetFilePathUtil(String filePath) {

    try {
        // A path starting with "/" is resolved from the classpath root; any other path is resolved
        // from this class's package.
        inputFile = getClass().getResourceAsStream(filePath);
		propertie.load(inputFile);
		inputFile.close();
    } catch (FileNotFoundException ex) {
    } catch (IOException ex) {

    }
  }

  public String getValue(String key) {
    if (propertie.containsKey(key)) {
      return propertie.getProperty(key);
    } else
      return "";
  }

  public int getIntegrValue(String key) {
    if (propertie.containsKey(key)) {
      // A present but non-numeric value such as "abc" throws NumberFormatException rather than
      // returning 0.
      return Integer.parseInt(propertie.getProperty(key));
    } else
      return 0;
  }

  public void clear() {
    propertie.clear();
  }

  public static void main(String[] args) {
    Date de = new Date();
    new Timestamp(de.getTime());
  }
}
