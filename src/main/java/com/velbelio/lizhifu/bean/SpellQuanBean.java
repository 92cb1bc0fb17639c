/*
 * Holds four string fields, read through getters only.
 */
package com.velbelio.lizhifu.bean;

public class SpellQuanBean {

    private String ticket_amount;
    /**
     * Dates are plain strings, so comparing them needs parsing in a known format.
     */
    private String ticket_end_date;
    private String ticket_start_date;
    private String ticket_status;

    public String getTicket_amount() {
        return ticket_amount;
    }

    public String getTicket_end_date() {
        return ticket_end_date;
    }

    public String getTicket_start_date() {
        return ticket_start_date;
    }

    public String getTicket_status() {
        return ticket_status;
    }
}
