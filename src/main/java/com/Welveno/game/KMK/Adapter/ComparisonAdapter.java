/*
 * Builds a display-only list that compares, question by question, the user's answer with an
 * opponent's answer. getView inflates each row once. It fills the user side from
 * MyPostion_Data.ComaprisonQuestionsData and the opponent side from the ComparisonData list. Each
 * side's background is set to a right or wrong drawable by comparing its answer with its
 * rightwrong value. The row count comes from total_questionssize, not from either list's size.
 */
package com.Welveno.game.KMK.Adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Welveno.game.KMK.Data.ComaprisonQuestionsData;
import com.Welveno.game.KMK.Data.Finale_Winner_Data;
import com.Welveno.game.KMK.R;

import java.util.ArrayList;

public class ComparisonAdapter implements ListAdapter {
	ArrayList<ComaprisonQuestionsData> ComparisonData;
	LayoutInflater inflater;
	Context context;
	Finale_Winner_Data MyPostion_Data;

	public ComparisonAdapter(Context context, LayoutInflater inflater,
			Finale_Winner_Data MyPostion_Data,
			ArrayList<ComaprisonQuestionsData> ComparisonData) {
		this.ComparisonData = ComparisonData;
		this.inflater = inflater;
		this.context = context;
		this.MyPostion_Data = MyPostion_Data;

	}

	/**
	 * Observers are not kept, so each row shows the data as it stood when that row was first
	 * built.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public int getCount() {
		// Either list may hold fewer entries than this count; an index past a list's end throws in
		// getView and that side falls back to its placeholder texts.
		return MyPostion_Data.total_questionssize;
	}

	@Override
	public Object getItem(int position) {
		// Every position returns the same MyPostion_Data object rather than a per-question entry.
		return MyPostion_Data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is filled in. getItemViewType gives each position its own type, so a
		// convertView passed in was built for this same position and is returned as is.
		if (convertView == null) {
			MyHolder holder = new MyHolder();
			convertView = inflater.inflate(
					R.layout.comparisionscreen_container, null);
			holder.line1 = (RelativeLayout) convertView
					.findViewById(R.id.line1);
			holder.line2 = (RelativeLayout) convertView
					.findViewById(R.id.line2);
			holder.opponentanswer_bg = (RelativeLayout) convertView
					.findViewById(R.id.opponentanswer_bg);
			holder.useranswer_bg = (RelativeLayout) convertView
					.findViewById(R.id.useranswer_bg);
			holder.Questionno = (TextView) convertView
					.findViewById(R.id.questionno);
			holder.Usre_ans = (TextView) convertView
					.findViewById(R.id.Usre_ans);
			holder.USerTime = (TextView) convertView
					.findViewById(R.id.USerTime);
			holder.Opponenet_ans = (TextView) convertView
					.findViewById(R.id.Opponenet_ans);
			holder.Opponenet_Time = (TextView) convertView
					.findViewById(R.id.Opponenet_Time);
			holder.usersecs = (TextView) convertView.findViewById(R.id.usersecs);
			holder.oppsecs = (TextView) convertView.findViewById(R.id.oppsecs);
			
			
			holder.Questionno.setText("" + (position + 1));
			
			// Any exception here, such as an index past the end of the user's list or a null
			// answer at the equals check, leaves the user side showing "NA" on the wrong-answer
			// background.
			try{
				holder.Usre_ans.setText(""	+MyPostion_Data.ComaprisonQuestionsData.get(position).answer);
				
				holder.USerTime.setText( "" + MyPostion_Data.ComaprisonQuestionsData.get(position).time);
				if(MyPostion_Data.ComaprisonQuestionsData.get(position).answer.equals(MyPostion_Data.ComaprisonQuestionsData.get(position).rightwrong))
				{
					holder.useranswer_bg.setBackgroundResource(R.drawable.cmp_right_ans_bg1);
				}else
				{
					holder.useranswer_bg.setBackgroundResource(R.drawable.cmp_wrong_ans_bg2);
				}
				
				// A time of zero or less counts as unanswered, so time 0 shows "No Ans" with the
				// seconds label cleared, while time 12 shows "12".
				if(MyPostion_Data.ComaprisonQuestionsData.get(position).time>0)
				{}else
				{
					holder.usersecs.setText("");
					holder.USerTime.setText("No Ans");
				}
				
			}catch (Exception e) {
				holder.Usre_ans.setText("NA");
				holder.USerTime.setText("NA");
				holder.usersecs.setText("");
				holder.useranswer_bg.setBackgroundResource(R.drawable.cmp_wrong_ans_bg2);
			}
			
			
			
			try{

				holder.Opponenet_ans
						.setText(""+ComparisonData.get(position).answer);
				holder.Opponenet_Time
						.setText(""+ComparisonData.get(position).time);
				// Entries whose Type matches "Celeibrity" (ignoring case) count as right only when
				// the answer is "1"; all other entries are right when answer equals rightwrong.
				if (ComparisonData.get(position).Type
						.equalsIgnoreCase("Celeibrity")) {

					if (ComparisonData.get(position).answer.equals("1")) {
						holder.opponentanswer_bg
								.setBackgroundResource(R.drawable.cmp_right_ans_bg2);
					} else {
						holder.opponentanswer_bg
								.setBackgroundResource(R.drawable.cmp_wrong_ans_bg1);
					}

				} else {

					if (ComparisonData.get(position).answer
							.equals(ComparisonData.get(position).rightwrong)) {
						holder.opponentanswer_bg
								.setBackgroundResource(R.drawable.cmp_right_ans_bg2);
					} else {
						holder.opponentanswer_bg
								.setBackgroundResource(R.drawable.cmp_wrong_ans_bg1);
					}

				}
				
				if(ComparisonData.get(position).time>0)
				{
					
				}else
				{
					holder.oppsecs.setText("");
					holder.Opponenet_Time.setText("No Ans");
				}
				
			}catch (Exception e) {
				holder.Opponenet_ans.setText("");
				holder.Opponenet_Time.setText("");
				holder.oppsecs.setText("");
				holder.opponentanswer_bg.setBackgroundResource(R.drawable.cmp_wrong_ans_bg1);
			}
			
			// Hides the connector above the first row and the one below the last; with a single
			// row only line1 is hidden, because position 0 takes the first branch.
			if (position == 0) {
				holder.line1.setVisibility(android.view.View.INVISIBLE);
			} else if (position == getCount() - 1) {
				holder.line2.setVisibility(android.view.View.INVISIBLE);
			}

			holder.convertView = convertView;
			convertView.setTag(holder);
			holder.Questionno.setTag(holder);
		} else {
			MyHolder holder = (MyHolder) convertView.getTag();
		}
		return convertView;

	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// ListView needs at least one view type, even for an empty question set.
		return Math.max(1, MyPostion_Data.total_questionssize);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Holds a row's child views, looked up once at inflation and stored as the row's tag.
	 */
	public class MyHolder {

		TextView Questionno;
		TextView Usre_ans;
		TextView USerTime;
		TextView Opponenet_ans;
		TextView Opponenet_Time;
		View convertView;
		RelativeLayout line1;
		RelativeLayout line2;
		RelativeLayout opponentanswer_bg;
		RelativeLayout useranswer_bg;
		
		TextView usersecs;
		TextView oppsecs;
	}

}
