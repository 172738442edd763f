/*
 * Builds web-service URLs from the classpath resource webservices.properties, which is reloaded on
 * every call. The public load methods each pass one fixed key to GetMethodPath, which joins
 * ServerPath, WebServicePath and that key's value in that order. loadServerPath reads only
 * ServerPath.
 */
package sct.ht.common.tool;

import java.io.InputStream;
import java.util.Properties;

/**
 * 从 webservices.properties 读取服务地址
 */
public class GetWebService {
    private static void loadConfig() {

    }

    /**
     * Result is ServerPath + WebServicePath + the value under methodName. A missing key gives null
     * from getProperty, and string concatenation writes it as the text "null". If loading fails,
     * the stack trace is printed, the two prefixes stay "", and only the looked-up value is
     * returned.
     */
    private static String GetMethodPath(String methodName) {
        String server_path = "";
        String webservice_path = "";
        Properties properties = null;
        try {
            properties = new Properties();
            InputStream in = GetWebService.class
                    .getResourceAsStream("/webservices.properties");
            properties.load(in);
            in.close();
            server_path = properties.getProperty("ServerPath");
            webservice_path = properties.getProperty("WebServicePath");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return server_path + webservice_path
                + properties.getProperty(methodName);
    }

    /**
     * 加载服务器地址
     */
    public static String loadServerPath() {
        Properties properties = null;
        try {
            properties = new Properties();
            InputStream in = GetWebService.class
                    .getResourceAsStream("/webservices.properties");
            properties.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties.getProperty("ServerPath");
    }

    /**
     * WebService : ApkFilePath
     */
    public static String loadApkFilePath() {
        return GetMethodPath("ApkFilePath");
    }

    /**
     * WebService : LogInstall
     */
    public static String loadLogInstall() {
        return GetMethodPath("LogInstall");
    }

    /**
     * WebService : GetPSCAds
     */
    public static String loadGetPSCAds() {
        return GetMethodPath("GetPSCAds");
    }

    /**
     * WebService : GetAllTBKAdBySoftId
     */
    public static String loadGetAllTBKAdBySoftId() {
        return GetMethodPath("GetAllTBKAdBySoftId");
    }
}
