/*
 * Fills a mail log record from one split line. Status, ids, timestamp, date and mail number are
 * always required. When the status is `MAIL_STATUS_CREATE`, two more columns give the mail type
 * and a JSON object of item types mapping item ids to counts. This object is reshaped into a JSON
 * list of `MailItem` entries and stored in place of the raw text.
 */
package org.torriria.mysql.entity;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.torriria.mysql.util.JsonConvert;

public class LogMail extends LogBase<LogMail> {

    /**
     * Of these codes, only `MAIL_STATUS_CREATE` is compared against in this class.
     */
    public static final int MAIL_STATUS_CREATE = 1;
    public static final int MAIL_STATUS_READ = 2;
    public static final int MAIL_STATUS_DRAW = 3;

    private Integer status;

    private Long mailId;

    private Long humanId;

    private Long timestamp;

    private String dateStr;

    private Integer mailSn;

    /**
     * This is a primitive int, so it reads 0 until set, and passing null to `setMailType` throws a
     * NullPointerException on unboxing.
     */
    private int mailType;

    private String mailItem;


    public Integer getStatus() {

        return status;
    }

    public void setStatus(Integer status) {

        this.status = status;
    }

    public Long getMailId() {

        return mailId;
    }

    public void setMailId(Long mailId) {

        this.mailId = mailId;
    }

    public Long getHumanId() {

        return humanId;
    }

    public void setHumanId(Long humanId) {

        this.humanId = humanId;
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

    public Integer getMailSn() {

        return mailSn;
    }

    public void setMailSn(Integer mailSn) {

        this.mailSn = mailSn;
    }

    public Integer getMailType() {

        return mailType;
    }

    public void setMailType(Integer mailType) {

        this.mailType = mailType;
    }

    public String getMailItem() {

        return mailItem;
    }

    public void setMailItem(String mailItem) {

        this.mailItem = mailItem;
    }

    @Override
    public void setLogValue(String[] ls) {

        // Needs at least 6 elements; columns 0, 1, 2, 3 and 5 are parsed before any setter, so a
        // bad number leaves the object unchanged.
        int status = Integer.parseInt(ls[0]);

        Long mailId = Long.parseLong(ls[1]);

        Long humanId = Long.parseLong(ls[2]);

        Long timestamp = Long.parseLong(ls[3]);

        String dateStr = ls[4];

        Integer mailSn = Integer.parseInt(ls[5]);

        setStatus(status);
        setMailId(mailId);
        setHumanId(humanId);
        setTimestamp(timestamp);
        setDateStr(dateStr);
        setMailSn(mailSn);

        // Only created mails need indexes 6 and 7, so other statuses may have six fields.
        if (status == MAIL_STATUS_CREATE) {
            Integer mailType = Integer.parseInt(ls[6]);
            String mailItem = ls[7];
            setMailType(mailType);

            // Each inner map entry becomes one item. For example, type "a" holding item "101" with
            // count 2 becomes a `MailItem` with type "a", itemId "101" and num 2. A blank column
            // yields an empty list.
            List<MailItem> itemList = Lists.newArrayList();
            if (StringUtils.isNotBlank(mailItem)) {
                Map<String, Map<String, Integer>> itemMap = JsonConvert.convertJsonToMap(mailItem);
                for (String type : itemMap.keySet()) {
                    Map<String, Integer> items = itemMap.get(type);
                    for (String itemId : items.keySet()) {
                        MailItem item = new MailItem();

                        item.setType(type);
                        item.setItemId(itemId);
                        item.setNum(items.get(itemId));

                        itemList.add(item);
                    }
                }
            }

            // The stored `mailItem` is the converted list, not the raw column; for statuses other
            // than create, `mailItem` is never set here.
            setMailItem(JsonConvert.convertObjectToJson(itemList));
        }


        //判断数据是否正确
        if (!dateStr.matches("\\d{4}\\-\\d{2}\\-\\d{2}")) {
            // The date check runs after the setters, so a rejected line has already written its
            // fields.
            throw new RuntimeException("误入库的数据");
        }
    }
}
