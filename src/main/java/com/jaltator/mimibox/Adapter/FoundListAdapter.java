/*
 * Binds one list-view row per DisListData entry. Each row shows a tab title and up to three users
 * in fixed slots, each slot with a name, a second text line, a round avatar and a follow button.
 * getView inflates layout_foundone only for a new view, caches its children in a ViewHolder stored
 * as the view's tag, and on every call refills the slots from the entry's userList. Clicks go to
 * the ItemClickCallBack given to the constructor: an avatar area sends the UserListData stored in
 * its tag, a follow button sends its comma-joined string tag together with itself, and the more
 * icon sends the row number plus one.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltator.mimibox.Data.DisListData;
import com.jaltator.mimibox.Data.UserListData;
import com.jaltator.mimibox.Data.VjTypeListData;
import com.jaltator.mimibox.Util.GlideUtil;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class FoundListAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater = null;
		/**
		 * getCount and getItem read this list directly, so the adapter's rows change whenever this
		 * list changes.
		 */
		public ArrayList<DisListData> disListDatas ;
		/**
		 * Holds the tab titles. Row p reads entry p+1, so for every row with at least one user
		 * this list needs at least p+2 entries.
		 */
		private ArrayList<VjTypeListData> discoverdata;
		/**
		 * Overwritten with the first-slot button each time a new row view is inflated.
		 */
		private Button mFans;
		private ItemClickCallBack mItemClickCallBack;

		public FoundListAdapter(Context pcContext,ArrayList<DisListData> pdisListDatas,ArrayList<VjTypeListData> userTapeName,ItemClickCallBack aItemClickCallBack) {
			this.mContext = pcContext;
			this.disListDatas = pdisListDatas;
			this.discoverdata = userTapeName;
			this.mInflater = LayoutInflater.from(mContext);
			this.mItemClickCallBack = aItemClickCallBack;
		}

		public interface ItemClickCallBack{
			void userPicOnClick(UserListData user);
			/**
			 * id is the pressed button's tag text, in the form
			 * userId,isFans,rowPosition,slotIndex.
			 */
			void isFansOnClick(String id,Button button);
			/**
			 * idex receives the row position plus one, as stored in the more icon's tag.
			 */
			void morePeopleClick(int idex);
		}

		@Override
		public int getCount() {
			//属性集合
			return disListDatas.size();
		}

		@Override
		public Object getItem(int position) {
			//取出集合的子项
			return disListDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so ids do not stay with an entry when the list is
			// reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh = null;

			// A null convertView means no recycled row is available. All child lookups happen once
			// here, and later calls reuse them through the tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_foundone, null);
				//显示的每一个条目
				vh.tv_Tab = (TextView) convertView.findViewById(R.id.tv_Tab);

				vh. tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
				vh.tv_niname1 = (TextView) convertView.findViewById(R.id.tv_niname1);
				vh.image_foud1 = (ImageView) convertView.findViewById(R.id.image_foud1);
				vh.isFans1 = (Button) convertView.findViewById(R.id.Bt_isFans1);
				vh.disCover1 = (LinearLayout) convertView.findViewById(R.id.ll_disCover1);
				vh.disCoverFister1 = (LinearLayout) convertView.findViewById(R.id.disCoverFister1);
				mFans = vh.isFans1;

				vh.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
				vh.tv_niname2 = (TextView) convertView.findViewById(R.id.tv_niname2);
				vh.image_foud2 = (ImageView) convertView.findViewById(R.id.image_foud2);
				vh.isFans2 = (Button) convertView.findViewById(R.id.Bt_isFans2);
				vh.disCover2 = (LinearLayout) convertView.findViewById(R.id.ll_disCover2);
				vh.disCoverFister2 = (LinearLayout) convertView.findViewById(R.id.disCoverFister2);

				vh.tv_name3 = (TextView) convertView.findViewById(R.id.tv_name3);
				vh.tv_niname3 = (TextView) convertView.findViewById(R.id.tv_niname3);
				vh.image_foud3 = (ImageView) convertView.findViewById(R.id.image_foud3);
				vh.isFans3 = (Button) convertView.findViewById(R.id.Bt_isFans3);
				vh.disCover3 = (LinearLayout) convertView.findViewById(R.id.ll_disCover3);
				vh.disCoverFister3 = (LinearLayout) convertView.findViewById(R.id.disCoverFister3);
				vh.more = (ImageView) convertView.findViewById(R.id.iv_mroe);

				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}

				// With fewer than three users the unused second and third slots are cleared of the
				// text, pictures, tags and listeners a recycled view had from an earlier row.
				DisListData disListData = (DisListData) getItem(position);

			// Slot one and the tab title are written only when userList has at least one user.
			// With an empty userList they keep whatever a recycled view last showed.
			if(disListData.userList.size()>=1){

				// The title is taken one entry ahead of the row, so row 0 shows discoverdata entry
				// 1.
				vh.tv_Tab.setText(discoverdata.get(position+1).vjTypeName);


				// An empty or null alias is replaced by a fixed placeholder name.
				if (TextUtils.isEmpty(disListData.userList.get(0).userInfo.getUserAlias())){
					vh. tv_name1.setText("此人已隐姓埋名");
				}else{
					vh. tv_name1.setText(disListData.userList.get(0).userInfo.getUserAlias());
				}

				// The second line shows the profilePic value as text, and a fixed placeholder when
				// that value is empty.
				if((TextUtils.isEmpty(disListData.userList.get(0).userInfo.getProfilePic()))){
					vh. tv_niname1.setText("这个家伙太懒,什么都没留下");
				}else{
					vh. tv_niname1.setText(disListData.userList.get(0).userInfo.getProfilePic());
				}

				int isFans1 = disListData.userList.get(0).isFans;

				// 0 selects concernyes and 1 selects concernno. Any other value leaves the
				// background a recycled button already had.
				if(isFans1 == 0){
					vh. isFans1.setBackground(mContext.getResources().getDrawable(R.drawable.concernyes));
				}else if(isFans1 == 1){
					vh. isFans1.setBackground(mContext.getResources().getDrawable(R.drawable.concernno));
				}

				loadUrlPic(disListData.userList.get(0).userInfo.getUserPic(),vh. image_foud1);

				// The whole UserListData is kept on the view so that UserPicClick can hand it back
				// without a lookup by position.
				vh. disCoverFister1.setTag(disListData.userList.get(0));
				vh. disCoverFister1.setOnClickListener(new UserPicClick());

				// For example, row 4, slot 0 and isFans 1 give a tag ending in ",1,4,0", preceded
				// by the user id.
				vh. isFans1.setTag(disListData.userList.get(0).userInfo.getUserId()+","+disListData.userList.get(0).isFans+","+position+","+0);
				vh. isFans1.setOnClickListener(new IsFans());

			}

			// Slots two and three repeat slot one's filling with userList indexes 1 and 2.
			if(disListData.userList.size()>=2){
				if (TextUtils.isEmpty(disListData.userList.get(1).userInfo.getUserAlias())){

					vh. tv_name2.setText("此人已隐姓埋名");

				}else{

					vh. tv_name2.setText(disListData.userList.get(1).userInfo.getUserAlias());

				}

				if(TextUtils.isEmpty(disListData.userList.get(1).userInfo.getProfilePic())){
					vh. tv_niname2.setText("这个家伙太懒,什么都没留下");
				}else{
					vh. tv_niname2.setText(disListData.userList.get(1).userInfo.getProfilePic());
				}


				int isFans2 = disListData.userList.get(1).isFans;

				if(isFans2 == 0){
					vh. isFans2.setBackground(mContext.getResources().getDrawable(R.drawable.concernyes));
				}else if(isFans2 == 1){
					vh. isFans2.setBackground(mContext.getResources().getDrawable(R.drawable.concernno));
				}

				loadUrlPic(disListData.userList.get(1).userInfo.getUserPic(),vh. image_foud2);

				vh. disCoverFister2.setTag(disListData.userList.get(1));
				vh. disCoverFister2.setOnClickListener(new UserPicClick());

				vh. isFans2.setTag(disListData.userList.get(1).userInfo.getUserId()+","+disListData.userList.get(1).isFans+","+position+","+1);
				vh. isFans2.setOnClickListener(new IsFans());

			}else{
				vh. tv_name2.setText("");
				vh. tv_niname2.setText("");
				vh. image_foud2.setImageResource(R.drawable.lobby_defult_profile);
				vh. disCoverFister2.setTag(null);
				// With the listener removed and the tag null, the click classes never receive a
				// null tag from an empty slot.
				vh. disCoverFister2.setOnClickListener(null);
				vh. isFans2.setTag(null);
				vh. isFans2.setOnClickListener(null);
			}

			if(disListData.userList.size()>=3){
				if (TextUtils.isEmpty(disListData.userList.get(2).userInfo.getUserAlias())){
					vh. tv_name3.setText("此人已隐姓埋名");
				}else{
					vh. tv_name3.setText(disListData.userList.get(2).userInfo.getUserAlias());
				}
				if(TextUtils.isEmpty(disListData.userList.get(2).userInfo.getProfilePic())){
					vh. tv_niname3.setText("这个家伙太懒,什么都没留下");
				}else{
					vh. tv_niname3.setText(disListData.userList.get(2).userInfo.getProfilePic());
				}

				int isFans3 = disListData.userList.get(2).isFans;
				if(isFans3 == 0){
					vh. isFans3.setBackground(mContext.getResources().getDrawable(R.drawable.concernyes));
				}else if(isFans3 == 1){
					vh. isFans3.setBackground(mContext.getResources().getDrawable(R.drawable.concernno));
				}

				loadUrlPic(disListData.userList.get(2).userInfo.getUserPic(),vh. image_foud3);

				vh. disCoverFister3.setTag(disListData.userList.get(2));
				vh. disCoverFister3.setOnClickListener(new UserPicClick());

				vh. isFans3.setTag(disListData.userList.get(2).userInfo.getUserId()+","+disListData.userList.get(2).isFans+","+position+","+2);
				vh. isFans3.setOnClickListener(new IsFans());


			}else{
				vh. tv_name3.setText("");
				vh. tv_niname3.setText("");
				vh. image_foud3.setImageResource(R.drawable.lobby_defult_profile);
				vh. disCoverFister3.setTag(null);
				vh. disCoverFister3.setOnClickListener(null);
				vh. isFans3.setTag(null);
				vh. isFans3.setOnClickListener(null);
			}

			// The boxed Integer stored here is unboxed by MoreClick, so it must stay an Integer.
			vh.more.setTag(position+1); //第几个列表
			vh.more.setOnClickListener(new MoreClick());

			return convertView;
		}

	/**
	 * Loads a new fade-in animation on each call and passes it to GlideUtil.loadUrlRoundPic with
	 * the default profile drawable and fixed flags.
	 */
	private void loadUrlPic(String picUrl,ImageView ivPic) {
		Animation anim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
		GlideUtil.loadUrlRoundPic(mContext,picUrl,R.drawable.lobby_defult_profile,ivPic,false,true,anim,500);
	}

	/**
	 * Caches the child views of one inflated row. It is stored as that view's tag and read back
	 * when the view is recycled.
	 */
	class ViewHolder{

		public TextView tv_Tab;
		public TextView tv_name1;
		public ImageView image_foud1;
		public TextView tv_niname1;
		public Button isFans1;
		public LinearLayout disCover1;
		public LinearLayout disCoverFister1;

		public TextView tv_name2;
		public ImageView image_foud2;
		public TextView tv_niname2;
		public Button isFans2;
		public LinearLayout disCover2;
		public LinearLayout disCoverFister2;

		public TextView tv_name3;
		public ImageView image_foud3;
		public TextView tv_niname3;
		public Button isFans3;
		public LinearLayout disCover3;
		public LinearLayout disCoverFister3;

		public ImageView more;
	}

	class UserPicClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(mItemClickCallBack !=null){
				// The tag is always the UserListData set in getView, because empty slots have no
				// listener.
				mItemClickCallBack.userPicOnClick((UserListData)v.getTag());
			}
			}
	}

	class IsFans implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(mItemClickCallBack != null){
				// Concatenating with an empty string turns the tag into the comma-joined text set
				// in getView.
				String tem = ""+v.getTag();
				mItemClickCallBack.isFansOnClick(tem,(Button)v);
			}
		}
	}

	class  MoreClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(mItemClickCallBack != null){
				// The cast relies on getView storing an Integer, position+1, in the tag.
				mItemClickCallBack.morePeopleClick((Integer)v.getTag());
			}
		}
	}
}
