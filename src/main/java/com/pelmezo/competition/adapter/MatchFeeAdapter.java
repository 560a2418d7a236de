package com.pelmezo.competition.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.bean.MatchFee;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds the fees of a contest to match_fee_list_item. A fee whose necessary is "1" starts checked
 * and stays checked; toggling another sends message 2 to the handler, which sums the checked costs.
 */
public class MatchFeeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MatchFee> list;
    private Handler handler;
    private HashMap<Integer, Boolean> checkList = new HashMap<Integer, Boolean>();

    public MatchFeeAdapter(Context context, ArrayList<MatchFee> list, Handler handler) {
        this.context = context;
        this.list = list;
        this.handler = handler;
        for (int i = 0; i < list.size(); i++) {
            checkList.put(i, isNecessary(i));
        }
    }

    public HashMap<Integer, Boolean> getCheckList() {
        return checkList;
    }

    private boolean isNecessary(int position) {
        return "1".equals(list.get(position).necessary);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.match_fee_list_item, null);
            viewHolder.radio_fee = (CheckBox) convertView.findViewById(R.id.radio_fee);
            viewHolder.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MatchFee matchFee = list.get(position);
        viewHolder.radio_fee.setOnCheckedChangeListener(null);
        viewHolder.radio_fee.setText(matchFee.content);
        viewHolder.radio_fee.setChecked(checkList.get(position));
        viewHolder.radio_fee.setEnabled(!isNecessary(position));
        viewHolder.tv_cost.setText(matchFee.cost + "元");
        viewHolder.radio_fee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkList.put(position, isChecked);
                handler.sendEmptyMessage(2);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        CheckBox radio_fee;
        TextView tv_cost;
    }
}
