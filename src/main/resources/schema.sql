-- Tables that MysqlSink, SqlEnum and JDBCUtils write and read, plus one raw table per log type
-- for the sink's `sql` setting. Loaded by db/setup.sh; every statement can run again harmlessly.

CREATE TABLE IF NOT EXISTS op_user (
    id BIGINT NOT NULL PRIMARY KEY,
    server VARCHAR(64),
    username VARCHAR(128),
    level INT DEFAULT 0,
    rmbUser INT DEFAULT 0,
    chargeRmb DOUBLE DEFAULT 0,
    chargeCoin BIGINT DEFAULT 0,
    createAt BIGINT DEFAULT 0,
    restCoin BIGINT DEFAULT 0,
    lastLoginAt BIGINT DEFAULT 0,
    loginTimes INT DEFAULT 0,
    firstPayDate VARCHAR(32),
    registerIp VARCHAR(64),
    lastIp VARCHAR(64),
    updateAt BIGINT DEFAULT 0,
    login VARCHAR(128),
    local VARCHAR(64),
    adid VARCHAR(128),
    logoutAt BIGINT DEFAULT 0,
    onlineTime INT DEFAULT 0,
    quest VARCHAR(255),
    map VARCHAR(255),
    position VARCHAR(255),
    vip INT DEFAULT 0,
    status2 VARCHAR(255),
    status3 VARCHAR(255),
    money BIGINT DEFAULT 0,
    sect VARCHAR(128),
    sectPosition VARCHAR(128),
    fight BIGINT DEFAULT 0,
    martialSoul VARCHAR(128),
    littleMonthDate BIGINT DEFAULT 0,
    bigMonthDate BIGINT DEFAULT 0,
    littleSecretOrder BOOLEAN DEFAULT FALSE,
    bigSecretOrder BOOLEAN DEFAULT FALSE,
    active INT DEFAULT 0,
    titleSn INT DEFAULT 0,
    titleQuests VARCHAR(255),
    playerId VARCHAR(128),
    coinUpdateAt BIGINT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS op_log_register_account (
    account VARCHAR(128) NOT NULL PRIMARY KEY,
    accountId VARCHAR(128),
    name VARCHAR(128),
    createAt BIGINT DEFAULT 0,
    dateStr VARCHAR(16),
    registerIp VARCHAR(64),
    channel VARCHAR(128),
    device VARCHAR(128),
    mac VARCHAR(64),
    uuid VARCHAR(128),
    lastLoginAt BIGINT DEFAULT 0,
    agent VARCHAR(128),
    chargeRmb DOUBLE DEFAULT 0,
    chargeCount INT DEFAULT 0,
    costCoin BIGINT DEFAULT 0,
    gainCoin BIGINT DEFAULT 0,
    onlineDay INT DEFAULT 0,
    maxLevel INT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS op_log_mail (
    mailId BIGINT NOT NULL PRIMARY KEY,
    humanId BIGINT,
    receivedTime BIGINT DEFAULT 0,
    readTime BIGINT DEFAULT 0,
    claimedTime BIGINT DEFAULT 0,
    assets TEXT,
    mailType INT DEFAULT 0,
    `timestamp` BIGINT DEFAULT 0
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS op_pay_currency (
    gear VARCHAR(64) NOT NULL,
    currency VARCHAR(16) NOT NULL,
    price DOUBLE NOT NULL,
    PRIMARY KEY (gear, currency)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS op_pay_product (
    product VARCHAR(128) NOT NULL PRIMARY KEY,
    gear VARCHAR(64) NOT NULL
) DEFAULT CHARSET = utf8mb4;

-- Raw log lines, one column per '|'-separated field in line order.

CREATE TABLE IF NOT EXISTS log_login (
    userId BIGINT, loginAt BIGINT, loginIp VARCHAR(64), dateStr VARCHAR(16), passPortId VARCHAR(128),
    username VARCHAR(128), level INT, server VARCHAR(64), sect VARCHAR(128), sectPosition VARCHAR(128),
    fight BIGINT, martialSoul VARCHAR(128), littleMonthDate BIGINT, bigMonthDate BIGINT,
    littleSecretOrder BOOLEAN, bigSecretOrder BOOLEAN
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS log_logout (
    userId BIGINT, logoutAt BIGINT, passPortId VARCHAR(128), username VARCHAR(128), level INT,
    dateStr VARCHAR(16), onlineTime INT, quest VARCHAR(255), map VARCHAR(255), position VARCHAR(255),
    status1 VARCHAR(255), status2 VARCHAR(255), status3 VARCHAR(255), server VARCHAR(64),
    factionName VARCHAR(128), positionName VARCHAR(128), combat BIGINT, soulName VARCHAR(128),
    littleMonthDate BIGINT, bigMonthDate BIGINT, littleSecretOrder BOOLEAN, bigSecretOrder BOOLEAN,
    titleSn INT, titleQuests VARCHAR(255), soul INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS log_recharge (
    userId BIGINT, `timestamp` BIGINT, dateStr VARCHAR(16), rmb DOUBLE, coin INT, passPortId VARCHAR(128),
    userName VARCHAR(128), level INT, server VARCHAR(64), payType INT, innerPay BOOLEAN,
    produceName VARCHAR(128), produceId VARCHAR(128)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS log_register (
    userId BIGINT, username VARCHAR(128), createAt BIGINT, registerIp VARCHAR(64), dateStr VARCHAR(16),
    coin INT, login VARCHAR(128), adid VARCHAR(128), newKa VARCHAR(64), modelSn VARCHAR(64),
    roleSn INT, soul INT
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS log_upgrade (
    userId BIGINT, username VARCHAR(128), level INT, upgradeAt BIGINT, dateStr VARCHAR(16),
    passPortId VARCHAR(128), server VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS log_cost (
    userId BIGINT, `timestamp` BIGINT, dateStr VARCHAR(16), name VARCHAR(32), cost INT, newCount BIGINT,
    passPortId VARCHAR(128), username VARCHAR(128), level INT, server VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS log_gain (
    userId BIGINT, `timestamp` BIGINT, dateStr VARCHAR(16), name VARCHAR(32), count INT, newCount BIGINT,
    passPortId VARCHAR(128), username VARCHAR(128), level INT, server VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS log_mail (
    status INT, mailId BIGINT, humanId BIGINT, `timestamp` BIGINT, dateStr VARCHAR(16), mailSn INT,
    mailType INT, mailItem TEXT
) DEFAULT CHARSET = utf8mb4;
