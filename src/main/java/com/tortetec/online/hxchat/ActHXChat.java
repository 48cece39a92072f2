/*
 * One-to-one text chat with the user named by the userName extra. initUI loads that user's chat
 * SDK conversation into ChatAdapter and shows it. The send button posts a text message through
 * EMChatManager, and its callback switches back with runOnUiThread before touching views. After a
 * successful send, refreshMessages rebuilds the list from the conversation and scrolls to the last
 * message.
 */
package com.tortetec.online.hxchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;

/**
 * 环信聊天界面
 */
public class ActHXChat extends ActBase {

    private String toChatUsername;
    private EMConversation conversation;
    private ChatAdapter adapter;
    private ListView lvChat;
    private EditText etxtContent;

    /**
     * 跳转至与某用户的聊天界面
     *
     * @param userName 聊天对象的用户名
     */
    public static void ToActHXChat(Activity context, String userName) {
        // Uses plain startActivity rather than transfer, so no result is expected and ActBase's
        // launch-failure toast does not apply.
        Intent intent = new Intent(context, ActHXChat.class);
        intent.putExtra("userName", userName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_hx_chat;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // The same name serves as the title, the conversation lookup and the message recipient.
        toChatUsername = getIntent().getStringExtra("userName");
        mTitleBar.mSetTitle(toChatUsername);
        conversation = EMChatManager.getInstance().getConversation(toChatUsername);

        lvChat = (ListView) findViewById(R.id.lv_chat);
        adapter = new ChatAdapter(this);
        lvChat.setAdapter(adapter);
        // Called once here so existing history shows when the screen opens. It needs conversation
        // and adapter, both set above.
        refreshMessages();

        etxtContent = (EditText) findViewById(R.id.etxt_content);
        Button btnSend = (Button) findViewById(R.id.btn_send);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getStringByUI trims the text, so whitespace-only input counts as empty and
                // triggers the toast instead of a send.
                String content = getStringByUI(etxtContent);
                if (TextUtils.isEmpty(content)) {
                    doToast("请输入消息内容");
                } else {
                    sendText(content);
                }
            }
        });
    }

    /**
     * 发送文本消息
     */
    private void sendText(String content) {
        // Builds an outgoing text message addressed to the same user whose conversation is shown.
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The callback may run off the main thread, so view updates are posted with
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The input is cleared only after success, so text that failed to send
                        // stays in the box for another try.
                        etxtContent.setText("");
                        // Reloads all messages from the conversation so the list reflects the
                        // send.
                        refreshMessages();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doToast("发送失败");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /**
     * 刷新会话中的消息
     */
    private void refreshMessages() {
        // The list is rebuilt from scratch on each call instead of appending, so it mirrors
        // getAllMessages().
        adapter.clearListData();
        adapter.addListData(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
        if (adapter.getCount() > 0) {
            // Selecting the last index scrolls to the newest message; the count check avoids
            // selecting -1 when the conversation is empty.
            lvChat.setSelection(adapter.getCount() - 1);
        }
    }

    static class ChatHolder {
        TextView txtName;
        TextView txtContent;
    }

    private static class ChatAdapter extends ViewHolderListAdapter<EMMessage, ChatHolder> {

        public ChatAdapter(Context context) {
            super(context);
        }

        /**
         * Looks up the two text views of hx_chat_list_item into the holder, where refreshView
         * reads them.
         */
        @Override
        protected void findView(View convertView, ChatHolder holder, EMMessage item) {
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
        }

        @Override
        protected View getConvertView(EMMessage item, LayoutInflater mInflater, int position) {
            // Inflated with a null parent, so layout params on the root of hx_chat_list_item are
            // not applied.
            return mInflater.inflate(R.layout.hx_chat_list_item, null);
        }

        @Override
        protected ChatHolder getHolder() {
            return new ChatHolder();
        }

        @Override
        protected void refreshView(int position, EMMessage item, View convertView, ChatHolder holder) {
            // A null or empty sender or body text is shown as an empty string.
            holder.txtName.setText(getUnNullString(item.getFrom(), ""));
            holder.txtContent.setText(getUnNullString(item.getBody().getMessage(), ""));
        }
    }
}
