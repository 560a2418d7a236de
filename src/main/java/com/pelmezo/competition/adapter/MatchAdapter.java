/*
 * Binds a list of NewCompetion records to competition rows. getView inflates match_list only for a
 * new view, caches its children in a ViewHolder, then fills the logo, title, keywords, star
 * rating, application window and exam date. Its apply button opens SubmitApplyActivity with the
 * contest id and name when isSign is "0", and shows as already applied otherwise. setData swaps
 * the backing list and addData appends to it; both call notifyDataSetChanged so the ListView
 * redraws.
 */
package com.pelmezo.competition.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.bean.NewCompetion;
import com.pelmezo.competition.config.Global;
import com.pelmezo.competition.match.SubmitApplyActivity;
import com.pelmezo.competition.utils.DateUtils;
import com.pelmezo.competition.utils.ImageLoader;
import com.pelmezo.competition.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MatchAdapter extends BaseAdapter {

    private Context context;
    private List<NewCompetion> list;
    /**
     * This is the app's own ImageLoader from utils, not the Universal Image Loader held by
     * ImgBaseAdapter.
     */
    private ImageLoader imageLoader;

    public MatchAdapter(Context context, List<NewCompetion> list) {
        super();
        this.context = context;
        // The list is kept by reference and must not be null, since getCount calls size() on it.
        this.list = list;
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

    public void setData(ArrayList<NewCompetion> newCompetions) {
        // Only the reference is replaced, so later addData calls append into the list passed here.
        list = newCompetions;
        notifyDataSetChanged();
    }
    public void addData(ArrayList<NewCompetion> newCompetions) {
        // addAll writes into whatever list object the adapter holds, so the list the caller passed
        // in grows too.
        list.addAll(newCompetions);
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final NewCompetion newCompetion=list.get(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.match_list, null);
            viewHolder.iv_logo= (ImageView) convertView.findViewById(R.id.iv_logo);
            viewHolder.tv_title= (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_keyword= (TextView) convertView.findViewById(R.id.tv_keyword);
            viewHolder.ratingBar_match= (RatingBar) convertView.findViewById(R.id.ratingBar_match);
            viewHolder.tv_applytime= (TextView) convertView.findViewById(R.id.tv_applytime);
            viewHolder.tv_examtime= (TextView) convertView.findViewById(R.id.tv_examtime);
            viewHolder.btn_apply= (Button) convertView.findViewById(R.id.btn_apply);

            // The tag holds the ViewHolder, so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();

        }
        // A null logo throws here. Only an exact empty string gets the default picture; any other
        // value is appended to the server base.
        if (newCompetion.logo.equals("")){
            viewHolder.iv_logo.setBackgroundResource(R.drawable.match_default);
        }else{
            imageLoader.DisplayImage(Global.imgapi + newCompetion.logo, viewHolder.iv_logo);
        }
        viewHolder.tv_title.setText(newCompetion.contest_name);
        viewHolder.tv_keyword.setText(newCompetion.key_words);
        // star must be an integer string: "4" gives four stars, while "4.5" or null throws
        // NumberFormatException.
        viewHolder.ratingBar_match.setRating(Integer.parseInt(newCompetion.star));
        // Both sign-up times are numeric strings, each formatted by DateUtils.getDotDate and
        // joined with a hyphen into "<begin>-<end>"; a non-numeric value throws
        // NumberFormatException.
        final String applytime=DateUtils.getDotDate(Long.parseLong(newCompetion.signbegin_time))+"-"+DateUtils.getDotDate(Long.parseLong(newCompetion.signend_time));
        viewHolder.tv_applytime.setText(applytime);
        viewHolder.tv_examtime.setText(DateUtils.getDotDate(Long.parseLong(newCompetion.start_time)));
        // Only the exact string "0" counts as not yet applied; any other value, such as "1", takes
        // the disabled branch, and a null isSign throws.
        if (newCompetion.isSign.equals("0")){
            viewHolder.btn_apply.setBackgroundResource(R.drawable.selector_apply_click);
            viewHolder.btn_apply.setClickable(true);
            // A new listener is set on each bind, so a recycled button opens the contest of its
            // current row; newCompetion is final so the anonymous class can read it.
            viewHolder.btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bu=new Bundle();
                    bu.putString("contest_id",newCompetion.contest_id);
                    bu.putString("contest_name",newCompetion.contest_name);
                    Utils.startActivity(context, SubmitApplyActivity.class,bu);
                }
            });
        }else{
            viewHolder.btn_apply.setBackgroundResource(R.drawable.have_apply);
            viewHolder.btn_apply.setClickable(false);
        }

        return convertView;
    }

    public class ViewHolder{
        ImageView iv_logo;
        TextView tv_title, tv_keyword, tv_applytime, tv_examtime;
        RatingBar ratingBar_match;
        Button btn_apply;
    }

}
