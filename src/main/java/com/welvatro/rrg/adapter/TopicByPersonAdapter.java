/*
 * Shows topics the user follows, each as "#name －". A tap stores that cell's SubjectInfor in the
 * public topic field and then calls TopicInterestActivity.delete(), so topic holds the tapped
 * entry during that call. The context must be a TopicInterestActivity.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.TopicInterestActivity;
import com.welvatro.rrg.module.SubjectInfor;

import java.util.ArrayList;

/**
 * 已关注的话题：点击一个话题即取消关注（记下topic后调用TopicInterestActivity.delete()）
 */
public class TopicByPersonAdapter extends HemaAdapter {
	/**
	 * Topics shown; null gives an empty grid.
	 */
	private ArrayList<SubjectInfor> topics;
	/** 最近点击的话题 */
	public SubjectInfor topic;

	public TopicByPersonAdapter(Context mContext, ArrayList<SubjectInfor> topics) {
		super(mContext);
		this.topics = topics;
	}

	@Override
	public int getCount() {
		return topics == null ? 0 : topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.griditem_social_topic, null);
		TextView text = (TextView) convertView.findViewById(R.id.textview);
		text.setText("#" + topics.get(position).getName() + " －");
		// Tag lets the listener use the cell's current topic after recycling.
		convertView.setTag(R.id.TAG, topics.get(position));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Assigned before delete() so the host reads the tapped topic.
				topic = (SubjectInfor) v.getTag(R.id.TAG);
				((TopicInterestActivity) mContext).delete();
			}
		});
		return convertView;
	}
}
