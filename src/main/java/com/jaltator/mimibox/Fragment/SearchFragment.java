/*
 * Shows a non-cancelable search dialog for live streams. Each text change sends the whole current
 * query through OkHttpApi.searchLive. The response is parsed into LiveListData on the callback
 * thread, then copied into the adapter's list on the UI thread, with an empty-result label shown
 * when nothing matched. Tapping a result passes its user id and profile picture to the host
 * LiveMenuActivity, and the cancel button dismisses the dialog.
 */
package com.jaltator.mimibox.Fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.evlavan.views.FreeEditText;
import com.evlavan.views.FreeTextButton;
import com.evlavan.views.FreeTextView;
import com.jaltator.mimibox.Activity.LiveMenuActivity;
import com.jaltator.mimibox.Adapter.SearchResultAdapter;
import com.jaltator.mimibox.Data.AppData;
import com.jaltator.mimibox.Data.LiveListData;
import com.jaltator.mimibox.Layout.SearchLayout;
import com.jaltator.mimibox.mimicamviewerjar.Server.OkHttpApi;
import com.jaltator.mimibox.SharePrefence.ServerData_Pref;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.fenlera.giraffe.R;

public class SearchFragment extends DialogFragment implements SearchResultAdapter.SearchResultItemClick {
	private SearchLayout mSearchLayout;
	private ServerData_Pref mServerData_Pref;
	private AppData appData;
	private FreeEditText searchEdit;
	private FreeTextButton cancelBtn;
	private FreeTextView resultText;
	private RecyclerView resultRecyclerView;
	private SearchResultAdapter mSearchResultAdapter;
	private ArrayList<LiveListData> resultList = new ArrayList<LiveListData>();
	private Gson gson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent no-title theme lets SearchLayout fill the window without dialog chrome.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getDialog() != null) {
			// setStatusBarColor exists from API 21 and takes effect only when the window draws
			// system bar backgrounds and the status bar is not translucent, so both flags are
			// changed first.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getDialog().getWindow().setStatusBarColor(Color.rgb(0, 187, 233));
			}


		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSearchLayout = new SearchLayout(getActivity());
		mServerData_Pref = new ServerData_Pref(getActivity());
		appData = mServerData_Pref.getAppData();
		findView();
		initResultRecyclerView();
		setSearchEditListener();
		setCancelBtnClick();
		// Back presses and outside touches do not dismiss the dialog, so the cancel button handles
		// closing.
		setCancelable(false);
		return mSearchLayout;
	}

	private void findView() {
		searchEdit = mSearchLayout.searchEdit;
		cancelBtn = mSearchLayout.cancelBtn;
		resultRecyclerView = mSearchLayout.resultRecyclerView;
		resultText = mSearchLayout.resultText;
	}

	private void initResultRecyclerView() {
		resultRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		resultRecyclerView.setId(R.id.search_recyclerview);
		mSearchResultAdapter = new SearchResultAdapter(getActivity(), resultList, this);
		resultRecyclerView.addItemDecoration(new SpacesItemDecoration(getActivity()
				.getResources().getDimensionPixelSize(R.dimen.padding_10)));
		resultRecyclerView.setAdapter(mSearchResultAdapter);

	}

	/**
	 * Adds half the space above each item and the full space on the left and right, with none
	 * below. With space at 20 px, each row gets 10 px above and 20 px on each side, so rows sit 10
	 * px apart.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private int space;


		public SpacesItemDecoration(int space) {
			this.space = space;


		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.top = space / 2;
			outRect.left = space;
			outRect.right = space;


		}
	}

	private void setCancelBtnClick() {
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getDialog() != null) {
					if (getDialog().isShowing()) {
						getDialog().dismiss();
					}
				}
			}
		});
	}

	@Override
	public void ResultItemClick(LiveListData data) {
		if (getDialog() != null && getActivity() != null) {
			((LiveMenuActivity) getActivity()).userGetRoomData(data.getUserId(), data.getProfilePic());

		}

	}

	private void setSearchEditListener() {
		if (searchEdit != null) {
			searchEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Runs on every edit, including deleting back to empty text, and each run
					// starts a separate request.
					searchLive(searchEdit.getText().toString());
				}
			});
		}
	}

	private void searchLive(String keyword) {

		OkHttpApi.searchLive(getActivity(), keyword, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				Log.i("Search", "onFailure : " + e.toString());
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// onResponse runs on the OkHttp callback thread, so parsing happens here and only
				// the view changes go to the UI thread.
				resultList = parseSearchResult(response);
				Log.i("Search", "resultList is null : " + String.valueOf(resultList == null));
				// Skips the UI update once the dialog is gone, the fragment is being removed, or
				// it is detached.
				if (getDialog() != null && !isRemoving() && getActivity() != null) {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (resultList.size() > 0) {
								resultText.setVisibility(View.GONE);

							} else {
								resultText.setVisibility(View.VISIBLE);

							}
							refreshData(resultList);
						}
					});
				}


			}
		});
	}

	/**
	 * Copying into temp before clearing keeps the items even if data is the same list object as
	 * the adapter's resultList, since clear would empty both.
	 */
	private void refreshData(ArrayList<LiveListData> data) {
		ArrayList<LiveListData> temp = new ArrayList<LiveListData>();

		for (int i = 0; i < data.size(); i++) {
			temp.add(data.get(i));
		}

		mSearchResultAdapter.resultList.clear();
		for (int i = 0; i < temp.size(); i++) {
			mSearchResultAdapter.resultList.add(temp.get(i));
		}

		if (mSearchResultAdapter != null) {
			mSearchResultAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Checks with org.json that the body is an object with a liveList array, then converts that
	 * entry with Gson. A body that is not a JSON object returns an empty list before Gson is used.
	 */
	private ArrayList<LiveListData> parseSearchResult(Response obj) throws IOException {



		// An OkHttp response body can be read only once, so the string is kept and parsed twice.
		String resultString = obj.body().string();
		ArrayList<LiveListData> result = new ArrayList<LiveListData>();

		JSONObject jsonObject = null;
		JSONArray temp = null;
		if (gson == null) {
			gson = new Gson();
		}

		try {
			jsonObject = new JSONObject(resultString.toString());
			temp = jsonObject.optJSONArray("liveList");
		} catch (JSONException e) {
			e.printStackTrace();
			return result;
		}

		Map<String, JsonObject> allData = gson.fromJson(resultString, new TypeToken<HashMap<String,JsonObject>>(){}.getType());

		if(temp != null && allData.get("liveList")!=null) {
			result = gson.fromJson(allData.get("liveList"), new TypeToken<ArrayList<LiveListData>>() {}.getType());
		}

		return result;
	}


}
