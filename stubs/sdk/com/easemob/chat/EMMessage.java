// Stand-in for the Easemob chat SDK: one chat message, kept in memory on this device.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

    /** Set when the other party acknowledged the message. */
    public boolean isAcked;

    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    String from;
    private String to;
    private TextMessageBody body;

    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.to = username;
        message.body = new TextMessageBody(content);
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public TextMessageBody getBody() {
        return body;
    }
}
