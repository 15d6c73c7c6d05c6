/*
 * Shows the videos of one media folder, chosen by the "bucketid" extra, as a single-column list
 * with thumbnail, name, date and duration, and opens MyVideoPlayer when a row is tapped. onCreate
 * sets up the views, the banner ad, the popup menu and the search box, then calls loadData, which
 * registers this activity with FolderVideoController as its callback. loadVideo receives the list,
 * sorts it in place by the saved sort key and order, and refreshes the adapter. The static
 * arrayVideoDetails is the list on screen, while temp keeps the full loaded list that each search
 * narrows from. The sort key, the sort order and the play mode live in Preferenc and are read
 * again on every load.
 */
package max.player.app.video.player.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import max.player.app.video.player.CustomTypefaceSpan;
import max.player.app.video.player.MitUtils.AdsGridServiceUtils.AppController;
import max.player.app.video.player.R;
import max.player.app.video.player.other.Adapter.BaseFragmentAdapter;
import max.player.app.video.player.other.Model.VideoDetails;
import max.player.app.video.player.other.Utils.Constant;
import max.player.app.video.player.other.Utils.CustomImageView;
import max.player.app.video.player.other.Utils.FolderVideoController;
import max.player.app.video.player.other.Utils.Preferenc;
import max.player.app.video.player.other.Utils.Util;
import max.player.app.video.player.other.Utils.VideoThumbleLoader;

/**
 * loadVideo is this activity's implementation of the FolderVideoController callback interface, and
 * it is how loaded folder contents reach the screen.
 */
public class VideoList extends Activity implements FolderVideoController.loadFolderVideoMediaInterface {
    Preferenc preferenc;
    EditText et_search;
    ImageView back;
    ImageView menu;
    GridView gridView;
    TextView tool_text;
    /**
     * Column width for the single-column grid, computed once in onCreate from
     * AppController.displaySize.x.
     */
    int itemWidth;

    /**
     * Raw "bucketid" string from the launching intent; BucketID holds its parsed int, which
     * loadData copies into Constant.bucketid.
     */
    private String bucketID;
    private String album;
    private int BucketID;


    private ListAdapter listAdapter;
    AdView adView;

    /**
     * List the adapter counts and draws, and the list the sort methods reorder. It is public and
     * static, so it outlives this activity and is shared across instances. The search filter swaps
     * it for a narrower list.
     */
    public static ArrayList<VideoDetails> arrayVideoDetails;
    /**
     * Full list from the last load. It is the same object that arrayVideoDetails pointed to at
     * load time, not a copy, so the in-place sort in loadVideo also orders it.
     */
    private ArrayList<VideoDetails> temp = null;

    @Override
    public void loadVideo(ArrayList<VideoDetails> videoDetailses) {
        arrayVideoDetails = videoDetailses;
        // An unset or unrecognised sort type matches none of the three branches, so the list keeps
        // the order in which the controller delivered it.
        if (preferenc.getString(Constant.sort_type).equals("Name")) {
            SortByName();
        } else if (preferenc.getString(Constant.sort_type).equals("Date")) {
            SortByDate();
        } else if (preferenc.getString(Constant.sort_type).equals("Size")) {
            SortBySize();
        }
        // temp is set after sorting. Because both fields refer to the same list, later searches
        // filter an already sorted list and their results keep that order.
        temp = videoDetailses;
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the asset typeface on every call and wraps the title in a SpannableString whose single
     * span covers every character, from 0 to length, with that font.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "CroissantOne-Regular.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);


        // The ad request is sent only when a network is active. The listener is attached either
        // way and only logs success or failure.
        adView = findViewById(R.id.banner_adView);
        if (isOnline()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("TAG", "onAdLoaded: loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("TAG", "onAdFailedToLoad: fail");
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });


        gridView = findViewById(R.id.grid_view);
        et_search = findViewById(R.id.et_search);

        Typeface font = Typeface.createFromAsset(getAssets(), "CroissantOne-Regular.ttf");
        et_search.setTypeface(font);


        preferenc = new Preferenc(this);


        // Gives the keyboard a Done action instead of a newline, since the search box only feeds
        // the filter.
        et_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
        back = findViewById(R.id.back);
        menu = findViewById(R.id.menu);
        tool_text = findViewById(R.id.tool_text);
        back.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }


        album = intent.getStringExtra("album");
        bucketID = intent.getStringExtra("bucketid");
        // The "bucketid" extra must be a decimal integer string. Integer.parseInt throws on
        // anything else, including a missing extra.
        BucketID = Integer.parseInt(bucketID);


//---------------------------- Popup Menu Open and call click ---------------


        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(VideoList.this, menu);
                popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());


                // The font is applied to the first three top-level items by position, and to the
                // sort and order items by id.
                applyFontToMenuItem(popupMenu.getMenu().getItem(1));
                applyFontToMenuItem(popupMenu.getMenu().getItem(0));
                applyFontToMenuItem(popupMenu.getMenu().getItem(2));

                applyFontToMenuItem(popupMenu.getMenu().findItem(R.id.date));
                applyFontToMenuItem(popupMenu.getMenu().findItem(R.id.name));
                applyFontToMenuItem(popupMenu.getMenu().findItem(R.id.size));
                applyFontToMenuItem(popupMenu.getMenu().findItem(R.id.ascending));

                // At most one sort item is checked, the one matching the saved type. With no saved
                // type, none of them shows as checked.
                if (preferenc.getString(Constant.sort_type).equals("Date")) {
                    popupMenu.getMenu().findItem(R.id.date).setChecked(true);
                }
                if (preferenc.getString(Constant.sort_type).equals("Name")) {
                    popupMenu.getMenu().findItem(R.id.name).setChecked(true);
                }
                if (preferenc.getString(Constant.sort_type).equals("Size")) {
                    popupMenu.getMenu().findItem(R.id.size).setChecked(true);
                }

                // The order checkbox mirrors the saved Ascending flag, which defaults to false,
                // meaning descending.
                popupMenu.getMenu().findItem(R.id.ascending).setChecked(preferenc.getBoolean(Constant.Ascending, false));
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.refresh:

                                // Refresh queries the folder again without changing any
                                // preference, so the saved sort is reapplied in loadVideo.
                                loadData();

                                break;
                            case R.id.date:
                                // The new sort key is saved before loadData because loadVideo
                                // reads the preference, not the clicked item, to decide how to
                                // sort.
                                preferenc.putString(Constant.sort_type, "Date");
                                loadData();
                                Toast.makeText(VideoList.this, "Date", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.size:
                                preferenc.putString(Constant.sort_type, "Size");
                                loadData();
                                Toast.makeText(VideoList.this, "Size", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.name:
                                preferenc.putString(Constant.sort_type, "Name");
                                loadData();
                                Toast.makeText(VideoList.this, "Name", Toast.LENGTH_SHORT).show();
                                break;

                            case R.id.ascending:

                                // A click on a checkable popup item does not flip its check state
                                // by itself, so it is toggled here and the new state is then
                                // saved.
                                if (item.isChecked()) {
                                    item.setChecked(false);
                                } else {
                                    item.setChecked(true);
                                }

                                preferenc.putBoolean(Constant.Ascending, item.isChecked());
                                loadData();
                                Toast.makeText(VideoList.this, "Ascending", Toast.LENGTH_SHORT).show();

                                break;
                            case R.id.setting:
                                final Dialog dialog = new Dialog(VideoList.this);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.setContentView(R.layout.video_setting);
                                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Back and outside taps do not close the dialog, so it closes only
                                // through its two buttons.
                                dialog.setCancelable(false);
                                final TextView dialog_cancel = dialog.findViewById(R.id.dialog_cancel);
                                final TextView dialog_ok = dialog.findViewById(R.id.dialog_ok);
                                final RadioButton resume = dialog.findViewById(R.id.resume);
                                final RadioButton startover = dialog.findViewById(R.id.start_over);
                                final RadioButton askatstartup = dialog.findViewById(R.id.ask_at_startup);
                                Typeface font = Typeface.createFromAsset(getAssets(), "CroissantOne-Regular.ttf");
                                askatstartup.setTypeface(font);
                                startover.setTypeface(font);
                                resume.setTypeface(font);

                                // Preselects the radio button matching the saved play mode. If
                                // nothing matches, no button is preselected.
                                if (preferenc.getString(Constant.Video_Play_Setting).equals(Constant.Video_Play_Resume)) {
                                    resume.setChecked(true);
                                } else if (preferenc.getString(Constant.Video_Play_Setting).equals(Constant.Video_Play_StartOver)) {
                                    startover.setChecked(true);
                                } else if (preferenc.getString(Constant.Video_Play_Setting).equals(Constant.Video_Play_Ask)) {
                                    askatstartup.setChecked(true);
                                }
                                // Each radio button saves its mode as soon as it is tapped. OK and
                                // Cancel below only dismiss, so Cancel leaves the last tapped mode
                                // in place.
                                resume.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_Resume);
                                    }
                                });
                                startover.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_StartOver);
                                    }
                                });
                                askatstartup.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        preferenc.putString(Constant.Video_Play_Setting, Constant.Video_Play_Ask);
                                    }
                                });


                                dialog_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog_ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });


                                dialog.show();
                                break;

                            default:
                                break;

                        }
                        // Returning true marks every menu click as handled, including ids that
                        // fall to the default case.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
//----------------- Back button -------------------
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tool_text.setText(album);
        listAdapter = new ListAdapter(this);
        gridView.setAdapter(listAdapter);


//---------------------------- Set Serching Box -----------------------
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, whether typing, deleting or clearing, runs a new search through the
                // adapter's single Filter instance.
                listAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


//------------------------ Grid View Priview Item-----------------

        gridView.setNumColumns(1);
        // Screen width from AppController less twice AppController.dp(4.0F), so the single column
        // fills the width minus an equal margin on each side.
        itemWidth = AppController.displaySize.x - AppController.dp(4.0F) * 2;
        gridView.setColumnWidth(itemWidth);
        // loadData runs last, after listAdapter exists, because loadVideo's sort methods call
        // listAdapter.notifyDataSetChanged.
        loadData();

    }

    /**
     * Returns false when there is no active network at all, and true while one is connected or
     * still connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Registers this activity in the controller's static callback and places the folder id in
     * Constant.bucketid before starting the load. Both are shared statics, so the activity that
     * called last holds them.
     */
    private void loadData() {
        FolderVideoController.setLoadfoldervideomediainterface(VideoList.this);
        Constant.bucketid = BucketID;
        FolderVideoController.loadFolderVideoMedia(this);
    }

    /**
     * Each sort method reorders arrayVideoDetails in place and then redraws. The comparators read
     * the Ascending preference on every comparison.
     */
    private void SortBySize() {
        Collections.sort(arrayVideoDetails, new SortSize());
        listAdapter.notifyDataSetChanged();
    }

    private void SortByDate() {
        Collections.sort(arrayVideoDetails, new SortDate());
        listAdapter.notifyDataSetChanged();
    }

    private void SortByName() {
        Collections.sort(arrayVideoDetails, new SortName());
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Reads each file's length from disk on every comparison. A missing file reports length 0, so
     * it counts as the smallest.
     */
    class SortSize implements Comparator<VideoDetails> {

        @Override
        public int compare(VideoDetails lhs, VideoDetails rhs) {
            if (!preferenc.getBoolean(Constant.Ascending, false)) {
                // With Ascending cleared, the larger file sorts first; with it set, the smaller
                // comes first. Sizes are compared in whole thousands of bytes, so 1500 and 1999
                // bytes both give 1 and keep their relative order.
                return Integer.valueOf((int) (new File(rhs.path).length() / 1000)).compareTo(Integer.valueOf((int) (new File(lhs.path).length() / 1000)));
            } else {
                // With Ascending set, the smaller file comes first. For example, 2,500 bytes (2)
                // sorts before 10,000 bytes (10).
                return Integer.valueOf((int) (new File(lhs.path).length() / 1000)).compareTo(Integer.valueOf((int) (new File(rhs.path).length() / 1000)));
            }

        }
    }

    /**
     * Compares only the last path segment of displayname, ignoring case. With Ascending set,
     * "b.mp4" and "A.mp4" sort as "A.mp4", "b.mp4". Unlike the size and date comparators, the
     * default (Ascending false) order here is Z to A.
     */
    class SortName implements Comparator<VideoDetails> {

        @Override
        public int compare(VideoDetails lhs, VideoDetails rhs) {
            if (preferenc.getBoolean(Constant.Ascending, false)) {
                return new File(lhs.displayname).getName().compareToIgnoreCase(new File(rhs.displayname).getName());
            } else {
                return new File(rhs.displayname).getName().compareToIgnoreCase(new File(lhs.displayname).getName());
            }
        }
    }

    class SortDate implements Comparator<VideoDetails> {

        @Override
        public int compare(VideoDetails lhs, VideoDetails rhs) {
            if (!preferenc.getBoolean(Constant.Ascending, false)) {
                // With Ascending cleared, the more recently modified file sorts first. Each
                // comparison reads the file system again, and a missing file reports 0, so it
                // sorts as the oldest.
                return new Date(new File(rhs.path).lastModified()).compareTo(new Date(new File(lhs.path).lastModified()));
            } else {
                // With Ascending set, the oldest modification time comes first. Wrapping the times
                // in Date compares them exactly as the raw milliseconds would.
                return new Date(new File(lhs.path).lastModified()).compareTo(new Date(new File(rhs.path).lastModified()));
            }
        }
    }

    /**
     * Adapter over the static arrayVideoDetails. It holds no list of its own, so its count and
     * rows follow whatever list loadVideo or the filter last assigned.
     */
    private class ListAdapter extends BaseFragmentAdapter implements Filterable {
        private VideoThumbleLoader thumbleLoader;
        private LayoutInflater inflater;
        private Context mContext;
        private Filter filter;

        public ListAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            thumbleLoader = new VideoThumbleLoader(mContext);
        }

        @Override
        public int getCount() {
            // An empty grid is shown until the first load or filter result assigns the list.
            return arrayVideoDetails != null ? arrayVideoDetails.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;
            final String videoPath;
            // Rows are recycled. A new row inflates the layout and caches its views in a
            // ViewHolder tag, and a reused row reads them back, so findViewById runs once per row
            // view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.photo_picker_album_layout, parent, false);
                holder.img = convertView.findViewById(R.id.media_photo_image);
                holder.txtTitle = convertView.findViewById(R.id.album_name);
                holder.video_duration_txt = convertView.findViewById(R.id.video_duration_txt);
                holder.txtCount = convertView.findViewById(R.id.album_count);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final VideoDetails mVideoDetails = arrayVideoDetails.get(position);

            videoPath = mVideoDetails.path;
            // The thumbnail is keyed by the video id as a string, e.g. "42" for videoId 42.
            thumbleLoader.DisplayImage("" + mVideoDetails.videoId, mContext, holder.img, null);
            holder.txtTitle.setText(mVideoDetails.displayname);
            // A row without a duration shows none, not the previous row's.
            String hms = "";
            if (mVideoDetails.duration != null) {
                // The duration must be a decimal string of milliseconds, or Long.parseLong throws
                // and the row is not drawn.
                long time = Long.parseLong(mVideoDetails.duration);
                // Hours show only when there are any: 3,725,000 ms (1 h 2 min 5 s) becomes
                // "1:02:05", and 125,000 ms "02:05".
                hms = Util.getDurationString(time, false);
            }
            // dateTaken is treated as epoch milliseconds and shown as a date only, e.g.
            // "2020/03/15".
            holder.txtCount.setText(DateFormat.format("yyyy/MM/dd", new Date(mVideoDetails.dateTaken)).toString());
            holder.video_duration_txt.setText(hms);

            // The listener is set again on every bind because a recycled row now stands for a
            // different position and video.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A failure to start the player, for example a missing activity, is only
                    // logged. The user sees nothing.
                    try {
                        if (videoPath != null) {
                            Intent intent = new Intent(mContext, MyVideoPlayer.class);
                            intent.putExtra("video_namer", mVideoDetails.displayname);
                            // Position is the index in arrayVideoDetails as currently shown, so
                            // after a search it indexes the filtered list, not the full folder.
                            intent.putExtra("Position", position);
                            intent.putExtra("intent_from", "album");
                            intent.putExtra("video_path", videoPath);
                            startActivity(intent);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }


        private class ViewHolder {
            CustomImageView img;
            TextView txtTitle;
            TextView txtCount;
            TextView video_duration_txt;
        }


        @Override
        public Filter getFilter() {
            // One filter for every keystroke, so a newer search cancels a pending one and results
            // are published in order.
            if (filter == null) filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String filterString = constraint.toString();
                    // Every search starts again from temp, the full loaded list, so each keystroke
                    // filters the whole folder rather than the previous result. Empty text
                    // restores the full list. This runs on a worker thread, so the result is kept
                    // in a local list and only publishResults changes the shown one.
                    ArrayList<VideoDetails> found = temp;
                    if (filterString.isEmpty()) {
                        found = temp;
                    } else {
                        ArrayList<VideoDetails> filteredList = new ArrayList<>();
                        for (VideoDetails video : found) {
                            // Matching is a case-insensitive substring test on the display name,
                            // so "cat" matches "My CAT clip.mp4". Lowercasing uses the default
                            // locale.
                            if (video.displayname.toLowerCase().contains(filterString.toLowerCase())) {
                                filteredList.add(video);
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

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread and replaces the shown list with the result, while
                    // temp keeps the full one. The next load resets both fields to the same list
                    // again.
                    arrayVideoDetails = (ArrayList<VideoDetails>) results.values;
                    notifyDataSetChanged();

                }
            };
            return filter;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

}
