/*
 * Shows image thumbnails in a square grid, covers selected ones with an overlay, and passes taps
 * and long presses to a caller-set OnClickCallback. getView reuses row views through a ViewHolder
 * and sizes both the thumbnail and the overlay to the inherited size field, so the two cover the
 * same square. getFilter hands out one lazily made ValueFilter, which narrows items by name
 * against mStringFilterList and swaps the result into arrayList, the list that getView and the
 * click handlers read. setItemClickCallback must run before the user taps, or each tap only prints
 * a stack trace.
 */
package max.player.app.video.player.other.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import max.player.app.video.player.R;
import max.player.app.video.player.other.Interface.OnClickCallback;
import max.player.app.video.player.other.Model.Image;

public class InnerImageSelectAdapter extends InnerAlbumGenericAdapter<Image> implements Filterable {

       /**
        * Created on the first getFilter call and reused by every later call.
        */
       ValueFilter valueFilter;
       /**
        * Receiver of taps and long presses; null until setItemClickCallback runs.
        */
       private OnClickCallback<ArrayList<Image>, Integer, View> mSingleCallback;

       public InnerImageSelectAdapter(Activity activity, Context context, ArrayList<Image> arrayList) {
              super(activity, context, arrayList);
       }

       /**
        * A recycled row brings back its ViewHolder from the tag, so findViewById runs only for
        * newly inflated rows. Every call still resets size, overlay, image and listeners, because
        * a recycled row can carry another item's state.
        */
       public View getView(final int i, View view, ViewGroup viewgroup) {
              ViewHolder holder;
              if (view == null) {
                     view = layoutInflater.inflate(R.layout.image_grid_row, null);
                     holder = new ViewHolder();
                     holder.imageView = view.findViewById(R.id.image_view_image_select);
                     holder.view = view.findViewById(R.id.view_alpha);
                     view.setTag(holder);
              } else {
                     holder = (ViewHolder) view.getTag();
              }

              holder.imageView.getLayoutParams().width = size;
              holder.imageView.getLayoutParams().height = size;

              holder.view.getLayoutParams().width = size;
              holder.view.getLayoutParams().height = size;

              try {
                     // Selected items show the overlay and the rest remove it from layout. A bad
                     // index lands in the catch and leaves the overlay as it was.
                     if (arrayList.get(i).isSelected)
                            holder.view.setVisibility(View.VISIBLE);
                     else
                            holder.view.setVisibility(View.GONE);
              } catch (Exception e) {
                     Log.e("InnerAlbumGenericAdapte", "getView: " + e);
              }

              try {
                     // The image is decoded at 150 by 150 pixels whatever the cell size is, then
                     // center-cropped into the square.
                     Glide.with(context).load(arrayList.get(i).path).override(150, 150).crossFade().centerCrop().into(holder.imageView);
              } catch (Exception e) {
                     Log.e("InnerAlbumGenericAdapte", "getView Size: " + e);
              }

              // The handler reads the arrayList field when tapped, not when bound, so after a
              // filter the callback gets the filtered list with i as a position inside it.
              holder.imageView.setOnClickListener(new View.OnClickListener() {

                     @Override
                     public void onClick(View v) {
                            try {
                                   mSingleCallback.onClickCallBack(arrayList, i);
                            } catch (Exception e) {
                                   e.printStackTrace();
                            }
                     }
              });

              holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

                     @Override
                     public boolean onLongClick(View v) {
                            try {
                                   mSingleCallback.onLongClickCallBack(arrayList, i);
                            } catch (Exception e) {
                                   e.printStackTrace();
                            }
                            // The long press is consumed, so releasing the finger does not also
                            // fire onClick.
                            return true;
                     }
              });
              return view;
       }


       /**
        * The raw parameter type accepts any OnClickCallback without a type check. A later call
        * replaces the earlier receiver.
        */
       public void setItemClickCallback(final OnClickCallback mSingleCallback) {
              this.mSingleCallback = mSingleCallback;
       }

       @Override
       public Filter getFilter() {
              if (valueFilter == null) {
                     valueFilter = new ValueFilter();
              }
              return valueFilter;
       }

       private static class ViewHolder {

              public RelativeLayout view;
              public ImageView imageView;
       }

       private class ValueFilter extends Filter {

              @Override
              protected FilterResults performFiltering(CharSequence constraint) {

                     FilterResults results = new FilterResults();

                     if (constraint != null && constraint.length() > 0) {

                            ArrayList<Image> filterList = new ArrayList<Image>();

                            for (int i = 0; i < mStringFilterList.size(); i++) {

                                   if ((mStringFilterList.get(i).name.toUpperCase()).contains(constraint.toString().toUpperCase())) {
                                          // Each match becomes a new Image built from the source's
                                          // fields, so the filtered list holds different objects
                                          // from those in mStringFilterList.
                                          filterList.add(new Image(mStringFilterList.get(i).id, mStringFilterList.get(i).name, mStringFilterList.get(i).path, mStringFilterList.get(i).oldpath, mStringFilterList.get(i).directory, mStringFilterList.get(i).isSelected));
                                   }

                            }

                            results.count = filterList.size();
                            results.values = filterList;
                     } else {

                            results.count = mStringFilterList.size();
                            results.values = mStringFilterList;
                     }

                     return results;
              }

              @SuppressWarnings("unchecked")
              @Override
              protected void publishResults(CharSequence constraint, FilterResults results) {

                     // The result replaces arrayList outright, while mStringFilterList stays the
                     // source for every later filter.
                     arrayList = (ArrayList<Image>) results.values;
                     notifyDataSetChanged();
              }

       }
}
