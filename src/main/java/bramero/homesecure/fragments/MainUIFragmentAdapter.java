/*
 * Serves the main screen's three tabs, Status, Commands and Logs, to a view pager, pairing each
 * title with the fragment at the same index.
 */
package bramero.homesecure.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MainUIFragmentAdapter extends FragmentStatePagerAdapter
{
    // -------------------------------------------------------------------------------
    // Variables
    // -------------------------------------------------------------------------------
    private String[] tabs = {"Status", "Commands", "Logs"};
    /**
     * Created once with the adapter, and getItem returns these same instances, so their order must
     * match the titles in tabs.
     */
    private Fragment[] tabFragments = {new AlarmStatusFragment(), new AlarmCommandFragment(), new AlarmLogFragment()};

    public MainUIFragmentAdapter(FragmentManager fm)
    {
        super(fm);
    }

    @Override
    public Fragment getItem(int i)
    {
        return tabFragments[i];
    }

    @Override
    public int getCount()
    {
        // The page count comes from the titles, so both arrays must keep the same length.
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return tabs[position];
    }
}
