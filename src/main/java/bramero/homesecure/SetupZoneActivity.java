/*
 * Shows the stored zones in a swipeable list and lets the user add, edit and delete them through a
 * two-field dialog. Zones are read from the SQLiteDataSource singleton into two parallel lists:
 * display strings for the adapter and Zone objects for lookups, so index i in one matches index i
 * in the other. Clicking a row opens the dialog prefilled with that zone, the add button opens it
 * empty, and the adapter's delete button calls back into deleteItem. Every change writes to the
 * database first and then rebuilds both lists and a fresh adapter from it, so the screen follows
 * the stored rows.
 */
package bramero.homesecure;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import bramero.homesecure.adapters.ZoneArraySwipeAdapter;
import bramero.homesecure.db.data.Zone;
import bramero.homesecure.singletons.SQLiteDataSource;

/**
 * Setup Zone Activity
 */

public class SetupZoneActivity  extends FragmentActivity implements View.OnClickListener {

    /**
     * Tag for log output, taken from the simple class name.
     */
    private String TAG = SetupZoneActivity.class.getSimpleName();

    private SQLiteDataSource sqLiteDataSource;
    private Button btnAddZone;
    private ListView zoneList;
    /**
     * Row labels shown by the adapter, in the form "identifier : description". It is kept
     * index-aligned with zoneItems.
     */
    private ArrayList<String> zoneListItems;
    private ZoneArraySwipeAdapter<String> adapter;
    /**
     * Zone objects matching zoneListItems position by position. They resolve a clicked or deleted
     * row to its database record.
     */
    private ArrayList<Zone> zoneItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView : Entry");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_setup);

        // The data source must be set before initialiseZoneListAdapter, which reads zones through
        // it.
        sqLiteDataSource = SQLiteDataSource.getInstance(getApplicationContext());

        // The list view must be found before the adapter is attached to it.
        zoneList = findViewById(R.id.zone_list_view);
        initialiseZoneListAdapter();
        btnAddZone = findViewById(R.id.btnAddZone);
        btnAddZone.setOnClickListener(this);

        Log.d(TAG,"onCreateView : Exit");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume : Entry");
        Log.d(TAG, "onResume : Exit");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

    @Override
    public void onClick (View v){
        switch (v.getId()) {
            case R.id.btnAddZone:
                // A null zone makes the dialog insert a new zone instead of updating one.
                showZoneDialog(null);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads from the database and replaces the adapter. It is called at start-up and after every
     * insert, update and delete.
     */
    private void initialiseZoneListAdapter() {
        generateZoneListFromDatabase();
        generateZoneListSwipeAdapter();
    }

    private void generateZoneListFromDatabase() {
        List<Zone> zones = sqLiteDataSource.getZones();

        // Existing lists are cleared and refilled rather than replaced, so each stays the same
        // object across reloads.
        if (zoneListItems != null) {
            zoneListItems.clear();
        }
        else {
            zoneListItems = new ArrayList<String>(zones.size());
        }

        if (zoneItems != null) {
            zoneItems.clear();
        }
        else {
            zoneItems = new ArrayList<Zone>(zones.size());
        }

        for (Zone zone : zones) {
            Log.d(TAG, "Zone List Item : " + zone.getZoneIdentifier() + " : " + zone.getZoneDescription());
            // For example, identifier "Z1" with description "Front door" is shown as "Z1 : Front
            // door".
            zoneListItems.add(zone.getZoneIdentifier() + " : " + zone.getZoneDescription());
            zoneItems.add(zone);
        }

        // With three stored zones the title reads "Define Zones (3 Zones)".
        setTitle("Define Zones (" + zoneListItems.size() + " Zones)");
    }

    private void generateZoneListSwipeAdapter() {
        // The activity is passed both as the context and as the callback the adapter uses for
        // deletes.
        adapter = new ZoneArraySwipeAdapter<String>(this, R.layout.zone_item_listview, R.id.zoneItem, zoneListItems, this);
        zoneList.setAdapter(adapter);

        zoneList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                final String zoneClicked = (String) adapter.getItemAtPosition(position);
                Log.d(TAG, "Zone List Item Clicked : " + zoneClicked);

                // The position indexes zoneItems directly, which relies on zoneItems being aligned
                // with the adapter's strings.
                showZoneDialog(zoneItems.get(position));
            }

        });
    }

    /**
     * Deletes the zone at the given list position and reloads the whole list, so the positions of
     * later rows shift down by one afterwards.
     */
    public void deleteItem (final int position) {
        Log.d(TAG, "Deleting Zone at position " + String.valueOf(position));

        sqLiteDataSource.deleteZone(zoneItems.get(position));
        initialiseZoneListAdapter();
    }

    /**
     * Builds and shows the add/edit dialog. A non-null zone prefills both fields and turns OK into
     * an update of that zone's ID instead of an insert.
     */
    private void showZoneDialog (final Zone zone) {
        View v = findViewById(android.R.id.content);
        LayoutInflater layoutInflater = LayoutInflater.from(v.getContext());
        // Inflated with no parent because the dialog supplies its own container through setView.
        View promptsView = layoutInflater.inflate(R.layout.zone_prompt, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());

        alertDialogBuilder.setView(promptsView);

        final EditText etZone = promptsView.findViewById(R.id.etZone);
        final EditText etZoneDescription = promptsView.findViewById(R.id.etZoneDescription);

        if (zone != null) {
            Log.d(TAG, "Editing zone : " + zone.getZoneIdentifier());
            etZone.setText(zone.getZoneIdentifier());
            etZoneDescription.setText(zone.getZoneDescription());
        }

        // set dialog buttons
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                String strZone = etZone.getText().toString();
                                String strZoneDescription = etZoneDescription.getText().toString();
                                Log.d(TAG, "Zone Identifier : " +
                                        strZone +
                                        " with Description : " +
                                        strZoneDescription
                                );

                                // If either field is empty, nothing is saved and the list is left
                                // as it was.
                                if ((!strZone.isEmpty()) && (!strZoneDescription.isEmpty())) {
                                    // Update or insert
                                    if (zone != null) {
                                        sqLiteDataSource.updateZone(zone.getZoneID(), strZone, strZoneDescription);
                                    } else {
                                        sqLiteDataSource.insertZone(strZone, strZoneDescription);
                                    }

                                    // The list is reloaded only after a write, so the new or
                                    // edited zone appears with its stored values.
                                    initialiseZoneListAdapter();
                                }
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

}
