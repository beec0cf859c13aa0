/*
 * Fills a level-up record from one split line with at least 6 fields and an optional server in the
 * seventh. Numbers are parsed first, then empty date, name or server values are rejected, and only
 * then are the fields stored. A date not in digit-dash form fails the record after storing.
 */
package org.torriria.mysql.entity;

public class LogUpgrade extends LogBase<LogUpgrade> {

    private Long userId;

    private String username;

    private Integer level;

    private Long upgradeAt;

    private String dateStr;

    private String passPortId;

    //分服名称
    private String server;


    public Long getUserId() {

        return userId;
    }

    public void setUserId(Long userId) {

        this.userId = userId;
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

    public Long getUpgradeAt() {

        return upgradeAt;
    }

    public void setUpgradeAt(Long upgradeAt) {

        this.upgradeAt = upgradeAt;
    }

    public String getDateStr() {

        return dateStr;
    }

    public void setDateStr(String dateStr) {

        this.dateStr = dateStr;
    }

    public String getPassPortId() {

        return passPortId;
    }

    public void setPassPortId(String passPortId) {

        this.passPortId = passPortId;
    }

    public String getServer() {

        return server;
    }

    public void setServer(String server) {

        this.server = server;
    }

    @Override
    public void setLogValue(String[] ls) {

        // Needs at least 6 elements. Columns 0, 2 and 3 are parsed here, before the emptiness
        // check, so a bad number throws before any field changes.
        long userId = Long.parseLong(ls[0]);

        String username = ls[1];

        int level = Integer.parseInt(ls[2]);

        long upgradeAt = Long.parseLong(ls[3]);

        String dateStr = ls[4];

        String passPortId = ls[5];

        // A missing server keeps the current value, which is null on a fresh instance.
        String server = ls.length > 6 ? ls[6] : getServer();

        // An empty date, user name or server throws with no field set; a missing (null) server
        // does not.
        if (!dateStr.equals("") && !username.equals("") && !"".equals(server)) {

            setUserId(userId);
            setServer(server);
            setUsername(username);
            setLevel(level);
            setUpgradeAt(upgradeAt);
            setDateStr(dateStr);
            setPassPortId(passPortId);

            //判断数据是否正确
            if (!dateStr.matches("\\d{4}\\-\\d{2}\\-\\d{2}")) {
                // Reached after the setters, so a line whose date is non-empty but not 4-2-2
                // digits still leaves its values stored.
                throw new RuntimeException("误入库的数据");
            }
        } else {

            throw new RuntimeException("误入库的数据");
        }
    }
}
