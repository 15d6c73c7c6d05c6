/*
 * Binds a list of promoted apps to grid cells, each showing an icon loaded over the network and a
 * name. Each cell is inflated once and then reused through a holder stored in the row's tag, which
 * saves a view lookup on every bind. Icons come from the single ImageLoader that AppController
 * shares.
 */
package max.player.app.video.player.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import max.player.app.video.player.R;

/**
 * The list passed in is the same one handed to the ArrayAdapter superclass, so the adapter's item
 * count and data.get(position) always refer to one list.
 */
public class AdsGridAdapter extends ArrayAdapter<AdsDataGetSet> {

    Context context;

    private int layoutResourceId;
    ArrayList<AdsDataGetSet> data = new ArrayList<>();

    public AdsGridAdapter(Context context, int layoutResourceId,
                          ArrayList<AdsDataGetSet> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            // The context must be an Activity, because the cast fails otherwise.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            // The holder keeps the looked-up child views, so a recycled row skips findViewById.
            holder.appIcon = row
                    .findViewById(R.id.appicon);

            holder.txtGridAppName = row
                    .findViewById(R.id.txt_grid_appname);

            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        AdsDataGetSet apps = data.get(position);


        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        // The URL is set on every bind, so a reused row replaces the icon of its previous item.
        holder.appIcon.setImageUrl(apps.getApp_icon(), imageLoader);

        holder.txtGridAppName.setText(apps.getApp_name());

        return row;

    }

    private class RecordHolder {
        NetworkImageView appIcon;
        TextView txtGridAppName;
    }
}
