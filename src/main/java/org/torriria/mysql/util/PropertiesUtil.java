/*
 * Loads application.properties from the classpath once, through a lazily created singleton, and
 * exposes the JDBC URL, credentials and pool size read from it. The holder class defers
 * construction until getInstance is first called, and JVM class initialization makes that
 * construction happen only once, even with concurrent callers.
 */
package org.torriria.mysql.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesUtil {
    private String JDBC_URL;

    private String JDBC_USERNAME;

    private String JDBC_PASSWORD;



    /**
     * Used when JDBC_MAX_POOL_SIZE is absent from the file.
     */
    private static final int DEFAULT_MAX_POOL_SIZE = 30; // 设置默认值

    private int maxPoolSize;

    public int getMaxPoolSize() {
        return maxPoolSize;
    }


    private static class PropertiesUtilHolder {
        private static final PropertiesUtil INSTANCE = new PropertiesUtil();
    }

    private PropertiesUtil() {
        Properties properties = PropertiesUtil.readPropertiesFile("application.properties");
        System.out.println("properties = " + properties.stringPropertyNames());
        // The three JDBC keys are required: a missing one makes get return null, toString then
        // throws NullPointerException, and construction aborts.
        this.JDBC_URL = properties.get("JDBC_URL").toString();
        this.JDBC_USERNAME = properties.get("JDBC_USERNAME").toString();
        this.JDBC_PASSWORD = properties.get("JDBC_PASSWORD").toString();
        // A non-numeric pool size throws NumberFormatException here.
        this.maxPoolSize = Integer.parseInt(properties.getProperty("JDBC_MAX_POOL_SIZE", String.valueOf(DEFAULT_MAX_POOL_SIZE)));
    }

    public static final PropertiesUtil getInstance() {
        return PropertiesUtilHolder.INSTANCE;
    }

    private static Properties readPropertiesFile(String fileName) {
        Properties properties = new Properties();
        // 使用类加载器获取资源流
        try (InputStream inputStream = PropertiesUtil.class.getClassLoader().getResourceAsStream(fileName);
             InputStreamReader reader = new InputStreamReader(inputStream,"UTF-8")) {
            // 加载属性文件
            properties.load(reader);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read " + fileName, e);
        }
        return properties;
    }

    public String getJDBC_URL() {
        return JDBC_URL;
    }

    /**
     * JDBCUtils reads these values only once, at class load, so calling the setters afterwards
     * leaves the existing pool unchanged.
     */
    public void setJDBC_URL(String JDBC_URL) {
        this.JDBC_URL = JDBC_URL;
    }

    public String getJDBC_USERNAME() {
        return JDBC_USERNAME;
    }

    public void setJDBC_USERNAME(String JDBC_USERNAME) {
        this.JDBC_USERNAME = JDBC_USERNAME;
    }

    public String getJDBC_PASSWORD() {
        return JDBC_PASSWORD;
    }

    public void setJDBC_PASSWORD(String JDBC_PASSWORD) {
        this.JDBC_PASSWORD = JDBC_PASSWORD;
    }

    public static void main(String[] args) {
        PropertiesUtil propertiesUtil = PropertiesUtil.getInstance();
        int maxPoolSize = propertiesUtil.getMaxPoolSize();
        System.out.println(maxPoolSize);
    }

}
