/*
 * Shows one page of emoticon images in a grid. Each entry is a file name under the assets folder
 * "emoticons". setView decodes that asset into a bitmap every time a cell is bound, and it wires a
 * click that hands the same name to the EmotionClickListener given at construction.
 */
package com.jaltator.mimibox.Adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AbsListView;

import com.evlavan.views.FreeAdapter;
import com.jaltator.mimibox.Item.EmotionItem;

import java.io.InputStream;
import java.util.ArrayList;

public class EmoticonsGridAdapter extends FreeAdapter<String, EmotionItem> {
	private Context mContext;
	private ArrayList<String> dataList;
	private int pageNumber;
	private EmotionClickListener mListener;
	public EmoticonsGridAdapter(Context context, ArrayList<String> datas,int pageNumber, EmotionClickListener listener)
	{		
		super(context, datas);
		mContext = context;
		dataList = datas;
		this.pageNumber = pageNumber;
		this.mListener = listener;
	}
	@Override
	public EmotionItem initView(int position) {

		EmotionItem emotionIcon = new EmotionItem(mContext);
		emotionIcon.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// A new cell starts with no bitmap, and its image only appears once setView binds it.
		emotionIcon.emotionImg.setImageBitmap(null);
		return emotionIcon;
	}
	@Override
	public void setView(int position, EmotionItem item) {
		final String path = dataList.get(position);
		item.emotionImg.setImageBitmap(getImage(path));
		item.emotionImg.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The listener receives the name relative to the emoticons folder, not the full
				// asset path.
				mListener.EmotionClicked(path);
			}
		});
	}
	public int getPageNumber()
	{
		return pageNumber;
	}
	private Bitmap getImage(String path)
	{
		// Because the image is read through AssetManager, the name must match a file packaged
		// under assets/emoticons.
		AssetManager assetManager = mContext.getAssets();
		InputStream in = null;
		try {
			in = assetManager.open("emoticons/" + path);
		} catch (Exception e) {

			e.printStackTrace();
		}
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, null);
		return bitmap;
	}

	public interface EmotionClickListener{
		void EmotionClicked(String path);
	}
}
