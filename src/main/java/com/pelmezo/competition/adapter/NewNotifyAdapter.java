package com.pelmezo.competition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.bean.NewNotify;
import com.pelmezo.competition.utils.DateUtils;

import java.util.ArrayList;

/**
 * Binds notices to newnotify_item: the push time and the content.
 */
public class NewNotifyAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NewNotify> list;

    public NewNotifyAdapter(Context context, ArrayList<NewNotify> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.newnotify_item, null);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NewNotify newNotify = list.get(position);
        viewHolder.tv_time.setText(DateUtils.getDotDate(Long.parseLong(newNotify.time)));
        viewHolder.tv_content.setText(newNotify.content);
        return convertView;
    }

    public class ViewHolder {
        TextView tv_time, tv_content;
    }
}
