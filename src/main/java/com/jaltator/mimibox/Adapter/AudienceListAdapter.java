/*
 * Binds a RecyclerView of audience avatars from a list of RoomUserData and forwards row clicks to
 * an optional OnItemClickListener. Each bind passes the user's picture URL through
 * JinShanImageScaleUtil.replaceJinShanUrl with 76 and 76 and loads the result as a round image. It
 * shows the default profile drawable instead when the picture is null or empty or no context was
 * given. Every bound holder is recorded in itemList so clearResource can release its views, and
 * after that further binds return early.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltator.mimibox.Data.RoomUserData;
import com.jaltator.mimibox.Util.FakeUserUtil;
import com.jaltator.mimibox.Util.GlideUtil;
import com.jaltator.mimibox.Util.ImageUtil.JinShanImageScaleUtil;
import com.jaltator.mimibox.Util.LogManagers;
import com.jaltator.mimibox.Util.ReleaseViewHelper;

import java.util.ArrayList;
import java.util.List;

import tv.fenlera.giraffe.R;

public class AudienceListAdapter extends RecyclerView.Adapter<AudienceListAdapter.ViewHolder> {

	public List<RoomUserData> roomUserList = new ArrayList<>();
	private Context mContext;
	/**
	 * The holder is added on every bind, so a recycled holder appears once per bind, not once per
	 * view; only clearResource reads this list.
	 */
	private ArrayList<ViewHolder> itemList;
	private Animation anim;

	public AudienceListAdapter(List<RoomUserData> mData, Context aContext){
		roomUserList = mData;
		mContext = aContext;
		itemList = new ArrayList<>();
		if (mContext != null){
			// Left null when no context is passed, which later sends every bind to the
			// default-picture branch.
			anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View mView= LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_audience_list_item, parent, false);
		ViewHolder vh = new ViewHolder(mView);

		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Guards binds that arrive after clearResource has nulled itemList, or binds against a
		// null user list.
		if (itemList == null || roomUserList == null)
			return;
		itemList.add(holder);
		RoomUserData data=roomUserList.get(position);
		if(holder.iv_audience_photo!=null) {
			if (mContext != null && anim != null && data.userPic != null && data.userPic.length() > 0) {
				String reSizeUrl = JinShanImageScaleUtil.replaceJinShanUrl(data.userPic, 76, 76);
				LogManagers.d(String.format("KinShanUrl: %s", reSizeUrl));
				GlideUtil.loadUrlRoundPic(mContext, reSizeUrl, R.drawable.lobby_defult_profile, holder.iv_audience_photo, false, true, anim,800);
			}else{
				holder.iv_audience_photo.setImageResource(R.drawable.lobby_defult_profile);
			}

		}
	}

	@Override
	public int getItemCount() {

		// A null list counts as empty, so no binds are requested for it.
		return roomUserList == null? 0 : roomUserList.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		RelativeLayout audience_item;
		ImageView iv_audience_photo;

		public ViewHolder(View itemView) {
			super(itemView);
			audience_item=(RelativeLayout) itemView.findViewById(R.id.audience_item);
			iv_audience_photo=(ImageView)itemView.findViewById(R.id.iv_audience_photo);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The listener is optional; getPosition supplies the holder's current position when
			// the click happens.
			if (mOnItemClickListener != null){
				mOnItemClickListener.OnItemClick(v, getPosition());
			}
		}
	}

	private OnItemClickListener mOnItemClickListener;
	public interface OnItemClickListener{
		void OnItemClick(View view, int position);
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public void clearResource(){
		// For each recorded holder, duplicates included, the row root, the item layout and the
		// avatar are released separately.
		for (ViewHolder holder : itemList){
			ReleaseViewHelper.releaseViewResource(holder.itemView);
			ReleaseViewHelper.releaseViewResource(holder.audience_item);
			ReleaseViewHelper.releaseViewResource(holder.iv_audience_photo);
		}
		itemList = null;
	}


	private void setItemVisibility(ViewHolder holder, int position){

		if (roomUserList.size() < 10){
			if (position == roomUserList.size() - 1){
				holder.audience_item.setVisibility(View.GONE);
			}else{
				holder.audience_item.setVisibility(View.VISIBLE);
			}
		}else{

			if (position == roomUserList.size() - 1) {
				int currentUsers = roomUserList.size() - 1;
				int i = (int) (currentUsers * FakeUserUtil.getFakeUserMultiplied(currentUsers));

				holder.audience_item.setVisibility(View.VISIBLE);
			} else {
				holder.audience_item.setVisibility(View.VISIBLE);
			}
		}
	}

}
