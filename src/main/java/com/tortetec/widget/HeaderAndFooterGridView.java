/*
 * Puts full-row header views above a GridView's items by wrapping the caller's adapter. In each
 * header's row, the first cell is the header inside a FullWidthLayout that measures to the grid's
 * inner width. The other cells are Placeholder views that copy the header's height. HeaderAdapter
 * shifts every position by headers × columns and forwards the rest, along with data-change events,
 * to the wrapped adapter.
 */
package com.tortetec.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以加头部的 GridView: 每个头部独占一行(占满整行宽度), 其后是适配器的各项.
 * addHeaderView 在 setAdapter 之前调用.
 */
public class HeaderAndFooterGridView extends GridView {

	/**
	 * Each entry is the FullWidthLayout wrapper, not the caller's view.
	 */
	private List<View> headers = new ArrayList<View>();
	/**
	 * The last value passed to setNumColumns; AUTO_FIT is negative and the initial value is 0, and
	 * both make columns() use getNumColumns.
	 */
	private int requestedColumns;
	private HeaderAdapter headerAdapter;

	public HeaderAndFooterGridView(Context context) {
		super(context);
	}

	public HeaderAndFooterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		FrameLayout row = new FullWidthLayout(getContext());
		row.addView(view);
		headers.add(row);
		// An existing wrapper is refreshed; without one, the header takes effect only at the next
		// setAdapter.
		if (headerAdapter != null) {
			headerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Wraps only when there are headers and a non-null adapter; otherwise the grid gets the
		// caller's adapter (or null) as it is.
		headerAdapter = headers.isEmpty() || adapter == null ? null : new HeaderAdapter(adapter);
		super.setAdapter(headerAdapter != null ? headerAdapter : adapter);
	}

	@Override
	public void setNumColumns(int numColumns) {
		// 父类构造方法读取 numColumns 属性时也会调用这里
		requestedColumns = numColumns;
		super.setNumColumns(numColumns);
		// The number of header cells depends on the column count, so positions are recomputed.
		if (headerAdapter != null) {
			headerAdapter.notifyDataSetChanged();
		}
	}

	/** 每行的列数(auto_fit 时取布局算出的列数) */
	private int columns() {
		// The result is clamped to at least 1, so the division and modulo in getView never use
		// zero.
		int n = requestedColumns > 0 ? requestedColumns : getNumColumns();
		return n > 0 ? n : 1;
	}

	/** 头部所在的格子: 宽度占满整行 */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			HeaderAndFooterGridView grid = HeaderAndFooterGridView.this;
			// The grid's inner width; the spec handed to this cell is only one column wide.
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			// Before the grid has been measured the width is 0 or less, and the given spec is
			// kept.
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** 头部同一行其余的空格子: 与头部一样高 */
	private static class Placeholder extends View {

		private final View header;

		Placeholder(Context context, View header) {
			super(context);
			this.header = header;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the header's last measured height, so the header's row stays one height across
			// all its cells.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
		}
	}

	/** 在适配器前面为每个头部插入一整行格子 */
	private class HeaderAdapter extends BaseAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		HeaderAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Relays changes in the wrapped adapter, so the grid refreshes with the header offset
			// kept.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		private int headerCells() {
			// One full row of cells per header: 2 headers × 3 columns = 6 cells before the first
			// item.
			return headers.size() * columns();
		}

		@Override
		public int getCount() {
			return headerCells() + adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			// Header cells have no item (null) and the id -1.
			return position < headerCells() ? null : adapter.getItem(position - headerCells());
		}

		@Override
		public long getItemId(int position) {
			return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
		}

		@Override
		public boolean isEnabled(int position) {
			// Header cells are never enabled, so they cannot be clicked or selected.
			return position >= headerCells() && adapter.isEnabled(position - headerCells());
		}

		@Override
		public boolean areAllItemsEnabled() {
			// false because header cells are disabled.
			return false;
		}

		@Override
		public int getViewTypeCount() {
			// No extra type is needed, since header cells report ITEM_VIEW_TYPE_IGNORE.
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			// 头部格子不参与复用
			return position < headerCells() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerCells());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (position >= headerCells()) {
				return adapter.getView(position - headerCells(), convertView, parent);
			}
			// With 3 columns, positions 0 to 2 belong to header 0 and 3 to 5 to header 1. Position
			// 4 maps to header 1, column 1, which gets a Placeholder.
			View header = headers.get(position / columns());
			// A new Placeholder is made on each call, since views of an ignored type are not
			// recycled.
			return position % columns() == 0 ? header : new Placeholder(getContext(), header);
		}
	}
}
