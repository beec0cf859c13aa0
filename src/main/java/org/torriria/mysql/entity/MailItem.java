package org.torriria.mysql.entity;

/**
 * One item attached to a mail, stored in op_log_mail.assets as part of a JSON list.
 */
public class MailItem {

    private String type;

    private String itemId;

    private Integer num;


    public void setType(String type) {

        this.type = type;
    }

    public void setItemId(String itemId) {

        this.itemId = itemId;
    }

    public void setNum(Integer num) {

        this.num = num;
    }
}
