// Stand-in for the Easemob chat SDK: the chat options.
package com.easemob.chat;

public class EMChatOptions {

    private boolean requireAck;

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }
}
