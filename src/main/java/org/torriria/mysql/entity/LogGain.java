package org.torriria.mysql.entity;

/**
 * One currency gain record: userId|timestamp|dateStr|name|count|newCount|passPortId|username|level|server.
 */
public class LogGain extends LogCurrency<LogGain> {

    public Integer getCount() {

        return getAmount();
    }
}
