/*
 * Shows a two-column grid of video cards fetched page by page from a JSON feed, with full-width ad
 * rows mixed in. onViewCreated sets up the grid and the endless-scroll listener, then calls
 * GetHome for the current page; the scroll listener bumps currentPage and calls GetHomeLoadMore
 * for each later page. Both fetch paths parse the response with Gson, insert ad placeholders into
 * the page and append it to allVideos, the list the adapter reads. The divNetwork panel stays
 * visible while loading, and the reload button appears on failure or when offline, with
 * IsFirstTime shared between both fetch paths. Tapping a card stores the video in
 * WaveWatchVideo.SelectedVideo and opens that screen, after an interstitial ad if one is loaded.
 */
package oblarel.status.video.uv.uvstatus.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import oblarel.status.video.uv.uvstatus.MyApplication;
import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.activities.WaveSplashScreen;
import oblarel.status.video.uv.uvstatus.activities.WaveWatchVideo;
import oblarel.status.video.uv.uvstatus.controller.WaveEndlessRecyclerViewScrollListener;
import oblarel.status.video.uv.uvstatus.model.WaveSadVideoModel;
import oblarel.status.video.uv.uvstatus.response.WaveSadResponse;
import oblarel.status.video.uv.uvstatus.services.GetClient;
import oblarel.status.video.uv.uvstatus.services.GetServicesWave;

/**
 * Fragment hosting the video grid; it also handles taps on its own reload button.
 */
public class WaveHomeFragment extends Fragment implements View.OnClickListener {


    /**
     * fetchedVideos holds only the latest page plus its ad placeholders; allVideos accumulates
     * every page and is the same list object the adapter reads.
     */
    List<WaveSadVideoModel> fetchedVideos, allVideos;
    RecyclerAdapter adapter;
    RecyclerView BindData;
    GridLayoutManager layoutManager;
    WaveEndlessRecyclerViewScrollListener scrollListener;
    /**
     * Page number sent in the feed URL; starts at 1 and is raised by one before each load-more
     * request.
     */
    int currentPage = 1;
    LinearLayout divNetwork;
    Button btnReload;
    /**
     * Position the list jumps to after GetHome rebuilds the adapter; this class leaves it at 0.
     */
    int scrollPosition = 0;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout and looks up the views; wiring them happens in onViewCreated, which
        // needs these fields already assigned.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        RelativeLayout adContainer = view.findViewById(R.id.btm10);
        // Loads a banner ad into the btm10 container, separate from the in-grid ad rows.
        MyApplication.AdMobBanner(getActivity(), adContainer);

        BindData = view.findViewById(R.id.BindData);
        divNetwork = view.findViewById(R.id.divNetwork);
        btnReload = view.findViewById(R.id.btnReload);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        BindData.setHasFixedSize(true);
        BindData.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new GridLayoutManager(getContext(), 2);
        // Video cards take one of the two columns and ad rows span both, so every ad sits on a row
        // of its own; the lookup reads the adapter field, which is set before any item is laid
        // out.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case RecyclerAdapter.CONTENT_TYPE:
                        return 1;
                    case RecyclerAdapter.AD_TYPE:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        BindData.setLayoutManager(layoutManager);
        // The page argument is ignored; this class keeps its own currentPage counter, raised
        // before the request so the URL asks for the next page.
        scrollListener = new WaveEndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                currentPage += 1;
                GetHomeLoadMore();
            }
        };
        BindData.addOnScrollListener(scrollListener);

        // The panel is shown as a loading state with the reload button hidden, until a fetch
        // succeeds or fails.
        divNetwork.setVisibility(View.VISIBLE);
        btnReload.setVisibility(View.GONE);
        btnReload.setOnClickListener(WaveHomeFragment.this);

        allVideos = new ArrayList<>();
        // First page is requested with currentPage still 1.
        GetHome();
    }

    @Override
    public void onClick(View view) {
        // Retries the first-page fetch with the current page number and shows the panel again
        // while it runs.
        if (view == btnReload) {
            divNetwork.setVisibility(View.VISIBLE);
            GetHome();
        }
    }


    /**
     * Fetches page currentPage and builds a new adapter over allVideos, replacing any earlier one;
     * used for the first load and for reloads.
     */
    public void GetHome() {

        // The network check runs before any request, so when offline no request is made and the
        // else branch decides whether to show the reload button.
        Boolean isInternet = GetServicesWave.GetNetworkStatus(getContext());
        if (isInternet) {

            // The query asks for the status list with fixed artist_id=1 and video_type=1, passing
            // the keys held in WaveSplashScreen's static fields and the page number.
            String url = "https://videofeed.example/admin/api/feed_api.php?key=" + WaveSplashScreen.ApiKey + "&param_key=" + WaveSplashScreen.ParamKey + "&req=statuslist&artist_id=1&video_type=1&page=" + String.valueOf(currentPage);

            new GetClient();
            GetClient.MyClient().get(url, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    // A null or empty JSON object falls through with nothing changed, so the panel
                    // keeps its loading state.
                    if (response != null) {
                        try {
                            if (response.length() != 0) {

                                Gson gson = new Gson();
                                // Gson maps the whole response onto WaveSadResponse; a parse error
                                // or a null data list throws into the catch below, which shows the
                                // reload button.
                                WaveSadResponse responseBean = gson.fromJson(response.toString(), WaveSadResponse.class);

                                fetchedVideos = new ArrayList<>();
                                fetchedVideos.addAll(responseBean.getData());

                                // One placeholder object is created per page, and the same
                                // instance is inserted at every ad slot of that page.
                                WaveSadVideoModel ad = new WaveSadVideoModel();
                                ad.setIsAd(true);


                                //insert an ad placeholder at the first index and then every fifth index
                                int adPosition = 0;
                                // The list grows with each insert, and the condition rereads its
                                // size. With 8 videos: i=0 inserts at 0 (size 9, next slot 5), i=5
                                // inserts at 5 (size 10, next slot 10), and 10 is never reached,
                                // giving ad, 4 videos, ad, 4 videos. With 10 videos, slots 0, 5
                                // and 10 all get ads. An empty page gets none.
                                for (int i = 0; i < fetchedVideos.size(); i++) {
                                    if (adPosition == i) {
                                        fetchedVideos.add(adPosition, ad);
                                        adPosition += 5;
                                    }
                                }


                                // Slots count from the start of each page, so in allVideos the ads
                                // of later pages sit offset by the size of the earlier pages.
                                allVideos.addAll(fetchedVideos);
                                adapter = new RecyclerAdapter(allVideos);
                                BindData.setAdapter(adapter);

                                // Setting a new adapter resets the view, so the list is moved back
                                // to scrollPosition.
                                BindData.scrollToPosition(scrollPosition);
                                if (divNetwork != null) {
                                    divNetwork.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {

                            // Any failure while parsing or binding switches the panel from loading
                            // to the retry state.
                            try {
                                if (divNetwork != null) {
                                    divNetwork.setVisibility(View.VISIBLE);
                                    btnReload.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }

                    }

                }

                // Failure with a JSON error body: the user sees a toast and the reload button.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);

                    GetServicesWave.ShowToast(getContext(), "Oops!!! Please try again");
                    if (divNetwork != null) {
                        divNetwork.setVisibility(View.VISIBLE);
                        btnReload.setVisibility(View.VISIBLE);
                    }
                }

                // Failure with a non-JSON body, such as an HTML error page: handled the same as
                // the JSON failure case.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {


                    GetServicesWave.ShowToast(getContext(), "Oops!!! Please try again");

                    if (divNetwork != null) {
                        divNetwork.setVisibility(View.VISIBLE);
                        btnReload.setVisibility(View.VISIBLE);
                    }
                }

            });
        } else {

            // The offline reload button appears on this fragment's first offline attempt. Later
            // offline calls leave the panel as it is.
            if (IsFirstTime == true) {
                IsFirstTime = false;
                if (divNetwork != null) {
                    divNetwork.setVisibility(View.VISIBLE);
                    btnReload.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Fetches the page set by the scroll listener and appends it to allVideos, refreshing the
     * existing adapter instead of replacing it, so the scroll position is kept.
     */
    public void GetHomeLoadMore() {

        Boolean isInternet = GetServicesWave.GetNetworkStatus(getContext());
        if (isInternet) {

            String url = "https://videofeed.example/admin/api/feed_api.php?key=" + WaveSplashScreen.ApiKey + "&param_key=" + WaveSplashScreen.ParamKey + "&req=statuslist&artist_id=1&video_type=1&page=" + String.valueOf(currentPage);

            new GetClient();
            GetClient.MyClient().get(url, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    if (response != null) {
                        try {
                            // As in GetHome, a null or empty JSON object leaves the list and panel
                            // unchanged.
                            if (response.length() != 0) {
                                Gson gson = new Gson();
                                WaveSadResponse responseBean = gson.fromJson(response.toString(), WaveSadResponse.class);

                                fetchedVideos = new ArrayList<>();
                                fetchedVideos.addAll(responseBean.getData());

                                WaveSadVideoModel ad = new WaveSadVideoModel();
                                ad.setIsAd(true);


                                //insert an ad placeholder at the first index and then every fifth index
                                int adPosition = 0;
                                // Same placeholder insertion as in GetHome: slots 0, 5, 10 and so
                                // on while they stay below the growing size.
                                for (int i = 0; i < fetchedVideos.size(); i++) {
                                    if (adPosition == i) {
                                        fetchedVideos.add(adPosition, ad);
                                        adPosition += 5;
                                    }
                                }


                                allVideos.addAll(fetchedVideos);

                                // The adapter holds allVideos by reference, so a full refresh is
                                // enough to show the appended items.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Only reached if no first page has loaded yet; this branch
                                    // then builds the adapter and hides the loading panel.
                                    adapter = new RecyclerAdapter(allVideos);
                                    BindData.setAdapter(adapter);
                                    divNetwork.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            try {
                                if (divNetwork != null) {
                                    divNetwork.setVisibility(View.VISIBLE);
                                    btnReload.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            e.printStackTrace();
                        }

                    }

                }

                // Load-more failures show the reload button but no toast.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    try {
                        if (divNetwork != null) {
                            divNetwork.setVisibility(View.VISIBLE);
                            btnReload.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    try {
                        if (divNetwork != null) {
                            divNetwork.setVisibility(View.VISIBLE);
                            btnReload.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

            });
        } else {

            // IsFirstTime is shared with GetHome, so after either method has handled one offline
            // attempt, neither shows the reload button for later offline calls.
            if (IsFirstTime == true) {
                IsFirstTime = false;
                try {
                    if (divNetwork != null) {
                        divNetwork.setVisibility(View.VISIBLE);
                        btnReload.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Each fragment starts with it true; it is never set back to true.
     */
    public boolean IsFirstTime = true;


    /**
     * Adapter over the combined list, making a video card for each real item and an ad row for
     * each placeholder.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The list reference passed in; the fragment adds to it directly, and the adapter only
         * reads it.
         */
        List<WaveSadVideoModel> videos;
        static final int CONTENT_TYPE = 0;
        /**
         * The two type codes must match the values checked in the fragment's span lookup and in
         * onCreateViewHolder.
         */
        private static final int AD_TYPE = 2;

        public RecyclerAdapter(List<WaveSadVideoModel> videos) {
            this.videos = videos;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // getItemViewType only ever returns CONTENT_TYPE or AD_TYPE, so one of these two cases
            // always matches.
            switch (viewType) {
                case CONTENT_TYPE:
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.video_cell, parent, false);
                    return new ViewHolder(view);
                case AD_TYPE:
                    View adView = LayoutInflater.from(getContext()).inflate(R.layout.ad_cell, parent, false);
                    return new AdViewHolder(adView);
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            //Place an ad where an ad placeholder was inserted
            return videos.get(position).getIsAd() ? AD_TYPE : CONTENT_TYPE;
        }

        /**
         * Binds by the holder's view type, which came from getItemViewType for the same position.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            switch (holder.getItemViewType()) {
                case CONTENT_TYPE:
                    ViewHolder viewHolder = (ViewHolder) holder;

                    //get views
                    viewHolder.lblTitle.setText(videos.get(position).getName());
                    // The view count is shown as given by getView with the word Views appended,
                    // for example 120 Views.
                    viewHolder.lblViews.setText(videos.get(position).getView() + " Views");

                    // Glide loads the thumbnail URL, caches the decoded image on disk and shows
                    // the splash drawable if loading fails.
                    Glide.with(getActivity()).load(videos.get(position).getImgurl())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.RESOURCE)
                                    .error(R.drawable.splash)).into(viewHolder.imgThumbnail);

                    //set cell click
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The chosen video is passed to the player screen through a static
                            // field rather than the Intent, so it must be set before the activity
                            // starts.
                            WaveWatchVideo.SelectedVideo = videos.get(position);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                            // When an interstitial is ready, the player opens only after the ad is
                            // closed, and a new ad is requested at that point; otherwise the
                            // player opens at once.
                            if (MyApplication.mInterstitialAd.isLoaded()) {
                                // show ad
                                MyApplication.ADSDialog(getActivity());
                                MyApplication.mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // reload ads
                                        MyApplication.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                        //start activity after the ad is closed
                                        startActivity(new Intent(getActivity(), WaveWatchVideo.class));
                                    }
                                });
                            } else {
                                //if ad is not loaded
                                startActivity(new Intent(getActivity(), WaveWatchVideo.class));
                            }

                        }
                    });


                    break;
                case AD_TYPE:
                    AdViewHolder adViewHolder = (AdViewHolder) holder;
                    // Only the ad at adapter position 0, the first slot of the first page, is
                    // collapsed to an invisible 1-pixel row, so the grid starts with cards. Later
                    // ads, including the first slot of each later page, show at full height.
                    if (position == 0) {
                        adViewHolder.adContainer.setVisibility(View.INVISIBLE);
                        // Both branches set height and visibility explicitly because holders are
                        // recycled; a holder first bound at position 0 could otherwise stay
                        // collapsed when it is reused further down.
                        adViewHolder.adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    } else {
                        adViewHolder.adContainer.setVisibility(View.VISIBLE);
                        adViewHolder.adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    break;
            }
        }


        @Override
        public int getItemCount() {
            return videos.size();
        }

        /**
         * Holder for ad rows; linearNative is the container that gets resized in onBindViewHolder.
         */
        class AdViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout adContainer;

            public AdViewHolder(View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.linearNative);
            }
        }

        /**
         * Holder for video cards; looks up the child views once so that binding does not repeat
         * findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public CardView divHome;
            public ImageView imgThumbnail;
            public TextView lblTitle, lblViews;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                divHome = itemView.findViewById(R.id.divHome);
                imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
                lblTitle = itemView.findViewById(R.id.lblTitle);
                lblViews = itemView.findViewById(R.id.lblViews);
            }
        }
    }
}
