/*
 * Copies '|'-separated text records from a Flume channel into MySQL along two paths that share one
 * channel transaction. Every record is bound into the configured insert, and channelName decides
 * whether it is also parsed into an entity for the op_user, op_log_register_account or op_log_mail
 * upserts. The per-type lists are instance state: updateUserInfo fills them while events are
 * taken, and the flush helpers drain them later in the same process() call. The private single-row
 * methods near the end hold inline SQL. The buffered flush helpers bind the same positions in the
 * same order, so those methods show what each position means.
 */
package org.torriria.mysql.sink;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.commons.lang.StringUtils;
import org.apache.flume.Channel;
import org.apache.flume.Context;
import org.apache.flume.Event;
import org.apache.flume.Transaction;
import org.apache.flume.conf.Configurable;
import org.apache.flume.sink.AbstractSink;
import org.torriria.mysql.entity.LogCost;
import org.torriria.mysql.entity.LogGain;
import org.torriria.mysql.entity.LogLogin;
import org.torriria.mysql.entity.LogLogout;
import org.torriria.mysql.entity.LogMail;
import org.torriria.mysql.entity.LogRecharge;
import org.torriria.mysql.entity.LogRegister;
import org.torriria.mysql.entity.LogUpgrade;
import org.torriria.mysql.enums.SqlEnum;
import org.torriria.mysql.util.JDBCUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Flume sink that takes up to batchSize events per channel transaction. Each event body is a
 * '|'-separated record. The raw record is batch-inserted with the configured sql. Depending on the
 * configured channel name, the record is also parsed into an entity that upserts op_user and
 * op_log_register_account, or op_log_mail. Every write helper opens and closes its own
 * connection through JDBCUtils.
 */
public class MysqlSink extends AbstractSink implements Configurable {
    /**
     * Kept per instance, not static. Only process() and insertDataIntoDatabase write through it.
     * The upsert helpers, updateLogMail and closeResources print their SQLExceptions to standard
     * error instead, so their failures never appear in this log.
     */
    private Logger LOG = LoggerFactory.getLogger(MysqlSink.class);

    /**
     * Template for the raw insert, read from the 'sql' setting. Its '?' marks are filled in order
     * from the record's fields: as literal text by convertSql and as JDBC parameters by
     * insertDataIntoDatabase. The count of '?' characters in it sets how many fields each row
     * binds.
     */
    private String sql;
    /**
     * Upper bound on events taken per process() call, and so per channel transaction. configure()
     * replaces this 100 and rejects zero or negative values.
     */
    private int batchSize = 100;
    /**
     * Routing key for updateUserInfo, read from the sink's 'channel' setting. The default 'test'
     * contains none of the routed substrings, so with it no entity is queued and only the raw
     * insert runs.
     */
    private String channelName;

    /**
     * Per-type buffers filled by updateUserInfo during one process() call (mail has none). For
     * each type, the op_user list and the account list hold the same entity objects. Each flush
     * method clears its list in finally, so rows never carry over into the next call, even when
     * their write failed; a rolled-back batch clears them all.
     */
    private List<LogCost> updateUserInfoByCostList = new ArrayList<>();
    private List<LogCost> updateAccountInfoByCostList = new ArrayList<>();

    private List<LogGain> updateUserInfoByGainList = new ArrayList<>();
    private List<LogGain> updateAccountInfoByGainList = new ArrayList<>();

    private List<LogLogin> updateUserInfoByLoginList = new ArrayList<>();
    private List<LogLogin> updateAccountInfoByLoginList = new ArrayList<>();

    private List<LogLogout> updateUserInfoByLogoutList = new ArrayList<>();
    private List<LogLogout> updateAccountInfoByLogoutList = new ArrayList<>();

    private List<LogRecharge> updateUserInfoByRechargeList = new ArrayList<>();
    private List<LogRecharge> updateAccountInfoByRechargeList = new ArrayList<>();

    private List<LogRegister> updateUserInfoByRegisterList = new ArrayList<>();
    private List<LogRegister> updateAccountInfoByRegisterList = new ArrayList<>();

    /**
     * Upgrades have an op_user list only. updateUserInfo queues them here alone, and no
     * op_log_register_account flush runs for them.
     */
    private List<LogUpgrade> updateUserInfoByUpgradeList = new ArrayList<>();

    public MysqlSink() {
        // Flume builds the sink, calls configure() and then start(), so no setting is known yet
        // when this runs.
        LOG.info("Start MysqlSink");
    }

    /**
     * Loads the MySQL Connector/J driver class, which registers itself with DriverManager, before
     * JDBCUtils opens any connection. If the class is missing, the error is only printed and the
     * sink still starts.
     */
    @Override
    public synchronized void start() {
        super.start();
        try {
            Class.forName("com.mysql.cj.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the base lifecycle state changes. The sink holds no connection between calls, because
     * every write helper closes what it opened.
     */
    @Override
    public void stop() {
        super.stop();
    }

    /**
     * The Flume sink runner calls this repeatedly. It returns BACKOFF when the channel gave no
     * event at all and READY otherwise, including after a partial batch. On failure it rolls back
     * and rethrows, so it returns no status. Example with batchSize 100 and 30 events waiting: the
     * loop takes 30, the 31st take() gives null, the loop breaks with processedEvents at 30, an
     * info line is logged, the writes run and READY is returned.
     */
    @Override
    public Status process() {
        Status result = Status.READY;
        Channel channel = getChannel();
        Transaction transaction = channel.getTransaction();
        Event event;
        String content = null;
        // The transaction must begin before the first take(). Every take() in the loop joins it,
        // so a rollback returns all of those events to the channel.
        transaction.begin();
        String execSql;
        List<String> sqlList = Lists.newArrayList();
        try {
            long processedEvents = 0;
            // The loop ends at batchSize events or at the first empty take(), whichever comes
            // first. With batchSize 100, at most 100 events share one transaction, however many
            // are waiting.
            while (processedEvents < batchSize) {
                event = channel.take();
                if (event != null) {
                    // Bodies are decoded as UTF-8. String.split drops trailing empty strings, so
                    // 'a|b||' yields two fields, not four. The missing positions later bind as
                    // NULL in the raw insert.
                    content = new String(event.getBody(), StandardCharsets.UTF_8);
                    String[] body = content.split("\\|");
                    // convertSql logs the substituted text. Here only its blankness decides
                    // whether the raw record is queued.
                    execSql = convertSql(body);
                    if (StringUtils.isNotBlank(execSql)) {
                        // The raw record text is queued, not convertSql's quoted SQL.
                        // insertDataIntoDatabase splits it again and binds the fields as
                        // parameters.
                        sqlList.add(content);
                    }
                    // Runs for every taken event, whether or not it was queued above. For a mail
                    // channel it writes to the database here, inside the loop, before the channel
                    // transaction commits.
                    updateUserInfo(body);
                    processedEvents++;
                } else {
                    // Only a completely empty poll gives BACKOFF, so the runner backs off only
                    // when nothing arrived. A batch cut short after some events keeps READY.
                    if (processedEvents == 0) {
                        result = Status.BACKOFF;
                    } else {
                        LOG.info("暂无数据!");
                    }
                    break;
                }
            }
            // Nothing is written when no event was taken, so an empty poll opens no connection.
            // Mail records were already written by updateUserInfo. The raw insert runs first, then
            // the op_user upserts, then the op_log_register_account upserts. A helper whose buffer
            // is empty returns without opening a connection.
            if (processedEvents > 0) {
                /************************************* mysql insert *****************************************************/
                insertDataIntoDatabase(sqlList);

                /************************************* update op_user *****************************************************/
                updateUserInfoByLoginIntoDatabase();
                updateUserInfoByLogoutIntoDatabase();
                updateUserInfoByRechargeIntoDatabase();
                updateUserInfoByRegisterIntoDatabase();
                updateUserInfoByUpgradeIntoDatabase();
                updateUserInfoByCostIntoDatabase();
                updateUserInfoByGainIntoDatabase();

                /***********************************update op_log_register_account*************************************/
                updateAccountByLoginIntoDatabase();
                updateAccountByLogoutIntoDatabase();
                updateAccountByRechargeIntoDatabase();
                updateAccountByRegisterIntoDatabase();
                updateAccountByCostIntoDatabase();
                updateAccountByGainIntoDatabase();
            }
            // The channel transaction commits only after every write above has run. A failed raw
            // insert rolls the batch back, as does an exception thrown while an entity is built in
            // updateUserInfo. Each upsert helper catches its own SQLException, so a failed upsert
            // never reaches the rollback below, and those events are still removed from the
            // channel.
            transaction.commit();
        } catch (Exception e) {
            result = Status.BACKOFF;
            try {
                // The rollback returns every event taken in this call to the channel. If the
                // rollback itself fails, that is only logged, so the original exception still
                // propagates.
                transaction.rollback();
            } catch (Exception e2) {
                LOG.error("Exception in rollback. Rollback might not have been"
                        + "successful.", e2);
            }
            // The rolled-back events are taken again, so the entities already queued from them
            // are dropped rather than written twice.
            for (List<?> list : Arrays.asList(updateUserInfoByCostList, updateAccountInfoByCostList,
                    updateUserInfoByGainList, updateAccountInfoByGainList, updateUserInfoByLoginList,
                    updateAccountInfoByLoginList, updateUserInfoByLogoutList, updateAccountInfoByLogoutList,
                    updateUserInfoByRechargeList, updateAccountInfoByRechargeList, updateUserInfoByRegisterList,
                    updateAccountInfoByRegisterList, updateUserInfoByUpgradeList)) {
                list.clear();
            }
            // content holds the last record read, which need not be the one that failed. The raw
            // insert's own error log lists every record of the batch.
            LOG.error("Failed to commit transaction." + "Transaction rolled back. " + "sql={},content={}", this.sql, content, e);
            // Guava rethrows an unchecked exception as it is and wraps a checked one, such as
            // SQLException, in a RuntimeException. Either way, transaction.close() in finally
            // still runs.
            Throwables.propagate(e);
        } finally {
            // A Flume transaction must be closed after its commit or rollback before the next
            // process() call can begin a new one.
            transaction.close();
        }
        return result;
    }

    /**
     * sink 写入 mysql
     */
    private void insertDataIntoDatabase(List<String> list) throws SQLException {
        // Writes the queued records as one batch, in one database transaction, using the
        // configured sql. On SQLException no row of the batch is kept, and the error is logged
        // and rethrown so that process() rolls the events back into the channel. The list is
        // cleared either way.
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        // Collects '|' plus each record, for the error log only. Records 'a|1' and 'b|2' give
        // '|a|1|b|2'.
        String execSql = "";
        try {
            connection = JDBCUtils.getConnection();
            // Left uncommitted on failure, the batch is rolled back when the pool takes the
            // connection back.
            connection.setAutoCommit(false);
            preparedStatement = connection.prepareStatement(sql);
            // An empty list prepares the statement but executes and commits nothing. process()
            // calls this only after taking at least one event.
            if (list.size() > 0) {
                // Counts every '?' character in the template, so the number of bound positions
                // comes from the template, not from the record. 'insert into t values (?,?,?)'
                // gives 3.
                int parameterCount = StringUtils.countMatches(sql, "?");
                preparedStatement.clearBatch();
                for (String tempContent : list) {
                    // Each record is split the same way process() split it, so the bound fields
                    // are the ones convertSql substituted.
                    bindParameters(preparedStatement, tempContent.split("\\|"), parameterCount);
                    preparedStatement.addBatch();
                    execSql += ("|" + tempContent);
                }
                // All rows go in one executeBatch and one commit. A failure in any row throws
                // before the commit, and the catch below logs it and rethrows.
                preparedStatement.executeBatch();
                connection.commit();
            }
        } catch (SQLException e) {
            LOG.error("insert log err! sql={}, execSql={} ex=" + e, this.sql, execSql, e);
            throw e;
        } finally {
            list.clear();
            closeResources(preparedStatement, connection);
        }
    }

    /**
     * Binds positions 1 to parameterCount from the split fields. A missing or empty field becomes
     * SQL NULL. The exact strings 'true' and 'false' become booleans. Anything else is bound as
     * text for the server to convert. Extra fields are ignored. Example with 3 parameters and
     * fields a, empty, true, x: 1 is 'a', 2 is NULL, 3 is true, and x is dropped.
     */
    private void bindParameters(PreparedStatement ps, String[] params, int parameterCount) throws SQLException {
        for (int i = 0; i < parameterCount; i++) {
            String param = i < params.length ? params[i] : "";
            if ("".equals(param)) {
                ps.setNull(i + 1, Types.NULL);
            } else if ("true".equals(param) || "false".equals(param)) {
                ps.setBoolean(i + 1, Boolean.parseBoolean(param));
            } else {
                ps.setString(i + 1, param);
            }
        }
    }

    /**
     * Closes the statement, then its connection, and skips nulls, so it also works after
     * getConnection or prepareStatement failed. A close failure is printed, not thrown, so it
     * never replaces the exception the caller is already handling.
     */
    private void closeResources(PreparedStatement preparedStatement, Connection connection) {
        try {
            if (preparedStatement != null) {
                preparedStatement.close();
            }
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flume calls this before start(). When a key is absent the defaults apply: sql 'insert',
     * batchSize 100, channel 'test'. A batchSize of zero or below makes Preconditions throw
     * IllegalArgumentException.
     */
    @Override
    public void configure(Context context) {
        sql = context.getString("sql", "insert");
        Preconditions.checkNotNull(sql, "sql must be set!!");

        batchSize = context.getInteger("batchSize", 100);
        Preconditions.checkArgument(batchSize > 0, "batchSize must be a positive number!!");

        channelName = context.getString("channel", "test");
    }

    /**
     * 拼接 sql
     */
    private String convertSql(String[] params) {
        // Builds a literal SQL string from the template, used for the info log and the blank test
        // in process(). Each field replaces the first '?' still present. An empty field becomes
        // NULL, 'true' or 'false' goes in bare, and anything else is quoted with its backslashes
        // and single quotes doubled. Surplus fields change nothing, because replaceFirst leaves
        // the string as it is when no '?' is left. Example: template (?,?,?) with the fields
        // O'Brien and an empty one gives ('O''Brien',NULL,NULL).
        String result = sql;
        for (String param : params) {
            if (!"false".equals(param) && !"true".equals(param)) {
                if ("".equals(param)) {
                    result = result.replaceFirst("\\?", "NULL");
                } else {
                    // escape the value for a SQL string literal and keep it literal in the regex replacement
                    String escaped = param.replace("\\", "\\\\").replace("'", "''");
                    result = result.replaceFirst("\\?", Matcher.quoteReplacement("'" + escaped + "'"));
                }
            } else {
                result = result.replaceFirst("\\?", param);
            }
        }
        if (result.contains("?")) {
            // Fills the '?' marks that had no field. Three marks and one field leave two, and both
            // become NULL.
            result = result.replaceAll("\\?", "NULL");
        }
        // The whole substituted statement, including every field value, is logged at info level
        // for each event.
        LOG.info("finally sql:{}", result);
        return result;
    }

    /**
     * Flushes updateUserInfoByCostList as one JDBC batch with the statement SqlEnum returns for
     * 'cost'. It binds the same 43 positions in the same order as updateUserInfoByCost. A
     * SQLException is printed, the list is still cleared in finally, and process() goes on to the
     * next helper.
     */
    private void updateUserInfoByCostIntoDatabase() {
        if (updateUserInfoByCostList.isEmpty()) {
            return;
        }
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            /**
             * op_user
             */
            connection = JDBCUtils.getConnection();
            ps = connection.prepareStatement(SqlEnum.getUpdateUserSQLByKey("cost"));
            if (updateUserInfoByCostList.size() > 0) {
                ps.clearBatch();
                for (LogCost logCost : updateUserInfoByCostList) {
                    //更新 op_user money & restCoin
                    long timestamp = 0L;
                    int money = 0;
                    long newMoney = -1L;
                    // Only these two money names set newMoney and the timestamp. For them, money
                    // is 0 when the event reports a non-negative new count and is the cost amount
                    // when it does not. Example: newCount 500 gives newMoney 500 and money 0,
                    // while newCount -1 with cost 20 gives newMoney -1 and money 20.
                    if (logCost.getName().equals("金币") || logCost.getName().equals("铜币")) {
                        newMoney = logCost.getNewCount();
                        timestamp = logCost.getTimestamp();
                        money = newMoney >= 0 ? 0 : logCost.getCost();
                    }
                    int coin = 0;
                    int newCoin = -1;
                    // The same choice for the two coin names. intValue keeps the low 32 bits, so a
                    // count above Integer.MAX_VALUE turns negative and then takes the cost path. A
                    // name in neither pair leaves newCoin and newMoney at -1, and both deltas and
                    // the timestamp at 0.
                    if (logCost.getName().equals("钻石") || logCost.getName().equals("元宝")) {
                        newCoin = logCost.getNewCount().intValue();
                        timestamp = logCost.getTimestamp();
                        coin = newCoin >= 0 ? 0 : logCost.getCost();
                    }
                    //ID
                    ps.setLong(1, logCost.getUserId());

                    ps.setString(2, logCost.getServer());
                    ps.setString(3, logCost.getUsername());
                    ps.setInt(4, logCost.getLevel());
                    ps.setInt(5, 0);
                    ps.setInt(6, 0);
                    ps.setInt(7, 0);
                    ps.setLong(8, logCost.getTimestamp());
                    // A new row starts restCoin at the reported count when there is one and at the
                    // cost amount otherwise. With newCount 80 it is 80, and with -1 and cost 20 it
                    // is 20.
                    ps.setInt(9, newCoin > -1 ? newCoin : coin);
                    ps.setLong(10, logCost.getTimestamp());
                    ps.setInt(11, 0);
                    ps.setString(12, "");
                    ps.setString(13, "");
                    ps.setString(14, "");
                    ps.setLong(15, logCost.getTimestamp());
                    ps.setString(16, logCost.getPassPortId());
                    ps.setString(17, "");
                    ps.setString(18, "");
                    ps.setLong(19, 0L);

                    ps.setInt(20, 0);
                    ps.setString(21, "");
                    ps.setString(22, "");
                    ps.setString(23, "");
                    ps.setInt(24, 0);
                    ps.setString(25, "");
                    ps.setString(26, "");
                    ps.setLong(27, newMoney > -1 ? newMoney : money);

                    ps.setString(28, logCost.getUsername());

                    ps.setInt(29, logCost.getLevel());
                    ps.setInt(30, logCost.getLevel());
                    ps.setLong(31, logCost.getTimestamp());
                    ps.setLong(32, logCost.getTimestamp());

                    ps.setString(33, logCost.getPassPortId());
                    // Positions 34 to 43 carry the update half. For coin, then for money, they
                    // pass the timestamp, the new value twice and the delta, and they end with the
                    // timestamp twice. updateUserInfoByCost shows how its statement reads them.
                    ps.setLong(34, timestamp);
                    ps.setInt(35, newCoin);
                    ps.setInt(36, newCoin);
                    ps.setInt(37, coin);

                    ps.setLong(38, timestamp);
                    ps.setLong(39, newMoney);
                    ps.setLong(40, newMoney);
                    ps.setLong(41, money);

                    ps.setLong(42, timestamp);
                    ps.setLong(43, timestamp);
                    ps.addBatch();
                }
                // One executeBatch sends every queued row. A failing row raises
                // BatchUpdateException, which is a SQLException, so it is printed and the list is
                // still cleared.
                ps.executeBatch();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            updateUserInfoByCostList.clear();
            closeResources(ps, connection);
        }
    }

    /**
     * The gain counterpart of the cost flush, with updateUserInfoByGain's 43 positions. It binds 0
     * instead of the timestamp at positions 8 and 10, and it takes the delta from getCount()
     * rather than getCost().
     */
    private void updateUserInfoByGainIntoDatabase() {
        if (updateUserInfoByGainList.isEmpty()) {
            return;
        }
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            /**
             * op_user
             */
            connection = JDBCUtils.getConnection();
            ps = connection.prepareStatement(SqlEnum.getUpdateUserSQLByKey("gain"));
            if (updateUserInfoByGainList.size() > 0) {
                ps.clearBatch();
                for (LogGain logGain : updateUserInfoByGainList) {
                    //更新 op_user money & restCoin
                    long timestamp = 0L;
                    int money = 0;
                    long newMoney = -1L;
                    if (logGain.getName().equals("金币") || logGain.getName().equals("铜币")) {
                        newMoney = logGain.getNewCount();
                        timestamp = logGain.getTimestamp();
                        // Example: newCount 1200 gives newMoney 1200 and money 0, while newCount
                        // -1 with count 50 gives newMoney -1 and money 50, a delta for the update
                        // half to add.
                        money = newMoney >= 0 ? 0 : logGain.getCount();
                    }
                    int coin = 0;
                    int newCoin = -1;
                    if (logGain.getName().equals("钻石") || logGain.getName().equals("元宝")) {
                        newCoin = logGain.getNewCount().intValue();
                        timestamp = logGain.getTimestamp();
                        coin = newCoin >= 0 ? 0 : logGain.getCount();
                    }
                    //ID
                    ps.setLong(1, logGain.getUserId());

                    ps.setString(2, logGain.getServer());
                    ps.setString(3, logGain.getUsername());
                    ps.setInt(4, logGain.getLevel());
                    ps.setInt(5, 0);
                    ps.setInt(6, 0);
                    ps.setInt(7, 0);
                    ps.setLong(8, 0L);
                    // For integer counts, >= 0 here and the cost flush's > -1 pick the same cases.
                    ps.setInt(9, newCoin >= 0 ? newCoin : coin);
                    ps.setLong(10, 0L);
                    ps.setInt(11, 0);
                    ps.setString(12, "");
                    ps.setString(13, "");
                    ps.setString(14, "");
                    ps.setLong(15, logGain.getTimestamp());
                    ps.setString(16, logGain.getPassPortId());
                    ps.setString(17, "");
                    ps.setString(18, "");
                    ps.setLong(19, 0L);
                    ps.setInt(20, 0);
                    ps.setString(21, "");
                    ps.setString(22, "");
                    ps.setString(23, "");
                    ps.setInt(24, 0);
                    ps.setString(25, "");
                    ps.setString(26, "");
                    ps.setLong(27, newMoney >= 0 ? newMoney : money);

                    ps.setString(28, logGain.getUsername());

                    ps.setInt(29, logGain.getLevel());
                    ps.setInt(30, logGain.getLevel());
                    ps.setLong(31, logGain.getTimestamp());
                    ps.setLong(32, logGain.getTimestamp());

                    ps.setString(33, logGain.getPassPortId());
                    ps.setLong(34, timestamp);
                    ps.setInt(35, newCoin);
                    ps.setInt(36, newCoin);
                    ps.setInt(37, coin);

                    ps.setLong(38, timestamp);
                    ps.setLong(39, newMoney);
                    ps.setLong(40, newMoney);
                    ps.setLong(41, money);

                    ps.setLong(42, timestamp);
                    ps.setLong(43, timestamp);
                    ps.addBatch();
                }
                ps.executeBatch();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            updateUserInfoByGainList.clear();
            closeResources(ps, connection);
        }
    }

    /**
     * Flushes queued logins as one batch with SqlEnum's 'login' statement. It binds all 66
     * positions exactly as updateUserInfoByLogin does: 35 insert values, then 31 for the update
     * half.
     */
    private void updateUserInfoByLoginIntoDatabase() {
        if (updateUserInfoByLoginList.isEmpty()) {
            return;
        }
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            /**
             * op_user
             */
            connection = JDBCUtils.getConnection();
            ps = connection.prepareStatement(SqlEnum.getUpdateUserSQLByKey("login"));
            if (updateUserInfoByLoginList.size() > 0) {
                ps.clearBatch();
                for (LogLogin logLogin : updateUserInfoByLoginList) {
                    //ID
                    ps.setLong(1, logLogin.getUserId());

                    ps.setString(2, logLogin.getServer());
                    ps.setString(3, logLogin.getUsername());
                    ps.setInt(4, logLogin.getLevel());
                    ps.setInt(5, 0);
                    ps.setInt(6, 0);
                    ps.setInt(7, 0);
                    ps.setLong(8, logLogin.getLoginAt());
                    // A reported -1 means no coin value. A new row gets 0 instead, while positions
                    // 47, 48 and 53 pass the raw -1 on to the update half's ?>=0 tests, as in
                    // updateUserInfoByLogin.
                    ps.setInt(9, logLogin.getRestCoin() == -1 ? 0 : logLogin.getRestCoin());
                    ps.setLong(10, logLogin.getLoginAt());
                    ps.setInt(11, 1);
                    ps.setString(12, "");
                    ps.setString(13, "");
                    ps.setString(14, logLogin.getLoginIp());
                    ps.setLong(15, logLogin.getLoginAt());
                    ps.setString(16, logLogin.getPassPortId());
                    ps.setString(17, "");
                    ps.setString(18, "");
                    ps.setLong(19, 0L);
                    ps.setInt(20, 0);
                    ps.setString(21, "");
                    ps.setString(22, "");
                    ps.setString(23, "");
                    ps.setInt(24, 0);
                    ps.setString(25, "");
                    ps.setString(26, "");
                    // Money follows the same rule: -1 inserts 0, and positions 50 and 51 pass the
                    // raw value on.
                    ps.setLong(27, logLogin.getRestMoney() == -1 ? 0L : logLogin.getRestMoney());

                    // Positions 28 to 35 are the extra login columns in updateUserInfoByLogin's
                    // list, sect through bigSecretOrder. Positions 55 to 66 repeat them for the
                    // update half, with each month date bound three times.
                    ps.setString(28, logLogin.getSect());
                    ps.setString(29, logLogin.getSectPosition());
                    ps.setLong(30, logLogin.getFight());
                    ps.setString(31, logLogin.getMartialSoul());
                    ps.setLong(32, logLogin.getLittleMonthDate());
                    ps.setLong(33, logLogin.getBigMonthDate());
                    ps.setBoolean(34, logLogin.getLittleSecretOrder());
                    ps.setBoolean(35, logLogin.getBigSecretOrder());

                    ps.setString(36, logLogin.getUsername());
                    ps.setInt(37, logLogin.getLevel());
                    ps.setInt(38, logLogin.getLevel());
                    ps.setLong(39, logLogin.getLoginAt());
                    ps.setString(40, logLogin.getLoginIp());
                    ps.setLong(41, logLogin.getLoginAt());
                    ps.setLong(42, logLogin.getLoginAt());

                    ps.setLong(43, logLogin.getLoginAt());
                    ps.setLong(44, logLogin.getLoginAt());
                    ps.setString(45, logLogin.getPassPortId());
                    ps.setLong(46, logLogin.getLoginAt());
                    ps.setInt(47, logLogin.getRestCoin());
                    ps.setInt(48, logLogin.getRestCoin());
                    ps.setLong(49, logLogin.getLoginAt());
                    ps.setLong(50, logLogin.getRestMoney());
                    ps.setLong(51, logLogin.getRestMoney());
                    ps.setLong(52, logLogin.getLoginAt());
                    ps.setLong(53, logLogin.getRestCoin());
                    ps.setLong(54, logLogin.getLoginAt());
                    ps.setString(55, logLogin.getSect());

                    ps.setString(56, logLogin.getSectPosition());
                    ps.setLong(57, logLogin.getFight());
                    ps.setString(58, logLogin.getMartialSoul());
                    ps.setLong(59, logLogin.getLittleMonthDate());
                    ps.setLong(60, logLogin.getLittleMonthDate());
                    ps.setLong(61, logLogin.getLittleMonthDate());
                    ps.setLong(62, logLogin.getBigMonthDate());
                    ps.setLong(63, logLogin.getBigMonthDate());
                    ps.setLong(64, logLogin.getBigMonthDate());
                    ps.setBoolean(65, logLogin.getLittleSecretOrder());
                    ps.setBoolean(66, logLogin.getBigSecretOrder());

                    ps.addBatch();

                }
                ps.executeBatch();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            updateUserInfoByLoginList.clear();
            closeResources(ps, connection);
        }
    }

    /**
     * Flushes queued logouts with SqlEnum's 'logout' statement, binding the same 62 positions as
     * updateUserInfoByLogout: 37 insert values, then 25 for the update half. Positions 28 and 53
     * are a fixed 0, and getCombat() goes to 27 and 52.
     */
    private void updateUserInfoByLogoutIntoDatabase() {
        if (updateUserInfoByLogoutList.isEmpty()) {
            return;
        }

        Connection connection = null;
        PreparedStatement ps = null;
        try {
            /**
             * op_user
             */
            connection = JDBCUtils.getConnection();
            ps = connection.prepareStatement(SqlEnum.getUpdateUserSQLByKey("logout"));
            if (updateUserInfoByLogoutList.size() > 0) {
                ps.clearBatch();
                for (LogLogout logLogout : updateUserInfoByLogoutList) {
                    //ID
                    ps.setLong(1, logLogout.getUserId());

                    ps.setString(2, logLogout.getServer());
                    ps.setString(3, logLogout.getUsername());
                    ps.setInt(4, logLogout.getLevel());
                    ps.setInt(5, 0);
                    ps.setInt(6, 0);
                    ps.setInt(7, 0);
                    // A row first created here takes the logout time at 8 and 19, with zeros at 10
                    // and 15, as updateUserInfoByLogout's column list shows.
                    ps.setLong(8, logLogout.getLogoutAt());
                    ps.setInt(9, 0);
                    ps.setLong(10, 0L);
                    ps.setInt(11, 0);
                    ps.setString(12, "");
                    ps.setString(13, "");
                    ps.setString(14, "");
                    ps.setLong(15, 0L);
                    ps.setString(16, logLogout.getPassPortId());
                    ps.setString(17, "");
                    ps.setString(18, "");
                    ps.setLong(19, logLogout.getLogoutAt());
                    ps.setInt(20, logLogout.getOnlineTime());
                    ps.setString(21, logLogout.getQuest());
                    ps.setString(22, logLogout.getMap());
                    ps.setString(23, logLogout.getPosition());
                    ps.setInt(24, 0);
                    ps.setString(25, logLogout.getStatus2());
                    ps.setString(26, logLogout.getStatus3());
                    ps.setLong(27, logLogout.getCombat());

                    ps.setInt(28, 0);
                    ps.setString(29, logLogout.getFactionName());
                    ps.setString(30, logLogout.getPositionName());
                    ps.setString(31, logLogout.getSoulName());
                    ps.setLong(32, logLogout.getLittleMonthDate());
                    ps.setLong(33, logLogout.getBigMonthDate());
                    ps.setBoolean(34, logLogout.getLittleSecretOrder());
                    ps.setBoolean(35, logLogout.getBigSecretOrder());
                    ps.setInt(36, logLogout.getTitleSn());
                    ps.setString(37, logLogout.getTitleQuests());

                    ps.setString(38, logLogout.getUsername());
                    ps.setInt(39, logLogout.getLevel());
                    ps.setInt(40, logLogout.getLevel());
                    ps.setLong(41, logLogout.getLogoutAt());
                    ps.setLong(42, logLogout.getLogoutAt());
                    ps.setString(43, logLogout.getPassPortId());
                    ps.setLong(44, logLogout.getLogoutAt());
                    ps.setLong(45, logLogout.getLogoutAt());
                    ps.setInt(46, logLogout.getOnlineTime());
                    ps.setString(47, logLogout.getQuest());
                    ps.setString(48, logLogout.getMap());
                    ps.setString(49, logLogout.getPosition());
                    ps.setString(50, logLogout.getStatus2());
                    ps.setString(51, logLogout.getStatus3());
                    ps.setLong(52, logLogout.getCombat());

                    ps.setInt(53, 0);
                    ps.setString(54, logLogout.getFactionName());
                    ps.setString(55, logLogout.getPositionName());
                    ps.setString(56, logLogout.getSoulName());
                    ps.setLong(57, logLogout.getLittleMonthDate());
                    ps.setLong(58, logLogout.getBigMonthDate());
                    ps.setBoolean(59, logLogout.getLittleSecretOrder());
                    ps.setBoolean(60, logLogout.getBigSecretOrder());
                    ps.setInt(61, logLogout.getTitleSn());
                    ps.setString(62, logLogout.getTitleQuests());

                    ps.addBatch();

                }
                ps.executeBatch();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            updateUserInfoByLogoutList.clear();
            closeResources(ps, connection);
        }
    }

    /**
     * Flushes queued recharges with SqlEnum's 'recharge' statement, in updateUserInfoByRecharge's
     * 37-position order. It binds the amount returned by JDBCUtils.queryRechargeRmb rather than
     * getRmb(). The account recharge flush does the same lookup again, so each recharge record
     * leads to two lookups.
     */
    private void updateUserInfoByRechargeIntoDatabase() {
        if (updateUserInfoByRechargeList.isEmpty()) {
            return;
        }
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            /**
             * op_user
             */
            connection = JDBCUtils.getConnection();
            ps = connection.prepareStatement(SqlEnum.getUpdateUserSQLByKey("recharge"));
            if (updateUserInfoByRechargeList.size() > 0) {
                ps.clearBatch();
                for (LogRecharge logRecharge : updateUserInfoByRechargeList) {
                    //ID
                    ps.setLong(1, logRecharge.getUserId());

                    ps.setString(2, logRecharge.getServer());
                    ps.setString(3, logRecharge.getUserName());
                    ps.setInt(4, logRecharge.getLevel());
                    ps.setInt(5, 1);
                    double rmb = 0;
                    // When getInnerPay() is true, and for any payType other than 1 or 2, rmb stays
                    // 0. Type 1 looks the amount up by getProduceId(). Type 2 first rounds
                    // getRmb() to a whole number. DecimalFormat("#") rounds half-even and adds no
                    // grouping, so 6.5 gives "6", 7.5 gives "8" and 1000 stays "1000".
                    if (!logRecharge.getInnerPay()) {
                        if (logRecharge.getPayType() == 1) {
                            rmb = JDBCUtils.queryRechargeRmb(logRecharge.getPayType(), logRecharge.getProduceId());
                        } else if (logRecharge.getPayType() == 2) {
                            DecimalFormat decimalFormat = new DecimalFormat("#");
                            String rmbStr = decimalFormat.format(logRecharge.getRmb());
                            rmb = JDBCUtils.queryRechargeRmb(logRecharge.getPayType(), rmbStr);
                        }
                    }
                    // The same amount is bound again at 30 for the update half, so the insert and
                    // the update of one row use one value.
                    ps.setDouble(6, rmb);
                    ps.setInt(7, logRecharge.getCoin());
                    ps.setLong(8, logRecharge.getTimestamp());
                    ps.setInt(9, 0);
                    ps.setLong(10, 0L);
                    ps.setInt(11, 0);
                    ps.setString(12, logRecharge.getDateStr());
                    ps.setString(13, "");
                    ps.setString(14, "");
                    ps.setLong(15, logRecharge.getTimestamp());
                    ps.setString(16, logRecharge.getPassPortId());
                    ps.setString(17, "");
                    ps.setString(18, "");
                    ps.setLong(19, 0L);
                    ps.setInt(20, 0);
                    ps.setString(21, "");
                    ps.setString(22, "");
                    ps.setString(23, "");
                    ps.setInt(24, 1);
                    ps.setString(25, "");
                    ps.setString(26, "");

                    ps.setString(27, logRecharge.getUserName());
                    ps.setInt(28, logRecharge.getLevel());
                    ps.setInt(29, logRecharge.getLevel());
                    ps.setDouble(30, rmb);
                    ps.setInt(31, logRecharge.getCoin());
                    ps.setString(32, logRecharge.getDateStr());
                    ps.setLong(33, logRecharge.getTimestamp());
                    ps.setLong(34, logRecharge.getTimestamp());

                    ps.setString(35, logRecharge.getPassPortId());
                    ps.setInt(36, 1);
                    ps.setInt(37, 1);
                    ps.addBatch();
                }
                ps.executeBatch();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            updateUserInfoByRechargeList.clear();
            closeResources(ps, connection);
        }
    }

    /**
     * Flushes queued registrations with SqlEnum's 'register' statement, binding
     * updateUserInfoByRegister's 35 positions. getRegisterIp() fills 13, 17, 31 and 33, and the
     * starting coin fills 9 and 30.
     */
    private void updateUserInfoByRegisterIntoDatabase() {
        if (updateUserInfoByRegisterList.isEmpty()) {
            return;
        }
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            /**
             * op_user
             */
            connection = JDBCUtils.getConnection();
            ps = connection.prepareStatement(SqlEnum.getUpdateUserSQLByKey("register"));
            if (updateUserInfoByRegisterList.size() > 0) {
                ps.clearBatch();
                for (LogRegister logRegister : updateUserInfoByRegisterList) {
                    //ID
                    ps.setLong(1, logRegister.getUserId());

                    ps.setString(2, logRegister.getServer());
                    ps.setString(3, logRegister.getUsername());
                    ps.setInt(4, 0);
                    ps.setInt(5, 0);
                    ps.setInt(6, 0);
                    ps.setInt(7, 0);
                    ps.setLong(8, logRegister.getCreateAt());
                    ps.setInt(9, logRegister.getCoin());
                    ps.setLong(10, 0L);
                    ps.setInt(11, 0);
                    ps.setString(12, "");
                    ps.setString(13, logRegister.getRegisterIp());
                    ps.setString(14, "");
                    ps.setLong(15, logRegister.getCreateAt());
                    ps.setString(16, logRegister.getLogin());
                    ps.setString(17, logRegister.getRegisterIp());
                    ps.setString(18, logRegister.getAdid());
                    ps.setLong(19, 0L);
                    ps.setInt(20, 0);
                    ps.setString(21, "");
                    ps.setString(22, "");
                    ps.setString(23, "");
                    ps.setInt(24, 0);
                    ps.setString(25, "");
                    ps.setString(26, "");
                    ps.setString(27, logRegister.getPlayerId());

                    ps.setString(28, logRegister.getUsername());
                    ps.setLong(29, logRegister.getCreateAt());
                    ps.setInt(30, logRegister.getCoin());
                    ps.setString(31, logRegister.getRegisterIp());
                    ps.setString(32, logRegister.getLogin());
                    ps.setString(33, logRegister.getRegisterIp());
                    ps.setString(34, logRegister.getAdid());
                    ps.setString(35, logRegister.getPlayerId());
                    ps.addBatch();
                }
                ps.executeBatch();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            updateUserInfoByRegisterList.clear();
            closeResources(ps, connection);
        }
    }

    /**
     * Flushes queued upgrades with SqlEnum's 'upgrade' statement, in updateUserInfoByUpgrade's
     * 32-position order. Only the id, server, username, level, getUpgradeAt() and getPassPortId()
     * come from the event. Every other insert position is a fixed zero or empty string.
     */
    private void updateUserInfoByUpgradeIntoDatabase() {
        if (updateUserInfoByUpgradeList.isEmpty()) {
            return;
        }

        Connection connection = null;
        PreparedStatement ps = null;

        try {
            /**
             * op_user
             */
            connection = JDBCUtils.getConnection();
            ps = connection.prepareStatement(SqlEnum.getUpdateUserSQLByKey("upgrade"));
            if (updateUserInfoByUpgradeList.size() > 0) {
                ps.clearBatch();
                for (LogUpgrade logUpgrade : updateUserInfoByUpgradeList) {
                    //ID
                    ps.setLong(1, logUpgrade.getUserId());

                    ps.setString(2, logUpgrade.getServer());
                    ps.setString(3, logUpgrade.getUsername());
                    ps.setInt(4, logUpgrade.getLevel());
                    ps.setInt(5, 0);
                    ps.setInt(6, 0);
                    ps.setInt(7, 0);
                    ps.setLong(8, 0L);
                    ps.setInt(9, 0);
                    ps.setLong(10, 0L);
                    ps.setInt(11, 0);
                    ps.setString(12, "");
                    ps.setString(13, "");
                    ps.setString(14, "");
                    ps.setLong(15, logUpgrade.getUpgradeAt());
                    ps.setString(16, logUpgrade.getPassPortId());
                    ps.setString(17, "");
                    ps.setString(18, "");
                    ps.setLong(19, 0L);
                    ps.setInt(20, 0);
                    ps.setString(21, "");
                    ps.setString(22, "");
                    ps.setString(23, "");
                    ps.setInt(24, 0);
                    ps.setString(25, "");
                    ps.setString(26, "");

                    ps.setString(27, logUpgrade.getUsername());
                    ps.setInt(28, logUpgrade.getLevel());
                    ps.setInt(29, logUpgrade.getLevel());
                    ps.setLong(30, logUpgrade.getUpgradeAt());
                    ps.setLong(31, logUpgrade.getUpgradeAt());

                    ps.setString(32, logUpgrade.getPassPortId());
                    ps.addBatch();
                }
                ps.executeBatch();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            updateUserInfoByUpgradeList.clear();
            closeResources(ps, connection);
        }
    }

    /**
     * Flushes updateAccountInfoByCostList with SqlEnum's account 'cost' statement, in the
     * 19-position order of updateUserInfoByCost's second statement. Only entries named exactly 钻石
     * are added. 元宝 and all other names are skipped here, although the op_user flush handles 元宝
     * too. If no entry qualifies, executeBatch runs on an empty batch.
     */
    private void updateAccountByCostIntoDatabase() {
        if (updateAccountInfoByCostList.isEmpty()) {
            return;
        }
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            /**
             * op_account
             */

            connection = JDBCUtils.getConnection();
            ps = connection.prepareStatement(SqlEnum.getUpdateAccountSQLByKey("cost"));
            if (updateAccountInfoByCostList.size() > 0) {
                ps.clearBatch();
                for (LogCost logCost : updateAccountInfoByCostList) {
                    if (logCost.getName().equals("钻石")) { // log into database only if it's Diamond
                        // The whole cost goes to position 15 for a new row and to 19 for an
                        // existing one. In updateUserInfoByCost's statement, 19 is added to
                        // costCoin, so 30 stored plus a cost of 5 gives 35.
                        int coin = logCost.getCost();

                        ps.setString(1, logCost.getPassPortId());
                        ps.setString(2, "");
                        ps.setString(3, logCost.getUsername());
                        ps.setLong(4, 0L);
                        ps.setString(5, logCost.getDateStr());
                        ps.setString(6, "");
                        ps.setString(7, "");
                        ps.setString(8, "");
                        ps.setString(9, "");
                        ps.setString(10, "");
                        ps.setLong(11, 0L);
                        ps.setString(12, "");
                        ps.setDouble(13, 0D);
                        ps.setInt(14, 0);
                        ps.setLong(15, coin);
                        ps.setLong(16, 0L);
                        ps.setInt(17, 1);
                        ps.setInt(18, logCost.getLevel());

                        ps.setLong(19, coin);
                        ps.addBatch();
                    }
                }
                ps.executeBatch();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            updateAccountInfoByCostList.clear();
            closeResources(ps, connection);
        }
    }

    /**
     * The gain counterpart of the account cost flush, again for 钻石 only. The count goes to
     * positions 16 and 19, and 15 stays 0. In updateUserInfoByGain's statement, 16 is gainCoin for
     * a new row and 19 is added to gainCoin for an existing one.
     */
    private void updateAccountByGainIntoDatabase() {
        if (updateAccountInfoByGainList.isEmpty()) {
            return;
        }
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            /**
             * op_account
             */

            connection = JDBCUtils.getConnection();
            ps = connection.prepareStatement(SqlEnum.getUpdateAccountSQLByKey("gain"));
            if (updateAccountInfoByGainList.size() > 0) {
                ps.clearBatch();
                for (LogGain logGain : updateAccountInfoByGainList) {
                    if (logGain.getName().equals("钻石")) { // log into database only if it's Diamond
                        int coin = logGain.getCount();

                        ps.setString(1, logGain.getPassPortId());
                        ps.setString(2, "");
                        ps.setString(3, logGain.getUsername());
                        ps.setLong(4, 0L);
                        ps.setString(5, logGain.getDateStr());
                        ps.setString(6, "");
                        ps.setString(7, "");
                        ps.setString(8, "");
                        ps.setString(9, "");
                        ps.setString(10, "");
                        ps.setLong(11, 0L);
                        ps.setString(12, "");
                        ps.setDouble(13, 0D);
                        ps.setInt(14, 0);
                        ps.setLong(15, 0L);
                        ps.setLong(16, coin);
                        ps.setInt(17, 1);
                        ps.setInt(18, logGain.getLevel());

                        ps.setLong(19, coin);
                        ps.addBatch();
                    }
                }
                ps.executeBatch();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            updateAccountInfoByGainList.clear();
            closeResources(ps, connection);
        }
    }

    /**
     * Flushes updateAccountInfoByLoginList, binding 24 parameters per row, in the order of the
     * second statement in updateUserInfoByLogin.
     */
    private void updateAccountByLoginIntoDatabase() {
        if (updateAccountInfoByLoginList.isEmpty()) {
            return;
        }
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            /**
             * op_account
             */

            connection = JDBCUtils.getConnection();
            ps = connection.prepareStatement(SqlEnum.getUpdateAccountSQLByKey("login"));
            if (updateAccountInfoByLoginList.size() > 0) {
                ps.clearBatch();
                for (LogLogin logLogin : updateAccountInfoByLoginList) {
                    // getPassPortId() fills the account column. A row first created here gets an
                    // empty accountId, createAt 0, onlineDay 1 and maxLevel at the event level.
                    ps.setString(1, logLogin.getPassPortId());
                    ps.setString(2, "");
                    ps.setString(3, logLogin.getUsername());
                    ps.setLong(4, 0L);
                    ps.setString(5, logLogin.getDateStr());
                    ps.setString(6, "");
                    ps.setString(7, "");
                    ps.setString(8, "");
                    ps.setString(9, "");
                    ps.setString(10, "");
                    ps.setLong(11, 0L);
                    ps.setString(12, "");
                    ps.setDouble(13, 0D);
                    ps.setInt(14, 0);
                    ps.setLong(15, 0);
                    ps.setLong(16, 0L);
                    ps.setInt(17, 1);
                    ps.setInt(18, logLogin.getLevel());

                    // Positions 19 to 24 are: login time twice, the event's dateStr, level twice,
                    // then the event's dateStr again.
                    ps.setLong(19, logLogin.getLoginAt());
                    ps.setLong(20, logLogin.getLoginAt());
                    ps.setString(21, logLogin.getDateStr());
                    ps.setInt(22, logLogin.getLevel());
                    ps.setInt(23, logLogin.getLevel());
                    ps.setString(24, logLogin.getDateStr());

                    ps.addBatch();
                }
                ps.executeBatch();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            updateAccountInfoByLoginList.clear();
            closeResources(ps, connection);
        }
    }

    /**
     * Flushes queued logouts into the account table with SqlEnum's account 'logout' statement, in
     * updateUserInfoByLogout's 20-position order. The update half receives only the level, twice,
     * which that method's statement uses to raise maxLevel.
     */
    private void updateAccountByLogoutIntoDatabase() {
        if (updateAccountInfoByLogoutList.isEmpty()) {
            return;
        }
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            /**
             * op_account
             */

            connection = JDBCUtils.getConnection();
            ps = connection.prepareStatement(SqlEnum.getUpdateAccountSQLByKey("logout"));
            if (updateAccountInfoByLogoutList.size() > 0) {
                ps.clearBatch();
                for (LogLogout logLogout : updateAccountInfoByLogoutList) {
                    ps.setString(1, logLogout.getPassPortId());
                    ps.setString(2, "");
                    ps.setString(3, logLogout.getUsername());
                    ps.setLong(4, 0L);
                    ps.setString(5, logLogout.getDateStr());
                    ps.setString(6, "");
                    ps.setString(7, "");
                    ps.setString(8, "");
                    ps.setString(9, "");
                    ps.setString(10, "");
                    ps.setLong(11, 0L);
                    ps.setString(12, "");
                    ps.setDouble(13, 0D);
                    ps.setInt(14, 0);
                    ps.setLong(15, 0);
                    ps.setLong(16, 0L);
                    ps.setInt(17, 1);
                    ps.setInt(18, logLogout.getLevel());

                    ps.setInt(19, logLogout.getLevel());
                    ps.setInt(20, logLogout.getLevel());
                    ps.addBatch();
                }
                ps.executeBatch();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            updateAccountInfoByLogoutList.clear();
            closeResources(ps, connection);
        }
    }

    /**
     * Flushes queued recharges into the account table in the 20-position order of
     * updateUserInfoByRecharge's second statement, with three differences. Position 2 gets
     * getPassPortId() instead of an empty string, a new row starts with count 1 instead of 0, and
     * rmb comes from the same lookup as the op_user recharge flush.
     */
    private void updateAccountByRechargeIntoDatabase() {
        if (updateAccountInfoByRechargeList.isEmpty()) {
            return;
        }
        Connection connection = null;
        PreparedStatement ps = null;
        try {
            /**
             * op_account
             */
            connection = JDBCUtils.getConnection();
            ps = connection.prepareStatement(SqlEnum.getUpdateAccountSQLByKey("recharge"));
            if (updateAccountInfoByRechargeList.size() > 0) {
                ps.clearBatch();
                for (LogRecharge logRecharge : updateAccountInfoByRechargeList) {
                    ps.setString(1, logRecharge.getPassPortId());
                    ps.setString(2, logRecharge.getPassPortId());
                    ps.setString(3, logRecharge.getUserName());
                    ps.setLong(4, 0L);
                    ps.setString(5, logRecharge.getDateStr());
                    ps.setString(6, "");
                    ps.setString(7, "");
                    ps.setString(8, "");
                    ps.setString(9, "");
                    ps.setString(10, "");
                    ps.setLong(11, 0L);
                    ps.setString(12, "");
                    double rmb = 0;
                    if (!logRecharge.getInnerPay()) {
                        if (logRecharge.getPayType() == 1) {
                            rmb = JDBCUtils.queryRechargeRmb(logRecharge.getPayType(), logRecharge.getProduceId());
                        } else if (logRecharge.getPayType() == 2) {
                            DecimalFormat decimalFormat = new DecimalFormat("#");
                            String rmbStr = decimalFormat.format(logRecharge.getRmb());
                            rmb = JDBCUtils.queryRechargeRmb(logRecharge.getPayType(), rmbStr);
                        }
                    }
                    ps.setDouble(13, rmb);
                    ps.setInt(14, 1); //count
                    ps.setLong(15, 0);
                    ps.setLong(16, 0L);
                    ps.setInt(17, 1);
                    ps.setInt(18, logRecharge.getLevel());

                    // These are the increments for an existing row. In updateUserInfoByRecharge's
                    // statement they add to chargeCount and chargeRmb, so a stored 2 and 30 with a
                    // recharge of 6 become 3 and 36.
                    ps.setInt(19, 1);
                    ps.setDouble(20, rmb);
                    ps.addBatch();
                }
                ps.executeBatch();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            updateAccountInfoByRechargeList.clear();
            closeResources(ps, connection);
        }
    }

    /**
     * Flushes queued registrations into the account table in the 25-position order of
     * updateUserInfoByRegister's second statement. Position 1 takes getLogin() rather than
     * getPassPortId(), and the creation time fills positions 4, 19, 20 and 21.
     */
    private void updateAccountByRegisterIntoDatabase() {
        if (updateAccountInfoByRegisterList.isEmpty()) {
            return;
        }

        Connection connection = null;
        PreparedStatement ps = null;
        try {
            /**
             * op_account
             */
            connection = JDBCUtils.getConnection();
            ps = connection.prepareStatement(SqlEnum.getUpdateAccountSQLByKey("register"));
            if (updateAccountInfoByRegisterList.size() > 0) {
                ps.clearBatch();
                for (LogRegister logRegister : updateAccountInfoByRegisterList) {
                    ps.setString(1, logRegister.getLogin());
                    ps.setString(2, "");
                    ps.setString(3, logRegister.getUsername());
                    ps.setLong(4, logRegister.getCreateAt());
                    ps.setString(5, logRegister.getDateStr());
                    ps.setString(6, logRegister.getRegisterIp());
                    ps.setString(7, logRegister.getAdid());
                    ps.setString(8, "");
                    ps.setString(9, "");
                    ps.setString(10, "");
                    ps.setLong(11, 0L);
                    ps.setString(12, "");
                    ps.setDouble(13, 0D);
                    ps.setInt(14, 0);
                    ps.setLong(15, 0);
                    ps.setLong(16, 0L);
                    ps.setInt(17, 1);
                    ps.setInt(18, 0);

                    ps.setLong(19, logRegister.getCreateAt());
                    ps.setLong(20, logRegister.getCreateAt());
                    ps.setLong(21, logRegister.getCreateAt());
                    ps.setString(22, logRegister.getDateStr());
                    ps.setString(23, logRegister.getRegisterIp());
                    ps.setString(24, logRegister.getAdid());

                    ps.setString(25, logRegister.getUsername());
                    ps.addBatch();
                }
                ps.executeBatch();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            updateAccountInfoByRegisterList.clear();
            closeResources(ps, connection);
        }

    }

    /**
     * Routes a parsed record by channelName, testing in this order: contains "login", contains
     * "logout", equals "recharge_channel", contains "register", contains "upgrade", contains
     * "cost", contains "gain", contains "mail". The first match wins, so a name containing both
     * "login" and "register" is handled as login. Any other name queues nothing. One entity
     * instance goes into both the op_user list and the account list, except for mail, which is
     * upserted into op_log_mail at once through updateLogMail.
     */
    private void updateUserInfo(String[] body) throws SQLException {
        // A channel name such as 'recharge2' matches no branch, because the recharge test is an
        // exact equals and the name contains none of the other substrings. It queues nothing and
        // writes no mail.
        if (channelName.contains("login")) {
            LogLogin logLogin = new LogLogin();
            logLogin.setLogValue(body);
            updateUserInfoByLoginList.add(logLogin);
            updateAccountInfoByLoginList.add(logLogin);
        } else if (channelName.contains("logout")) {
            LogLogout logLogout = new LogLogout();
            logLogout.setLogValue(body);
            updateUserInfoByLogoutList.add(logLogout);
            updateAccountInfoByLogoutList.add(logLogout);

        } else if (channelName.equals("recharge_channel")) {
            LogRecharge logRecharge = new LogRecharge();
            logRecharge.setLogValue(body);
            updateUserInfoByRechargeList.add(logRecharge);
            updateAccountInfoByRechargeList.add(logRecharge);
        } else if (channelName.contains("register")) {
            LogRegister logRegister = new LogRegister();
            logRegister.setLogValue(body);
            updateUserInfoByRegisterList.add(logRegister);
            updateAccountInfoByRegisterList.add(logRegister);

        } else if (channelName.contains("upgrade")) {
            LogUpgrade logUpgrade = new LogUpgrade();
            logUpgrade.setLogValue(body);
            updateUserInfoByUpgradeList.add(logUpgrade);
        } else if (channelName.contains("cost")) {
            LogCost logCost = new LogCost();
            logCost.setLogValue(body);
            updateUserInfoByCostList.add(logCost);
            updateAccountInfoByCostList.add(logCost);
        } else if (channelName.contains("gain")) {
            LogGain logGain = new LogGain();
            logGain.setLogValue(body);
            updateUserInfoByGainList.add(logGain);
            updateAccountInfoByGainList.add(logGain);
        } else if (channelName.contains("mail")) {
            // Mail has no buffer: each record is upserted into op_log_mail at once.
            LogMail logMail = new LogMail();
            logMail.setLogValue(body);
            // This branch owns the connection and closes it in finally; updateLogMail closes only
            // its statement. A SQLException from getConnection or close propagates to process().
            // One from the upsert itself is printed inside updateLogMail and goes no further.
            Connection connection = JDBCUtils.getConnection();
            try {
                updateLogMail(logMail, connection);
            } finally {
                connection.close();
            }
        }
    }

    /**
     * Upserts one mail row on a connection that the caller owns and closes. A new row takes the
     * event's values. An existing row changes a time or the mail type only when the new value is
     * non-zero, and the assets only when the new value is not NULL. Its timestamp only moves
     * forward. Example: a read status at timestamp 500 sends 0 for the received and claimed times,
     * which keep their stored values, and 500 for readTime.
     */
    public void updateLogMail(LogMail logMail, Connection conn){
        String sql = "INSERT INTO op_log_mail(mailId,humanId,receivedTime,readTime,claimedTime,assets,mailType,`timestamp`) VALUES (?,?,?,?,?,?,?,?) " +
                "ON DUPLICATE KEY UPDATE receivedTime=(CASE WHEN ? = 0 THEN receivedTime ELSE ? END)," +
                "readTime=(CASE WHEN ? = 0 THEN readTime ELSE ? END),claimedTime=(CASE WHEN ? = 0 THEN claimedTime ELSE ? END)," +
                "assets=(CASE WHEN ? is null THEN assets ELSE ? END),mailType=(CASE WHEN ? = 0 THEN mailType ELSE ? END)," +
                "`timestamp`=(CASE WHEN `timestamp`<? THEN ? ELSE `timestamp` END)";
        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(sql);

            Long receivedTime = 0L;
            Long readTime = 0L;
            Long claimedTime = 0L;

            // A create, read or draw status stamps the received, read or claimed time respectively
            // with the event timestamp. Any other status leaves all three at 0.
            if (logMail.getStatus() == LogMail.MAIL_STATUS_CREATE) {
                receivedTime = logMail.getTimestamp();
            } else if (logMail.getStatus() == LogMail.MAIL_STATUS_READ) {
                readTime = logMail.getTimestamp();
            } else if (logMail.getStatus() == LogMail.MAIL_STATUS_DRAW) {
                claimedTime = logMail.getTimestamp();
            }

            ps.setLong(1, logMail.getMailId());
            ps.setLong(2, logMail.getHumanId());
            ps.setLong(3, receivedTime);
            ps.setLong(4, readTime);
            ps.setLong(5, claimedTime);
            // Only SQL NULL at position 15 keeps the stored assets. An empty string is not NULL,
            // so it replaces them.
            ps.setString(6, logMail.getMailItem());
            ps.setInt(7, logMail.getMailType());
            ps.setLong(8, logMail.getTimestamp());

            // Each CASE in the update half takes its value twice, once to test and once to assign,
            // hence the pairs from 9–10 through 19–20. A 0 time fails the test and keeps the
            // stored time.
            ps.setLong(9, receivedTime);
            ps.setLong(10, receivedTime);
            ps.setLong(11, readTime);
            ps.setLong(12, readTime);
            ps.setLong(13, claimedTime);
            ps.setLong(14, claimedTime);
            ps.setString(15, logMail.getMailItem());
            ps.setString(16, logMail.getMailItem());
            ps.setInt(17, logMail.getMailType());
            ps.setInt(18, logMail.getMailType());
            ps.setLong(19, logMail.getTimestamp());
            ps.setLong(20, logMail.getTimestamp());
            ps.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Single-row form of the cost upserts on a caller-owned connection: op_user first, then the
     * account row for 钻石 only. On a duplicate, username and login are filled only when blank, and
     * level and updateAt only move up. MySQL applies the update assignments left to right, so
     * setting coinUpdateAt last lets the restCoin and money tests still read the stored time.
     */
    private void updateUserInfoByCost(LogCost logCost, Connection connection) {
        /*
         * op_user
         */
        String sql = "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3,money) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) "
                + "ON DUPLICATE KEY UPDATE username=(CASE WHEN username is null or username='' THEN ? ELSE username END),level=(CASE WHEN level<? THEN ? ELSE level END),"
                + "updateAt=(CASE WHEN updateAt<? THEN ? ELSE updateAt END),"
                + "login=(CASE WHEN login is null or login='' THEN ? ELSE login END),"
                + "restCoin=(CASE WHEN coinUpdateAt<? and ?>=0 THEN ? ELSE restCoin-? END),"
                + "money=(CASE WHEN coinUpdateAt<? and ?>=0 THEN ? ELSE money-? END),"
                + "coinUpdateAt=(CASE WHEN coinUpdateAt<? THEN ? ELSE coinUpdateAt END)";
        PreparedStatement ps = null;
        try {
            //更新 op_user money & restCoin
            ps = connection.prepareStatement(sql);
            // Traced through the statement: stored restCoin 100 with an older coinUpdateAt and an
            // event newCount of 80 gives 80. With newCount -1 and cost 20, the CASE falls to
            // restCoin-20, also 80. A name outside both pairs sends timestamp 0, new value -1 and
            // delta 0, so both balances stay as they are.
            long timestamp = 0L;
            int money = 0;
            long newMoney = -1L;
            if (logCost.getName().equals("金币") || logCost.getName().equals("铜币")) {
                newMoney = logCost.getNewCount();
                timestamp = logCost.getTimestamp();
                money = newMoney >= 0 ? 0 : logCost.getCost();
            }
            int coin = 0;
            int newCoin = -1;
            if (logCost.getName().equals("钻石") || logCost.getName().equals("元宝")) {
                newCoin = logCost.getNewCount().intValue();
                timestamp = logCost.getTimestamp();
                coin = newCoin >= 0 ? 0 : logCost.getCost();
            }
            //角色ID
            ps.setLong(1, logCost.getUserId());

            // INSERT INTO
            ps.setString(2, logCost.getServer());
            ps.setString(3, logCost.getUsername());
            ps.setInt(4, logCost.getLevel());
            ps.setInt(5, 0);
            ps.setInt(6, 0); // rmb
            ps.setInt(7, 0); //recharge coin
            ps.setLong(8, logCost.getTimestamp());
            ps.setInt(9, newCoin > -1 ? newCoin : coin);
            ps.setLong(10, logCost.getTimestamp());
            ps.setInt(11, 0);

            ps.setString(12, "");
            ps.setString(13, "");
            ps.setString(14, "");
            ps.setLong(15, logCost.getTimestamp());
            ps.setString(16, logCost.getPassPortId());
            ps.setString(17, "");
            ps.setString(18, "");
            ps.setLong(19, 0L);
            ps.setInt(20, 0);

            ps.setString(21, "");
            ps.setString(22, "");
            ps.setString(23, "");
            ps.setInt(24, 0);
            ps.setString(25, "");
            ps.setString(26, "");
            ps.setLong(27, newMoney > -1 ? newMoney : money);

            //ON DUPLICATE KEY UPDATE
            ps.setString(28, logCost.getUsername());

            ps.setInt(29, logCost.getLevel());
            ps.setInt(30, logCost.getLevel());
            ps.setLong(31, logCost.getTimestamp());
            ps.setLong(32, logCost.getTimestamp());

            ps.setString(33, logCost.getPassPortId());
            ps.setLong(34, timestamp);
            ps.setInt(35, newCoin);
            ps.setInt(36, newCoin);
            ps.setInt(37, coin);

            ps.setLong(38, timestamp);
            ps.setLong(39, newMoney);
            ps.setLong(40, newMoney);
            ps.setLong(41, money);

            ps.setLong(42, timestamp);
            ps.setLong(43, timestamp);
            ps.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * op_log_register_account
         */
        sql = "INSERT INTO op_log_register_account " +
                "(account,accountId,name,createAt,dateStr,registerIp,channel,device,mac,uuid,lastLoginAt,agent,chargeRmb,chargeCount,costCoin,gainCoin,onlineDay,maxLevel) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) " +
                "ON DUPLICATE KEY UPDATE costCoin=costCoin+?";

        // ps is reused after finally closed the first statement. The second statement is prepared
        // on every call but executed only for 钻石; for other names it is just closed.
        try {
            ps = connection.prepareStatement(sql);
            if (logCost.getName().equals("钻石")) { // log into database only if it's Diamond
                int coin = logCost.getCost();
                ps.setString(1, logCost.getPassPortId());
                ps.setString(2, "");
                ps.setString(3, logCost.getUsername());
                ps.setLong(4, 0L);
                ps.setString(5, logCost.getDateStr());
                ps.setString(6, "");
                ps.setString(7, "");
                ps.setString(8, "");
                ps.setString(9, "");
                ps.setString(10, "");

                ps.setLong(11, 0L);
                ps.setString(12, "");
                ps.setDouble(13, 0D); //rmb
                ps.setInt(14, 0); //count
                // A new account row starts costCoin at the cost. An existing one has it added, so
                // 30 stored plus 5 gives 35.
                ps.setLong(15, coin);
                ps.setLong(16, 0);
                ps.setInt(17, 1); //onlineDay
                ps.setInt(18, logCost.getLevel());

                //ON DUPLICATE KEY UPDATE
                ps.setLong(19, coin);
                ps.execute();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }


    }

    /**
     * Single-row form of the gain upserts, built like updateUserInfoByCost except that the ELSE
     * branches add, restCoin+? and money+?, and the account update adds the 钻石 count to gainCoin.
     * Example: stored money 300 with a 金币 event, newCount -1 and count 50 gives 350. With newCount
     * 400 and an older coinUpdateAt it gives 400.
     */
    private void updateUserInfoByGain(LogGain logGain, Connection connection) {
        /**
         * op_user
         */
        String sql = "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3,money) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) "
                + "ON DUPLICATE KEY UPDATE username=(CASE WHEN username is null or username='' THEN ? ELSE username END),level=(CASE WHEN level<? THEN ? ELSE level END),"
                + "updateAt=(CASE WHEN updateAt<? THEN ? ELSE updateAt END),"
                + "login=(CASE WHEN login is null or login='' THEN ? ELSE login END),"
                + "restCoin=(CASE WHEN coinUpdateAt<? and ?>=0 THEN ? ELSE restCoin+? END),"
                + "money=(CASE WHEN coinUpdateAt<? and ?>=0 THEN ? ELSE money+? END),"
                + "coinUpdateAt=(CASE WHEN coinUpdateAt<? THEN ? ELSE coinUpdateAt END)";

        PreparedStatement ps = null;
        try {
            //更新 op_user money & restCoin
            ps = connection.prepareStatement(sql);

            long timestamp = 0L;
            int money = 0;
            long newMoney = -1L;
            if (logGain.getName().equals("金币") || logGain.getName().equals("铜币")) {
                newMoney = logGain.getNewCount();
                timestamp = logGain.getTimestamp();
                money = newMoney >= 0 ? 0 : logGain.getCount();
            }
            int coin = 0;
            int newCoin = -1;
            if (logGain.getName().equals("钻石") || logGain.getName().equals("元宝")) {
                newCoin = logGain.getNewCount().intValue();
                timestamp = logGain.getTimestamp();
                coin = newCoin >= 0 ? 0 : logGain.getCount();
            }

            //角色ID
            ps.setLong(1, logGain.getUserId());

            // INSERT INTO
            ps.setString(2, logGain.getServer());
            ps.setString(3, logGain.getUsername()); //username
            ps.setInt(4, logGain.getLevel());
            ps.setInt(5, 0);
            ps.setInt(6, 0); // rmb
            ps.setInt(7, 0); //recharge coin
            // Unlike the cost path, a row first created by a gain starts createAt and lastLoginAt
            // at 0.
            ps.setLong(8, 0L);
            ps.setInt(9, newCoin >= 0 ? newCoin : coin);
            ps.setLong(10, 0L);
            ps.setInt(11, 0);

            ps.setString(12, "");
            ps.setString(13, "");
            ps.setString(14, "");
            ps.setLong(15, logGain.getTimestamp());
            ps.setString(16, logGain.getPassPortId());
            ps.setString(17, "");
            ps.setString(18, "");
            ps.setLong(19, 0L);
            ps.setInt(20, 0);

            ps.setString(21, "");
            ps.setString(22, "");
            ps.setString(23, "");
            ps.setInt(24, 0);
            ps.setString(25, "");
            ps.setString(26, "");
            ps.setLong(27, newMoney >= 0 ? newMoney : money);

            //ON DUPLICATE KEY UPDATE
            ps.setString(28, logGain.getUsername());

            ps.setInt(29, logGain.getLevel());
            ps.setInt(30, logGain.getLevel());
            ps.setLong(31, logGain.getTimestamp());
            ps.setLong(32, logGain.getTimestamp());

            ps.setString(33, logGain.getPassPortId());
            ps.setLong(34, timestamp);
            ps.setInt(35, newCoin);
            ps.setInt(36, newCoin);
            ps.setInt(37, coin);

            ps.setLong(38, timestamp);
            ps.setLong(39, newMoney);
            ps.setLong(40, newMoney);
            ps.setLong(41, money);

            ps.setLong(42, timestamp);
            ps.setLong(43, timestamp);
            ps.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * op_log_register_account
         */
        sql = "INSERT INTO op_log_register_account " +
                "(account,accountId,name,createAt,dateStr,registerIp,channel,device,mac,uuid,lastLoginAt,agent,chargeRmb,chargeCount,costCoin,gainCoin,onlineDay,maxLevel) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) " +
                "ON DUPLICATE KEY UPDATE gainCoin=gainCoin+?";
        try {
            ps = connection.prepareStatement(sql);
            if (logGain.getName().equals("钻石")) { //only log into database if it's Diamond
                int coin = logGain.getCount();
                ps.setString(1, logGain.getPassPortId());
                ps.setString(2, "");
                ps.setString(3, logGain.getUsername());
                ps.setLong(4, 0L);
                ps.setString(5, logGain.getDateStr());
                ps.setString(6, "");
                ps.setString(7, "");
                ps.setString(8, "");
                ps.setString(9, "");
                ps.setString(10, "");

                ps.setLong(11, 0L);
                ps.setString(12, "");
                ps.setDouble(13, 0D); //rmb
                ps.setInt(14, 0); //count
                ps.setLong(15, 0L);
                ps.setLong(16, coin);
                ps.setInt(17, 1); //onlineDay
                ps.setInt(18, logGain.getLevel());

                //ON DUPLICATE KEY UPDATE
                ps.setLong(19, coin);
                ps.execute();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Single-row form of the login upserts. On a duplicate op_user row, username, login, sect,
     * sectPosition, fight, martialSoul and both secret orders are overwritten, loginTimes gains
     * one, level only rises, and lastLoginAt and updateAt only move forward. lastIp is assigned
     * before lastLoginAt so that its test still reads the stored login time. In the other order, a
     * newer login would never change lastIp.
     */
    private void updateUserInfoByLogin(LogLogin logLogin, Connection connection) {
        /**
         * op_user
         */
        String sql = "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3,money,sect,sectPosition,fight,martialSoul,littleMonthDate,bigMonthDate,littleSecretOrder,bigSecretOrder) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) "
                + "ON DUPLICATE KEY UPDATE username=?,level=(CASE WHEN level<? THEN ? ELSE level END)"
                + ",rmbUser=rmbUser,chargeRmb=chargeRmb,chargeCoin=chargeCoin,createAt=createAt,lastIp=(CASE WHEN lastLoginAt<? THEN ? ELSE lastIp END),lastLoginAt=(CASE WHEN lastLoginAt<? THEN ? ELSE lastLoginAt END),loginTimes=loginTimes+1,firstPayDate=firstPayDate,registerIp=registerIp,"
                + "updateAt=(CASE WHEN updateAt<? THEN ? ELSE updateAt END),"
                + "login=?,restCoin=(CASE WHEN updateAt<? and ?>=0 THEN ? ELSE restCoin END),"
                + "money=(CASE WHEN updateAt<? and ?>=0 THEN ? ELSE money END),coinUpdateAt=(CASE WHEN coinUpdateAt<? and ?>=0 THEN ? ELSE coinUpdateAt END),sect=?,sectPosition=?,fight=?,martialSoul=?,littleMonthDate=(CASE WHEN littleMonthDate<? and ?>=0 THEN ? ELSE littleMonthDate END),"
                + "bigMonthDate=(CASE WHEN bigMonthDate<? and ?>=0 THEN ? ELSE bigMonthDate END),littleSecretOrder=?,bigSecretOrder=?";
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(sql);
            //INSERT INTO
            ps.setLong(1, logLogin.getUserId());
            ps.setString(2, logLogin.getServer());
            ps.setString(3, logLogin.getUsername());
            ps.setInt(4, logLogin.getLevel());
            ps.setInt(5, 0); //rmbUser
            ps.setInt(6, 0); //chargeRmb
            ps.setInt(7, 0); //chargeCoin
            ps.setLong(8, logLogin.getLoginAt()); //createAt
            // -1 stands for no coin value. The insert uses 0, and the raw -1 at 47 and 53 fails
            // the ?>=0 tests, so restCoin and coinUpdateAt keep their stored values.
            ps.setInt(9, logLogin.getRestCoin() == -1 ? 0 : logLogin.getRestCoin());
            ps.setLong(10, logLogin.getLoginAt());
            ps.setInt(11, 1);

            ps.setString(12, "");
            ps.setString(13, "");
            ps.setString(14, logLogin.getLoginIp());
            ps.setLong(15, logLogin.getLoginAt());
            ps.setString(16, logLogin.getPassPortId());
            ps.setString(17, "");
            ps.setString(18, "");
            ps.setLong(19, 0L);
            ps.setInt(20, 0);

            ps.setString(21, "");
            ps.setString(22, "");
            ps.setString(23, "");
            ps.setInt(24, 0);
            ps.setString(25, "");
            ps.setString(26, "");
            // Money follows the same rule: -1 inserts 0 and, through position 50, leaves a stored
            // money unchanged.
            ps.setLong(27, logLogin.getRestMoney() == -1 ? 0L : logLogin.getRestMoney());

            ps.setString(28, logLogin.getSect());
            ps.setString(29, logLogin.getSectPosition());
            ps.setLong(30, logLogin.getFight());
            ps.setString(31, logLogin.getMartialSoul());
            ps.setLong(32, logLogin.getLittleMonthDate());
            ps.setLong(33, logLogin.getBigMonthDate());
            ps.setBoolean(34, logLogin.getLittleSecretOrder());
            ps.setBoolean(35, logLogin.getBigSecretOrder());

            //ON DUPLICATE KEY UPDATE
            ps.setString(36, logLogin.getUsername());
            ps.setInt(37, logLogin.getLevel());
            ps.setInt(38, logLogin.getLevel());
            ps.setLong(39, logLogin.getLoginAt());
            ps.setString(40, logLogin.getLoginIp());
            ps.setLong(41, logLogin.getLoginAt());
            ps.setLong(42, logLogin.getLoginAt());

            ps.setLong(43, logLogin.getLoginAt());
            ps.setLong(44, logLogin.getLoginAt());
            ps.setString(45, logLogin.getPassPortId());
            ps.setLong(46, logLogin.getLoginAt());
            ps.setInt(47, logLogin.getRestCoin());
            ps.setInt(48, logLogin.getRestCoin());
            ps.setLong(49, logLogin.getLoginAt());
            ps.setLong(50, logLogin.getRestMoney());
            ps.setLong(51, logLogin.getRestMoney());
            ps.setLong(52, logLogin.getLoginAt());
            ps.setLong(53, logLogin.getRestCoin());
            ps.setLong(54, logLogin.getLoginAt());
            ps.setString(55, logLogin.getSect());
            ps.setString(56, logLogin.getSectPosition());
            ps.setLong(57, logLogin.getFight());
            ps.setString(58, logLogin.getMartialSoul());
            // Each month date is passed three times, as the tested time, the ?>=0 guard and the
            // new value. A date therefore replaces the stored one only when it is later and
            // non-negative: a stored 1000 against 900 stays 1000.
            ps.setLong(59, logLogin.getLittleMonthDate());
            ps.setLong(60, logLogin.getLittleMonthDate());
            ps.setLong(61, logLogin.getLittleMonthDate());
            ps.setLong(62, logLogin.getBigMonthDate());
            ps.setLong(63, logLogin.getBigMonthDate());
            ps.setLong(64, logLogin.getBigMonthDate());
            ps.setBoolean(65, logLogin.getLittleSecretOrder());
            ps.setBoolean(66, logLogin.getBigSecretOrder());

            ps.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * op_log_register_account
         */
        sql = "INSERT INTO op_log_register_account " +
                "(account,accountId,name,createAt,dateStr,registerIp,channel,device,mac,uuid,lastLoginAt,agent,chargeRmb,chargeCount,costCoin,gainCoin,onlineDay,maxLevel) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) " +
                "ON DUPLICATE KEY UPDATE lastLoginAt=(CASE WHEN lastLoginAt<? THEN ? ELSE lastLoginAt END),onlineDay=(CASE WHEN dateStr!=? THEN onlineDay+1 ELSE onlineDay END),"
                + "maxLevel=(CASE WHEN maxLevel<? THEN ? ELSE maxLevel END),dateStr=?";
        // lastLoginAt only moves forward and maxLevel only rises; for example, a stored 30 against
        // an event level of 25 stays 30. onlineDay is raised by one when the stored dateStr
        // differs from the event's, and the event's dateStr is then stored.
        try {
            // A new account row from a login starts with onlineDay 1, zero charge and coin totals,
            // and maxLevel at the event level.
            ps = connection.prepareStatement(sql);
            ps.setString(1, logLogin.getPassPortId());
            ps.setString(2, "");
            ps.setString(3, logLogin.getUsername());
            ps.setLong(4, 0L);
            ps.setString(5, logLogin.getDateStr());
            ps.setString(6, "");
            ps.setString(7, "");
            ps.setString(8, "");
            ps.setString(9, "");
            ps.setString(10, "");

            ps.setLong(11, 0L);
            ps.setString(12, "");
            ps.setDouble(13, 0D); //rmb
            ps.setInt(14, 0);
            ps.setLong(15, 0L); //cost coin
            ps.setLong(16, 0L); //gain coin
            ps.setInt(17, 1); //online day
            ps.setInt(18, logLogin.getLevel());

            //ON DUPLICATE KEY UPDATE
            ps.setLong(19, logLogin.getLoginAt());
            ps.setLong(20, logLogin.getLoginAt());
            ps.setString(21, logLogin.getDateStr());
            ps.setInt(22, logLogin.getLevel());
            ps.setInt(23, logLogin.getLevel());
            ps.setString(24, logLogin.getDateStr());
            ps.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Single-row form of the logout upserts. A duplicate op_user row takes the event's username,
     * onlineTime, quest, map, position, statuses, fight, sect fields, month dates, secret orders
     * and title fields as given, and sets active to 0. Level only rises, updateAt and logoutAt
     * only move forward, and login is filled only when blank.
     */
    private void updateUserInfoByLogout(LogLogout logLogout, Connection connection) {
        /*
         * op_user
         */
        PreparedStatement ps = null;
        String sql = "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3,fight,active,sect,sectPosition,martialSoul,littleMonthDate,bigMonthDate,littleSecretOrder,bigSecretOrder,titleSn,titleQuests) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) "
                + "ON DUPLICATE KEY UPDATE username=?,level=(CASE WHEN level<? THEN ? ELSE level END),"
                + "updateAt=(CASE WHEN updateAt<? THEN ? ELSE updateAt END),"
                + "login=(CASE WHEN login is null or login='' THEN ? ELSE login END),"
                + "logoutAt=(CASE WHEN logoutAt<? THEN ? ELSE logoutAt END),onlineTime=?,quest=?,map=?,position=?,status2=?,status3=?,fight=?,active=?,sect=?,sectPosition=?,martialSoul=?,littleMonthDate=?,"
                + "bigMonthDate=?,littleSecretOrder=?,bigSecretOrder=?,titleSn=?,titleQuests=?";
        try {
            ps = connection.prepareStatement(sql);
            //INSERT INTO
            ps.setLong(1, logLogout.getUserId());
            ps.setString(2, logLogout.getServer());
            ps.setString(3, logLogout.getUsername());
            ps.setInt(4, logLogout.getLevel());
            ps.setInt(5, 0); //rmbUser
            ps.setInt(6, 0); //chargeRmb
            ps.setInt(7, 0); //chargeCoin
            // A row first created by a logout takes the logout time as createAt and logoutAt,
            // while lastLoginAt and updateAt start at 0.
            ps.setLong(8, logLogout.getLogoutAt()); //createAt
            ps.setInt(9, 0);
            ps.setLong(10, 0L);
            ps.setInt(11, 0);

            ps.setString(12, "");
            ps.setString(13, "");
            ps.setString(14, "");
            ps.setLong(15, 0L);
            ps.setString(16, logLogout.getPassPortId());
            ps.setString(17, "");
            ps.setString(18, "");
            ps.setLong(19, logLogout.getLogoutAt());
            ps.setInt(20, logLogout.getOnlineTime());

            ps.setString(21, logLogout.getQuest());
            ps.setString(22, logLogout.getMap());
            ps.setString(23, logLogout.getPosition());
            ps.setInt(24, 0);
            ps.setString(25, logLogout.getStatus2());
            ps.setString(26, logLogout.getStatus3());
            // Getter names differ from column names: getCombat() fills fight, getFactionName()
            // fills sect, getPositionName() fills sectPosition and getSoulName() fills
            // martialSoul, while 28 sets active to 0. Positions, not names, decide where a value
            // lands.
            ps.setLong(27, logLogout.getCombat());

            ps.setInt(28, 0);
            ps.setString(29, logLogout.getFactionName());
            ps.setString(30, logLogout.getPositionName());
            ps.setString(31, logLogout.getSoulName());
            ps.setLong(32, logLogout.getLittleMonthDate());
            ps.setLong(33, logLogout.getBigMonthDate());
            ps.setBoolean(34, logLogout.getLittleSecretOrder());
            ps.setBoolean(35, logLogout.getBigSecretOrder());
            ps.setInt(36, logLogout.getTitleSn());
            ps.setString(37, logLogout.getTitleQuests());

            //ON DUPLICATE KEY UPDATE
            ps.setString(38, logLogout.getUsername());
            ps.setInt(39, logLogout.getLevel());
            ps.setInt(40, logLogout.getLevel());
            ps.setLong(41, logLogout.getLogoutAt());
            ps.setLong(42, logLogout.getLogoutAt());

            ps.setString(43, logLogout.getPassPortId());
            ps.setLong(44, logLogout.getLogoutAt());
            ps.setLong(45, logLogout.getLogoutAt());
            ps.setInt(46, logLogout.getOnlineTime());
            ps.setString(47, logLogout.getQuest());

            ps.setString(48, logLogout.getMap());
            ps.setString(49, logLogout.getPosition());
            ps.setString(50, logLogout.getStatus2());
            ps.setString(51, logLogout.getStatus3());
            ps.setLong(52, logLogout.getCombat());

            ps.setInt(53, 0);
            ps.setString(54, logLogout.getFactionName());
            ps.setString(55, logLogout.getPositionName());
            ps.setString(56, logLogout.getSoulName());
            ps.setLong(57, logLogout.getLittleMonthDate());
            ps.setLong(58, logLogout.getBigMonthDate());
            ps.setBoolean(59, logLogout.getLittleSecretOrder());
            ps.setBoolean(60, logLogout.getBigSecretOrder());
            ps.setInt(61, logLogout.getTitleSn());
            ps.setString(62, logLogout.getTitleQuests());

            ps.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }


        /**
         * op_log_register_account
         */
        sql = "INSERT INTO op_log_register_account (account,accountId,name,createAt,dateStr,registerIp,channel,device,mac,uuid,lastLoginAt,agent,chargeRmb,chargeCount,costCoin,gainCoin,onlineDay,maxLevel) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) "
                + "ON DUPLICATE KEY UPDATE maxLevel=(CASE WHEN maxLevel<? THEN ? ELSE maxLevel END)";
        try {
            // A new account row from a logout starts with onlineDay 1 and maxLevel at the event
            // level. A duplicate only raises maxLevel: 30 stays 30 against 25 and becomes 35
            // against 35.
            ps = connection.prepareStatement(sql);
            ps.setString(1, logLogout.getPassPortId());
            ps.setString(2, "");
            ps.setString(3, logLogout.getUsername());
            ps.setLong(4, 0L);
            ps.setString(5, logLogout.getDateStr());
            ps.setString(6, "");
            ps.setString(7, "");
            ps.setString(8, "");
            ps.setString(9, "");
            ps.setString(10, "");

            ps.setLong(11, 0L);
            ps.setString(12, "");
            ps.setDouble(13, 0D); //rmb
            ps.setInt(14, 0); //count
            ps.setLong(15, 0L); //cost coin
            ps.setLong(16, 0L); //gain coin
            ps.setInt(17, 1); //onlineDay
            ps.setInt(18, logLogout.getLevel());

            ps.setInt(19, logLogout.getLevel());
            ps.setInt(20, logLogout.getLevel());
            ps.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Single-row form of the recharge upserts, binding getRmb() directly. A duplicate op_user row
     * gets rmbUser 1 and adds the rmb and coin to chargeRmb and chargeCoin. firstPayDate and login
     * are filled only when blank, updateAt only moves forward, and vip rises to at least 1.
     * Example: a stored 30 and 300 with a recharge of 6 and 60 coin become 36 and 360.
     */
    private void updateUserInfoByRecharge(LogRecharge logRecharge, Connection connection) {
        /**
         * op_user
         */
        String sql = "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) "
                + "ON DUPLICATE KEY UPDATE username=(CASE WHEN username is null or username='' THEN ? ELSE username END),level=(CASE WHEN level<? THEN ? ELSE level END),rmbUser=1,chargeRmb=chargeRmb+?,chargeCoin=chargeCoin+?,"
                + "createAt=createAt,restCoin=restCoin,lastLoginAt=lastLoginAt,loginTimes=loginTimes,firstPayDate=(CASE WHEN firstPayDate is null or firstPayDate='' THEN ? ELSE firstPayDate END),registerIp=registerIp,lastIp=lastIp,updateAt=(CASE WHEN updateAt < ? THEN ? ELSE updateAt END),"
                + "login=(CASE WHEN login is null or login='' THEN ? ELSE login END),"
                + "local=local,adid=adid,logoutAt=logoutAt,onlineTime=onlineTime,quest=quest,map=map,position=position,vip=(CASE WHEN vip < ? THEN ? ELSE vip END),status2=status2,status3=status3";
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(sql);
            //INSERT INTO
            ps.setLong(1, logRecharge.getUserId());
            ps.setString(2, logRecharge.getServer());
            ps.setString(3, logRecharge.getUserName());
            ps.setInt(4, logRecharge.getLevel());
            ps.setInt(5, 1); //rmbUser
            ps.setDouble(6, logRecharge.getRmb()); //chargeRmb
            ps.setInt(7, logRecharge.getCoin()); //chargeCoin
            ps.setLong(8, logRecharge.getTimestamp()); //createAt
            ps.setInt(9, 0);
            ps.setLong(10, 0L);
            ps.setInt(11, 0);

            // A new row records the event's dateStr as firstPayDate. The update half passes it
            // again at 32 and uses it only where the stored value is empty.
            ps.setString(12, logRecharge.getDateStr());
            ps.setString(13, "");
            ps.setString(14, "");
            ps.setLong(15, logRecharge.getTimestamp());
            ps.setString(16, logRecharge.getPassPortId());
            ps.setString(17, "");
            ps.setString(18, "");
            ps.setLong(19, 0L);
            ps.setInt(20, 0);

            ps.setString(21, "");
            ps.setString(22, "");
            ps.setString(23, "");
            ps.setInt(24, 1);
            ps.setString(25, "");
            ps.setString(26, "");

            //ON DUPLICATE KEY UPDATE
            ps.setString(27, logRecharge.getUserName());
            ps.setInt(28, logRecharge.getLevel());
            ps.setInt(29, logRecharge.getLevel());
            ps.setDouble(30, logRecharge.getRmb());
            ps.setInt(31, logRecharge.getCoin());

            ps.setString(32, logRecharge.getDateStr());
            ps.setLong(33, logRecharge.getTimestamp());
            ps.setLong(34, logRecharge.getTimestamp());

            ps.setString(35, logRecharge.getPassPortId());
            //vip
            ps.setInt(36, 1);
            ps.setInt(37, 1);
            ps.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * op_log_register_account
         */
        sql = "INSERT INTO op_log_register_account (account,accountId,name,createAt,dateStr,registerIp,channel,device,mac,uuid,lastLoginAt,agent,chargeRmb,chargeCount,costCoin,gainCoin,onlineDay,maxLevel) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE "
                + "chargeCount=chargeCount+?,chargeRmb=chargeRmb+?";
        try {
            ps = connection.prepareStatement(sql);
            ps.setString(1, logRecharge.getPassPortId());
            ps.setString(2, "");
            ps.setString(3, logRecharge.getUserName());
            ps.setLong(4, 0L);
            ps.setString(5, logRecharge.getDateStr());
            ps.setString(6, "");
            ps.setString(7, "");
            ps.setString(8, "");
            ps.setString(9, "");
            ps.setString(10, "");

            ps.setLong(11, 0L);
            ps.setString(12, "");
            // The account insert starts chargeRmb at the amount and chargeCount at 0. A duplicate
            // adds 1 and the amount through positions 19 and 20.
            ps.setDouble(13, logRecharge.getRmb()); //rmb
            ps.setInt(14, 0);
            ps.setLong(15, 0L);
            ps.setLong(16, 0L);
            ps.setInt(17, 1); //onlineDay
            ps.setInt(18, logRecharge.getLevel());

            //ON DUPLICATE KEY UPDATE
            ps.setInt(19, 1); //count
            ps.setDouble(20, logRecharge.getRmb()); //rmb
            ps.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Single-row form of the register upserts. A duplicate op_user row overwrites createAt,
     * registerIp, login, local, adid and playerId, adds the starting coin to restCoin, keeps level
     * and the counters, and fills username only when blank. getRegisterIp() is bound into the
     * local column at 17, and again at 33 for the update.
     */
    private void updateUserInfoByRegister(LogRegister logRegister, Connection connection) {
        /*
         * op_user
         */
        String sql = "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3,playerId) "
                + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) "
                + "ON DUPLICATE KEY UPDATE username=(CASE WHEN username is null or username='' THEN ? ELSE username END),level=level,rmbUser=rmbUser,chargeRmb=chargeRmb,chargeCoin=chargeCoin,createAt=?,"
                + "restCoin=restCoin+?,lastLoginAt=lastLoginAt,loginTimes=loginTimes,firstPayDate=firstPayDate,registerIp=?,lastIp=lastIp,updateAt=updateAt,"
                + "login=?,local=?,adid=?,logoutAt=logoutAt,onlineTime=onlineTime,quest=quest,map=map,position=position,vip=vip,status2=status2,status3=status3,playerId=?";
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement(sql);
            //INSERT INTO
            ps.setLong(1, logRegister.getUserId());
            ps.setString(2, logRegister.getServer());
            ps.setString(3, logRegister.getUsername());
            ps.setInt(4, 0);
            ps.setInt(5, 0); //rmbUser
            ps.setInt(6, 0); //chargeRmb
            ps.setInt(7, 0); //chargeCoin
            ps.setLong(8, logRegister.getCreateAt()); //createAt
            // Starting coin: a new row stores it, and an existing one adds it, so restCoin 40 plus
            // a coin of 10 becomes 50.
            ps.setInt(9, logRegister.getCoin());
            ps.setLong(10, 0L);
            ps.setInt(11, 0);

            ps.setString(12, "");
            ps.setString(13, logRegister.getRegisterIp());
            ps.setString(14, "");
            ps.setLong(15, logRegister.getCreateAt());
            ps.setString(16, logRegister.getLogin());
            ps.setString(17, logRegister.getRegisterIp());
            ps.setString(18, logRegister.getAdid());
            ps.setLong(19, 0L);
            ps.setInt(20, 0);

            ps.setString(21, "");
            ps.setString(22, "");
            ps.setString(23, "");
            ps.setInt(24, 0);
            ps.setString(25, "");
            ps.setString(26, "");
            ps.setString(27, logRegister.getPlayerId());

            //ON DUPLICATE KEY UPDATE
            ps.setString(28, logRegister.getUsername());
            ps.setLong(29, logRegister.getCreateAt());
            ps.setInt(30, logRegister.getCoin());

            ps.setString(31, logRegister.getRegisterIp());
            ps.setString(32, logRegister.getLogin());
            ps.setString(33, logRegister.getRegisterIp());
            ps.setString(34, logRegister.getAdid());

            ps.setString(35, logRegister.getPlayerId());
            ps.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * op_log_register_account
         */
        sql = "INSERT INTO op_log_register_account (account,accountId,name,createAt,dateStr,registerIp,channel,device,mac,uuid,lastLoginAt,agent,chargeRmb,chargeCount,costCoin,gainCoin,onlineDay,maxLevel) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) " +
                "ON DUPLICATE KEY UPDATE lastLoginAt=(CASE WHEN lastLoginAt<? THEN ? ELSE lastLoginAt END),createAt=(CASE WHEN createAt is null or createAt=0 THEN ? ELSE createAt END),"
                + "onlineDay=(CASE WHEN dateStr!=? THEN onlineDay+1 ELSE onlineDay END),registerIp=?,channel=?,name=?";
        try {
            ps = connection.prepareStatement(sql);
            // The account row is written under getLogin(), as in the register flush. On a
            // duplicate, lastLoginAt moves forward to the creation time, createAt is filled only
            // when NULL or 0, onlineDay gains one when the stored dateStr differs, and registerIp,
            // channel and name are overwritten.
            ps.setString(1, logRegister.getLogin());
            ps.setString(2, "");
            ps.setString(3, logRegister.getUsername());
            ps.setLong(4, logRegister.getCreateAt());
            ps.setString(5, logRegister.getDateStr());
            ps.setString(6, logRegister.getRegisterIp());
            ps.setString(7, logRegister.getAdid());
            ps.setString(8, "");
            ps.setString(9, "");
            ps.setString(10, "");

            ps.setLong(11, 0L);
            ps.setString(12, "");
            ps.setDouble(13, 0D); //rmb
            ps.setInt(14, 0); //count
            ps.setLong(15, 0L); //cost coin
            ps.setLong(16, 0L); //gain coin
            ps.setInt(17, 1); //onlineDay
            ps.setInt(18, 0); //maxLevel

            //ON DUPLICATE KEY UPDATE
            ps.setLong(19, logRegister.getCreateAt());
            ps.setLong(20, logRegister.getCreateAt());
            ps.setLong(21, logRegister.getCreateAt());
            ps.setString(22, logRegister.getDateStr());
            ps.setString(23, logRegister.getRegisterIp());
            ps.setString(24, logRegister.getAdid());
            ps.setString(25, logRegister.getUsername());
            ps.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Single-row form of the upgrade upsert, op_user only with no account statement. A duplicate
     * row overwrites username, raises level only upward, moves updateAt only forward and fills
     * login only when blank; every other column is assigned to itself. Example: a stored level 20
     * with an upgrade to 21 gives 21, while a late event at 19 leaves 20.
     */
    private void updateUserInfoByUpgrade(LogUpgrade logUpgrade, Connection connection) {
        /**
         ** op_user
         */
        PreparedStatement ps = null;
        try {
            String sql = "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) "
                    + "ON DUPLICATE KEY UPDATE username=?,level=(CASE WHEN level < ? THEN ? ELSE level END),rmbUser=rmbUser,chargeRmb=chargeRmb,chargeCoin=chargeCoin,"
                    + "createAt=createAt,restCoin=restCoin,lastLoginAt=lastLoginAt,loginTimes=loginTimes,firstPayDate=firstPayDate,"
                    + "registerIp=registerIp,lastIp=lastIp,updateAt=(CASE WHEN updateAt < ? THEN ? ELSE updateAt END),"
                    + "login=(CASE WHEN login is null or login='' THEN ? ELSE login END),"
                    + "local=local,adid=adid,logoutAt=logoutAt,onlineTime=onlineTime,quest=quest,map=map,position=position,vip=vip,status2=status2,status3=status3";
            ps = connection.prepareStatement(sql);
            ps.setLong(1, logUpgrade.getUserId());
            ps.setString(2, logUpgrade.getServer());
            ps.setString(3, logUpgrade.getUsername());
            ps.setInt(4, logUpgrade.getLevel());
            ps.setInt(5, 0); //rmbUser
            ps.setInt(6, 0); //chargeRmb
            ps.setInt(7, 0); //chargeCoin
            // A row first created by an upgrade gets createAt 0 and, at position 15, updateAt set
            // to the upgrade time.
            ps.setLong(8, 0L); //createAt
            ps.setInt(9, 0);
            ps.setLong(10, 0L);
            ps.setInt(11, 0);

            ps.setString(12, "");
            ps.setString(13, "");
            ps.setString(14, "");
            ps.setLong(15, logUpgrade.getUpgradeAt());
            ps.setString(16, logUpgrade.getPassPortId());
            ps.setString(17, "");
            ps.setString(18, "");
            ps.setLong(19, 0L);
            ps.setInt(20, 0);

            ps.setString(21, "");
            ps.setString(22, "");
            ps.setString(23, "");
            ps.setInt(24, 0);
            ps.setString(25, "");
            ps.setString(26, "");

            //ON DUPLICATE KEY UPDATE
            ps.setString(27, logUpgrade.getUsername());
            ps.setInt(28, logUpgrade.getLevel());
            ps.setInt(29, logUpgrade.getLevel());

            ps.setLong(30, logUpgrade.getUpgradeAt());
            ps.setLong(31, logUpgrade.getUpgradeAt());

            ps.setString(32, logUpgrade.getPassPortId());
            ps.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (ps != null) {
                try {
                    ps.close();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
