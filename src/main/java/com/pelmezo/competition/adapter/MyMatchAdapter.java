/*
 * Shows the user's competitions in one of two row layouts chosen by the isFinished flag given at
 * construction. Finished rows show name and rank; unfinished rows show name, exam date, group,
 * place and a pay control. Each layout has its own holder class, stored as the view tag. An unpaid
 * entry with a non-zero total gets a red pay button that opens MatchPayCompleteActivity with the
 * order details, and other entries show a grey paid label; setData and addData change the backing
 * list and notify the ListView.
 */
package com.pelmezo.competition.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmezo.competition.R;
import com.pelmezo.competition.bean.CompetitionInfo;
import com.pelmezo.competition.match.MatchPayCompleteActivity;
import com.pelmezo.competition.utils.DateUtils;
import com.pelmezo.competition.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyMatchAdapter extends ImgBaseAdapter {

    private List<CompetitionInfo> list;
    private Context context;
    private boolean isFinished;

    public MyMatchAdapter(Context context, List<CompetitionInfo> list, boolean isFinished) {
        // Runs ImgBaseAdapter's constructor, which builds the display options, although row
        // binding here loads no images.
        super();
        this.context = context;
        this.list = list;
        this.isFinished = isFinished;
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

    public void setData(ArrayList<CompetitionInfo> competitionInfos) {
        list = competitionInfos;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<CompetitionInfo> competitionInfos) {
        // Appends into the held list object itself, which may be the list the caller passed in.
        list.addAll(competitionInfos);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // isFinished never changes after construction, so every recycled view comes from the same
        // layout and the holder cast in each branch matches the tag.
        if (isFinished) {
            return getMyompletedMatchView(position, convertView);
        } else {
            return getMyUncompletedMatchView(position, convertView);
        }
    }

    protected View getMyompletedMatchView(int position, View convertView) {
        CompletedViewHolder viewHolder = null;
        final CompetitionInfo competitionInfo = list.get(position);
        if (convertView == null) {
            viewHolder = new CompletedViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mymatch_completed_details, null);

            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.un_competition_name);
            viewHolder.tv_rank = (TextView) convertView.findViewById(R.id.user_rank);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CompletedViewHolder) convertView.getTag();
        }
        viewHolder.tv_title.setText(competitionInfo.getCompetitionName());
        viewHolder.tv_rank.setText(competitionInfo.getUserRank());
        return convertView;
    }

    protected View getMyUncompletedMatchView(int position, View convertView) {
        UncompletedViewHolder viewHolder = null;
        final CompetitionInfo competitionInfo = list.get(position);
        if (convertView == null) {
            viewHolder = new UncompletedViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mymatch_uncompleted_details, null);

            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.competition_name);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.examination_date);
            viewHolder.tv_group = (TextView) convertView.findViewById(R.id.examination_group);
            viewHolder.tv_place = (TextView) convertView.findViewById(R.id.examination_place);
            viewHolder.tv_pay_contest = (TextView) convertView.findViewById(R.id.tv_pay_contest);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UncompletedViewHolder) convertView.getTag();
        }
        viewHolder.tv_title.setText(competitionInfo.getCompetitionName());
        // The exam date is converted with Long.valueOf and then formatted by DateUtils.getDotDate.
        viewHolder.tv_date.setText(DateUtils.getDotDate(Long.valueOf(competitionInfo.getExaminationDate())));
        viewHolder.tv_group.setText(competitionInfo.getExaminationGroup());
        viewHolder.tv_place.setText(competitionInfo.getExaminationPlace());
        // Both checks compare strings. payCondition "0" with totalMoney "120" shows the pay
        // button, while payCondition "0" with totalMoney "0" takes the else branch and shows the
        // paid label, as does any payCondition other than "0". A total of "0.00" does not equal
        // "0", so it still shows the pay button.
        if ("0".equals(competitionInfo.getPayCondition())&&!"0".equals(competitionInfo.getTotalMoney())) {
            viewHolder.tv_pay_contest.setText("支付");
            viewHolder.tv_pay_contest.setBackgroundResource(R.drawable.rec_red_drawable);
            // The listener is set again on each bind, so a recycled row sends the bundle of its
            // current competition.
            viewHolder.tv_pay_contest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These key names are what MatchPayCompleteActivity receives. Renaming one here
                    // needs the same change where it reads them.
                    Bundle bu = new Bundle();
                    bu.putString("total_money", competitionInfo.getTotalMoney());
                    bu.putString("express_address", competitionInfo.getSendAddress());
                    bu.putString("contest_id", competitionInfo.getContestId());
                    bu.putString("contest_name", competitionInfo.getCompetitionName());
					bu.putString("indent_id", competitionInfo.getIndentId());
                    Utils.startActivity(context, MatchPayCompleteActivity.class, bu);
                }
            });
        } else {
            viewHolder.tv_pay_contest.setText("已支付");
            viewHolder.tv_pay_contest.setBackgroundResource(R.drawable.rec_grey_fill);
            viewHolder.tv_pay_contest.setClickable(false);
        }
        return convertView;
    }

    /**
     * Holds the two text views of the finished layout and is stored as that row's tag.
     */
    public class CompletedViewHolder {
        TextView tv_title, tv_rank;
    }

    public class UncompletedViewHolder {
        TextView tv_title, tv_date, tv_group, tv_place, tv_pay_contest;
    }

}
