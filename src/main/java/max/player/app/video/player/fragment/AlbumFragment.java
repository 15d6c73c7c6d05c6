/*
 * Shows the phone's video folders as a one-column, searchable list under a banner ad. onCreateView
 * requests an ad only when a network is up, then initializeView builds the grid and adapter, wires
 * the search box to the adapter's filter, and asks PhoneMediaVideoAlbumController to load albums
 * with this fragment as the callback. loadAlbum stores the list, sorts it in place by the saved
 * sort type, and keeps the same list object in temp as the source for searches. The filter swaps
 * arrayVideoDetails for its result, and a tap on a row opens VideoList for that folder's bucket.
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
import max.player.app.video.player.activity.VideoList;
import max.player.app.video.player.other.Adapter.BaseFragmentAdapter;
import max.player.app.video.player.other.Model.Album;
import max.player.app.video.player.other.Utils.Constant;
import max.player.app.video.player.other.Utils.PhoneMediaVideoAlbumController;
import max.player.app.video.player.other.Utils.Preferenc;
import max.player.app.video.player.other.Utils.VideoThumbleLoader;

public class AlbumFragment extends Fragment implements PhoneMediaVideoAlbumController.loadAllVideoAlbumMediaInterface
{
    /**
     * Public static handle to the fragment whose view is current: set in onCreateView and cleared
     * in onDestroyView only by that same instance.
     */
    public static AlbumFragment albumFragment;
    GridView mView;
    private Context mContext;
    ListAdapter listAdapter;
    AdView adView;
    EditText et_search;
    /**
     * Row width in pixels, set in initializeView before loading so that getView can size each
     * newly inflated row.
     */
    int itemWidth;
    /**
     * List the adapter shows: the loaded list at first, then whatever the last filter pass
     * published. It is null until loadAlbum runs, which getCount treats as zero rows.
     */
    private ArrayList<Album> arrayVideoDetails = null;
    /**
     * Unfiltered source for searches. After loadAlbum it is the same object as arrayVideoDetails,
     * so the sort done there applies to both.
     */
    private ArrayList<Album> temp = null;
    Preferenc preferenc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // With no parent given, the layout_ attributes on the root of fragment_gallery are not
        // applied here.
        View v = inflater.inflate(R.layout.fragment_gallery, null);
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

        // preferenc is set before initializeView, because initializeView starts the load and
        // loadAlbum reads the sort preferences.
        preferenc = new Preferenc(getActivity());
        albumFragment = this;
        initializeView(v);
        return v;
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

    private void initializeView(View view) {

        et_search= view.findViewById(R.id.et_search);
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "CroissantOne-Regular.ttf");
        et_search.setTypeface(tf);
        // The keyboard offers Done instead of moving to another field.
        et_search.setImeOptions(EditorInfo.IME_ACTION_DONE);

        mView = view.findViewById(R.id.grid_view);

        listAdapter = new ListAdapter(mContext);
        mView.setAdapter(listAdapter);
        // The first visible position is read just after the adapter is set and restored after the
        // column setup; on a fresh view it is 0.
        int i2 = mView.getFirstVisiblePosition();
        mView.setNumColumns(1);
        // Display width less a 4dp margin on each side. For example, a 1080px display where dp(4)
        // is 12 gives 1080 - 24 = 1056px.
        itemWidth = AppController.displaySize.x - AppController.dp(4) * 2;
        mView.setColumnWidth(itemWidth);
        listAdapter.notifyDataSetChanged();
        mView.setSelection(i2);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change filters with the whole current text; clearing the box brings back
                // the full list.
                listAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        // Loading starts only after the adapter is attached, so loadAlbum has an adapter to
        // notify.
        loadData();
    }

    /**
     * The fragment is registered through the controller's static setter before the load is asked
     * for, so results come back into loadAlbum.
     */
    private void loadData() {
        PhoneMediaVideoAlbumController.setLoadallvideoalbummediainterface(this);
        PhoneMediaVideoAlbumController.loadAllVideoAlbumMedia(mContext);
    }

    @Override
    public void loadAlbum(ArrayList<Album> arr) {
        this.arrayVideoDetails = arr;
        // Sort type is Name, Date or Size; any other stored value leaves the albums in the order
        // they arrived. Each sort also notifies the adapter.
        if (preferenc.getString(Constant.sort_type).equals("Name"))
        {
            SortByName();
        } else if (preferenc.getString(Constant.sort_type).equals("Date")) {
            SortByDate();
        }  else if (preferenc.getString(Constant.sort_type).equals("Size")) {
            SortBySize();
        }
        // temp is the very list just sorted, so an empty search shows the sorted order. Text
        // already typed in the search box is not re-run here.
        temp = arr;
        // Guards a callback that arrives before initializeView has built the adapter.
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    /**
     * Re-registers this fragment and reloads; the new albums arrive through loadAlbum and replace
     * both lists.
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
        if (albumFragment == this) albumFragment = null;
        // Each static is cleared only if it still points here, so a newer fragment that has since
        // registered keeps its place.
        if (PhoneMediaVideoAlbumController.loadallvideoalbummediainterface == this) PhoneMediaVideoAlbumController.setLoadallvideoalbummediainterface(null);
    }

    /**
     * Reads the outer fragment's arrayVideoDetails rather than a copy, so sorting or publishing a
     * filter result changes what it shows once notified.
     */
    private class ListAdapter extends BaseFragmentAdapter implements Filterable
    {

        /**
         * Hides the fragment's mContext of the same name inside this class.
         */
        private Context mContext;
        private VideoThumbleLoader thumbleLoader;

        private LayoutInflater inflater;
        private Filter filter;

        public ListAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            thumbleLoader = new VideoThumbleLoader(mContext);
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
            // Rows take albums straight from arrayVideoDetails in getView, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int i) {
            // Ids are row positions, so after a filter or sort the same id names a different
            // album.
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup viewGroup) {

            ViewHolder holder;
            // A row is inflated and its holder built only when the grid hands over no recycled
            // row; a recycled row brings its holder back in its tag.
            if (rowView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.album_layout, viewGroup,
                        false);

                holder.album_name = rowView
                        .findViewById(R.id.album_name);

                holder.album_size = rowView
                        .findViewById(R.id.album_size);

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
            final Album mVideoDetails = arrayVideoDetails.get(position);
            final String folderPath = mVideoDetails.folderPath;
            holder.album_name.setText(mVideoDetails.foldername);
            // An album with 3 entries in pathlist shows "3 Videos".
            holder.album_size.setText(mVideoDetails.pathlist.size()+" Videos");
            // The listener is set on every bind and replaces the recycled row's listener, so a tap
            // opens the album now bound.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (folderPath != null) {
                            Intent intent = new Intent(mContext, VideoList.class);
                            // bucket_id is parsed into the int Constant.bucketid before the
                            // activity starts, and also goes into the intent as a string. A
                            // non-numeric id throws here and is caught below, so the tap opens
                            // nothing.
                            Constant.bucketid=Integer.parseInt(mVideoDetails.bucket_id);
                            intent.putExtra("bucketid", mVideoDetails.bucket_id);
                            intent.putExtra("album", mVideoDetails.foldername);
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
            TextView album_name, album_size, txtCount;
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
                    // Each query starts from temp, the full list, not from the previous result.
                    ArrayList<Album> found = temp;
                    if (charString.isEmpty()) {
                        found = temp;
                    } else {

                        ArrayList<Album> filteredList = new ArrayList<Album>();

                        for (Album str : found) {
                            // Case-insensitive substring match on the folder name; the query "cam"
                            // keeps "Camera" and drops "Downloads".
                            if (str.foldername.toLowerCase().contains(charString.toLowerCase())) {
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
                    // Runs on the main thread. For an empty query the shown list becomes temp
                    // itself, the same object.
                    arrayVideoDetails = (ArrayList<Album>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
            return filter;
        }
    }

    /**
     * Sorts the shown list in place and redraws. It is called from loadAlbum while
     * arrayVideoDetails is the freshly loaded list.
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
     * Compares File(folderPath).length() in whole thousands of bytes, largest first unless
     * Ascending is true. For example, 2500 and 2999 both give 2 and compare equal.
     */
    class SortSize implements Comparator<Album>
    {
        @Override
        public int compare(Album l, Album r) {

            // The preference is read again on every comparison.
            if (!preferenc.getBoolean(Constant.Ascending,false)){
                return Integer.valueOf((int) (new File(r.folderPath).length()/1000)).compareTo(
                        (int) (new File(l.folderPath).length()/1000));
            }else {
                return Integer.valueOf((int) (new File(l.folderPath).length()/1000)).compareTo(
                        (int) (new File(r.folderPath).length()/1000));
            }
        }
    }

    /**
     * Compares the last path segment case-insensitively, so /sdcard/DCIM/Camera compares as
     * Camera. It is ascending only when Ascending is true; otherwise the operands are swapped.
     */
    class SortName implements Comparator<Album>
    {
        @Override
        public int compare(Album l, Album r) {

            if (preferenc.getBoolean(Constant.Ascending,false)){
                return (new File(l.folderPath).getName()).compareToIgnoreCase(
                        (new File(r.folderPath).getName()));
            }else {
                return (new File(r.folderPath).getName()).compareToIgnoreCase(
                        (new File(l.folderPath).getName()));
            }
        }
    }

    /**
     * Newest first by lastModified unless Ascending is true. A path that does not exist reports 0
     * and so counts as oldest.
     */
    class SortDate implements Comparator<Album>
    {
        @Override
        public int compare(Album l, Album r) {

            if (!preferenc.getBoolean(Constant.Ascending,false)){
                return new Date(new File(r.folderPath).lastModified()).compareTo(
                        new Date(new File(l.folderPath).lastModified()));
            }else {
                return new Date(new File(l.folderPath).lastModified()).compareTo(
                        new Date(new File(r.folderPath).lastModified()));
            }
        }
    }
}
