/*
 * Holds the search history as a filterable list of Search entries. The constructor loads the
 * comma-separated history string from shared preferences into mOriginalValues and shows it.
 * performFiltering then swaps the adapter's items for a filtered copy of that list, or back to the
 * full list when the query is empty, and refreshes the view. Each row shows the entry's name.
 */
package com.tortetec.online.classify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tortetec.adapter.ViewHolderListAdapter;
import com.tortetec.entity.Search;
import com.tortetec.online.R;

import java.util.ArrayList;

public class HistoryAdapter extends ViewHolderListAdapter<Search,HistorySearchHolder>{
	private Context mContext;

    private ArrayList<Search> mOriginalValues; // 原始数据
    private int mMaxMatch = 20;// 最多显示多少个选项,负数表示全部
    
	public HistoryAdapter(Context context) {
		super(context);
		mContext = context;
		initSearchHistory();
	}

	@Override
	protected void findView(View convertView, HistorySearchHolder holder,
			Search item) {
		holder.txt_context = (TextView)convertView.findViewById(R.id.txt_context);

	}

	@Override
	protected View getConvertView(Search item, LayoutInflater mInflater,
			int position) {
		return mInflater.inflate(R.layout.seach_history_list_item, null);
	}

	@Override
	protected HistorySearchHolder getHolder() {
		return new HistorySearchHolder();
	}

	@Override
	protected void refreshView(int position, Search item, View convertView,
			HistorySearchHolder holder) {
		holder.txt_context.setText(item.getName());
	}
	
	/**
	 * SharedPreferences中读取搜索历史记录数据,填充到mOriginalValues中
	 */
	public void initSearchHistory() {
		// The preferences file name and the key are both ActSearch.SEARCH_HISTORY, and entries are
		// stored as one comma-joined string, so "a,b" gives two entries.
		String[] hisArrays = mContext.getSharedPreferences(ActSearch.SEARCH_HISTORY,Context.MODE_PRIVATE)
				.getString(ActSearch.SEARCH_HISTORY, "").split(",");
		mOriginalValues = new ArrayList<Search>();
		// Nothing stored splits into one empty element, so items is only replaced when at least
		// one entry is stored.
		if (hisArrays[0].length() > 0) {
			for (int i = 0; i < hisArrays.length; i++)
				mOriginalValues.add(new Search(hisArrays[i]));
			items = mOriginalValues;
		}
	}
	
	/**
	 * 过滤搜索历史
	 * @param constraint 输入的字段
	 */
    public void performFiltering(CharSequence constraint) {
        // A null or empty query restores the full history list itself, not a copy.
        if (constraint == null || constraint.length() == 0) {
            synchronized (this) {
            	 items = mOriginalValues;
            }
        } else {
            // Matching ignores case because the query and every name are lower-cased before
            // comparison.
            String prefixString = constraint.toString().toLowerCase();
            final int count = mOriginalValues.size();
            final ArrayList<Search> newValues = new ArrayList<Search>(count);

            for (int i = 0; i < count; i++) {
                String value = mOriginalValues.get(i).getName();
                String valueText = value.toLowerCase();

                if (valueText.startsWith(prefixString)) {
                }

                // An entry matches when its name contains the query anywhere, e.g. "ab" matches
                // "Tablet"; otherwise a space-separated word that starts with the query also
                // counts.
                if (valueText.contains(prefixString)) {
                    newValues.add(new Search(value));
                } else {
                    final String[] words = valueText.split(" ");
                    final int wordCount = words.length;

                    for (int k = 0; k < wordCount; k++) {
                        if (words[k].startsWith(prefixString)) {
                            newValues.add(new Search(value));
                            break;
                        }
                    }
                }

                // With mMaxMatch at 20 the scan stops once 20 matches are collected; zero or a
                // negative value means no cap.
                if (mMaxMatch > 0) {
                    if (newValues.size() > (mMaxMatch - 1)) {
                        break;
                    }
                }
            }

            // items now points to a new list, so mOriginalValues stays whole for the next filter.
            items = newValues;
        }
        this.notifyDataSetChanged();
    }

}
