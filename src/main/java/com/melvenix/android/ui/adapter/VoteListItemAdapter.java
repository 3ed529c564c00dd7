/*
 * Binds vote options to rows showing each option's HTML text, its count with a rounded share of
 * totalAll, a coloured bar sized to that share, and a tick image. The owner sets the public fields
 * before binding. setCurrent records taps as row positions in tempArry, and setCurrentMul seeds
 * tempArry from ownVoteItemCheckList. getView reads this state on every bind and picks the tick
 * from three things: whether voting ended, whether the viewer created the vote, and what the
 * viewer already chose.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.melvenix.client.R;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.VoteItem;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class VoteListItemAdapter extends ArrayListAdatper<VoteItem> {

    /**
     * end selects the closed-vote branch of getView.
     */
    public boolean end, reCheck;
    /**
     * Ids of options the viewer already chose, matched against each item's getId(); null and empty
     * both count as no prior vote.
     */
    public List<String> ownVoteItemCheckList;
    /**
     * Row positions, not item ids, of the current selection.
     */
    public List<Integer> tempArry = new ArrayList<Integer>();
    /**
     * 1 is single-choice and 2 multiple-choice; any other value draws every tick unselected in
     * setCheckMode.
     */
    public int type = 0;
    public int totalAll = 0;
    public boolean bShow = false;
    /**
     * Compared with the logged-in user's id to set ownCreater.
     */
    public String creater = "";
    boolean ownCreater;

    public VoteListItemAdapter(Activity context) {
        super(context);
    }

    /**
     * Appends the positions of items already chosen without clearing tempArry first;
     * ownVoteItemCheckList must be non-null here.
     */
    public void setCurrentMul() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (ownVoteItemCheckList.contains(mDatas.get(i).getId())) {
                tempArry.add(i);
            }
        }
    }

    /**
     * Type 1 toggles a single selection: tapping the selected row empties it, and any other row
     * replaces it. Otherwise membership toggles. Integer.valueOf makes remove drop the value, so
     * [2, 5] with cu 5 becomes [2] rather than losing index 5.
     */
    public void setCurrent(int cu, int type) {
        this.type = type;
        if (type == 1) {
            if (tempArry.contains(cu)) {
                tempArry.clear();
            } else {
                tempArry.clear();
                tempArry.add(cu);
            }
        } else {
            if (!tempArry.contains(cu)) {
                tempArry.add(cu);
            } else {
                tempArry.remove(Integer.valueOf(cu));
            }
        }
    }

    private void setCheckMode(DraftViewHolder mHolder, int position) {
        if (type == 1) {
            // -1 for an empty selection matches no row.
            int c = (tempArry.size() > 0) ? tempArry.get(0) : -1;
            if (position == c) {
                mHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_down);
            } else {
                mHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);
            }
        } else if (type == 2) {
            if (tempArry.contains(position)) {
                mHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_down);
            } else {
                mHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);
            }
        } else {
            // Shows the percentage and bar for the creator and hides them for a viewer with no
            // prior vote; a non-creator who voted keeps the row's previous visibility.
            mHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);
            if (!ownCreater) {
                if (ownVoteItemCheckList == null || ownVoteItemCheckList.size() < 1) {
                    mHolder.txtRote.setVisibility(View.GONE);
                    mHolder.progressText.setVisibility(View.GONE);
                }
            } else {
                mHolder.txtRote.setVisibility(View.VISIBLE);
                mHolder.progressText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final DraftViewHolder mHolder;
        // Skipped when creater is empty, which leaves ownCreater as an earlier bind set it.
        if (StringUtils.hasText(creater)) {
            ownCreater = creater.equals(UserPrefs.getUser().getId());
        }
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.vote_list_item, null);
            mHolder = new DraftViewHolder();
            mHolder.ckVote = (ImageView) convertView.findViewById(R.id.ck);
            mHolder.progressText = (TextView) convertView.findViewById(R.id.progressText);
            mHolder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
            mHolder.txtRote = (TextView) convertView.findViewById(R.id.txtRote);
            convertView.setTag(mHolder);
        } else {
            mHolder = (DraftViewHolder) convertView.getTag();
        }
        Spanned s = Html.fromHtml(mDatas.get(position).content);
        mHolder.txtContent.setText(s);
        int rote = 0;
        // Math.rint rounds halves to even: 3 of 8 votes is 37.5, shown as 38%. The guard avoids
        // dividing by zero.
        if (totalAll > 0) {
            rote = (int) Math.rint(mDatas.get(position).getCount() * 100.0F / totalAll);
        }
        String detail = "(" + rote + "%)";
        mHolder.txtRote.setText(mDatas.get(position).getCount() + detail);
        if (rote > 0) {
            mHolder.txtRote.setPadding(10, 0, 0, 0);
        } else {
            mHolder.txtRote.setPadding(0, 0, 0, 0);
        }
        setTextViewColor(mHolder.progressText, rote);
        if (!end) {
            if ((ownVoteItemCheckList != null && ownVoteItemCheckList.size() > 0) || ownCreater) {
                // Without reCheck, prior choices get the disabled tick; a creator with a null list
                // falls back to setCheckMode.
                if (!reCheck) {
                    if (ownVoteItemCheckList != null) {
                        if (ownVoteItemCheckList.contains(mDatas.get(position).getId())) {
                            mHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_disable);
                        } else {
                            mHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);
                        }
                    } else {
                        setCheckMode(mHolder, position);
                    }
                } else {
                    // With reCheck and bShow, prior choices get the down tick like a live
                    // selection; otherwise tempArry drives the ticks.
                    if (ownVoteItemCheckList != null && bShow) {
                        if (ownVoteItemCheckList.contains(mDatas.get(position).getId())) {
                            mHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_down);
                        } else {
                            mHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);
                        }
                    } else {
                        setCheckMode(mHolder, position);
                    }
                }
            } else {
                setTextViewColor(mHolder.progressText, rote);
                setCheckMode(mHolder, position);
            }
        } else {
            // Closed vote: only prior choices get the disabled tick, and no row is selectable.
            if ((ownVoteItemCheckList != null && ownVoteItemCheckList.size() > 0) || ownCreater) {
                if (ownVoteItemCheckList != null) {
                    if (ownVoteItemCheckList.contains(mDatas.get(position).getId())) {
                        mHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_disable);
                    } else {
                        mHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);
                    }

                }
            } else {
                mHolder.ckVote.setBackgroundResource(R.drawable.common_btn_tick_normal);
            }
        }
        return convertView;
    }

    /**
     * Bar width is rote percent of Utils.dip2px(mContext, 200) by integer division, e.g. 400 * 38
     * / 100 = 152. The colour bands end at 25, 50 and 75, so 0% draws in the first band at zero
     * width.
     */
    private void setTextViewColor(TextView textView, int rote) {
        ViewGroup.LayoutParams parms = textView.getLayoutParams();
        parms.width = Utils.dip2px(mContext, 200) * rote / 100;
        textView.setLayoutParams(parms);
        if (rote <= 25) {
            textView.setBackgroundColor(Color.parseColor("#ff625a"));
        } else if (rote <= 50) {
            textView.setBackgroundColor(Color.parseColor("#ff9249"));
        } else if (rote <= 75) {
            textView.setBackgroundColor(Color.parseColor("#3cdbb8"));
        } else {
            textView.setBackgroundColor(Color.parseColor("#4c9fff"));
        }

    }

    public class DraftViewHolder {
        public TextView txtContent;
        public TextView txtCount;
        public TextView txtRote;
        public ImageView ckVote;
        public TextView progressText;
        public int id;
    }
}
