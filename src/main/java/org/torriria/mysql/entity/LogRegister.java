/*
 * Fills a registration record from one split line of at least 9 fields by position. The numeric
 * id, creation time and coin columns are parsed before anything is stored. If the date and server
 * are non-empty, the core values are set, and a line with a tenth field also gives model, role and
 * soul values. A date not in digit-dash form fails the record after the fields are set.
 */
package org.torriria.mysql.entity;

public class LogRegister extends LogBase<LogRegister> {

    private Long userId;

    private String username;

    private Long createAt;

    private String registerIp;

    private String dateStr;

    private Integer coin;

    private String login;

    private String adid;

    private String newKa;

    private String playerId;

    private String modelSn;

    private Integer roleSn;

    private Integer soul;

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

    public Long getCreateAt() {

        return createAt;
    }

    public void setCreateAt(Long createAt) {

        this.createAt = createAt;
    }

    public String getRegisterIp() {

        return registerIp;
    }

    public void setRegisterIp(String registerIp) {

        this.registerIp = registerIp;
    }

    public String getDateStr() {

        return dateStr;
    }

    public void setDateStr(String dateStr) {

        this.dateStr = dateStr;
    }

    public Integer getCoin() {

        return coin;
    }

    public void setCoin(Integer coin) {

        this.coin = coin;
    }

    public String getLogin() {

        return login;
    }

    public void setLogin(String login) {

        this.login = login;
    }

    public String getAdid() {

        return adid;
    }

    public void setAdid(String adid) {

        this.adid = adid;
    }

    public String getNewKa() {

        return newKa;
    }

    public void setNewKa(String newKa) {

        this.newKa = newKa;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getModelSn() {
        return modelSn;
    }

    public void setModelSn(String modelSn) {
        this.modelSn = modelSn;
    }

    public Integer getRoleSn() {
        return roleSn;
    }

    public void setRoleSn(Integer roleSn) {
        this.roleSn = roleSn;
    }

    public Integer getSoul() {
        return soul;
    }

    public void setSoul(Integer soul) {
        this.soul = soul;
    }

    public String getServer() {

        return server;
    }

    public void setServer(String server) {

        this.server = server;
    }

    @Override
    public void setLogValue(String[] ls) {

        // Needs at least 9 elements. Columns 0, 2 and 5 are parsed before any setter, so a bad
        // number throws with the object unchanged.
        long userId = Long.parseLong(ls[0]);

        String username = ls[1];

        long createAt = Long.parseLong(ls[2]);

        String registerIp = ls[3];

        String dateStr = ls[4];

        int coin = Integer.parseInt(ls[5]);

        String login = ls[6];
        String adid = ls[7];
        String newKa = ls[8];
        String server = ls[8];

        // Only the date and server are checked for emptiness here; an empty user name is accepted.
        if (!dateStr.equals("") && !server.equals("")) {
            setUserId(userId);
            setServer(server);
            setUsername(username);
            setCreateAt(createAt);
            setRegisterIp(registerIp);
            setDateStr(dateStr);
            setCoin(coin);
            setLogin(login);
            setAdid(adid);
            setNewKa(newKa);
            setPlayerId(playerId);
            // Once the line has a tenth field, indexes 10 and 11 must exist and be integers. A 10-
            // or 11-field line throws ArrayIndexOutOfBoundsException after the core setters have
            // run.
            if(ls.length > 9){
                String modelSn = ls[9];
                int roleSn = Integer.parseInt(ls[10]);
                int soul = Integer.parseInt(ls[11]);
                setModelSn(modelSn);
                setRoleSn(roleSn);
                setSoul(soul);
            }

            //判断数据是否正确
            if (!dateStr.matches("\\d{4}\\-\\d{2}\\-\\d{2}")) {
                // The date pattern is checked after the setters, so a rejected line still leaves
                // its values stored; the pattern does no range check on month or day.
                throw new RuntimeException("误入库的数据");
            }
        } else {

            throw new RuntimeException("误入库的数据");
        }
    }
}
