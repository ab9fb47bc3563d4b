/*
 * Builds the category screen from hard-coded tables: a horizontal row of language tiles, a
 * one-column list of category tiles and a two-column celebrity grid. setupLists fills the
 * celebrity grid and then hides it with GONE. onCreateView assigns the parallel name, id and image
 * tables first and then calls setupLists, which turns them into WaveCategoryData items, so the
 * tables must exist before any adapter binds. The three adapters are inner classes that read the
 * fragment's id lists, and a tap on a tile starts WaveCategoryactivity with that tile's id as the
 * catname extra and an is_lang flag, then applies a fade transition.
 */
package oblarel.status.video.uv.uvstatus.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oblarel.status.video.uv.uvstatus.MyApplication;
import oblarel.status.video.uv.uvstatus.R;
import oblarel.status.video.uv.uvstatus.activities.WaveCategoryactivity;
import oblarel.status.video.uv.uvstatus.model.WaveCategoryData;

/**
 * Keeps its tables as fields so the inner adapters can look up ids by adapter position when a tile
 * is tapped.
 */
public class WaveCategoryFragment extends Fragment {

    private RecyclerView languageRecycler, allCategoriesRecycler,allCelebritiesRecycler;
    /**
     * Filled by setupLists from the name and image tables, and each adapter is given this same
     * list object rather than a copy.
     */
    ArrayList<WaveCategoryData> categories, celebrities;
    List<String> languages, categoryNames, celebrityNames, languageIds, categoryIds, celebrityIds;
    /**
     * Indexed in step with categoryNames and celebrityNames; setupLists reads index a for every
     * name, so each array needs at least as many entries as its name list.
     */
    int categoryImages[];
    int celebrityImages[];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the returned view is attached by the fragment
        // framework.
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        // The bottom container btm10 is passed to MyApplication.AdMobBanner together with the host
        // activity.
        final RelativeLayout bannerBottom = view.findViewById(R.id.btm10);
        MyApplication.AdMobBanner(getActivity(), bannerBottom);

        // languages and languageIds are parallel by index: the tile at position i sends
        // languageIds.get(i), so Hindi sends "1" and English sends "4". Keep both lists, and
        // ImgList in LanguageAdapter, in the same order.
        languages = Arrays.asList("Hindi", "English", "Punjabi", "Gujarati", "Marathi");

        languageIds = Arrays.asList("1", "4", "2", "6", "5");

        categoryNames = Arrays.asList("Love & Romantic", "Sad", "Dance & Party", "Dialogue", "Funny", "Attitude", "Devotional",
                "Cover");

        // categoryIds is parallel to categoryNames by index and is the value sent on a tap: the
        // third tile, Dance & Party, sends "5", not "3", so ids are not positions.
        categoryIds = Arrays.asList("1", "2", "5", "6", "7", "8", "9", "10");
        // Same order as categoryNames: index 0 is the love picture shown for Love & Romantic.
        categoryImages = new int[]{R.drawable.love, R.drawable.sad, R.drawable.dance, R.drawable.dialog, R.drawable.funny, R.drawable.emotional,
                R.drawable.devotional, R.drawable.festival};

        celebrityNames = Arrays.asList(
                "Arijit Singh", "Atif aslam", "Darshan raval", "Armaan malik", "Neha kakkar", "shirley setia",
                "Badshah", "Guru randhawa", "Yo Yo Honey singh", "Himesh reshammiya",
                "Sanam puri", "Sonu nigam", "Shaan", "Shreya ghoshal", "Sunidhi chauhan");

        // Pairs each celebrity name with the id sent on a tap, by index: Arijit Singh at 0 sends
        // "25", and Sunidhi chauhan at 14 sends "39".
        celebrityIds = Arrays.asList(
                "25", "26", "27", "28", "29", "30",
                "31", "32", "33", "34",
                "35", "36", "37", "38", "39");

        // Indexed in step with celebrityNames, so entry i is the picture for name i.
        celebrityImages = new int[]{R.drawable.arijit, R.drawable.atif, R.drawable.darshan,
                R.drawable.arman, R.drawable.neha, R.drawable.setia, R.drawable.badshah, R.drawable.guru,
                R.drawable.yoyo, R.drawable.himesh, R.drawable.sanam, R.drawable.sonu,
                R.drawable.shaan, R.drawable.shreya, R.drawable.sunidhi,
                R.drawable.bday, R.drawable.bday, R.drawable.bday, R.drawable.bday};

        // Created empty on every onCreateView, so a recreated view starts from fresh lists rather
        // than appending to old ones.
        categories = new ArrayList<>();
        celebrities = new ArrayList<>();

        languageRecycler = view.findViewById(R.id.recycler_view);
        allCategoriesRecycler = view.findViewById(R.id.AlldatarecyclerView);
        allCelebritiesRecycler = view.findViewById(R.id.AllcelebrityrecyclerView);

        // The language adapter gets only the names, which set its item count. Its pictures come
        // from its own ImgList, and its tap ids come from the fragment's languageIds.
        LanguageAdapter languageAdapter = new LanguageAdapter(getActivity(), languages);
        // Horizontal and not reversed, so the tiles run left to right in list order.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        languageRecycler.setLayoutManager(layoutManager);
        languageRecycler.setItemAnimator(new DefaultItemAnimator());
        languageRecycler.setAdapter(languageAdapter);

        // Must run after the tables above are assigned and the two recyclers are found, since it
        // reads both.
        setupLists();
        return view;
    }

    /**
     * Converts the category and celebrity tables into WaveCategoryData items and attaches each
     * list to its recycler. Only the name and local image are set on each item; the ids stay in
     * the fragment's lists and are looked up by position on tap. Calling it twice on the same
     * lists would append a second copy of every item.
     */
    public void setupLists(){
        for (int a = 0; a < categoryNames.size(); a++) {
            WaveCategoryData data = new WaveCategoryData();
            data.setCategory(categoryNames.get(a));
            // a runs up to categoryNames.size(), so categoryImages must have at least eight
            // entries or this throws ArrayIndexOutOfBoundsException.
            data.setLocalimg(categoryImages[a]);
            categories.add(data);
        }

        CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), categories);
        // A grid with span count 1 lays out one tile per row, like a vertical list.
        allCategoriesRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        allCategoriesRecycler.setItemAnimator(new DefaultItemAnimator());
        allCategoriesRecycler.setAdapter(categoryAdapter);

        for (int a = 0; a < celebrityNames.size(); a++) {
            WaveCategoryData data = new WaveCategoryData();
            data.setCategory(celebrityNames.get(a));
            data.setLocalimg(celebrityImages[a]);
            celebrities.add(data);
        }

        CelebrityAdapter celebrityAdapter = new CelebrityAdapter(getActivity(), celebrities);
        // Two spans put two celebrity cells side by side in each row.
        allCelebritiesRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        allCelebritiesRecycler.setItemAnimator(new DefaultItemAnimator());
        allCelebritiesRecycler.setAdapter(celebrityAdapter);
        // Filled and attached but hidden with GONE, so the grid takes no space until something
        // makes it visible.
        allCelebritiesRecycler.setVisibility(View.GONE);
    }


    /**
     * Binds one picture per language from ImgList by position. The count comes from the names
     * list, so ImgList must be at least as long as languages.
     */
    public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.MyViewHolder> {

        Context context;
        private List<String> languages;

        /**
         * Same order as the fragment's languages: position 0 is the Hindi picture.
         */
        public int[] ImgList = {R.drawable.hindi, R.drawable.english, R.drawable.panjabi, R.drawable.gujarati,
                R.drawable.marathi};


        public LanguageAdapter(FragmentActivity activity, List<String> languageList) {
            this.context = activity;
            this.languages = languageList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public ImageView Image;

            public MyViewHolder(View view) {
                super(view);
                Image = itemView.findViewById(R.id.img);
            }
        }

        @Override
        public LanguageAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.languagelistitem, parent, false);
            return new LanguageAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(LanguageAdapter.MyViewHolder holder, final int position) {
            holder.Image.setImageResource(ImgList[position]);
            holder.Image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the fragment's startActivity and languageIds with the position captured
                    // at bind time, so tile 1 (English) sends catname "4" with is_lang "no".
                    startActivity(new Intent(getActivity(), WaveCategoryactivity.class)
                            .putExtra("catname", languageIds.get(position))
                            .putExtra("is_lang", "no"));
                    // Called after startActivity so the fade animations apply to that transition.
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            return languages.size();
        }
    }

    /**
     * Binds a name and a picture per celebrity; only the name text is clickable, not the picture.
     */
    public class CelebrityAdapter extends RecyclerView.Adapter<CelebrityAdapter.MyViewHolder> {
        Context context;
        private List<WaveCategoryData> celebrities;

        public CelebrityAdapter(FragmentActivity context, List<WaveCategoryData> celebrityList) {
            this.context = context;
            this.celebrities = celebrityList;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView name;
            public ImageView img;

            public MyViewHolder(View view) {
                super(view);
                name = itemView.findViewById(R.id.catname);
                img = itemView.findViewById(R.id.img);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.allcelelistitem, parent, false);
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            holder.name.setText(celebrities.get(position).getCategory());
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id comes from celebrityIds at the same position, so the item order must
                    // match the celebrityNames order used by setupLists.
                    startActivity(new Intent(getActivity(), WaveCategoryactivity.class)
                            .putExtra("catname", celebrityIds.get(position))
                            .putExtra("is_lang", "no"));
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
            // getLocalimg holds a drawable resource id, which Glide loads as a resource;
            // DiskCacheStrategy.ALL caches both the source and the resized result.
            Glide.with(context).load(celebrities.get(position).getLocalimg()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.img);
        }

        @Override
        public int getItemCount() {
            return celebrities.size();
        }
    }

    /**
     * Only the image is bound and clickable. The catname text view is not set here.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {
        Context context;
        private List<WaveCategoryData> categories;

        public CategoryAdapter(FragmentActivity context, List<WaveCategoryData> allCategories) {
            this.context = context;
            this.categories = allCategories;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView name;
            public ImageView img;

            public MyViewHolder(View view) {
                super(view);
                name = itemView.findViewById(R.id.catname);
                img = itemView.findViewById(R.id.img);
            }
        }

        @Override
        public CategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.allcatlistitem, parent, false);
            return new CategoryAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final CategoryAdapter.MyViewHolder holder, final int position) {
            // Tapping the picture sends the id from categoryIds at this position with is_lang
            // "yes"; for example, the Funny tile at position 4 sends "7".
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getActivity(), WaveCategoryactivity.class)
                            .putExtra("catname", categoryIds.get(position))
                            .putExtra("is_lang", "yes"));
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            });
            Glide.with(context).load(categories.get(position).getLocalimg()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(holder.img);
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }

    /**
     * Only forwards to the superclass; all setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
