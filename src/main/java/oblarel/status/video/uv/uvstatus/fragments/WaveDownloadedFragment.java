/*
 * Lists the videos that DBHelper stores as downloaded in a two-column grid, with full-width ad
 * rows mixed in. The static IsNewDownloaded flag gates reloading: onViewCreated sets it, and
 * onResume reloads through GetDownloaded only while it is set, clearing it first. GetDownloaded
 * rebuilds the list with ad placeholders and swaps in a new adapter, and the span lookup reads
 * that adapter's view types to give videos one column and ads two. Deleting goes through
 * ConfirmBox, which sets the flag and calls onResume, while opening a video stores it in
 * WaveWatchDownloadedVideo.SelectedVideo first.
 */
package oblarel.status.video.uv.uvstatus.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

import oblarel.status.video.uv.uvstatus.MyApplication;
import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.activities.WaveWatchDownloadedVideo;
import oblarel.status.video.uv.uvstatus.model.WaveSadVideoModel;
import oblarel.status.video.uv.uvstatus.services.DBHelper;

public class WaveDownloadedFragment extends Fragment {
    RecyclerView BindData;
    RecyclerAdapter adapter;
    /**
     * After GetDownloaded, this list and the adapter's list are the same object, so positions
     * passed to ConfirmBox index ads and videos alike.
     */
    List<WaveSadVideoModel> videos;
    GridLayoutManager layoutManager;
    DBHelper dbHelper;
    /**
     * Public and static, so it outlives this instance; whenever it is set, the next onResume
     * reloads from the database.
     */
    public static boolean IsNewDownloaded = true;
    AlertDialog.Builder dialogBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded, container, false);

        final RelativeLayout bannerBottom = view.findViewById(R.id.btm10);
        MyApplication.AdMobBanner(getActivity(), bannerBottom);
        // Only the view lookup happens here; the recycler is configured in onViewCreated.
        BindData = view.findViewById(R.id.BindData);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The item count can change between reloads, but each reload attaches a new adapter rather
        // than resizing the recycler through the old one.
        BindData.setHasFixedSize(true);
        BindData.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new GridLayoutManager(getContext(), 2);
        // Videos take one of the two spans, so two sit side by side, and ad rows take both and
        // fill the width. The lookup reads the adapter field at layout time, and GetDownloaded
        // assigns that field before calling setAdapter.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 2:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        BindData.setLayoutManager(layoutManager);

        // Empty until GetDownloaded replaces it with the database result.
        videos = new ArrayList<>();

        dbHelper = new DBHelper(getContext());

        // Forces the first onResume after the view is created to load the list, even if an earlier
        // instance cleared the static flag.
        IsNewDownloaded = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before loading, so later resumes skip the query until a delete or
        // other code sets it again.
        if (IsNewDownloaded) {
            IsNewDownloaded = false;
            GetDownloaded();
        }
    }

    /**
     * Reads all downloaded videos, inserts ad placeholders into that same list and attaches a new
     * adapter over it, replacing any previous one.
     */
    public void GetDownloaded() {
        videos = dbHelper.GetAllDownloadedVideo();
        // One ad object is inserted at every ad slot, and the adapter reads only its isAd flag.
        WaveSadVideoModel ad = new WaveSadVideoModel();
        ad.setIsAd(true);
        // insert an ad placeholder every five entries, starting at the top
        int count = 0;
        // The bound grows with each insert, so new slots keep coming as the list lengthens. With
        // seven videos, an ad goes in at 0 (size 8, count 5) and another at 5 (size 9, count 10),
        // and the loop ends at 9, giving ad, four videos, ad, three videos. An empty result gets
        // no ad at all.
        for (int i = 0; i < videos.size(); i++) {
            if (count == i) {
                videos.add(count, ad);
                count = count + 5;
            }
        }
        adapter = new RecyclerAdapter(videos);
        BindData.setAdapter(adapter);
    }

    /**
     * Position is an adapter position in the list that includes ads, the same list object as
     * videos here, so it picks the tapped video.
     */
    public void ConfirmBox(final int Position) {
        dialogBuilder = new AlertDialog.Builder(getContext());
        // Not cancelable, so back or an outside tap does not dismiss it; only Yes or No closes it.
        dialogBuilder.setCancelable(false);
        TextView mTextView = new TextView(getContext());
        mTextView.setText(videos.get(Position).getName());
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(0,40,0,40);
        mTextView.setTextSize(20);
        mTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.colorWhite));
        mTextView.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.colorAccent));
        dialogBuilder.setCustomTitle(mTextView);
        dialogBuilder.setMessage("Are You Sure You Want To Delete This Video");
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getId is parsed as an int, so an id that is not a number throws
                // NumberFormatException before anything is deleted. Setting the flag and then
                // calling onResume runs the reload path at once, rebuilding the list and adapter
                // from the database.
                dbHelper.DeleteDownloadedVideo(Integer.parseInt(videos.get(Position).getId()));
                IsNewDownloaded = true;
                onResume();
            }
        });
        // The empty handler lets No simply dismiss the dialog.
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialogBuilder.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Holds the list passed in, with videos and ad placeholders mixed: view type 0 is a video cell
     * and 2 is an ad cell.
     */
    public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<WaveSadVideoModel> videos;
        public RecyclerAdapter(List<WaveSadVideoModel> videos) {
            this.videos = videos;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each view type maps to its own holder class, which onBindViewHolder casts back using
            // the same type.
            switch (viewType) {
                case 0:
                    return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.video_cell, parent, false));
                case 2:
                    return new AdViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.ad_cell, parent, false));
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // The ad placeholders that GetDownloaded inserted use the ad layout.
            if (videos.get(position).getIsAd()) {
                return 2;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    final ViewHolder viewHolder = (ViewHolder) holder;
                    viewHolder.imgDelete.setVisibility(View.VISIBLE);
                    viewHolder.lblTitle.setText(videos.get(position).getName());
                    viewHolder.lblViews.setText(videos.get(position).getView() + " Views");
                    Glide.with(getContext()).load(videos.get(position).getImgurl()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.menu_bg)).into(viewHolder.imgThumbnail);
                    // position is captured at bind time, and a tap on the delete icon acts on the
                    // item at that index in the list.
                    viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ConfirmBox(position);
                        }
                    });
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // SelectedVideo is a static field on WaveWatchDownloadedVideo, so it
                            // is set before either path that starts that screen.
                            WaveWatchDownloadedVideo.SelectedVideo = videos.get(position);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            // If an interstitial is loaded, ADSDialog is called, and the screen
                            // opens only from onAdClosed, after a new ad request is made.
                            // Otherwise the screen opens at once.
                            if (MyApplication.mInterstitialAd.isLoaded()) {
                                MyApplication.ADSDialog(getActivity());
                                MyApplication.mInterstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        MyApplication.mInterstitialAd.loadAd(new AdRequest.Builder().build());
                                        startActivity(new Intent(getActivity(), WaveWatchDownloadedVideo.class));
                                    }
                                });
                            } else
                                startActivity(new Intent(getActivity(), WaveWatchDownloadedVideo.class));
                        }
                    });

                    break;
                case 2:
                    final AdViewHolder adViewHolder = (AdViewHolder) holder;
                    // The ad slot at position 0 is kept but made invisible and one pixel tall, so
                    // the grid starts with videos; every later ad row is visible at its wrapped
                    // height.
                    if (position == 0) {
                        adViewHolder.adContainer.setVisibility(View.INVISIBLE);
                        adViewHolder.adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    } else {
                        adViewHolder.adContainer.setVisibility(View.VISIBLE);
                        adViewHolder.adContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
            }
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        class AdViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout adContainer;

            public AdViewHolder(View itemView) {
                super(itemView);
                // The layout container for the ad, whose visibility and height onBindViewHolder
                // sets.
                adContainer = itemView.findViewById(R.id.linearNative);
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public CardView divHome;
            public ImageView imgThumbnail;
            public ImageView imgDelete;
            public TextView lblTitle;
            public TextView lblViews;
            public ViewHolder(View v) {
                super(v);
                divHome = v.findViewById(R.id.divHome);
                imgThumbnail = v.findViewById(R.id.imgThumbnail);
                imgDelete = v.findViewById(R.id.imgDelete);
                lblTitle = v.findViewById(R.id.lblTitle);
                lblViews = v.findViewById(R.id.lblViews);
            }
        }
    }
}
