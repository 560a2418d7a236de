package com.pelmezo.competition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.bean.MatchGroup;

import java.util.ArrayList;

/**
 * Binds the grades, classes or places to pick from to group_list_item.
 */
public class GroupAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MatchGroup> list;

    public GroupAdapter(Context context, ArrayList<MatchGroup> list) {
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_list_item, null);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(list.get(position).name);
        return convertView;
    }
}
