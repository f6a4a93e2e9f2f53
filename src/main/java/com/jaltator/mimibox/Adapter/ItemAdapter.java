/*
 * Lists recharge options from CashData and adds one trailing row with a fixed exchange-rate note.
 * getItemCount reports one more than the data size, and onBindViewHolder uses position == size to
 * tell the note row apart from data rows. Clicks on a row's item view go to the listener set
 * through SetOnItemClickListener, along with the position.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltator.mimibox.Data.CashData;

import java.util.ArrayList;

import tv.fenlera.giraffe.R;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {
    private ArrayList<CashData> mData;
    /**
     * Null until SetOnItemClickListener is called; clicks are ignored while it is null.
     */
    OnItemClickListener mItemClickListener;
    private Context mContext;

    public ItemAdapter(ArrayList<CashData> myPageData,Context mContext) {
        this.mData = myPageData;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(sView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        View view = holder.itemView;
        // The note row's position equals the data size. For example, with 3 options, positions 0
        // to 2 are options and position 3 is the note.
        if (position==mData.size()) {//描述信息部分
            holder.tv_jinbi.setText("[人民币:金币=1:100]");
            holder.tv_jinbi.setTextSize(15);
            holder.tv_jinbi.setTextColor(mContext.getResources().getColor(R.color.bili));
            holder.tv_jinbi.setBackgroundResource(R.drawable.whiteboard);
            holder.tv_money.setVisibility(View.GONE);
            holder.tv_yuan.setVisibility(View.GONE);
            holder.info_text.setVisibility(View.GONE);
            // The card is disabled and its background removed so that the note row does not look
            // like a selectable option.
            RelativeLayout card_view = (RelativeLayout) view.findViewById(R.id.card_view);
            card_view.setEnabled(false);
            card_view.setBackground(null);
        }else {//正常充值数据显示
            CashData info = mData.get(position);//远程数据从0开始
            holder.info_text.setText(info.getCredit()+"");
            holder.tv_money.setText(info.getCost()+"");
            // Holders are recycled, so a holder that last showed the note row may come back for an
            // option; these lines restore the views it hid and re-enable the card.
            holder.tv_money.setVisibility(View.VISIBLE);
            holder.tv_yuan.setVisibility(View.VISIBLE);
            holder.info_text.setVisibility(View.VISIBLE);
            view.findViewById(R.id.card_view).setEnabled(true);
        }

    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, with no note row either.
        return mData==null?0:mData.size()+1;//+1因为尾部需要额外的一个tip
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView info_text;
        public TextView tv_money;
        public TextView tv_jinbi;
        public TextView tv_yuan;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            info_text = (TextView) itemView.findViewById(R.id.info_text);
            tv_jinbi = (TextView) itemView.findViewById(R.id.tv_jinbi);
            tv_yuan = (TextView) itemView.findViewById(R.id.tv_yuan);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // A position equal to the data size refers to the note row, which has no CashData
                // entry behind it.
                mItemClickListener.onItemClick(v, getPosition());
            }
        }
    }


    //define interface
    public static interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }
    public void SetOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
}
