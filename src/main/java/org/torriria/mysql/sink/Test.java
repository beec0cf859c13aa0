/*
 * Splits a pipe-delimited sample record and prints the result of inlining its fields into "?"
 * placeholders as SQL literals, with leftover placeholders set to NULL.
 */
package org.torriria.mysql.sink;

public class Test {
    public static void main(String[] args) {

        String content = "content: 600040000002531915|1706522795972|2024-01-29|501|信件|1|送信任务道具|66010730393|测试玩家|12|30004|1|0";
        // The pipe is escaped because split takes a regex; this yields 13 fields, the first still
        // carrying the "content: " prefix.
        String[] body = content.split("\\|");

        String convertSql = convertSql(body);
        System.out.println(convertSql);
    }

    private static String convertSql(String[] params, String sql) {
        String result = sql;
        for (String param : params) {
            // Each field fills the next remaining "?", so ["a"] against "?, ?" gives "'a', ?" and
            // then "'a', NULL"; fields beyond the placeholder count are ignored.
            result = result.replaceFirst("\\?", "'" + param + "'");
        }
        if (result.contains("?")) {
            result = result.replaceAll("\\?", "NULL");
        }
        return result;
    }

    private static String convertSql(String[] params) {
        String result = "";
        for (String param : params) {
            // Boolean text goes in unquoted so it stays a SQL boolean; everything else is
            // single-quoted.
            if ("false".equals(param) || "true".equals(param)) {
                result = result.replaceFirst("\\?", param);
            } else {
                result = result.replaceFirst("\\?", "'" + param + "'");
            }
        }
        if (result.contains("?")) {
            result = result.replaceAll("\\?", "NULL");
        }
        return result;
    }
}
