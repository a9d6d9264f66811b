package abdelrahman.wifianalyzerpremium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithFourTabsAndCyclesTheBand() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        assertEquals(activity.getString(R.string.chGraph),
                ((TextView) activity.findViewById(R.id.title)).getText().toString());
        int accent = Color.parseColor("#7db4e7");
        assertEquals(24, MainActivity.ghzState);
        assertEquals(accent, ((TextView) activity.findViewById(R.id.ghz2)).getCurrentTextColor());
        int[] bands = {5, 6, 24};
        int[] labels = {R.id.ghz5, R.id.ghz6, R.id.ghz2};
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.ghz).performClick();
            assertEquals(bands[i], MainActivity.ghzState);
            assertEquals(accent, ((TextView) activity.findViewById(labels[i])).getCurrentTextColor());
            assertEquals(Color.WHITE, ((TextView) activity.findViewById(labels[(i + 2) % 3])).getCurrentTextColor());
        }
    }
}
