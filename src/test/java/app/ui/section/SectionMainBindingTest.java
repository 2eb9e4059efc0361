/*
 * Checks that the section-row binding inflates the layout LayoutIds pins, with ids that match the
 * generated R class.
 */
package app.ui.section;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import app.resources3.LayoutIds;
import musicplayer.online.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SectionMainBindingTest {
    @Test
    public void inflatesTheSectionRowByItsPinnedIds() {
        // A pinned id that differed from R.layout would inflate another layout.
        assertEquals(R.layout.item_section_main, LayoutIds.item_section_main);
        SectionMainBinding binding = SectionMainBinding.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), null, false);
        assertNotNull(binding.recyclerHorizontal);
        assertEquals(R.id.tvTitle, binding.tvTitle.getId());
    }
}
