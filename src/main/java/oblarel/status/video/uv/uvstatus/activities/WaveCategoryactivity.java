/*
 * Shows a two-column grid of status videos for one category or artist, loading them page by page
 * from a remote API and mixing in full-width ad rows. onCreate wires the grid and an
 * endless-scroll listener, then calls GetHome for page 1. Each later GetHome call fires when
 * scrolling nears the end, or when the reload button is pressed after an error. Every successful
 * response is appended to the shared allVideos list that the inner RecyclerAdapter reads, and the
 * adapter is then told to redraw. Tapping a video hands it to WaveWatchVideo through a static
 * field, sometimes after an interstitial ad closes.
 */
package oblarel.status.video.uv.uvstatus.activities;

import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import oblarel.status.video.uv.uvstatus.MyApplication;
import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.controller.WaveEndlessRecyclerViewScrollListener;
import oblarel.status.video.uv.uvstatus.model.WaveSadVideoModel;
import oblarel.status.video.uv.uvstatus.response.WaveSadResponse;
import oblarel.status.video.uv.uvstatus.services.GetClient;
import oblarel.status.video.uv.uvstatus.services.GetServicesWave;

public class WaveCategoryactivity extends AppCompatActivity implements View.OnClickListener {


    Context context;
    RecyclerView BindData;
    RecyclerAdapter adapter;
    Button btnReload;
    LinearLayout divNetwork;
    /**
     * Next page to request, starting at 1; onLoadMore raises it before calling GetHome, and a
     * reload re-requests whatever value it already holds.
     */
    int page = 1;
    int pendingLoads = 0;
    GridLayoutManager layoutManager;
    WaveEndlessRecyclerViewScrollListener scrollListener;
    /**
     * videos holds only the most recent page with its ad rows inserted; allVideos accumulates
     * every page and is the same list object the adapter reads, so appending to it and notifying
     * is enough to show new items.
     */
    List<WaveSadVideoModel> videos, allVideos;

    /**
     * Limits the offline reload prompt to the first offline attempt; it is never set back to true.
     */
    public boolean IsFirstTime = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_home);

        RelativeLayout btm10 = findViewById(R.id.btm10);
        MyApplication.AdMobBanner(WaveCategoryactivity.this, btm10);
        BindData = findViewById(R.id.BindData);
        divNetwork = findViewById(R.id.divNetwork);
        btnReload = findViewById(R.id.btnReload);

        context = WaveCategoryactivity.this;
        BindData.setHasFixedSize(true);
        BindData.setItemAnimator(new DefaultItemAnimator());

        layoutManager = new GridLayoutManager(context, 2);
        // Ad rows (view type 2) take both columns, so each ad fills a full row, while video cells
        // (type 0) take one column each.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 2:
                        return 2;
                }
                return -1;
            }
        });

        BindData.setLayoutManager(layoutManager);
        // The callback's own page argument is ignored; the activity's field drives the request.
        scrollListener = new WaveEndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                WaveCategoryactivity.this.page++;
                GetHome();
            }
        };

        BindData.addOnScrollListener(scrollListener);

        // The network panel stays visible, with its reload button hidden, until the first page
        // arrives and the adapter is created.
        divNetwork.setVisibility(View.VISIBLE);
        btnReload.setVisibility(View.GONE);


        btnReload.setOnClickListener(this);
        // Must exist before GetHome, because the success callback appends to it.
        allVideos = new ArrayList<WaveSadVideoModel>();

        GetHome();
    }

    @Override
    public void onClick(View view) {
        if (view == btnReload) {
            divNetwork.setVisibility(View.VISIBLE);
            // Retries the current page number, so a page that failed during scrolling is requested
            // again rather than skipped.
            GetHome();
        }
    }

    public void GetHome() {

        if (GetServicesWave.GetNetworkStatus(context)) {

            RequestParams params = new RequestParams();
            // The intent must carry "catname" and "is_lang"; without "is_lang", equals is called
            // on null and throws.
            params.add("cat_id", getIntent().getStringExtra("catname"));
            params.add("type", "category");
            params.add("page", String.valueOf(page));


            String URL = "";
            // "is_lang" equal to "yes" sends the id as artist_id, and any other value sends it as
            // category_id. Both forms also repeat the page in the query.
            if (getIntent().getStringExtra("is_lang").equals("yes")) {
                // The static keys are read at request time, so any values WaveSplashScreen
                // replaced from its server response are used here.
                URL = "https://videostatus.example/admin_panel/api/deenew_api.php?key=" + WaveSplashScreen.ApiKey + "&param_key=" + WaveSplashScreen.ParamKey + "&req=statuslist&artist_id=" + getIntent().getStringExtra("catname") + "&video_type=1&page=" + String.valueOf(page);
            } else {
                URL = "https://videostatus.example/admin_panel/api/deenew_api.php?key=" + WaveSplashScreen.ApiKey + "&param_key=" + WaveSplashScreen.ParamKey + "&req=statuslist&category_id=" + getIntent().getStringExtra("catname") + "&video_type=1&page=" + String.valueOf(page);
            }


            new GetClient();
            AsyncHttpClient client = GetClient.MyClient();
            client.post(URL, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);

                    if (response != null) {
                        try {
                            if (response.length() != 0) {
                                // A malformed body or a null data list throws inside this try and
                                // ends in the catch below, which shows the reload button.
                                WaveSadResponse responseBean = new Gson().fromJson((response
                                        .toString()), WaveSadResponse.class);

                                videos = responseBean.getData();


                                /* load ads on list */
                                WaveSadVideoModel ad = new WaveSadVideoModel();
                                ad.setIsAd(true);
                                // Puts the same ad object at index 0 and then at every fifth
                                // index. The loop bound is read again on each pass, so it counts
                                // the inserted items. Example with 8 videos: an ad goes in at i=0
                                // (size 9), then at i=5 (size 10), and i=10 stops the loop. The
                                // result is ad, four videos, ad, four videos. An empty page gets
                                // no ad.
                                int position = 0;
                                for (int i = 0; i < videos.size(); i++) {
                                    if (position == i) {
                                        videos.add(position, ad);
                                        position += 5;
                                    }
                                }

                                // Ads are numbered within each page, so on later pages the
                                // fifth-position pattern restarts relative to that page's start in
                                // allVideos.
                                allVideos.addAll(videos);

                                // The adapter is created only on the first non-empty success,
                                // which is also the only place the network panel is hidden.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter = new RecyclerAdapter(allVideos);
                                    BindData.setAdapter(adapter);
                                    divNetwork.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception ex) {
                            // On a parse failure the already shown items stay, and the panel with
                            // the reload button is shown over them.
                            ex.printStackTrace();
                            divNetwork.setVisibility(View.VISIBLE);
                            btnReload.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    GetServicesWave.ShowToast(context, "Oops!!! Please try again");
                    divNetwork.setVisibility(View.VISIBLE);
                    btnReload.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String responseString, Throwable throwable) {
                    GetServicesWave.ShowToast(context, "Oops!!! Please try again");
                    divNetwork.setVisibility(View.VISIBLE);
                    btnReload.setVisibility(View.VISIBLE);
                }
            });
        } else {
            // Offline calls after the first one do nothing visible, so a scroll-triggered load
            // that happens offline is silently dropped.
            if (IsFirstTime) {
                IsFirstTime = false;
                divNetwork.setVisibility(View.VISIBLE);
                btnReload.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the list passed in by reference, which is allVideos, and picks a video cell or an ad
     * cell per item from that item's ad flag.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<WaveSadVideoModel> videos;

        public RecyclerAdapter(List<WaveSadVideoModel> videos) {
            this.videos = videos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            switch (viewType) {
                case 0:
                    return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_cell, viewGroup, false));
                case 2:
                    return new NativeAdHolder(LayoutInflater.from(context).inflate(R.layout.ad_cell, viewGroup, false));
            }

            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 2 marks an ad row and 0 marks a video. The same codes drive the span sizes and
            // onCreateViewHolder.
            if (videos.get(position).getIsAd()) {
                return 2;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

            // Switches on the holder's type rather than looking up the item again, so each holder
            // is always cast to the class created for that type.
            switch (viewHolder.getItemViewType()) {
                case 0:
                    ViewHolder vh1 = (ViewHolder) viewHolder;

                    vh1.lblTitle.setText(videos.get(position).getName());
                    vh1.lblViews.setText(videos.get(position).getView() + " Views");

                    Glide
                            .with(context)
                            .load(videos.get(position).getImgurl())
                            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).error(R.drawable.menu_bg))
                            .into(vh1.imgThumbnail);
                    vh1.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The watch screen gets its video through this static field, so it
                            // must be set before the activity starts. The position used is the one
                            // captured when the row was bound.
                            WaveWatchVideo.SelectedVideo = videos.get(position);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            // With an interstitial ready, the watch screen opens only from
                            // onAdClosed, which also requests the next ad. Otherwise it opens at
                            // once.
                            if (MyApplication.mInterstitialAd.isLoaded()) {
                                MyApplication.ADSDialog(WaveCategoryactivity.this);
                                MyApplication.mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        MyApplication.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                        startActivity(new Intent(WaveCategoryactivity.this, WaveWatchVideo.class));
                                    }
                                });

                            } else {
                                startActivity(new Intent(WaveCategoryactivity.this, WaveWatchVideo.class));
                            }
                        }
                    });
                    break;

                case 2:


                    NativeAdHolder nativeAdHolder = (NativeAdHolder) viewHolder;

                    // Only the ad at list index 0, the one that opens the first page, is collapsed
                    // to an invisible 1-pixel row; every later ad row is shown at full height.
                    if (position == 0) {
                        nativeAdHolder.nativeAdContainer.setVisibility(View.INVISIBLE);
                        nativeAdHolder.nativeAdContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    } else {
                        nativeAdHolder.nativeAdContainer.setVisibility(View.VISIBLE);
                        nativeAdHolder.nativeAdContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                    break;
            }

        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView imgThumbnail;
            public TextView lblTitle, lblViews;
            public CardView divHome;

            public ViewHolder(View itemView) {
                super(itemView);

                divHome = itemView.findViewById(R.id.divHome);
                imgThumbnail = itemView.findViewById(R.id.imgThumbnail);
                lblTitle = itemView.findViewById(R.id.lblTitle);
                lblViews = itemView.findViewById(R.id.lblViews);
            }
        }

        class NativeAdHolder extends RecyclerView.ViewHolder {

            public LinearLayout nativeAdContainer;

            public NativeAdHolder(View itemView) {
                super(itemView);
                nativeAdContainer = itemView.findViewById(R.id.linearNative);
            }
        }
    }


}
