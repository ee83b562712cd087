/*
 * Robolectric tests of the binding library. They use views added by hand to a LinearLayout root
 * that setUp installs in a new activity. Holder covers @Bind lookup, Form covers two-way @Link
 * syncing across many view kinds and a method, and Contact covers validate with @Required and
 * @Email. Each test binds, then changes one side and asserts the other.
 */
package com.velneno.bindshotx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velneno.bindshotx.annotation.Bind;
import com.velneno.bindshotx.annotation.Email;
import com.velneno.bindshotx.annotation.Link;
import com.velneno.bindshotx.annotation.Required;
import com.velneno.bindshotx.view.Select;
import com.zalveto.android.Backend;
import com.zalveto.android.ImeiApp;
import com.zalveto.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BindshotTest {

    static class Holder {
        @Bind(id = R.id.tv_title) TextView title;
        @Bind(idName = "tv_date") TextView date;
        /**
         * unbound has no annotation, so binding must leave it null.
         */
        TextView unbound;
    }

    /**
     * These initial values are what bindModel must push into the views. agreed true checks the
     * box, shown false hides the layout, colour 2 checks the button tagged 2, and size M selects
     * that Select item.
     */
    public static class Form extends Model {
        @Link(id = R.id.tv_title) String name;
        @Link(idName = "tv_value") Integer age;
        @Link(idName = "cb_agree") Boolean agreed = true;
        @Link(idName = "layout_search") Boolean shown = false;
        @Link(idName = "layout_container") Integer colour = 2;
        @Link(idName = "iv_image") Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        @Link(idName = "navigation") String size = "M";
        @Link(idName = "itemImage") String photo;

        @Link(idName = "tv_name")
        String greeting() {
            return "Hello " + name;
        }
    }

    public static class Contact extends Model {
        @Required String name;
        @Email @Required String email;
        @Email String backupEmail;
    }

    private Activity activity;
    private LinearLayout root;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Sets the id before adding the view to root, so lookups by id or idName from root find it.
     */
    private <T extends View> T add(T view, int id) {
        view.setId(id);
        root.addView(view);
        return view;
    }

    /**
     * Each button keeps its value as a string tag. The first button in linkBindsBothWays has none.
     */
    private RadioButton radio(RadioGroup group, String tag) {
        RadioButton button = new RadioButton(activity);
        button.setId(View.generateViewId());
        button.setTag(tag);
        group.addView(button);
        return button;
    }

    /**
     * Measures and lays out root at 800 by 1200, then idles the main looper so that work posted to
     * the main thread runs before the asserts.
     */
    private void layOut() {
        root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 800, 1200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindsAnnotatedFieldsByIdAndIdName() {
        TextView title = add(new TextView(activity), R.id.tv_title);
        TextView date = add(new TextView(activity), R.id.tv_date);
        Holder holder = new Holder();
        Bindshot.bind(holder, root);

        assertSame(title, holder.title);
        assertSame(date, holder.date);
        assertNull(holder.unbound);
    }

    @Test
    public void linkBindsBothWays() throws Exception {
        EditText name = add(new EditText(activity), R.id.tv_title);
        EditText age = add(new EditText(activity), R.id.tv_value);
        CheckBox agreed = add(new CheckBox(activity), R.id.cb_agree);
        View shown = add(new View(activity), R.id.layout_search);
        RadioGroup colour = add(new RadioGroup(activity), R.id.layout_container);
        radio(colour, null);
        RadioButton red = radio(colour, "1");
        RadioButton green = radio(colour, "2");
        ImageView picture = add(new ImageView(activity), R.id.iv_image);
        ImageView photo = add(new ImageView(activity), R.id.itemImage);
        Select size = add(new Select(activity), R.id.navigation);
        TextView greeting = add(new TextView(activity), R.id.tv_name);
        Map<Object, String> sizes = new LinkedHashMap<>();
        sizes.put("S", "Small");
        sizes.put("M", "Medium");
        size.setItems(sizes);
        Form form = new Form();
        form.name = "Ana";
        Backend.start();
        form.photo = ImeiApp.getUrl("images/phone.png");
        Bindshot.bindModel(form, root);
        layOut();

        assertEquals("Ana", name.getText().toString());
        assertTrue(agreed.isChecked());
        assertEquals(View.INVISIBLE, shown.getVisibility());
        assertTrue(green.isChecked());
        assertSame(form.picture, ((BitmapDrawable) picture.getDrawable()).getBitmap());
        // Backend.waitFor is given the condition that the photo view holds a bitmap, because the
        // image from the url arrives later than the layout.
        Backend.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null);
        assertEquals("M", size.getValue());
        assertEquals("Hello Ana", greeting.getText().toString());

        name.setText("Ben");
        age.setText("42");
        // 4x won't convert to Integer. Utils.setValueSafely then leaves the field as it was, so
        // age keeps the 42 from the line before.
        age.setText("4x");
        agreed.setChecked(false);
        red.setChecked(true);
        ((android.widget.Spinner) size.getChildAt(0)).setSelection(1);
        layOut();

        assertEquals("Ben", form.name);
        assertEquals(Integer.valueOf(42), form.age);
        assertFalse(form.agreed);
        assertEquals(Integer.valueOf(1), form.colour);
        assertEquals("S", form.size);
        assertEquals("S", size.getInputValue());
        // Clearing the group leaves no checked button, which the binding must turn into a null
        // colour.
        colour.clearCheck();
        assertNull(form.colour);
    }

    @Test
    public void bindsByFieldNameThroughBindPropertyAndBindModel() {
        EditText name = add(new EditText(activity), R.id.tv_title);
        EditText email = add(new EditText(activity), R.id.tv_date);
        Contact contact = new Contact();
        contact.name = "Cleo";
        // Both bindProperty and bindModel take a field name and a view id. Each is expected to
        // copy the model value into the view and later view edits back into the field.
        Bindshot.bindProperty(contact, "name", root, R.id.tv_title);
        Bindshot.bindModel(contact, "email", root, R.id.tv_date);

        assertEquals("Cleo", name.getText().toString());
        email.setText("cleo@example.com");
        assertEquals("cleo@example.com", contact.getFieldValue("email"));
        RadioGroup colour = add(new RadioGroup(activity), R.id.layout_container);
        RadioButton red = radio(colour, "1");
        Form form = new Form();
        Bindshot.bindModel(form, "colour", root, R.id.layout_container);
        red.setChecked(true);
        assertEquals(Integer.valueOf(1), form.colour);
        colour.clearCheck();
        assertNull(form.colour);
        // Emptying name through its view makes the @Required check fail. email was typed as an
        // address, so its error is cleared rather than set.
        name.setText("");
        assertFalse(contact.validate());
        assertNotNull(name.getError());
        assertNull(email.getError());
    }

    @Test
    public void validateShowsErrorsOnBoundFieldsUntilMended() {
        EditText name = add(new EditText(activity), R.id.tv_title);
        EditText email = add(new EditText(activity), R.id.tv_date);
        Contact contact = new Contact();
        Bindshot.bindModel(contact, "name", root, R.id.tv_title);
        Bindshot.bindModel(contact, "email", root, R.id.tv_date);

        // Whitespace counts as blank because validate trims the text. email was never typed, so it
        // is null, and since @Required is checked before @Email both fields show the required
        // message.
        name.setText("  ");
        assertFalse(contact.validate());
        assertEquals("This field is required", name.getError());
        assertEquals("This field is required", email.getError());

        email.setText("cleo@");
        assertFalse(contact.validate());
        // A non-blank email reaches EmailValidator, and its error text replaces the required
        // message.
        assertEquals("Invalid e-mail address", email.getError());

        name.setText("Cleo");
        email.setText("cleo@example.com");
        // backupEmail has no bound view, so its failure shows nowhere, yet it still makes validate
        // return false.
        contact.backupEmail = "not an address";
        assertFalse(contact.validate());
        contact.backupEmail = null;
        assertTrue(contact.validate());
        assertNull(name.getError());
        assertNull(email.getError());
    }
}
