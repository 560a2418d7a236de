package com.pelmezo.competition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.bean.NewUpgrade;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.utils.DateUtils;
import com.pelmezo.competition.utils.ImageLoader;

import java.util.ArrayList;

/**
 * Binds study news to newupgrade_item: title, date and picture.
 */
public class NewUpgradeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NewUpgrade> list;
    private ImageLoader imageLoader;

    public NewUpgradeAdapter(Context context, ArrayList<NewUpgrade> list) {
        this.context = context;
        this.list = list;
        imageLoader = ImageLoader.getInstance(context);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.newupgrade_item, null);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NewUpgrade newUpgrade = list.get(position);
        viewHolder.tv_title.setText(newUpgrade.title);
        viewHolder.tv_time.setText(DateUtils.getDotDate(Long.parseLong(newUpgrade.time)));
        if (newUpgrade.picture.equals("")) {
            viewHolder.iv_logo.setImageResource(R.drawable.match_default);
        } else {
            imageLoader.DisplayImage(Global.imgapi + newUpgrade.picture, viewHolder.iv_logo);
        }
        return convertView;
    }

    public class ViewHolder {
        TextView tv_title, tv_time;
        ImageView iv_logo;
    }
}
