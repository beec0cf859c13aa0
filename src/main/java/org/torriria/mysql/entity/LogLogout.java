/*
 * Fills a logout record from one split log line using fixed positions. The first 13 columns are
 * required and parsed before anything is stored. Index 13 optionally gives the server. At least 22
 * fields add faction, combat, soul name and the month/secret-order values, and at least 25 fields
 * add title and soul numbers. Each group is read only when the line is long enough, and a date
 * column not in digit-dash form makes the whole record fail after the fields are set.
 */
package org.torriria.mysql.entity;

public class LogLogout extends LogBase<LogLogout> {

    private Long userId;

    private Long logoutAt;

    private String passPortId;

    private String username;

    private Integer level;

    private String dateStr;

    private Integer onlineTime;

    private String quest;

    private String map;

    private String position;

    private String status1;

    private String status2;

    private String status3;

    private Long combat;

    private String factionName;

    private String positionName;

    private String soulName;

    /**
     * The month fields default to 0 and keep that value when their column is present but empty.
     */
    private Long littleMonthDate = 0L;

    private Long bigMonthDate = 0L;

    private Boolean littleSecretOrder = false;

    private Boolean bigSecretOrder = false;

    //分服名称
    private String server;

    private Integer titleSn;

    private String titleQuests;

    private Integer soul;


    public Long getUserId() {

        return userId;
    }

    public void setUserId(Long userId) {

        this.userId = userId;
    }

    public Long getLogoutAt() {

        return logoutAt;
    }

    public void setLogoutAt(Long logoutAt) {

        this.logoutAt = logoutAt;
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

    public String getDateStr() {

        return dateStr;
    }

    public void setDateStr(String dateStr) {

        this.dateStr = dateStr;
    }

    public Integer getOnlineTime() {

        return onlineTime;
    }

    public void setOnlineTime(Integer onlineTime) {

        this.onlineTime = onlineTime;
    }

    public String getQuest() {

        return quest;
    }

    public void setQuest(String quest) {

        this.quest = quest;
    }

    public String getMap() {

        return map;
    }

    public void setMap(String map) {

        this.map = map;
    }

    public String getPosition() {

        return position;
    }

    public void setPosition(String position) {

        this.position = position;
    }

    public String getStatus1() {

        return status1;
    }

    public void setStatus1(String status1) {

        this.status1 = status1;
    }

    public String getStatus2() {

        return status2;
    }

    public void setStatus2(String status2) {

        this.status2 = status2;
    }

    public String getStatus3() {

        return status3;
    }

    public void setStatus3(String status3) {

        this.status3 = status3;
    }

    public Long getCombat() {

        return combat;
    }

    public void setCombat(Long combat) {

        this.combat = combat;
    }

    public String getFactionName() {

        return factionName;
    }

    public void setFactionName(String factionName) {

        this.factionName = factionName;
    }


    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getSoulName() {
        return soulName;
    }

    public void setSoulName(String soulName) {
        this.soulName = soulName;
    }

    public Long getLittleMonthDate() {

        return littleMonthDate;
    }

    public void setLittleMonthDate(Long littleMonthDate) {

        this.littleMonthDate = littleMonthDate;
    }

    public Long getBigMonthDate() {

        return bigMonthDate;
    }

    public void setBigMonthDate(Long bigMonthDate) {

        this.bigMonthDate = bigMonthDate;
    }

    public Boolean getLittleSecretOrder() {

        return littleSecretOrder;
    }

    public void setLittleSecretOrder(Boolean littleSecretOrder) {

        this.littleSecretOrder = littleSecretOrder;
    }

    public Boolean getBigSecretOrder() {

        return bigSecretOrder;
    }

    public void setBigSecretOrder(Boolean bigSecretOrder) {

        this.bigSecretOrder = bigSecretOrder;
    }

    public String getServer() {

        return server;
    }

    public void setServer(String server) {

        this.server = server;
    }

    public Integer getTitleSn() {
        return titleSn;
    }

    public void setTitleSn(Integer titleSn) {
        this.titleSn = titleSn;
    }

    public String getTitleQuests() {
        return titleQuests;
    }

    public void setTitleQuests(String titleQuests) {
        this.titleQuests = titleQuests;
    }

    public Integer getSoul() {
        return soul;
    }

    public void setSoul(Integer soul) {
        this.soul = soul;
    }

    @Override
    public void setLogValue(String[] ls) {
        // Needs at least 13 elements. Columns 0, 1, 4 and 6 are parsed before any setter runs, so
        // a bad number there throws with the object unchanged.
        long userId = Long.parseLong(ls[0]);
        long logoutAt = Long.parseLong(ls[1]);
        String passPortId = ls[2];
        String username = ls[3];
        int level = Integer.parseInt(ls[4]);
        String dateStr = ls[5];
        int onlineTime = Integer.parseInt(ls[6]);
        String quest = ls[7];
        String map = ls[8];
        String position = ls[9];
        String status1 = ls[10];
        String status2 = ls[11];
        String status3 = ls[12];
        // With exactly 13 fields the server keeps the current value, null on a fresh instance; any
        // longer line takes index 13.
        String server = ls.length > 13 ? ls[13] : getServer();

        setUserId(userId);
        setServer(server);
        setLogoutAt(logoutAt);
        setPassPortId(passPortId);
        setUsername(username);
        setLevel(level);
        setDateStr(dateStr);
        setOnlineTime(onlineTime);
        setQuest(quest);
        setMap(map);
        setPosition(position);
        setStatus1(status1);
        setStatus2(status2);
        setStatus3(status3);

        // The check is `length > 21`, so indexes 14–21 are read only from 22 fields up; a line of
        // 14 to 21 fields sets just the core columns and server.
        if (ls.length > 21) {
            setFactionName(ls[14]);
            setPositionName(ls[15]);
            setCombat(Long.parseLong(ls[16]));
            setSoulName(ls[17]);

            // Empty month columns are skipped because `Long.parseLong` throws on an empty string.
            if (!ls[18].equals("")) {
                setLittleMonthDate(Long.parseLong(ls[18]));
            }
            if (!ls[19].equals("")) {
                setBigMonthDate(Long.parseLong(ls[19]));
            }

            // Any text other than "true" (ignoring case) gives false.
            setLittleSecretOrder(Boolean.parseBoolean(ls[20]));

            setBigSecretOrder(Boolean.parseBoolean(ls[21]));
        }

        // This block is independent of the one above, but any line of 25 or more fields has
        // already passed it. A 23- or 24-field line reads none of indexes 22–24.
        if (ls.length > 24) {
            setTitleSn(Integer.parseInt(ls[22]));
            setTitleQuests(ls[23]);

            // A parse failure here throws after the earlier setters have already written their
            // fields, leaving the object partly filled.
            setSoul(Integer.parseInt(ls[24]));
        }

        //判断数据是否正确
        if (!dateStr.matches("\\d{4}\\-\\d{2}\\-\\d{2}")) {
            // The date is checked last, so a rejected line still leaves its values in the fields.
            // The pattern needs exactly 4, 2 and 2 digits and does no range check.
            throw new RuntimeException("误入库的数据");
        }
    }
}
