/*
 * Runs MysqlSink end to end against a MySQL test database. Before each test every listed table is
 * truncated. Then a sink is built with the agent's SQL for one log type, lines go into its channel
 * in one committed transaction, and process() runs before the rows are read back through JDBCUtils
 * connections. sink() replaces the shared channel field, so put() and any direct channel access
 * must come after it.
 */
package org.torriria.mysql.sink;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.flume.Context;
import org.apache.flume.Transaction;
import org.apache.flume.channel.MemoryChannel;
import org.apache.flume.conf.Configurables;
import org.apache.flume.event.EventBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.torriria.mysql.util.JDBCUtils;

/**
 * Drives MysqlSink as Flume does: a MemoryChannel, a sink configured from a Context, events put in
 * a channel transaction, then process(). Runs against the test database of
 * src/test/resources/application.properties, which db/setup.sh creates.
 */
class MysqlSinkTest {

    /**
     * Truncated before every test; a table the sink writes but missing here would carry rows from
     * one test into the next.
     */
    private static final String[] TABLES = {"op_user", "op_log_register_account", "op_log_mail", "op_pay_currency",
            "op_pay_product", "log_login", "log_logout", "log_recharge", "log_register", "log_upgrade", "log_cost",
            "log_gain", "log_mail"};

    /**
     * The agent's own configuration, whose sink sql settings the tests use as they are.
     */
    private static final Properties AGENT = new Properties();

    /**
     * Field 12 is the little month date and field 13 is empty, which log_login stores as null and
     * op_user as 0. Tests derive other lines by string replace, so each replaced text must occur
     * only where intended, such as the timestamp or |12| for the level.
     */
    private static final String LOGIN = "1001|1700000000000|127.0.0.1|2024-01-29|acc1|张三|12|s1|青云|长老|5000|剑魂|1700100000000||true|false";

    private MemoryChannel channel;

    @BeforeAll
    static void readAgentConfig() throws IOException {
        // Loaded through a UTF-8 reader, with the path resolved from the working directory.
        try (Reader reader = Files.newBufferedReader(Paths.get("conf/flume.conf"), UTF_8)) {
            AGENT.load(reader);
        }
    }

    @BeforeEach
    void emptyTables() throws SQLException {
        try (Connection connection = JDBCUtils.getConnection(); Statement statement = connection.createStatement()) {
            for (String table : TABLES) {
                statement.execute("TRUNCATE TABLE " + table);
            }
        }
    }

    /**
     * The sink is configured before the channel exists and receives it afterwards through
     * setChannel. No test puts more than four lines into one sink, which stays under the batch
     * size of 10.
     */
    private MysqlSink sink(String channelName, String sql) {
        Context context = new Context();
        context.put("channel", channelName);
        context.put("sql", sql);
        context.put("batchSize", "10");
        MysqlSink sink = new MysqlSink();
        sink.configure(context);
        channel = new MemoryChannel();
        Context channelContext = new Context();
        // An empty channel answers a take at once instead of waiting three seconds.
        channelContext.put("keep-alive", "0");
        Configurables.configure(channel, channelContext);
        sink.setChannel(channel);
        return sink;
    }

    private static String sql(String type) {
        return AGENT.getProperty("agent.sinks." + type + "_sink.sql");
    }

    /**
     * Sends the lines through a sink configured as the agent's sink for this log type.
     */
    private void send(String type, String... lines) {
        // The channel name, such as login_channel, is what makes the sink apply entity updates; a
        // sink on a channel named test writes only the raw row.
        MysqlSink sink = sink(type + "_channel", sql(type));
        put(lines);
        sink.process();
    }

    private void put(String... lines) {
        Transaction transaction = channel.getTransaction();
        transaction.begin();
        for (String line : lines) {
            channel.put(EventBuilder.withBody(line, UTF_8));
        }
        transaction.commit();
        transaction.close();
    }

    private static List<Object[]> rows(String sql) throws SQLException {
        List<Object[]> rows = new ArrayList<>();
        try (Connection connection = JDBCUtils.getConnection();
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {
            // Columns are copied by getObject with 1-based indexes, so each value keeps the Java
            // type the driver returns, such as Long for a BIGINT.
            int columns = resultSet.getMetaData().getColumnCount();
            while (resultSet.next()) {
                Object[] row = new Object[columns];
                for (int i = 0; i < columns; i++) {
                    row[i] = resultSet.getObject(i + 1);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static Object[] row(String sql) throws SQLException {
        List<Object[]> rows = rows(sql);
        // Fails, with the query text as the message, unless exactly one row comes back.
        assertEquals(1, rows.size(), sql);
        return rows.get(0);
    }

    private static void update(String sql, Object... params) throws SQLException {
        try (Connection connection = JDBCUtils.getConnection();
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i]);
            }
            statement.executeUpdate();
        }
    }

    private static Object[] values(Object... values) {
        return values;
    }

    @Test
    void rawInsertBindsEachFieldOfEveryLineInTheBatch() throws SQLException {
        MysqlSink sink = sink("test", sql("login"));
        // The second line has only seven fields, so its row shows server and every later column as
        // null. The first line fills all eight selected columns.
        put(LOGIN, "1002|1700000000001|127.0.0.1|2024-01-30|acc2|李四|3");
        sink.process();

        List<Object[]> rows = rows("SELECT userId, username, level, server, littleMonthDate, bigMonthDate,"
                + " littleSecretOrder, bigSecretOrder FROM log_login ORDER BY userId");
        assertEquals(2, rows.size());
        assertArrayEquals(values(1001L, "张三", 12, "s1", 1700100000000L, null, true, false), rows.get(0));
        assertArrayEquals(values(1002L, "李四", 3, null, null, null, null, null), rows.get(1));
        assertEquals(0, rows("SELECT id FROM op_user").size(), "the channel name routes no entity");
    }

    @Test
    void loginCreatesUserAndAccountThenCountsAndKeepsTheHigherLevel() throws SQLException {
        // The second login is 500000 later at level 10. loginTimes becomes 2, lastLoginAt takes
        // the later time, and level stays 12, the higher of the two.
        send("login", LOGIN, LOGIN.replace("1700000000000", "1700000500000").replace("|12|", "|10|"));

        assertArrayEquals(values("张三", "s1", 12, 2, 1700000500000L, "青云", 5000L, 1700100000000L, 0L, true),
                row("SELECT username, server, level, loginTimes, lastLoginAt, sect, fight, littleMonthDate,"
                        + " bigMonthDate, littleSecretOrder FROM op_user WHERE id = 1001"));
        assertArrayEquals(values("张三", "2024-01-29", 12, 1),
                row("SELECT name, dateStr, maxLevel, onlineDay FROM op_log_register_account WHERE account = 'acc1'"));

        String nextDay = LOGIN.replace("2024-01-29", "2024-01-30").replace("127.0.0.1", "10.0.0.2");
        send("login", nextDay.replace("1700000000000", "1700090000000"),
                nextDay.replace("1700000000000", "1700093600000").replace("10.0.0.2", "10.0.0.3"));
        assertArrayEquals(values("10.0.0.3", 1700093600000L), row("SELECT lastIp, lastLoginAt FROM op_user WHERE id = 1001"));
        assertArrayEquals(values("2024-01-30", 2),
                row("SELECT dateStr, onlineDay FROM op_log_register_account WHERE account = 'acc1'"));
    }

    @Test
    void logoutOverwritesProgressAndRaisesMaxLevel() throws SQLException {
        String logout = "1001|1700000500000|acc1|张三|15|2024-01-29|300|q1|m1|10,20|s1|s2|s3|s1|青云|长老|6000|剑魂|0|0|false|true|7|t1|3";
        // The second logout is at level 14 with quest q2. Level and maxLevel stay 15 while quest
        // takes q2.
        send("logout", logout, logout.replace("|15|", "|14|").replace("|q1|", "|q2|"));

        assertArrayEquals(values(15, 1700000500000L, 300, "q2", "m1", "10,20", "s3", 6000L, true, 7, "t1"),
                row("SELECT level, logoutAt, onlineTime, quest, map, position, status3, fight, bigSecretOrder,"
                        + " titleSn, titleQuests FROM op_user WHERE id = 1001"));
        assertArrayEquals(values(15), row("SELECT maxLevel FROM op_log_register_account WHERE account = 'acc1'"));
    }

    @Test
    void rechargePricesEachPayTypeAndAddsUp() throws SQLException {
        // For pay type 1, product p6 maps to gear g6, which is priced at 6.0 in CNY.
        update("INSERT INTO op_pay_product (product, gear) VALUES (?, ?)", "p6", "g6");
        update("INSERT INTO op_pay_currency (gear, currency, price) VALUES (?, ?, ?), (?, ?, ?)", "g6", "CNY", 6.0, "30", "CNY", 30.0);
        // chargeRmb 66.0 is 6.0 + 30.0 + 30.0 from lines one, two and four; line three, whose
        // eleventh field is true, adds no rmb. chargeCoin 960 is 60 + 300 + 300 + 300, and
        // chargeCount is 4, so all four lines count there.
        send("recharge",
                "1001|1700000600000|2024-01-29|6|60|acc1|张三|15|s1|1|false|月卡|p6",
                "1001|1700000700000|2024-01-29|30|300|acc1|张三|15|s1|2|false|礼包|x",
                "1001|1700000800000|2024-01-29|30|300|acc1|张三|15|s1|2|true|礼包|x",
                "1001|1700000900000|2024-01-29|30|300|acc1|张三|15|s1|2");

        assertArrayEquals(values(66.0, 960L, 1, 1, "2024-01-29"),
                row("SELECT chargeRmb, chargeCoin, rmbUser, vip, firstPayDate FROM op_user WHERE id = 1001"));
        assertArrayEquals(values(66.0, 4),
                row("SELECT chargeRmb, chargeCount FROM op_log_register_account WHERE account = 'acc1'"));
    }

    @Test
    void registerKeepsTheFirstAccountCreationTime() throws SQLException {
        String register = "1002|李四|1700000000000|127.0.0.1|2024-01-29|100|acc2|ad1|s1|m1|2|3";
        // The same registration arrives twice. op_user takes the later createAt and sums restCoin
        // to 200 from 100 each, while op_log_register_account keeps the first createAt.
        send("register", register, register.replace("1700000000000", "1700000900000"));

        assertArrayEquals(values("李四", "s1", 1700000900000L, 200L, "acc2", "ad1"),
                row("SELECT username, server, createAt, restCoin, login, adid FROM op_user WHERE id = 1002"));
        assertArrayEquals(values("李四", 1700000000000L, "127.0.0.1", "ad1"),
                row("SELECT name, createAt, registerIp, channel FROM op_log_register_account WHERE account = 'acc2'"));
    }

    @Test
    void upgradeOnlyRaisesTheUserLevel() throws SQLException {
        // Level 20 then 18 leaves 20, with updateAt from the second line, and upgrade creates no
        // account row.
        send("upgrade", "1001|张三|20|1700000800000|2024-01-29|acc1|s1", "1001|张三|18|1700000900000|2024-01-29|acc1|s1");

        assertArrayEquals(values(20, 1700000900000L), row("SELECT level, updateAt FROM op_user WHERE id = 1001"));
        assertEquals(0, rows("SELECT account FROM op_log_register_account").size());

        // A line without the server field leaves the stored s1 in place.
        send("upgrade", "1001|张三|22|1700001000000|2024-01-29|acc1");
        assertArrayEquals(values(22, "s1"), row("SELECT level, server FROM op_user WHERE id = 1001"));
    }

    @Test
    void costTakesAnAbsoluteBalanceOrSubtractsAndCountsOnlyDiamonds() throws SQLException {
        // For diamonds, a balance of 500 is taken as given, and then -1 means subtract: 500 - 30 =
        // 470. Gold with -1 subtracts from money: 0 - 7 = -7. costCoin sums only the diamond
        // amounts, 20 + 30 = 50.
        send("cost",
                "1001|1700000900000|2024-01-29|钻石|20|500|acc1|张三|20|s1",
                "1001|1700000910000|2024-01-29|钻石|30|-1|acc1|张三|20|s1",
                "1001|1700000920000|2024-01-29|金币|7|-1|acc1|张三|20|s1");
        assertArrayEquals(values(470L, -7L, 1700000920000L), row("SELECT restCoin, money, coinUpdateAt FROM op_user WHERE id = 1001"));
        assertArrayEquals(values(50L), row("SELECT costCoin FROM op_log_register_account WHERE account = 'acc1'"));

        // A given balance replaces restCoin outright, so 470 becomes 800.
        send("cost", "1001|1700000930000|2024-01-29|钻石|5|800|acc1|张三|20|s1");
        assertArrayEquals(values(800L), row("SELECT restCoin FROM op_user WHERE id = 1001"));
    }

    @Test
    void gainAddsOrTakesAnAbsoluteBalanceAndCountsOnlyDiamonds() throws SQLException {
        // Diamonds with -1 add to restCoin, 0 + 20 + 30 = 50, and gainCoin counts the same 50.
        // Copper with a balance of 100 sets money to 100.
        send("gain",
                "1001|1700000900000|2024-01-29|钻石|20|-1|acc1|张三|20|s1",
                "1001|1700000910000|2024-01-29|钻石|30|-1|acc1|张三|20|s1",
                "1001|1700000920000|2024-01-29|铜币|9|100|acc1|张三|20|s1");
        assertArrayEquals(values(50L, 100L), row("SELECT restCoin, money FROM op_user WHERE id = 1001"));
        assertArrayEquals(values(50L), row("SELECT gainCoin FROM op_log_register_account WHERE account = 'acc1'"));

        // A 元宝 line with a balance of 300 also sets restCoin.
        send("gain", "1001|1700000930000|2024-01-29|元宝|5|300|acc1|张三|20|s1");
        assertArrayEquals(values(300L), row("SELECT restCoin FROM op_user WHERE id = 1001"));
    }

    @Test
    void mailIsCreatedThenReadThenClaimedOnOneRow() throws SQLException {
        // Event kinds 1, 2 and 3 in the first field fill receivedTime, readTime and claimedTime of
        // one op_log_mail row. Only the first line carries assets, which are stored as a JSON list
        // of type, itemId and num, and timestamp ends at the last event's time.
        send("mail",
                "1|9001|1001|1700001000000|2024-01-29|5|2|{\"a\":{\"101\":2,\"102\":1}}",
                "2|9001|1001|1700001100000|2024-01-29|5",
                "3|9001|1001|1700001200000|2024-01-29|5");

        assertArrayEquals(values(1001L, 1700001000000L, 1700001100000L, 1700001200000L,
                        "[{\"type\":\"a\",\"itemId\":\"101\",\"num\":2},{\"type\":\"a\",\"itemId\":\"102\",\"num\":1}]", 2, 1700001200000L),
                row("SELECT humanId, receivedTime, readTime, claimedTime, assets, mailType, `timestamp` FROM op_log_mail WHERE mailId = 9001"));
    }

    @Test
    void aBadDateRollsTheBatchBackIntoTheChannel() throws SQLException {
        MysqlSink sink = sink("login_channel", sql("login"));
        // Only the date changes, to 2024/01/29, which fails the yyyy-MM-dd check.
        put(LOGIN.replace("2024-01-29", "2024/01/29"));

        RuntimeException refused = assertThrows(RuntimeException.class, sink::process);
        assertEquals("误入库的数据", refused.getMessage());
        assertEquals(0, rows("SELECT id FROM op_user").size());
        assertEquals(0, rows("SELECT userId FROM log_login").size());
        // A take in a fresh transaction still finds the event, so the failed process returned it
        // to the channel.
        Transaction transaction = channel.getTransaction();
        transaction.begin();
        assertNotNull(channel.take(), "the refused event stays in the channel");
        transaction.commit();
        transaction.close();
    }

    @Test
    void aFailedRawInsertKeepsNoRowAndTheRetryWritesTheBatchOnce() throws SQLException {
        MysqlSink sink = sink("login_channel", sql("login"));
        put(LOGIN);
        // Renaming log_login away makes the raw insert fail while the other tables stay in place.
        update("RENAME TABLE log_login TO log_login_away");
        try {
            assertThrows(RuntimeException.class, sink::process);
        } finally {
            update("RENAME TABLE log_login_away TO log_login");
        }
        // The retry takes the same event again. One log_login row and loginTimes of 1 show that
        // the failed attempt left no op_user update behind.
        sink.process();
        assertEquals(1, rows("SELECT userId FROM log_login").size());
        assertArrayEquals(values(1), row("SELECT loginTimes FROM op_user WHERE id = 1001"));

        sink = sink("test", sql("login"));
        // The second line carries a 65-character server, which makes process throw. The first
        // line, valid on its own, is also absent afterwards.
        put(LOGIN.replace("1001", "1002"), LOGIN.replace("|s1|", "|" + new String(new char[65]).replace('\0', 's') + "|"));
        assertThrows(RuntimeException.class, sink::process);
        assertEquals(0, rows("SELECT userId FROM log_login WHERE userId = 1002").size());
    }

    @Test
    void rechargePriceIsLookedUpByProductOrByGear() throws SQLException {
        update("INSERT INTO op_pay_product (product, gear) VALUES (?, ?)", "p6", "g6");
        update("INSERT INTO op_pay_currency (gear, currency, price) VALUES (?, ?, ?), (?, ?, ?)", "g6", "CNY", 6.0, "g6", "USD", 1.0);

        // Pay type 1 goes from product to gear to the CNY price, and pay type 2 reads the gear
        // directly. The USD row never counts, and an unknown product gives 0.0.
        assertEquals(6.0, JDBCUtils.queryRechargeRmb(1, "p6"));
        assertEquals(6.0, JDBCUtils.queryRechargeRmb(2, "g6"));
        assertEquals(0.0, JDBCUtils.queryRechargeRmb(1, "unknown"));
        assertThrows(SQLException.class, () -> JDBCUtils.queryRechargeRmb(3, "g6"), "no query for pay type 3");
    }

    @Test
    void configureRefusesABatchSizeOfZero() {
        Context context = new Context();
        context.put("batchSize", "0");
        // The batch size is checked in configure itself, before any channel is set.
        assertThrows(IllegalArgumentException.class, () -> new MysqlSink().configure(context));
    }
}
