/*
 * Holds one message with string fields and an optional nested RedEnvelopesBean. Everything is read
 * through getters and nothing is set here.
 */
package com.velbelio.lizhifu.bean;

public class MessageBean {

    private String addtime;
    private String content;
    private String data_type;
    private String jump_url;
    /**
     * A nested object that stays null when the message carries no such data, so check it before
     * calling its getters.
     */
    private RedEnvelopesBean red_envelopes;
    /**
     * Kept as its own string, separate from the nested object, so it can be read without touching
     * red_envelopes.
     */
    private String red_id;
    private String title;

    public String getAddtime() {
        return addtime;
    }

    public String getContent() {
        return content;
    }

    public String getData_type() {
        return data_type;
    }

    public String getJump_url() {
        return jump_url;
    }

    public RedEnvelopesBean getRed_envelopes() {
        return red_envelopes;
    }

    public String getRed_id() {
        return red_id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Four string fields, read through getters only.
     */
    public static class RedEnvelopesBean {

        private String ico;
        private String nickname;
        private String received_status;
        private String title;

        public String getIco() {
            return ico;
        }

        public String getNickname() {
            return nickname;
        }

        public String getReceived_status() {
            return received_status;
        }

        public String getTitle() {
            return title;
        }
    }
}
