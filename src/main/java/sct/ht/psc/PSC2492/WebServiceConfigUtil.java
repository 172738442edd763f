/*
 * Builds web service URLs from the classpath resource /webservices.properties, which is reread on
 * every call and never cached. A method URL is ServerPath, then WebServicePath, then the value
 * stored under the method's key. Each public loader passes one key, and loadServerPath returns
 * only the server root.
 */
package sct.ht.psc.PSC2492;

import java.io.InputStream;
import java.util.Properties;

/**
 * 功能描述: 读取webservices.properties文件的值
 */
public class WebServiceConfigUtil {
	private static void loadConfig(){
		
	}
		

	private static String GetMethodPath(String methodName)
	{
        String server_path="";
		String webservice_path="";
		Properties properties = null;
		
	    try {
	    	properties = new Properties(); 
			InputStream in = Index.class.getResourceAsStream("/webservices.properties");
			properties.load(in);
			in.close();
			server_path = properties.getProperty("ServerPath");
			webservice_path = properties.getProperty("WebServicePath");
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		// If loading fails, both path parts stay empty strings, and a missing key yields null,
		// which the concatenation turns into the text "null".
		return server_path + webservice_path + properties.getProperty(methodName);
	}
	
	public static String loadServerPath() {
		
		Properties properties = null;
		
	    try {
	    	properties = new Properties(); 
			InputStream in = Index.class.getResourceAsStream("/webservices.properties");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		// If the resource cannot be read, the empty Properties object remains and this returns
		// null.
		return properties.getProperty("ServerPath");
	}
	
    public static String loadApkFilePath(){
    	return GetMethodPath("ApkFilePath");
    }
    
    public static String loadLogInstall(){
    	return GetMethodPath("LogInstall");
    }
    
    public static String loadGetPSCAds(){
    	return GetMethodPath("GetPSCAds");
    }
    
    public static String loadGetAllTBKAdBySoftId(){
    	return GetMethodPath("GetAllTBKAdBySoftId");
    }
}
