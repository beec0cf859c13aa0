/*
 * Holds, for each kind of player event, one or two MySQL upsert statements. The first writes the
 * op_user row, or the op_log_mail row for mail. The second writes the op_log_register_account row.
 * On a duplicate key each statement merges new and stored values through CASE rules, so times and
 * levels only move forward and totals accumulate. Callers look a constant up by its key string,
 * ignoring case, and bind placeholders in text order: insert values first, then those in the
 * update clause. An unknown key yields an empty string, as does an event with no account
 * statement.
 */
package org.torriria.mysql.enums;

/**
 * MySQL applies ON DUPLICATE KEY UPDATE assignments left to right, and later ones see earlier
 * results, so moving an assignment can change which stored value a later CASE compares against.
 */
public enum SqlEnum {

    /**
     * Binds 27 insert values and 16 in the update, 43 in all; the account statement takes 19. On
     * an existing row, restCoin is replaced by the third value when the stored coinUpdateAt is
     * older than the first and the second is non-negative; otherwise the fourth is subtracted. For
     * example, with stored coinUpdateAt 100 and bound 150, 500, 500, 20, restCoin becomes 500;
     * with 90 as the first value it becomes restCoin minus 20. money follows the same rule, and
     * both read coinUpdateAt before the last assignment advances it.
     */
    UpdateByCost("cost",
            "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3,money) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +
            "username=(CASE WHEN username is null or username='' THEN ? ELSE username END)," +
                "level=(CASE WHEN level<? THEN ? ELSE level END)," +
                "updateAt=(CASE WHEN updateAt<? THEN ? ELSE updateAt END),login=(CASE WHEN login is null or login='' THEN ? ELSE login END)," +

                "restCoin=(CASE WHEN coinUpdateAt<? and ?>=0 THEN ? ELSE restCoin-? END)," +
                "money=(CASE WHEN coinUpdateAt<? and ?>=0 THEN ? ELSE money-? END)," +

                "coinUpdateAt=(CASE WHEN coinUpdateAt<? THEN ? ELSE coinUpdateAt END)"
            ,
            "INSERT INTO op_log_register_account (account,accountId,name,createAt,dateStr," +
                    "registerIp,channel,device,mac,uuid,lastLoginAt,agent,chargeRmb,chargeCount," +
                    "costCoin,gainCoin,onlineDay,maxLevel) VALUES (?,?,?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +
                    "costCoin=costCoin+?"
                    ),

    /**
     * Uses the same binding layout as the cost statement (43 and 19 placeholders), but the fourth
     * restCoin and money value is added, not subtracted, and the account row accumulates gainCoin.
     * In both statements a null coinUpdateAt makes the comparison unknown, so the delta branch is
     * taken.
     */
    UpdateByGain("gain",
            "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3,money) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +
                    "username=(CASE WHEN username is null or username='' THEN ? ELSE username END)," +
                    "level=(CASE WHEN level<? THEN ? ELSE level END)," +
                    "updateAt=(CASE WHEN updateAt<? THEN ? ELSE updateAt END),login=(CASE WHEN login is null or login='' THEN ? ELSE login END)," +

                    "restCoin=(CASE WHEN coinUpdateAt<? and ?>=0 THEN ? ELSE restCoin+? END)," +
                    "money=(CASE WHEN coinUpdateAt<? and ?>=0 THEN ? ELSE money+? END)," +

                    "coinUpdateAt=(CASE WHEN coinUpdateAt<? THEN ? ELSE coinUpdateAt END)"
            ,
            "INSERT INTO op_log_register_account (account,accountId,name,createAt,dateStr," +
                    "registerIp,channel,device,mac,uuid,lastLoginAt,agent,chargeRmb,chargeCount," +
                    "costCoin,gainCoin,onlineDay,maxLevel) VALUES (?,?,?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +
                    "gainCoin=gainCoin+?"),

    /**
     * level, lastLoginAt, updateAt and the two month dates only move forward. loginTimes grows by
     * one per hit on an existing row; a new row takes the bound value. username, login and the
     * sect fields are overwritten every time. lastIp is assigned before lastLoginAt, so that it
     * compares against the stored time. On the account table maxLevel only rises, and onlineDay
     * grows once per new dateStr, which is then stored.
     */
    UpdateByLogin("login",
            "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3,money,sect,sectPosition,fight,martialSoul,littleMonthDate,bigMonthDate,littleSecretOrder,bigSecretOrder) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +
                    "username=?,level=(CASE WHEN level<? THEN ? ELSE level END)," +
                    "rmbUser=rmbUser,chargeRmb=chargeRmb,chargeCoin=chargeCoin,createAt=createAt,lastIp=(CASE WHEN lastLoginAt<? THEN ? ELSE lastIp END),lastLoginAt=(CASE WHEN lastLoginAt<? THEN ? ELSE lastLoginAt END),loginTimes=loginTimes+1,firstPayDate=firstPayDate,registerIp=registerIp,updateAt=(CASE WHEN updateAt<? THEN ? ELSE updateAt END),login=?," +

                    "restCoin=(CASE WHEN updateAt<? and ?>=0 THEN ? ELSE restCoin END)," +
                    "money=(CASE WHEN updateAt<? and ?>=0 THEN ? ELSE money END)," +
                    "coinUpdateAt=(CASE WHEN coinUpdateAt<? and ?>=0 THEN ? ELSE coinUpdateAt END)," +

                    "sect=?,sectPosition=?,fight=?,martialSoul=?," +
                    "littleMonthDate=(CASE WHEN littleMonthDate<? and ?>=0 THEN ? ELSE littleMonthDate END),bigMonthDate=(CASE WHEN bigMonthDate<? and ?>=0 THEN ? ELSE bigMonthDate END),littleSecretOrder=?,bigSecretOrder=?"
            ,
            "INSERT INTO op_log_register_account (account,accountId,name,createAt,dateStr," +
                    "registerIp,channel,device,mac,uuid,lastLoginAt,agent,chargeRmb,chargeCount," +
                    "costCoin,gainCoin,onlineDay,maxLevel) VALUES (?,?,?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +

                    "lastLoginAt=(CASE WHEN lastLoginAt<? THEN ? ELSE lastLoginAt END),"+
                    "onlineDay=(CASE WHEN dateStr!=? THEN onlineDay+1 ELSE onlineDay END)," +
                    "maxLevel=(CASE WHEN maxLevel<? THEN ? ELSE maxLevel END),dateStr=?"),

    /**
     * logoutAt only moves forward and level only rises, while login is filled only when empty.
     * username and the play-state fields from onlineTime through titleQuests are overwritten with
     * the bound values. The insert lists fight, active, the sect, month and title columns but not
     * money, so money is not written here. The account row only raises maxLevel.
     */
    UpdateByLogout("logout",
            "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3,fight,active,sect,sectPosition,martialSoul,littleMonthDate,bigMonthDate,littleSecretOrder,bigSecretOrder,titleSn,titleQuests) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +
                    "username=?,level=(CASE WHEN level<? THEN ? ELSE level END)," +
                            "updateAt=(CASE WHEN updateAt<? THEN ? ELSE updateAt END)," +
                            "login=(CASE WHEN login is null or login='' THEN ? ELSE login END)," +
                            "logoutAt=(CASE WHEN logoutAt<? THEN ? ELSE logoutAt END),onlineTime=?,quest=?,map=?,position=?,status2=?,status3=?,fight=?,active=?,sect=?,sectPosition=?,martialSoul=?,littleMonthDate=?,bigMonthDate=?,littleSecretOrder=?,bigSecretOrder=?,titleSn=?,titleQuests=?"
            ,
            "INSERT INTO op_log_register_account (account,accountId,name,createAt,dateStr," +
                    "registerIp,channel,device,mac,uuid,lastLoginAt,agent,chargeRmb,chargeCount," +
                    "costCoin,gainCoin,onlineDay,maxLevel) VALUES (?,?,?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +
                    "maxLevel=(CASE WHEN maxLevel<? THEN ? ELSE maxLevel END)"),

    /**
     * Marks the user as paying with rmbUser=1 and adds the bound amounts to chargeRmb and
     * chargeCoin. firstPayDate is set only while empty, so the first recharge's date is kept. vip
     * and level only rise and updateAt only moves forward; the self-assignments leave the other
     * columns as stored. The update clause takes 11 placeholders, and the account statement takes
     * two after its 18 to add to chargeCount and chargeRmb.
     */
    UpdateByRecharge("recharge",
            "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +
                    "username=(CASE WHEN username is null or username='' THEN ? ELSE username END)," +
                    //username,rmbUser,createAt,lastLoginAt,registerIp,login,local,adid,logoutAt,onlineTime,quest,map,position,status2,status3 不更新，或者默认逻辑
                    "level=(CASE WHEN level<? THEN ? ELSE level END),rmbUser=1,chargeRmb=chargeRmb+?,chargeCoin=chargeCoin+?,createAt=createAt," +
                    "restCoin=restCoin," +

                    "lastLoginAt=lastLoginAt,loginTimes=loginTimes,firstPayDate=(CASE WHEN firstPayDate is null or firstPayDate='' THEN ? ELSE firstPayDate END),registerIp=registerIp,lastIp=lastIp,updateAt=(CASE WHEN updateAt < ? THEN ? ELSE updateAt END),login=(CASE WHEN login is null or login='' THEN ? ELSE login END),local=local,adid=adid,logoutAt=logoutAt,onlineTime=onlineTime,quest=quest,map=map,position=position," +
                    "vip=(CASE WHEN vip < ? THEN ? ELSE vip END),status2=status2,status3=status3"
            ,
            "INSERT INTO op_log_register_account (account,accountId,name,createAt,dateStr," +
                    "registerIp,channel,device,mac,uuid,lastLoginAt,agent,chargeRmb,chargeCount," +
                    "costCoin,gainCoin,onlineDay,maxLevel) VALUES (?,?,?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +
                    "chargeCount=chargeCount+?,chargeRmb=chargeRmb+?"),

    /**
     * On an existing user row, createAt, registerIp, login, local, adid and playerId are
     * overwritten, the bound amount is added to restCoin, and username is filled only when empty.
     * On the account row, createAt is set only while null or 0 and lastLoginAt only moves forward.
     * onlineDay grows by one when the bound dateStr differs from the stored one, and registerIp,
     * channel and name are overwritten.
     */
    UpdateByRegister("register",
            "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3,playerId) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +
                    "username=(CASE WHEN username is null or username='' THEN ? ELSE username END),level=level,rmbUser=rmbUser,chargeRmb=chargeRmb,chargeCoin=chargeCoin,createAt=?,restCoin=restCoin+?,lastLoginAt=lastLoginAt,loginTimes=loginTimes,firstPayDate=firstPayDate,registerIp=?,lastIp=lastIp,updateAt=updateAt,login=?,local=?,adid=?,logoutAt=logoutAt,onlineTime=onlineTime,quest=quest,map=map,position=position,vip=vip,status2=status2,status3=status3,playerId=?"
            ,
            "INSERT INTO op_log_register_account (account,accountId,name,createAt,dateStr," +
                    "registerIp,channel,device,mac,uuid,lastLoginAt,agent,chargeRmb,chargeCount," +
                    "costCoin,gainCoin,onlineDay,maxLevel) VALUES (?,?,?,?,?,?,?,?,?,?,?,?," +
                    "?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +
                    "lastLoginAt=(CASE WHEN lastLoginAt<? THEN ? ELSE lastLoginAt END),"+
                    "createAt=(CASE WHEN createAt is null or createAt=0 THEN ? ELSE createAt END),"+
                    "onlineDay=(CASE WHEN dateStr!=? THEN onlineDay+1 ELSE onlineDay END),"+
                    "registerIp=?,channel=?,name=?"),

    /**
     * Overwrites username, raises level, moves updateAt only forward and fills login only when
     * empty; every other column keeps its stored value. The account statement is empty, so
     * getUpdateAccountSQLByKey with "upgrade" returns the same empty string as an unknown key.
     */
    UpdateByUpgrade("upgrade",
            "INSERT INTO op_user(id,server,username,level,rmbUser,chargeRmb,chargeCoin,createAt,restCoin,lastLoginAt,loginTimes,firstPayDate,registerIp,lastIp,updateAt,login,local,adid,logoutAt,onlineTime,quest,map,position,vip,status2,status3) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +
                    "username=?,level=(CASE WHEN level < ? THEN ? ELSE level END),rmbUser=rmbUser,chargeRmb=chargeRmb,chargeCoin=chargeCoin,createAt=createAt," +
                    "restCoin=restCoin," +
                    "lastLoginAt=lastLoginAt,loginTimes=loginTimes,firstPayDate=firstPayDate,registerIp=registerIp,lastIp=lastIp,updateAt=(CASE WHEN updateAt < ? THEN ? ELSE updateAt END),login=(CASE WHEN login is null or login='' THEN ? ELSE login END),local=local,adid=adid,logoutAt=logoutAt,onlineTime=onlineTime,quest=quest,map=map,position=position," +
                    "vip=vip,status2=status2,status3=status3"
            ,
            ""),

    /**
     * Each of receivedTime, readTime, claimedTime and mailType takes two placeholders: when the
     * first is 0 the stored value stays, otherwise the second is written. assets stays when its
     * first value is null. For example, binding readTime as 0, 0 keeps a recorded read time, while
     * 500, 500 replaces it. timestamp only moves forward. The second string is empty, so mail has
     * no account statement.
     */
    UpdateLogMail("mail",
            "INSERT INTO op_log_mail(mailId,humanId,receivedTime,readTime,claimedTime,assets,mailType," +
                    "`timestamp`) VALUES (?,?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE " +
                    "receivedTime=(CASE WHEN ? = 0 THEN receivedTime ELSE ? END)," +
                    "readTime=(CASE WHEN ? = 0 THEN readTime ELSE ? END)," +
                    "claimedTime=(CASE WHEN ? = 0 THEN claimedTime ELSE ? END)," +
                    "assets=(CASE WHEN ? is null THEN assets ELSE ? END)," +
                    "mailType=(CASE WHEN ? = 0 THEN mailType ELSE ? END)," +
                    "`timestamp`=(CASE WHEN `timestamp`<? THEN ? ELSE `timestamp` END)",
                ""
    );


    /**
     * Matched by getByKey, ignoring case.
     */
    private String key;
    /**
     * Upsert for op_user, or for op_log_mail in the mail constant.
     */
    private String updateUserSQL;
    /**
     * Upsert for op_log_register_account; empty for the upgrade and mail constants.
     */
    private String updateAccountSQL;

    SqlEnum(String key,String updateUserSQL,String updateAccountSQL){
        this.updateUserSQL = updateUserSQL;
        this.updateAccountSQL = updateAccountSQL;
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getUpdateUserSQL() {
        return updateUserSQL;
    }

    public String getUpdateAccountSQL() {
        return updateAccountSQL;
    }

    /**
     * Scans constants in declaration order and returns the first whose key equals the argument,
     * ignoring case, so "LOGIN" finds UpdateByLogin. equalsIgnoreCase is false for a null
     * argument, so a null or unmatched key returns null.
     */
    public static SqlEnum getByKey(String key){
        for (SqlEnum sqlEnum :SqlEnum.values()){
            if (sqlEnum.getKey().equalsIgnoreCase(key)){
                return sqlEnum;
            }
        }
        return null;
    }

    /**
     * Turns a null lookup into an empty string. Every constant has a non-empty user statement, so
     * here an empty result means the key was unknown.
     */
    public static String getUpdateUserSQLByKey(String key){
        SqlEnum sqlEnum = getByKey(key);
        if (sqlEnum != null){
            return sqlEnum.getUpdateUserSQL();
        }
        return "";
    }

    /**
     * Returns an empty string for an unknown or null key, and also for upgrade and mail, whose
     * account statement is empty. An empty result therefore does not prove the key unknown.
     */
    public static String getUpdateAccountSQLByKey(String key){
        SqlEnum sqlEnum = getByKey(key);
        if (sqlEnum != null){
            return sqlEnum.getUpdateAccountSQL();
        }
        return "";
    }
}
