/*
 * Sets up the main screen: the layout's ViewPager gets a MainUIFragmentAdapter on the support
 * fragment manager, and the options menu's settings item opens SettingsActivity.
 */
package bramero.homesecure;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import bramero.homesecure.fragments.MainUIFragmentAdapter;

/**
 * Launcher: the Status, Commands and Logs tabs, with Settings in the options menu.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the pager lookup returns null.
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // The support fragment manager matches the support-library FragmentActivity base and the
        // support ViewPager.
        viewPager.setAdapter(new MainUIFragmentAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_bar_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        // Any other item goes to the framework's default handling.
        return super.onOptionsItemSelected(item);
    }
}
