/*
 * Fills a login record from one log line already split into a string array, with `setLogValue`
 * reading each value by its fixed position. Numeric columns are parsed and every value is stored
 * through the setters, and the record is rejected if the date column is not digit-dash form. A
 * line with 7 fields sets only the core columns; an eighth field supplies the server, and 16 or
 * more also fill the sect, fight, martial-soul and month/secret-order fields. Columns the line
 * lacks keep their field defaults.
 */
package org.torriria.mysql.entity;

public class LogLogin extends LogBase<LogLogin> {

    private Long userId;

    private Long loginAt;

    private String loginIp;

    private String dateStr;

    private String passPortId;

    private String username;

    private Integer level;

    /**
     * `restCoin` and `restMoney` start at 0 and `setLogValue` never assigns them, so they stay 0
     * unless a caller uses their setters.
     */
    private Integer restCoin = 0;

    private Long restMoney = 0L;

    private String sect;

    private String sectPosition;

    private Long fight;

    private String martialSoul;

    /**
     * The month fields default to 0 and keep that value when their log column is present but
     * empty.
     */
    private Long littleMonthDate = 0L;

    private Long bigMonthDate = 0L;

    private Boolean littleSecretOrder = false;

    private Boolean bigSecretOrder = false;

    //分服名称
    private String server;


    public Long getUserId() {

        return userId;
    }

    public void setUserId(Long userId) {

        this.userId = userId;
    }

    public Long getLoginAt() {

        return loginAt;
    }

    public void setLoginAt(Long loginAt) {

        this.loginAt = loginAt;
    }

    public String getLoginIp() {

        return loginIp;
    }

    public void setLoginIp(String loginIp) {

        this.loginIp = loginIp;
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

    public Integer getRestCoin() {

        return restCoin;
    }

    public void setRestCoin(Integer restCoin) {

        this.restCoin = restCoin;
    }

    public Long getRestMoney() {

        return restMoney;
    }

    public void setRestMoney(Long restMoney) {

        this.restMoney = restMoney;
    }

    public String getSect() {

        return sect;
    }

    public void setSect(String sect) {

        this.sect = sect;
    }

    public String getSectPosition() {

        return sectPosition;
    }

    public void setSectPosition(String sectPosition) {

        this.sectPosition = sectPosition;
    }

    public Long getFight() {

        return fight;
    }

    public void setFight(Long fight) {

        this.fight = fight;
    }

    public String getMartialSoul() {

        return martialSoul;
    }

    public void setMartialSoul(String martialSoul) {

        this.martialSoul = martialSoul;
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

    @Override
    public void setLogValue(String[] ls) {

        // Needs at least 7 elements, else an ArrayIndexOutOfBoundsException; `loginAt` and `level`
        // are parsed here and `userId` just before the setters, so any NumberFormatException comes
        // before a field is written.
        String userId = ls[0];

        long loginAt = Long.parseLong(ls[1]);

        String loginIp = ls[2];

        String dateStr = ls[3];

        String passPortId = ls[4];

        String userName = ls[5];

        int level = Integer.parseInt(ls[6]);

        // With exactly 7 fields the server keeps the object's current value, which is null on a
        // fresh instance.
        String server = ls.length > 7 ? ls[7] : getServer();

        setUserId(Long.parseLong(userId));
        setServer(server);
        setLoginAt(loginAt);
        setLoginIp(loginIp);
        setDateStr(dateStr);
        setPassPortId(passPortId);
        setUsername(userName);
        setLevel(level);

        // The extended columns at indexes 8–15 are read only when there are at least 16 fields; a
        // line with 8 to 15 fields leaves them null or at their defaults.
        if (ls.length > 15) {
            setSect(ls[8]);

            setSectPosition(ls[9]);

            setFight(Long.parseLong(ls[10]));

            setMartialSoul(ls[11]);

            // An empty month column is skipped instead of passed to `Long.parseLong`, which would
            // throw on it.
            if (!ls[12].equals("")) {
                setLittleMonthDate(Long.parseLong(ls[12]));
            }
            if (!ls[13].equals("")) {
                setBigMonthDate(Long.parseLong(ls[13]));
            }

            // `parseBoolean` gives true only for "true" in any letter case; any other text,
            // including an empty string, gives false.
            setLittleSecretOrder(Boolean.parseBoolean(ls[14]));

            setBigSecretOrder(Boolean.parseBoolean(ls[15]));
        }


        //判断数据是否正确
        if (!dateStr.matches("\\d{4}\\-\\d{2}\\-\\d{2}")) {
            // The check runs after all setters, so a rejected line has already overwritten the
            // fields. `matches` needs the whole string to be 4 digits, dash, 2 digits, dash, 2
            // digits, with no range check, so a month of 99 still passes.
            throw new RuntimeException("误入库的数据");
        }
    }
}
