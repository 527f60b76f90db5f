/*
 * List adapter for zone rows that places each row in a swipe layout and routes the row's delete
 * button back to SetupZoneActivity. The superclass builds each row from the given layout, text
 * view ID and list. getView then wires the swipe and button handlers on top. Deletion itself is
 * left to the activity, which removes the zone and replaces this adapter with a new one.
 */
package bramero.homesecure.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;

import java.util.List;

import bramero.homesecure.R;
import bramero.homesecure.SetupZoneActivity;

public class ZoneArraySwipeAdapter<T> extends ArraySwipeAdapter {

    private String TAG = ZoneArraySwipeAdapter.class.getSimpleName();
    /**
     * Receiver of delete clicks. Only the constructor taking a SetupZoneActivity sets it, and the
     * delete handler in getView calls it.
     */
    private SetupZoneActivity setupZoneActivity;
    private Context mContext;

    public ZoneArraySwipeAdapter(Context context, int resource) {
        super(context, resource);
        mContext = mContext;
    }

    public ZoneArraySwipeAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
        mContext = mContext;
    }

    public ZoneArraySwipeAdapter(Context context, int resource, int textViewResourceId,
                                 List objects) {
        super(context, resource, textViewResourceId, objects);
        mContext = mContext;
    }

    /**
     * Constructor the zone screen uses. The extra argument is the activity that performs deletes.
     */
    public ZoneArraySwipeAdapter(Context context, int resource, int textViewResourceId,
                                 List objects, SetupZoneActivity setupZoneActivity) {
        super(context, resource, textViewResourceId, objects);
        mContext = mContext;
        this.setupZoneActivity = setupZoneActivity;
    }

    public ZoneArraySwipeAdapter(Context context, int resource, int textViewResourceId,
                                 Object[] objects) {
        super(context, resource, textViewResourceId, objects);
        mContext = mContext;
    }

    public ZoneArraySwipeAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        mContext = mContext;
    }

    public ZoneArraySwipeAdapter(Context context, int resource, Object[] objects) {
        super(context, resource, objects);
        mContext = mContext;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout ID, whatever the position.
        return R.id.zone_swipe_layout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // The swipe layout is looked up inside the row view returned by the superclass.
        SwipeLayout swipeLayout = v.findViewById(getSwipeLayoutResourceId(position));

        // A recycled row already has its swipe listener.
        if (convertView == null) {
            swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                @Override
                public void onOpen(SwipeLayout layout) {

                }
            });
        }

        // Attached on every call, whether the row is new or recycled, unlike the swipe listener
        // above.
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });

        // Set again on each call so that a recycled row's button deletes the position it now
        // shows, not the one it showed before.
        v.findViewById(R.id.btnZoneDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupZoneActivity.deleteItem(position);
            }
        });

        return v;
    }
}
