/*
 * Checks the alarm types that a new SQLiteDataSource seeds. getAlarms returns the three in make
 * order, getAlarmID finds one by make and model, and getAlarm reads its command mask back.
 */
package bramero.homesecure.singletons;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bramero.homesecure.TestSupport;
import bramero.homesecure.db.data.Alarm;

@RunWith(RobolectricTestRunner.class)
public class SQLiteDataSourceTest {

    private SQLiteDataSource dataSource;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        dataSource = SQLiteDataSource.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void seedsTheThreeAlarmTypesInMakeOrderAndFindsThemByMakeAndModel() {
        List<String> types = new ArrayList<>();
        for (Alarm alarm : dataSource.getAlarms()) {
            types.add(alarm.getFullDescription());
        }
        // getFullDescription joins make and model with a space.
        assertEquals(Arrays.asList("Focus ST-IIIB", "King Pigeon S100", "Wolf-Guard M3X"), types);

        int id = dataSource.getAlarmID("King Pigeon", "S100");
        // With passcode 1234 and Disarm code BB, this mask yields the 1234BB sent in
        // MainActivityTest.
        assertEquals("#passcode#command", dataSource.getAlarm(id).getCommandMask());
        // An unknown make and model pair gives -1 rather than an exception.
        assertEquals(-1, dataSource.getAlarmID("King Pigeon", "S200"));
    }
}
