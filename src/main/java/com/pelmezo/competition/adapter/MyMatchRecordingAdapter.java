/*
 * Lists the user's match recordings. Each row shows a title, a date that DateUtils.getdate makes
 * from the numeric time string, and an image that the app's own ImageLoader fetches from
 * Global.imgapi plus the picture path. Rows are recycled through a ViewHolder kept in the view
 * tag, and setData or addData change the list and notify the ListView.
 */
package com.pelmezo.competition.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.bean.Mymatchrecording;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.utils.DateUtils;
import com.pelmezo.competition.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyMatchRecordingAdapter extends BaseAdapter {

    private List<Mymatchrecording> list;
    private Context context;
    private ImageLoader imageLoader;

    public MyMatchRecordingAdapter(Context context, List<Mymatchrecording> list) {
        super();
        this.context = context;
        this.list = list;
        // getInstance takes the context, and the returned loader is reused for every row bind.
        imageLoader = ImageLoader.getInstance(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setData(ArrayList<Mymatchrecording> myMatchrecordings) {
        list = myMatchrecordings;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Mymatchrecording> myMatchrecordings) {
        // Appends into the held list object, which may be the list the caller passed in.
        list.addAll(myMatchrecordings);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        Mymatchrecording myMatchrecording = list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mymatch_recording_item, null);

            viewHolder.tv_my_recording_title = (TextView) convertView.findViewById(R.id.tv_my_recording_title);
            viewHolder.tv_my_recording_date = (TextView) convertView.findViewById(R.id.tv_my_recording_date);
            viewHolder.tv_my_recording_image = (ImageView) convertView.findViewById(R.id.tv_my_recording_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_my_recording_title.setText(myMatchrecording.title);
        // time must parse as a long; a null or non-numeric value throws NumberFormatException.
        viewHolder.tv_my_recording_date.setText(DateUtils.getdate(Long.parseLong(myMatchrecording.time)));
        // This is plain string concatenation: a null picture gives a URL ending in "null", and an
        // empty one gives the base alone.
        String url = Global.imgapi + myMatchrecording.picture;
        // Logs the full URL at error level on every bind.
        Log.e("MyMatchRecordingAdapter--->", "url: " + url);
        imageLoader.DisplayImage(url, viewHolder.tv_my_recording_image);
        return convertView;
    }

    /**
     * The image view's field name starts with tv_ like the text views, and it matches the layout
     * id of the same name.
     */
    public class ViewHolder {
        ImageView tv_my_recording_image;
        TextView tv_my_recording_title, tv_my_recording_date;
    }

}
