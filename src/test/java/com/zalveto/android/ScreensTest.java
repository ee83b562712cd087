/*
 * Checks two screens that need no backend: the IMEI validity checker, prefilled with the IMEI the
 * app holds, and the lock screen, which only has to show its layout. The IMEI test walks through a
 * valid number, a wrong check digit, a number that is too short and one with a non-digit
 * character.
 */
package com.zalveto.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import com.zalveto.android.activity.ImeiCheckValidity;
import com.zalveto.android.activity.LockScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void imeiCheckAppliesLengthAndLuhnRules() {
        ImeiApp.setImei("490154203237518");
        ImeiCheckValidity check = Robolectric.buildActivity(ImeiCheckValidity.class).setup().get();
        EditText imei = check.findViewById(R.id.imei_value);
        TextView valid = check.findViewById(R.id.valid_res);
        TextView notValid = check.findViewById(R.id.not_valid_res);
        assertEquals("490154203237518", imei.getText().toString());

        check.findViewById(R.id.bt_check).performClick();
        assertEquals("IMEI IS VALID", valid.getText().toString());

        // Only the last digit changes, which breaks the Luhn check digit; the valid text is
        // expected to be cleared and the invalid one shown.
        imei.setText("490154203237519");
        check.findViewById(R.id.bt_check).performClick();
        assertEquals("", valid.getText().toString());
        assertEquals("IMEI IS NOT VALID", notValid.getText().toString());

        // 14 digits, one short, so the length rule sets the field error.
        imei.setText("49015420323751");
        check.findViewById(R.id.bt_check).performClick();
        assertEquals("Kindly Enter Valid IMEI 15 digits", imei.getError());

        imei.setText("4901542032375.1");
        // The error left over from the previous step is cleared first, so the assertion below can
        // only pass if this input sets it again.
        imei.setError(null);
        check.findViewById(R.id.bt_check).performClick();
        assertEquals("Kindly Enter Valid IMEI 15 digits", imei.getError());
    }

    @Test
    public void lockScreenShowsItsLayout() {
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        assertNotNull(lock.findViewById(R.id.tv_locked));
    }
}
