// Stand-in for the Easemob chat SDK (an outside chat server, not rebuilt here). login answers onSuccess at once;
// each signed-in user's conversations and their messages live in memory on this device; a sent message joins the
// conversation with its receiver and is reported sent. Nobody answers by himself: receiveMessage plays the chat server
// delivering a message from another user (the start's `message` command); no ack broadcast is ever sent.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, Hashtable<String, EMConversation>> conversationsByUser =
            new HashMap<String, Hashtable<String, EMConversation>>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final EMChatOptions chatOptions = new EMChatOptions();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    public synchronized void login(String userName, String password, EMCallBack callback) {
        currentUser = userName;
        callback.onSuccess();
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** The conversations are in memory already. */
    public void loadAllConversations() {
    }

    /** The signed-in user's conversations, by the other user's name. */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        Hashtable<String, EMConversation> conversations = conversationsByUser.get(currentUser);
        if (conversations == null) {
            conversations = new Hashtable<String, EMConversation>();
            conversationsByUser.put(currentUser, conversations);
        }
        return conversations;
    }

    /** The conversation with that user, begun if there is none yet. */
    public synchronized EMConversation getConversation(String userName) {
        Hashtable<String, EMConversation> conversations = getAllConversations();
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        synchronized (this) {
            message.from = currentUser;
            getConversation(message.getTo()).addMessage(message);
        }
        callback.onSuccess();
    }

    /** As the chat server delivers a message from `from` to the signed-in user: it joins that conversation and the new-message broadcast goes out. */
    public void receiveMessage(Context context, String from, String text) {
        EMMessage message = EMMessage.createTxtSendMessage(text, getCurrentUser());
        message.from = from;
        getConversation(from).addMessage(message);
        context.sendOrderedBroadcast(new Intent(getNewMessageBroadcastAction())
                .putExtra("msgid", message.getMsgId()).putExtra("from", from), null);
    }

    public synchronized void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public synchronized void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg";
    }

    public String getAckMessageBroadcastAction() {
        return "easemob.ackmsg";
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }
}
