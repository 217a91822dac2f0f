package bhakti.sagar.congas;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CongasActivityTest {

    @Test
    public void startsAndShowsTheStartButton() {
        CongasActivity activity = Robolectric.buildActivity(CongasActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_start).getVisibility());
    }
}
