/*
 * Shows the current alarm status from the latest logged SMS, with its time and the description of
 * the zone the message mentions, above a banner ad. The status is refreshed on each resume and
 * whenever an ACTION_ALARM_STATUS broadcast arrives. Both paths call updateStatus, which reads the
 * last log entry and the zones from the SQLite data source. onCreateView sets up the data source,
 * settings, view fields and location provider that updateStatus and updateAdvertising depend on,
 * so it must run before either. The ad request includes the last known network location only when
 * the location permission is both requested in the manifest and granted.
 */
package bramero.homesecure.fragments;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bramero.homesecure.R;
import bramero.homesecure.db.data.SMSLog;
import bramero.homesecure.db.data.Zone;
import bramero.homesecure.singletons.BroadcastManager;
import bramero.homesecure.singletons.SQLiteDataSource;
import bramero.homesecure.singletons.SettingsManager;

public class AlarmStatusFragment extends Fragment
{
    static final String TAG = AlarmStatusFragment.class.getSimpleName();

    private LinearLayout linearLayout;
    private TextView tvStatus;
    private TextView tvTimeStamp;
    private TextView tvZoneFriendly;
    private SettingsManager settingsManager;
    private SQLiteDataSource sqLiteDataSource;

    /**
     * Loaded with a fresh request on every resume.
     */
    AdView mAdView;
    private LocationManager locationManager;
    /**
     * Names the location provider that is queried for the last known location when ad requests are
     * built.
     */
    private String provider;

    /**
     * Refreshes the status views on every ACTION_ALARM_STATUS broadcast, and is registered on the
     * hosting activity in onCreateView.
     */
    private BroadcastReceiver alarmStatusReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            updateStatus();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Log.d(TAG, "onCreateView : Entry");
        View view = inflater.inflate(R.layout.fragment_alam_status, container, false);

        sqLiteDataSource = SQLiteDataSource.getInstance(getContext());
        settingsManager = SettingsManager.getInstance(getContext());

        // Register to receive messages.
        getActivity().registerReceiver(alarmStatusReceiver, new IntentFilter(BroadcastManager.ACTION_ALARM_STATUS));

        // The view fields must be bound before the first updateStatus call in onResume, which
        // writes to them.
        initialiseComponents(view);

        // Acquire a reference to the system Location Manager
        initialiseLocationManager();

        Log.d(TAG, "onCreateView : Exit");
        return view;
    }

    @Override
    public void onDestroy()
    {
        // Removes the receiver from the activity it was registered with in onCreateView.
        getActivity().unregisterReceiver(alarmStatusReceiver);

        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(TAG, "onResume : Entry");

        updateStatus();
        // Only live requests are made from here, so the test-device branches of updateAdvertising
        // are not reached from this call.
        updateAdvertising(true);

        Log.d(TAG, "onResume : Exit");
    }

    private void initialiseComponents(View view)
    {
        mAdView = view.findViewById(R.id.adView);
        tvStatus = view.findViewById(R.id.tvStatus);
        tvTimeStamp = view.findViewById(R.id.tvTimeStamp);
        tvZoneFriendly = view.findViewById(R.id.tvZoneFriendly);
        // updateStatus removes the zone text view from this layout and adds it back, depending on
        // whether a zone matched.
        linearLayout = view.findViewById(R.id.llAlarmStatus);
    }

    private void initialiseLocationManager()
    {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Define a listener that responds to location updates
        LocationListener locationListener = new LocationListener()
        {
            public void onLocationChanged(Location location)
            {
            }

            public void onStatusChanged(String provider, int status, Bundle extras)
            {
            }

            public void onProviderEnabled(String provider)
            {
            }

            public void onProviderDisabled(String provider)
            {
            }
        };
        // The provider is fixed to the network provider rather than chosen by criteria.
        provider = LocationManager.NETWORK_PROVIDER;
        Log.d(TAG, "Provider " + provider + " has been selected.");
    }

    /**
     * Loads an ad, adding the last known location when the location permission is granted.
     */
    private void updateAdvertising(boolean isLive)
    {
        AdRequest adRequest;
        Log.d(TAG, "Updating Advertising. Is Live : " + String.valueOf(isLive));
        // The permission must be declared in the manifest and, from Android 6, granted at runtime.
        if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            // Reached only after both permission checks pass, as getLastKnownLocation requires the
            // location permission.
            Location location = locationManager.getLastKnownLocation(provider);
            if(isLive)
                adRequest = new AdRequest.Builder().setLocation(location).build();
            else
                adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).setLocation(location).build();
        }
        else
        {
            if (isLive)
                adRequest = new AdRequest.Builder().build();
            else
                adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        }

        // The same AdView is reused, and each call loads a new ad into it.
        mAdView.loadAd(adRequest);
    }

    /**
     * Checks whether the given permission is requested in the app's manifest.
     */
    public boolean hasPermission(String permission)
    {
        try
        {
            // GET_PERMISSIONS is needed, because without it requestedPermissions is not filled in.
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(
                    getContext().getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // An app that requests no permissions has a null array here, which falls through to
            // false.
            if (info.requestedPermissions != null)
            {
                for (String p : info.requestedPermissions)
                {
                    Log.d(TAG, "checking \"" + permission + "\" against \"" + p + "\"");
                    // This is an exact, case-sensitive comparison against full permission names
                    // such as android.permission.ACCESS_FINE_LOCATION.
                    if (p.equals(permission))
                    {
                        return true;
                    }
                }
            }
        }
        catch (Exception e)
        {
            /* squash it - assume didn't have permission if caught error */
        }
        return false;
    }

    private void updateStatus()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Stays empty when there is no entry or no zone matches, which keeps the zone view off the
        // screen.
        String strZoneDescription = "";
        String strStatus;
        String strTimeStamp;

        // An entry with an id of zero or less is treated as no log entry, and both the status and
        // time show Unknown.
        SMSLog smsLog = sqLiteDataSource.getSMSLogLastEntry(true);
        if(smsLog.getSmslogid() > 0)
        {
            strStatus = smsLog.getSmstext();
            strTimeStamp = dateFormat.format(smsLog.getTimestamp());

            // Match the message body against each zone identifier to find the zone description.
            sqLiteDataSource.getAlarm(settingsManager.getAlarmType());
            List<Zone> zoneList = sqLiteDataSource.getZones();

            // For example, the identifier "zone 1" finds a match in the text "Alarm ZONE 1 open",
            // and that zone's description is shown.
            for (Zone zone : zoneList)
            {
                Log.v(TAG, "Checking status message against \"" + zone.getZoneIdentifier() + "\".");
                // The zone identifier is quoted, so it is matched as plain text, brackets and all.
                // find() matches anywhere in the message, and the first matching zone in list
                // order wins.
                Pattern pattern = Pattern.compile(Pattern.quote(zone.getZoneIdentifier()), Pattern.CASE_INSENSITIVE); // Case Insensitive
                Log.v(TAG, "Pattern : " + pattern.toString());
                Matcher matcher = pattern.matcher(strStatus);
                if(matcher.find())
                {
                    strZoneDescription = zone.getZoneDescription();
                    Log.d(TAG, "Zone Description for \"" + zone.getZoneIdentifier() + "\" : " + strZoneDescription);
                    break;
                }
            }
        }
        else
        {
            strStatus = "Unknown";
            strTimeStamp = "Unknown";
        }

        tvStatus.setText(strStatus);
        tvTimeStamp.setText(strTimeStamp);
        try
        {
            // Removing the zone view first means it is shown only when this update found a
            // description. It also means the later addView never gets a view that still has a
            // parent, which Android rejects with an exception.
            linearLayout.removeView(tvZoneFriendly);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        if(!strZoneDescription.isEmpty())
        {
            tvZoneFriendly.setText(strZoneDescription);
            linearLayout.addView(tvZoneFriendly);
        }
    }
}
