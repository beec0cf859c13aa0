/*
 * Calls setLogValue directly, with no database, to pin the login, mail, recharge and upgrade
 * parsing rules.
 */
package org.torriria.mysql.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The parsing rules that the sink's jobs rest on.
 */
class LogRulesTest {

    private static String[] fields(String line) {
        // A limit of -1 keeps trailing empty fields, so a||b|| splits into five strings instead of
        // three.
        return line.split("\\|", -1);
    }

    @Test
    void loginKeepsZeroForEmptyMonthDatesAndSkipsTheExtendedBlockOfShortLines() {
        LogLogin full = new LogLogin();
        full.setLogValue(fields("1001|1700000000000|127.0.0.1|2024-01-29|acc1|张三|12|s1|青云|长老|5000|剑魂||1700100000000|true|false"));
        assertEquals(0L, full.getLittleMonthDate());
        assertEquals(1700100000000L, full.getBigMonthDate());

        LogLogin shorter = new LogLogin();
        // With only fifteen fields the extended block is not read. Sect and fight stay null
        // although fields 8 and 10 hold values, and littleSecretOrder is false although field 14
        // says true.
        shorter.setLogValue(fields("1001|1700000000000|127.0.0.1|2024-01-29|acc1|张三|12|s1|青云|长老|5000|剑魂|0|0|true"));
        assertNull(shorter.getSect());
        assertNull(shorter.getFight());
        assertEquals(false, shorter.getLittleSecretOrder());
    }

    @Test
    void mailWithBlankItemsStoresAnEmptyList() {
        LogMail mail = new LogMail();
        mail.setLogValue(fields("1|9001|1001|1700001000000|2024-01-29|5|2| "));
        assertEquals("[]", mail.getMailItem());
    }

    @Test
    void rechargeAndUpgradeRefuseAnEmptyUsername() {
        assertThrows(RuntimeException.class, () -> new LogRecharge()
                .setLogValue(fields("1001|1700000600000|2024-01-29|6|60|acc1||15|s1|1|false|月卡|p6")));
        assertThrows(RuntimeException.class, () -> new LogUpgrade()
                .setLogValue(fields("1001||20|1700000800000|2024-01-29|acc1|s1")));
    }
}
