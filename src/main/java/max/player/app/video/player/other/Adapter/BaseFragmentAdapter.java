package max.player.app.video.player.other.Adapter;

import android.widget.BaseAdapter;

/**
 * Base of the list adapters of the folder and video screens.
 */
public abstract class BaseFragmentAdapter extends BaseAdapter {
}
