/*
 * Shows every video on the phone as a one-column, searchable list with thumbnails, under a banner
 * ad. onCreateView registers the static instance and preferences, requests an ad only when online,
 * and initializeView builds the grid, wires the search box to the filter, and asks
 * PhoneMediaVideoController to load videos into loadVideo. loadVideo puts the list in the public
 * static arrayVideoDetails, sorts it in place by the saved sort type, and keeps the same object in
 * temp for searches. A tap opens MyVideoPlayer with the video's name, path and its position in the
 * list shown at that moment.
 */
package max.player.app.video.player.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import max.player.app.video.player.MitUtils.AdsGridServiceUtils.AppController;
import max.player.app.video.player.R;
import max.player.app.video.player.activity.MyVideoPlayer;
import max.player.app.video.player.other.Adapter.BaseFragmentAdapter;
import max.player.app.video.player.other.Model.VideoDetails;
import max.player.app.video.player.other.Utils.Constant;
import max.player.app.video.player.other.Utils.CustomImageView;
import max.player.app.video.player.other.Utils.PhoneMediaVideoController;
import max.player.app.video.player.other.Utils.Preferenc;
import max.player.app.video.player.other.Utils.Util;
import max.player.app.video.player.other.Utils.VideoThumbleLoader;

public class VideoFragment extends Fragment implements PhoneMediaVideoController.loadAllVideoMediaInterface
{
    private static final String TAG = VideoFragment.class.getSimpleName();
    public static final String PACKAGE = "org.ece.owngallery";
    /**
     * Public static handle to the fragment whose view is current; it is cleared in onDestroyView
     * only by the instance that set it.
     */
    public static VideoFragment videoFragment;
    /**
     * Static, so the shown list, filtered or not, is shared across instances and reachable from
     * outside. getCount, getView, the sorts and the filter all use this one field.
     */
    public static ArrayList<VideoDetails> arrayVideoDetails;
    private ListAdapter listAdapter;
    private Context mContext;
    private GridView mView;
    /**
     * Replaced in initializeView by the display width less 8dp; 100 is used only if that setup
     * fails first.
     */
    private int itemWidth = 100;
    /**
     * Unfiltered source for searches; after loadVideo it is the same object as the static list, so
     * the sort applies to both.
     */
    private ArrayList<VideoDetails> temp = null;
    Preferenc preferenc;
    private TextView emptyView;
    AdView adView;
    EditText et_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The statics and preferenc are set before initializeView, because loading starts there
        // and loadVideo reads preferenc.
        videoFragment = this;
        preferenc = new Preferenc(getActivity());
        // Inflated against the container without attaching, so the root's layout params apply and
        // the fragment manager adds the view.
        View v = inflater.inflate(R.layout.fragment_gallery, container, false);

        adView = v.findViewById(R.id.banner_adView);
        // Without an active network no ad is requested and the banner stays empty.
        if (isOnline()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        // Only load success and failure are logged; the other ad events do nothing.
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded()
            {
                Log.e("TAG", "onAdLoaded: loaded" );
            }

            @Override
            public void onAdOpened()
            {

            }

            @Override
            public void onAdClosed()
            {

            }

            @Override
            public void onAdLeftApplication()
            {

            }

            @Override
            public void onAdFailedToLoad(int i)
            {
                Log.e("TAG", "onAdFailedToLoad: fail" );
            }
        });

        initializeView(v);
        return v;
    }

    private void initializeView(View view) {

            // An exception during view setup is only logged, and the method goes on to attach the
            // search watcher and start loading.
            try {
                et_search= view.findViewById(R.id.et_search);
                Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "CroissantOne-Regular.ttf");
                et_search.setTypeface(tf);
                et_search.setImeOptions(EditorInfo.IME_ACTION_DONE);

                mView = view.findViewById(R.id.grid_view);

                listAdapter = new ListAdapter(mContext);
                mView.setAdapter(listAdapter);
                // The first visible position is read after setting the adapter and restored after
                // the column setup; on a fresh view it is 0.
                int i2 = mView.getFirstVisiblePosition();
                mView.setNumColumns(1);
                // For example, a 1080px display where dp(4) is 12 gives 1080 - 24 = 1056px per
                // row.
                itemWidth = AppController.displaySize.x - AppController.dp(4) * 2;
                mView.setColumnWidth(itemWidth);
                listAdapter.notifyDataSetChanged();
                mView.setSelection(i2);
            } catch (Exception e) {
                Log.e(TAG, "initializeView: " + e);
            }

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change filters with the whole current text; clearing the box restores the
                // full list.
                listAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        // Loading starts after the adapter exists, so loadVideo can notify it.
        loadData();
    }

    /**
     * Needs an attached activity to reach the connectivity service. It returns false when there is
     * no active network.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void loadData() {
        // Registers this fragment through the controller's static setter before loading, so
        // results come back into loadVideo.
        PhoneMediaVideoController.setLoadallvideomediainterface(this);
        PhoneMediaVideoController.loadAllVideoMedia(mContext);
    }

    @Override
    public void loadVideo(ArrayList<VideoDetails> arr) {
        VideoFragment.arrayVideoDetails = arr;
        // Sort type is Name, Date or Size; any other stored value keeps the order the videos
        // arrived in. Each sort also notifies the adapter.
        if (preferenc.getString(Constant.sort_type).equals("Name")) {
            SortByName();
        } else if (preferenc.getString(Constant.sort_type).equals("Date")) {
            SortByDate();
        }  else if (preferenc.getString(Constant.sort_type).equals("Size")) {
            SortBySize();
        }
        // temp is the list just sorted, so an empty search shows the sorted order. Text already
        // typed in the search box is not re-run here.
        temp = arr;
        // Guards a callback that arrives before the adapter has been built.
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    /**
     * Re-registers and reloads; the results replace both the static list and temp through
     * loadVideo.
     */
    public void refresh()
    {
        loadData();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The statics set with this view would keep the old fragment and its activity alive.
        if (videoFragment == this) videoFragment = null;
        // Each static is cleared only if it still points here, so a newer fragment that has
        // registered since keeps its place.
        if (PhoneMediaVideoController.loadallvideomediainterface == this) PhoneMediaVideoController.setLoadallvideomediainterface(null);
    }

    /**
     * Reads the static arrayVideoDetails directly, so a sort or a published filter result changes
     * the rows once notified.
     */
    private class ListAdapter extends BaseFragmentAdapter implements Filterable {
        private VideoThumbleLoader thumbleLoader;
        private Context mContext;
        private LayoutInflater inflater;
        private Filter filter;

        public ListAdapter(Context context) {
            mContext = context;
            // Loads thumbnails keyed by video id for each bound row.
            thumbleLoader = new VideoThumbleLoader(mContext);
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int i) {
            return true;
        }

        @Override
        public int getCount() {
            return arrayVideoDetails != null ? arrayVideoDetails.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Rows read videos straight from arrayVideoDetails in getView, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Ids are row positions, so after a filter or sort the same id names a different
            // video.
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(final int position, View rowView, ViewGroup viewGroup) {

            ViewHolder holder;
            // A row is inflated and its holder built only when no recycled row is given; a
            // recycled row brings its holder back in its tag.
            if (rowView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.photo_picker_album_layout, viewGroup,
                        false);

                holder.img = rowView
                        .findViewById(R.id.media_photo_image);

                holder.txtTitle = rowView
                        .findViewById(R.id.album_name);

                holder.video_duration_txt = rowView
                        .findViewById(R.id.video_duration_txt);

                holder.txtCount = rowView
                        .findViewById(R.id.album_count);

                // Inflating with viewGroup as the parent supplies these params; the width is
                // forced to itemWidth.
                ViewGroup.LayoutParams lpnew = rowView.getLayoutParams();
                lpnew.width = itemWidth;
                rowView.setLayoutParams(lpnew);

                rowView.setTag(holder);

            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            // position indexes the list now shown, which after a search is the filtered one.
            final VideoDetails mVideoDetails = arrayVideoDetails.get(position);
            final String videoPath = mVideoDetails.path;
            // The key is the video id as a string, so id 42 becomes "42"; the loader is handed
            // this row's image view.
            thumbleLoader.DisplayImage("" + mVideoDetails.videoId, mContext, holder.img, null);
            holder.txtTitle.setText(mVideoDetails.displayname);
            // a row without a duration shows none, not the previous row's
            String hms = "";
            if (mVideoDetails.duration!=null)
            {
                // The duration text is parsed as a long and passed unchanged to
                // Util.getDurationString.
                long duration = Long.parseLong(mVideoDetails.duration);

                // [h:]mm:ss, with hours only when there are any
                hms = Util.getDurationString(duration, false);
            }
            // The count field shows the date taken, reading dateTaken as epoch milliseconds and
            // formatting it yyyy/MM/dd. For example, 0 shows 1970/01/01 in a UTC time zone.
            holder.txtCount.setText(DateFormat.format("yyyy/MM/dd", new Date(mVideoDetails.dateTaken)).toString());
            holder.video_duration_txt.setText(hms);

            // The listener is set on every bind and replaces the recycled row's listener, so a tap
            // opens the video now bound.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (videoPath != null) {
                            Intent intent = new Intent(mContext, MyVideoPlayer.class);
                            intent.putExtra("video_namer", mVideoDetails.displayname);
                            intent.putExtra("intent_from", "videolist");
                            // Position is the index in the list shown at tap time, which after a
                            // search is the filtered list held in the static field.
                            intent.putExtra("Position", position);
                            intent.putExtra("video_path", videoPath);
                            mContext.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return rowView;
        }

        private class ViewHolder {
            TextView txtTitle, video_duration_txt, txtCount;
            /**
             * Image view handed to the thumbnail loader in getView.
             */
            CustomImageView img;
        }

        @Override
        public Filter getFilter() {
            // One filter for every keystroke, so a newer search cancels a pending one.
            if (filter == null) filter = new Filter()
            {
                @Override
                protected FilterResults performFiltering(CharSequence constraint)
                {
                    // Runs on a worker thread: the shown list changes only in publishResults.
                    String charString = constraint.toString();
                    // Each query starts from temp, the full list, not the previous result.
                    ArrayList<VideoDetails> found = temp;
                    if (charString.isEmpty()) {
                        found = temp;
                    } else {

                        ArrayList<VideoDetails> filteredList = new ArrayList<VideoDetails>();

                        for (VideoDetails str : found) {
                            // Case-insensitive substring match on the display name; the query
                            // "trip" keeps "Trip_01.mp4" and drops "clip.mp4".
                            if (str.displayname.toLowerCase().contains(charString.toLowerCase())) {
                                filteredList.add(str);
                            }
                        }

                        found = filteredList;
                    }

                    FilterResults filterResults = new FilterResults();
                    filterResults.values = found;
                    return filterResults;
                }

                @Override
                public CharSequence convertResultToString(Object resultValue) {
                    return super.convertResultToString(resultValue);
                }

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults)
                {
                    // Runs on the main thread and replaces the static list. For an empty query it
                    // becomes temp itself, the same object.
                    arrayVideoDetails = (ArrayList<VideoDetails>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
            return filter;
        }
    }

    /**
     * Sorts the static list in place and redraws. It is called from loadVideo while that list is
     * the freshly loaded one.
     */
    private void SortBySize()
    {
        Collections.sort(arrayVideoDetails, new SortSize());
        listAdapter.notifyDataSetChanged();
    }

    private void SortByDate()
    {
        Collections.sort(arrayVideoDetails, new SortDate());
        listAdapter.notifyDataSetChanged();
    }

    private void SortByName()
    {
        Collections.sort(arrayVideoDetails, new SortName());
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Compares the file length at path in whole thousands of bytes, largest first unless Ascending
     * is true. For example, 1,500,000 bytes gives 1500.
     */
    class SortSize implements Comparator<VideoDetails>
    {
        @Override
        public int compare(VideoDetails l, VideoDetails r) {

            if (!preferenc.getBoolean(Constant.Ascending,false)){
                return Integer.valueOf((int) (new File(r.path).length()/1000)).compareTo(
                        (int) (new File(l.path).length()/1000));
            }else {
                return Integer.valueOf((int) (new File(l.path).length()/1000)).compareTo(
                        (int) (new File(r.path).length()/1000));
            }
        }
    }

    /**
     * File(displayname).getName() keeps only the text after the last slash, so a plain name such
     * as clip.mp4 compares as itself. The match ignores case and is ascending only when Ascending
     * is true.
     */
    class SortName implements Comparator<VideoDetails>
    {
        @Override
        public int compare(VideoDetails l, VideoDetails r) {

            if (preferenc.getBoolean(Constant.Ascending,false)){
                return (new File(l.displayname).getName()).compareToIgnoreCase(
                        (new File(r.displayname).getName()));
            }else {
                return (new File(r.displayname).getName()).compareToIgnoreCase(
                        (new File(l.displayname).getName()));
            }
        }
    }

    /**
     * Newest first by the file's lastModified unless Ascending is true. A missing file reports 0
     * and so counts as oldest.
     */
    class SortDate implements Comparator<VideoDetails>
    {
        @Override
        public int compare(VideoDetails l, VideoDetails r) {

            if (!preferenc.getBoolean(Constant.Ascending,false)){
                return new Date(new File(r.path).lastModified()).compareTo(
                        new Date(new File(l.path).lastModified()));
            }else {
                return new Date(new File(l.path).lastModified()).compareTo(
                        new Date(new File(r.path).lastModified()));
            }
        }
    }


}
