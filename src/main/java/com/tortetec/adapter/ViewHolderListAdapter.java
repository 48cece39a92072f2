package com.tortetec.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tortetec.online.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带 ViewHolder 的列表适配器.
 * 新建一行时: getConvertView 得到行布局, getHolder 新建 holder, findView 找出控件;
 * 每次显示时: refreshView 把 item 显示到 holder 中.
 * <p>
 * 注意: 这里不能声明 transfer、doToast、finish、getActivity、getStringByUI 等方法,
 * 界面的内部适配器要调用界面自己的.
 *
 * @param <T> 数据
 * @param <H> ViewHolder
 */
public abstract class ViewHolderListAdapter<T, H> extends BaseAdapter {

    private final LayoutInflater layoutInflater;

    protected List<T> items = new ArrayList<T>();

    public ViewHolderListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 新建一行的布局
     */
    protected abstract View getConvertView(T item, LayoutInflater inflater, int position);

    /**
     * 新建一个 ViewHolder
     */
    protected abstract H getHolder();

    /**
     * 从行布局中找出控件放进 holder
     */
    protected abstract void findView(View convertView, H holder, T item);

    /**
     * 把 item 显示到 holder 中
     */
    protected abstract void refreshView(int position, T item, View convertView, H holder);

    /**
     * 追加数据, list 为 null 时不变
     */
    public void addListData(List<T> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    /**
     * 换一个空的列表, 之前 getListData 得到的列表不变(可以再 addListData 回来)
     */
    public void clearListData() {
        items = new ArrayList<T>();
    }

    /**
     * @return 数据, 不为 null
     */
    public List<T> getListData() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        H holder;
        if (convertView == null) {
            convertView = getConvertView(item, layoutInflater, position);
            holder = getHolder();
            findView(convertView, holder, item);
            // 以单独的 key 保存 holder，行内 view 的 setTag 不会覆盖它
            convertView.setTag(R.id.view_holder, holder);
        } else {
            holder = (H) convertView.getTag(R.id.view_holder);
        }
        refreshView(position, item, convertView, holder);
        return convertView;
    }

    /**
     * @return value 为 null 或空串时返回 def
     */
    public String getUnNullString(String value, String def) {
        return TextUtils.isEmpty(value) ? def : value;
    }
}
