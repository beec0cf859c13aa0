/*
 * Holds one currency spend or gain parsed from a pipe-split log line. LogCost and LogGain extend
 * it and expose the protected amount as getCost and getCount. setLogValue reads fields 0 to 9 by
 * position and stores them through the setters only when the date, username and server are
 * non-empty. It throws a RuntimeException when any of those is empty or when the date is not
 * shaped like yyyy-MM-dd.
 */
package org.torriria.mysql.entity;

/**
 * One currency record, a spend (LogCost) or a gain (LogGain):
 * userId|timestamp|dateStr|name|amount|newCount|passPortId|username|level|server.
 */
public abstract class LogCurrency<T extends LogBase> extends LogBase<T> {

    private Long userId;

    private Long timestamp;

    private String dateStr;

    // The currency: 金币, 铜币, 钻石 or 元宝.
    private String name;

    // The amount spent or gained.
    private Integer amount;

    // The balance after the event, or -1 when unknown.
    private Long newCount;

    private String passPortId;

    private String username;

    private Integer level;

    //分服名称
    private String server;


    public Long getUserId() {

        return userId;
    }

    public void setUserId(Long userId) {

        this.userId = userId;
    }

    public Long getTimestamp() {

        return timestamp;
    }

    public void setTimestamp(Long timestamp) {

        this.timestamp = timestamp;
    }

    public String getDateStr() {

        return dateStr;
    }

    public void setDateStr(String dateStr) {

        this.dateStr = dateStr;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    /**
     * Protected, so callers read the amount only through each subclass's own getter name.
     */
    protected Integer getAmount() {

        return amount;
    }

    protected void setAmount(Integer amount) {

        this.amount = amount;
    }

    public Long getNewCount() {

        return newCount;
    }

    public void setNewCount(Long newCount) {

        this.newCount = newCount;
    }

    public String getPassPortId() {

        return passPortId;
    }

    public void setPassPortId(String passPortId) {

        this.passPortId = passPortId;
    }

    public String getUsername() {

        return username;
    }

    public void setUsername(String username) {

        this.username = username;
    }

    public Integer getLevel() {

        return level;
    }

    public void setLevel(Integer level) {

        this.level = level;
    }

    public String getServer() {

        return server;
    }

    public void setServer(String server) {

        this.server = server;
    }

    @Override
    public void setLogValue(String[] ls) {

        // Every numeric field is parsed before any check. A non-numeric value throws
        // NumberFormatException, and a line of fewer than nine fields throws
        // ArrayIndexOutOfBoundsException, both before any field is stored.
        long userId = Long.parseLong(ls[0]);

        long timestamp = Long.parseLong(ls[1]);

        String dateStr = ls[2];

        String name = ls[3];

        int amount = Integer.parseInt(ls[4]);

        // Kept exactly as parsed, so an unknown balance stays -1 for whoever reads getNewCount.
        long newCount = Long.parseLong(ls[5]);

        String passPortId = ls[6];

        String username = ls[7];

        int level = Integer.parseInt(ls[8]);

        // A missing server becomes "", which the check below rejects.
        String server = ls.length > 9 ? ls[9] : "";

        if (!dateStr.equals("") && !username.equals("") && !server.equals("")) {

            setUserId(userId);
            setTimestamp(timestamp);
            setDateStr(dateStr);
            setName(name);
            setAmount(amount);
            setNewCount(newCount);
            setPassPortId(passPortId);
            setUsername(username);
            setLevel(level);
            setServer(server);

            //判断数据是否正确
            if (!dateStr.matches("\\d{4}\\-\\d{2}\\-\\d{2}")) {
                throw new RuntimeException("误入库的数据");
            }
        } else {

            throw new RuntimeException("误入库的数据");
        }
    }
}
