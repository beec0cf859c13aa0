package org.torriria.mysql.entity;

/**
 * One currency spend record: userId|timestamp|dateStr|name|cost|newCount|passPortId|username|level|server.
 */
public class LogCost extends LogCurrency<LogCost> {

    public Integer getCost() {

        return getAmount();
    }
}
