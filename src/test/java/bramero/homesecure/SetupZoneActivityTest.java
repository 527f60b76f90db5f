/*
 * Opens SetupZoneActivity from the Settings edit-zone preference and works its zone list. It adds
 * zones through a dialog, edits one by tapping its row, and deletes one by swiping the row open
 * and tapping the delete button that appears. The adapter's items are "identifier : description"
 * strings, and the title counts the zones. Rows exist only after the ListView is measured and laid
 * out, and touches are sent as raw MotionEvents so that the row's own swipe handling sees them.
 */
package bramero.homesecure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bramero.homesecure.singletons.SQLiteDataSource;
import bramero.homesecure.singletons.SettingsManager;

@RunWith(RobolectricTestRunner.class)
public class SetupZoneActivityTest {

    private SQLiteDataSource dataSource;
    private SetupZoneActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        dataSource = SQLiteDataSource.getInstance(RuntimeEnvironment.getApplication());
        SettingsActivity settingsActivity = Robolectric.setupActivity(SettingsActivity.class);
        // The zone screen is started by this preference, and its intent is taken from the settings
        // activity's recorded starts.
        TestSupport.click(TestSupport.settingsOf(settingsActivity), SettingsManager.PREFERENCE_EDIT_ZONE);
        activity = Robolectric.buildActivity(SetupZoneActivity.class,
                shadowOf(settingsActivity).getNextStartedActivity()).setup().get();
        list = activity.findViewById(R.id.zone_list_view);
    }

    /** Fills the open zone dialog and presses OK. */
    private void answer(String identifier, String description) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.etZone)).setText(identifier);
        ((EditText) dialog.findViewById(R.id.etZoneDescription)).setText(description);
        // Pressing OK saves the zone, and idling lets the list refresh.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addZone(String identifier, String description) {
        // The add button opens an empty dialog for answer to fill.
        activity.findViewById(R.id.btnAddZone).performClick();
        answer(identifier, description);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // The adapter's items are the display strings themselves.
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }

    /** Touches the row at x, y (row coordinates), dragging to toX before letting go. */
    private void touch(View row, float x, float toX, float y) {
        long time = SystemClock.uptimeMillis();
        // All the events share one down time, and their event times step 50 ms apart.
        row.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // When toX equals x this is a plain tap; otherwise moves to the halfway point and to the
        // end make a drag.
        if (toX != x) {
            row.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (x + toX) / 2, y, 0));
            row.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        }
        // The up event lands at toX, so the gesture ends where the drag stopped.
        row.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // Without a layout pass the ListView has no child views; 480 by 800 pixels leaves room for
        // every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // getChildAt counts the visible rows, which match positions while the list is unscrolled.
        return list.getChildAt(position);
    }

    @Test
    public void zonesAreAddedListedAndEditedByTappingTheirRow() {
        addZone("Zone 2", "Kitchen");
        addZone("Zone 1", "Front door");
        // A zone with an empty description is not added, so the list keeps two rows.
        addZone("Zone 3", "");
        // Rows sort by identifier, so Zone 1 comes first although it was added later.
        assertEquals(Arrays.asList("Zone 1 : Front door", "Zone 2 : Kitchen"), rows());
        assertEquals("Define Zones (2 Zones)", activity.getTitle().toString());

        View row = row(1);
        // A tap without movement at mid-height opens the edit dialog for that row's zone.
        touch(row, 100, 100, row.getHeight() / 2f);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Zone 2", ((EditText) dialog.findViewById(R.id.etZone)).getText().toString());
        // The same identifier with a new description updates the zone instead of adding one.
        answer("Zone 2", "Back door");
        assertEquals(Arrays.asList("Zone 1 : Front door", "Zone 2 : Back door"), rows());
        assertEquals(2, dataSource.getZones().size());
    }

    @Test
    public void swipingARowOpenRevealsTheDeleteButtonThatRemovesTheZone() {
        addZone("Zone 1", "Front door");
        addZone("Zone 2", "Kitchen");

        View row = row(0);
        // The x coordinate is the centre of the delete button, taken as sitting at the row's right
        // edge.
        float deleteX = row.getWidth() - row.findViewById(R.id.btnZoneDelete).getWidth() / 2f;
        float y = row.getHeight() / 2f;
        // Dragging left by half the row's width swipes the row open.
        touch(row, deleteX, deleteX - row.getWidth() / 2f, y);
        // A plain tap at the same x then hits the revealed delete button.
        touch(row, deleteX, deleteX, y);

        assertEquals(Arrays.asList("Zone 2 : Kitchen"), rows());
        // The title count drops along with the list.
        assertEquals("Define Zones (1 Zones)", activity.getTitle().toString());
    }
}
