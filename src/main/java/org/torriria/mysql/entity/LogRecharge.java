/*
 * Fills a recharge record from one split line. Eight required columns give the user, timestamp,
 * date, amount, coins, passport, name and level. Later columns are optional, in this order:
 * server, pay type, inner-pay flag, product name and product id. Missing optional columns take
 * fixed defaults. Before anything is stored, the date, user name and server are checked for empty
 * values, and the date format is checked after storing.
 */
package org.torriria.mysql.entity;

public class LogRecharge extends LogBase<LogRecharge> {

    private Long userId;

    private Long timestamp;

    private String dateStr;

    private Double rmb;

    private Integer coin;

    private String passPortId;

    private String userName;

    private Integer level;

    private Integer payType;

    private Boolean innerPay;

    private String produceName;

    private String produceId;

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

    public Double getRmb() {

        return rmb;
    }

    public void setRmb(Double rmb) {

        this.rmb = rmb;
    }

    public Integer getCoin() {

        return coin;
    }

    public void setCoin(Integer coin) {

        this.coin = coin;
    }

    public String getPassPortId() {

        return passPortId;
    }

    public void setPassPortId(String passPortId) {

        this.passPortId = passPortId;
    }

    public String getUserName() {

        return userName;
    }

    public void setUserName(String userName) {

        this.userName = userName;
    }

    public Integer getLevel() {

        return level;
    }

    public void setLevel(Integer level) {

        this.level = level;
    }

    public String getProduceName() {

        return produceName;
    }

    public void setProduceName(String produceName) {

        this.produceName = produceName;
    }

    public Integer getPayType() {

        return payType;
    }

    public void setPayType(Integer payType) {

        this.payType = payType;
    }

    public Boolean getInnerPay() {

        return innerPay;
    }

    public void setInnerPay(Boolean innerPay) {

        this.innerPay = innerPay;
    }

    public String getProduceId() {

        return produceId;
    }

    public void setProduceId(String produceId) {

        this.produceId = produceId;
    }

    public String getServer() {

        return server;
    }

    public void setServer(String server) {

        this.server = server;
    }


    @Override
    public void setLogValue(String[] ls) {
        // Needs at least 8 elements; columns 0, 1, 3, 4 and 7, plus 9 when present, are parsed
        // before the setters, so bad numbers leave the fields untouched.
        long userId = Long.parseLong(ls[0]);
        long timestamp = Long.parseLong(ls[1]);
        String dateStr = ls[2];
        double rmb = Double.parseDouble(ls[3]);
        int coin = Integer.parseInt(ls[4]);
        String passPortId = ls[5];
        String userName = ls[6];
        int level = Integer.parseInt(ls[7]);
        // payType stays 1 unless the line has more than 9 fields.
        int payType = 1;
        if (ls.length > 9){
            // The pay type sits at index 9, after the server at index 8, so a 9-field line has a
            // server but keeps the default pay type.
            payType = Integer.parseInt(ls[9]);
        }
        // A missing server keeps the current value, which is null on a fresh instance.
        String server = ls.length > 8 ? ls[8] : getServer();
        // innerPay stays false unless the line has more than 10 fields. parseBoolean turns any
        // text other than "true" into false.
        boolean innerPay = ls.length > 10 && Boolean.parseBoolean(ls[10]);
        // Without these columns both product fields get the same fixed placeholder text instead of
        // null.
        String produceName = ls.length > 11 ? ls[11] : "暂无";
        String produceId = ls.length > 12 ? ls[12] : "暂无";

        // An empty date, user name or server throws before any field is set; a missing (null)
        // server does not. A malformed date is only caught after the setters.
        if (!dateStr.equals("") && !userName.equals("") && !"".equals(server)) {
            setUserId(userId);
            setServer(server);
            setTimestamp(timestamp);
            setDateStr(dateStr);
            setRmb(rmb);
            setCoin(coin);
            setPassPortId(passPortId);
            setUserName(userName);
            setLevel(level);
            setPayType(payType);
            setInnerPay(innerPay);
            setProduceName(produceName);
            setProduceId(produceId);

            //判断数据是否正确
            if (!dateStr.matches("\\d{4}\\-\\d{2}\\-\\d{2}")) {
                // A non-empty date that fails the 4-2-2 digit pattern throws only after every
                // setter has run, so the fields hold the rejected line's values.
                throw new RuntimeException("误入库的数据");
            }
        } else {
            // Reached on an empty date, an empty user name or an empty server string; no field has
            // been written at this point.
            throw new RuntimeException("误入库的数据");
        }
    }

}
