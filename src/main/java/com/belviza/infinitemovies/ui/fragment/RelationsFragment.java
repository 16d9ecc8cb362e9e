/*
 * Loads a grid of related items for one source and id pair and opens the detail screen of the item
 * the user taps. onCreate builds the load layout and a TripleParamRequest from the fragment
 * arguments, with this fragment as listener. onCreateView starts the request: onPreRequest shows
 * the spinner, success fills the grid and enables taps, and failure shows the error page. A tap
 * copies the item's fields into a ChannelData and replaces the current activity with
 * VideoDetailActivity.
 */
package com.belviza.infinitemovies.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.ixvolin.http.bean.Response;
import com.belviza.infinitemovies.adapter.RelationsPosterAdapter;
import com.belviza.infinitemovies.model.ChannelData;
import com.belviza.infinitemovies.model.RecommendItemList;
import com.belviza.infinitemovies.request.RequestCallback;
import com.belviza.infinitemovies.request.TripleParamRequest;
import com.belviza.infinitemovies.ui.activity.VideoDetailActivity;
import com.belviza.infinitemovies.utils.LogUtil;
import com.belviza.infinitemovies.utils.ViewUtils;
import com.belviza.infinitemovies.view.PublicLoadLayout;
import com.belnodex.video.R;

public class RelationsFragment extends Fragment implements AdapterView.OnItemClickListener, RequestCallback {

	public static final String EXTRA_SRC = "src";
	public static final String EXTRA_ID1 = "";
	public static final String EXTRA_ID2 = "";

	private GridView gridView;
	private PublicLoadLayout loadLayout;
	private RecommendItemList relationsData;
	private TripleParamRequest relationsLoader;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadLayout = ViewUtils.createLoadLayout(getActivity(),
				R.layout.relations_layout);
		loadLayout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		loadLayout.setBackgroundResource(R.color.transparent);
		relationsLoader = new TripleParamRequest(getActivity());
		// getArguments() must be non-null, so the fragment has to be created with an arguments
		// bundle.
		String src = getArguments().getString(EXTRA_SRC);
		String id1 = getArguments().getString(EXTRA_ID1);
		String id2 = getArguments().getString(EXTRA_ID2);
		// The request receives src first, then the second id, then the first.
		relationsLoader.setParams(src, id2, id1);
		relationsLoader.setListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		gridView = (GridView) loadLayout.findViewById(R.id.relations_grid);
		// The request starts on each view creation, so a view created again reloads the list.
		relationsLoader.start();
		return loadLayout;
	}

	@Override
	public boolean onRequestFailed() {
		loadLayout.showErrorPage(false);
		return false;
	}

	@Override
	public void onRequestSuccess(final int tag, Response response) {
		showRelations(tag, (RecommendItemList) response);

	}

	public void showRelations(final int tag, RecommendItemList response) {
		// onItemClick indexes into relationsData, so it is assigned before the click listener is
		// attached.
		relationsData = response;
		RelationsPosterAdapter grid = new RelationsPosterAdapter(
				getActivity(), response,false);
		gridView.setAdapter(grid);
		gridView.setOnItemClickListener(this);
		loadLayout.finishLoading();
	}

	@Override
	public void onPreRequest() {
		loadLayout.showLoading(false);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long rowId) {
		// Grid positions map directly to indexes in relationsData.
		String aid = relationsData.get(position).getAid();
		String vt = relationsData.get(position).getVt();
		String name = relationsData.get(position).getName();
		String src = relationsData.get(position).getSrc();

		Bundle bundle = new Bundle();
		ChannelData reversedata = new ChannelData();
		// Null fields become empty strings, so the ChannelData handed to the detail screen never
		// carries null values.
		if (vt == null) {
			vt = "";
		}
		if (aid == null) {
			aid = "";
		}
		if (name == null) {
			name = "";
		}
		if (src == null) {
			src = "";
		}
		reversedata.setVt(vt);
		reversedata.setAid(aid);
		reversedata.setName(name);
		reversedata.setSrc(src);
		bundle.putSerializable("album_data", reversedata);
		Intent movieAlbum = new Intent(getActivity(), VideoDetailActivity.class);
		LogUtil.logError(" ", "getActivity " + getActivity());
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing VideoDetailActivity in the task to the front
		// and removes the activities above it. The current activity is finished before the new one
		// is started.
		movieAlbum.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		movieAlbum.putExtras(bundle);
		getActivity().finish();
		startActivity(movieAlbum);
	}
}
