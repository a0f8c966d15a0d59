/*
 * Loads the classpath resource /rsaConfig.properties once, at class initialization, into one
 * shared Properties table that the static getters only read.
 */
package com.dorvilin.hhb.tools.rsaUtil.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class RsaConfig {
	private static final Properties prop = new Properties();
	
	static {
		InputStream in = null;  
		try {
			in = RsaConfig.class.getResourceAsStream("/rsaConfig.properties");
			// If loading throws IOException, the error is printed and the table may stay empty, so
			// lookups return null or the given default.
			prop.load(in); 
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {  
                if (in != null) {  
                    in.close();  
                }
            } catch (IOException e) {  
            }  
      	}  
	}
	
    public static Object get(Object o)  
    {  
        return prop.get(o);  
    }  
      
    public static String getValue(String key)  
    {  
        return prop.getProperty(key);  
    }  
      
    public static String getValue(String key, String defaultValue)  
    {  
        // An absent key yields defaultValue, so getValue("X", "") returns "".
        return prop.getProperty(key, defaultValue);  
    }  
}
