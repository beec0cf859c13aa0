/*
 * Holds one shared HikariCP connection pool, built once when the class loads from the settings
 * PropertiesUtil reads, and hands out connections from it. queryRechargeRmb borrows a connection,
 * looks up a CNY price either by product or by gear, and closes its resources in finally.
 */
package org.torriria.mysql.util;

import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class JDBCUtils {

    private static final String JDBC_URL;

    private static final String USERNAME;

    private static final String PASSWORD;

    private static int MAX_POOL_SIZE = 30;

    private static HikariDataSource dataSource;
    static {
        try {
            // 加载MySQL JDBC驱动
            Class.forName("com.mysql.cj.jdbc.Driver");
            PropertiesUtil propertiesUtil = PropertiesUtil.getInstance();
            JDBC_URL = propertiesUtil.getJDBC_URL();
            USERNAME = propertiesUtil.getJDBC_USERNAME();
            PASSWORD = propertiesUtil.getJDBC_PASSWORD();
            dataSource = createDataSource(JDBC_URL, USERNAME, PASSWORD, propertiesUtil.getMaxPoolSize());
            // The password is masked in the log, and the pool size printed is the one actually set
            // on the pool.
            System.out.printf("JDBC_URL:%s, USERNAME:%s PASSWORD:%s MAXPOOLSIZE:%d", JDBC_URL, USERNAME , "******" , dataSource.getMaximumPoolSize());
        } catch (ClassNotFoundException e){
            throw new RuntimeException("Failed to load JDBC driver.", e);
        }
    }
    /**
     * Only URL, credentials and maximum pool size are set; every other pool setting keeps the
     * HikariCP default.
     */
    private static HikariDataSource createDataSource(String url, String username, String password, int maxPoolSize) {
        HikariDataSource dataSource = new HikariDataSource();
        dataSource.setJdbcUrl(url);
        dataSource.setUsername(username);
        dataSource.setPassword(password);
        dataSource.setMaximumPoolSize(maxPoolSize);
        return dataSource;
    }
    public static Connection getConnection() throws SQLException {
        // Callers must hand the connection back through close, which for a pooled connection
        // returns it to the pool rather than closing the socket.
        return dataSource.getConnection();
    }

    /**
     * 关闭数据库连接、Statement和ResultSet的方法
     *
     * @param connection Connection对象
     * @param statement  Statement对象
     * @param resultSet  ResultSet对象
     */
    public static void close(Connection connection, Statement statement, ResultSet resultSet) {
        // Resources close in reverse order of creation; if one close throws, the later ones in
        // this block are skipped and the error is only printed.
        try {
            if (resultSet != null) {
                resultSet.close();
            }
            if (statement != null) {
                statement.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public static Double queryRechargeRmb(Integer payType,String gear) throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        String sqlQuery = "";
        try {
            // payType 1 first resolves the gear from op_pay_product by product code, while payType
            // 2 treats the argument as the gear itself.
            if (payType == 1) {
                sqlQuery = "SELECT price FROM op_pay_currency WHERE currency = 'CNY' AND gear = (SELECT gear FROM op_pay_product WHERE product = ?)";
            } else if (payType == 2) {
                sqlQuery = "SELECT price FROM op_pay_currency WHERE gear = ? AND currency = 'CNY'";
            }
            // 获取数据库连接
            connection = JDBCUtils.getConnection();
            // 执行查询
            statement = connection.prepareStatement(sqlQuery);
            statement.setString(1, gear);
            resultSet = statement.executeQuery();

            // 处理查询结果
            if (resultSet.next()) {
                // Only the first row is read, and a SQL NULL price comes back as 0.0 from
                // getDouble.
                return resultSet.getDouble("price");
            }
        } finally {
            // 关闭资源
            close(connection, statement, resultSet);
        }
        // No matching row gives 0 rather than null, so callers cannot tell a missing price from a
        // zero price.
        return 0d;
    }

    public static void main(String[] args) throws SQLException {
        Double aDouble = queryRechargeRmb(2, "120");
        System.out.println("aFloat = " + aDouble);
    }
}
