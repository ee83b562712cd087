/*
 * Checks the library's two views under Robolectric: Select built from XML attributes with a
 * placeholder and items, and Spinner inflated from an empty attribute set.
 */
package com.velneno.bindshotx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SpinnerAdapter;

import com.velneno.bindshotx.view.Select;
import com.velneno.bindshotx.view.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void selectShowsPlaceholderItemsAndValue() {
        // placeholder and itemsSrc come from the attribute set, and itemsSrc is expected back
        // unchanged.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.placeholder, "Pick a colour")
                .addAttribute(R.attr.itemsSrc, "colours")
                .build();
        Select select = new Select(activity, attrs);
        android.widget.Spinner spinner = (android.widget.Spinner) select.getChildAt(0);
        assertEquals("colours", select.getItemsSrc());

        Map<Object, String> colours = new LinkedHashMap<>();
        colours.put(1, "Red");
        colours.put(2, "Green");
        select.setItems(colours);
        SpinnerAdapter adapter = spinner.getAdapter();
        // The placeholder takes position 0 ahead of the two items, so the count is 3 and Green
        // sits at 2. While the placeholder is selected, the value is null.
        assertEquals(3, adapter.getCount());
        assertEquals("Pick a colour", adapter.getItem(0));
        assertEquals("Green", adapter.getItem(2));
        assertNull(select.getValue());

        select.setValue(2);
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals(2, select.getValue());
        // 7 is not among the keys, so both the selection and the value stay on 2.
        select.setValue(7);
        assertEquals(2, select.getValue());
    }

    @Test
    public void spinnerInflatesWithTheLibraryBackground() {
        Spinner spinner = new Spinner(activity, Robolectric.buildAttributeSet().build());
        // The background is expected to come from the library's spinner_drawable, checked through
        // the shadow's creating resource id.
        assertEquals(R.drawable.spinner_drawable, shadowOf(spinner.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, spinner.getVisibility());
    }
}
