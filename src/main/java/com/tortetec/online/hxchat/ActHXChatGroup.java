/*
 * Conversation list for the chat SDK. On every onResume it collects the conversations that have a
 * last message, sorts them newest first, and shows them in ConversationAdapter, with a no-data
 * text when none remain. Tapping a row opens ActHXChat for that conversation's user name.
 * Returning from the chat triggers onResume again, so the list picks up messages exchanged there.
 */
package com.tortetec.online.hxchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.online.ActBase;
import com.tortetec.online.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 环信会话列表
 */
public class ActHXChatGroup extends ActBase {

    private ListView lv;
    private TextView txtNoData;
    private ConversationAdapter adapter;

    /**
     * 跳转至会话列表
     */
    public static void ToActHXChatGroup(Activity context) {
        // Plain startActivity; this screen returns no result.
        context.startActivity(new Intent(context, ActHXChatGroup.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_hx_chat_group;
    }

    @Override
    protected void initUI() {
        super.initUI();
        mTitleBar.mSetTitle("消息");
        lv = (ListView) findViewById(R.id.lv_conversation);
        txtNoData = (TextView) findViewById(R.id.tv_nodata);
        adapter = new ConversationAdapter(this);
        lv.setAdapter(adapter);
        // 点击会话进入聊天界面
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at the tapped position, which follows the sorted
                // order built in refreshConversations.
                EMConversation conversation = (EMConversation) parent.getAdapter().getItem(position);
                ActHXChat.ToActHXChat(mActivity, conversation.getUserName());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here rather than in initUI rebuilds the list on first display and each time
        // the user returns from a chat.
        refreshConversations();
    }

    /**
     * 刷新会话列表，最近有消息的在前
     */
    private void refreshConversations() {
        List<EMConversation> list = new ArrayList<EMConversation>();
        for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
            // Conversations without a last message are skipped, which guarantees getLastMessage()
            // is non-null in the comparator and in refreshView.
            if (conversation.getLastMessage() != null) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation lhs, EMConversation rhs) {
                // Arguments are swapped (rhs first) to sort by descending time. With times 100 and
                // 300, comparing the 100 conversation against the 300 one gives a positive value,
                // so the 300 conversation comes first.
                return Long.compare(rhs.getLastMessage().getMsgTime(), lhs.getLastMessage().getMsgTime());
            }
        });
        // Clear, add, then notify, so the adapter's list matches the freshly sorted list.
        adapter.clearListData();
        adapter.addListData(list);
        adapter.notifyDataSetChanged();
        // The empty hint follows the filtered list, so it shows even when conversations without
        // messages exist.
        txtNoData.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
    }

    static class ConversationHolder {
        TextView txtName;
        TextView txtContent;
    }

    private static class ConversationAdapter extends ViewHolderListAdapter<EMConversation, ConversationHolder> {

        public ConversationAdapter(Context context) {
            super(context);
        }

        @Override
        protected void findView(View convertView, ConversationHolder holder, EMConversation item) {
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtContent = (TextView) convertView.findViewById(R.id.txt_content);
        }

        @Override
        protected View getConvertView(EMConversation item, LayoutInflater mInflater, int position) {
            return mInflater.inflate(R.layout.hx_conversation_list_item, null);
        }

        @Override
        protected ConversationHolder getHolder() {
            return new ConversationHolder();
        }

        @Override
        protected void refreshView(int position, EMConversation item, View convertView, ConversationHolder holder) {
            holder.txtName.setText(getUnNullString(item.getUserName(), ""));
            // getLastMessage is non-null here because refreshConversations adds only conversations
            // that have one.
            holder.txtContent.setText(getUnNullString(item.getLastMessage().getBody().getMessage(), ""));
        }
    }
}
