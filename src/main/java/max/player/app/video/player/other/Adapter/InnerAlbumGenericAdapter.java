package max.player.app.video.player.other.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Grid adapter over a list of T. arrayList is the list shown; mStringFilterList keeps the full
 * list that filters start from. size is the side of a square cell: a third of the screen width.
 */
public abstract class InnerAlbumGenericAdapter<T> extends BaseAdapter {
       protected Activity activity;
       protected Context context;
       protected ArrayList<T> arrayList;
       protected ArrayList<T> mStringFilterList;
       protected LayoutInflater layoutInflater;
       protected int size;

       public InnerAlbumGenericAdapter(Activity activity, Context context, ArrayList<T> arrayList) {
              this.activity = activity;
              this.context = context;
              this.arrayList = arrayList;
              this.mStringFilterList = arrayList;
              this.layoutInflater = LayoutInflater.from(context);
              this.size = context.getResources().getDisplayMetrics().widthPixels / 3;
       }

       @Override
       public int getCount() {
              return arrayList.size();
       }

       @Override
       public T getItem(int position) {
              return arrayList.get(position);
       }

       @Override
       public long getItemId(int position) {
              return position;
       }
}
