/*
 * Binds Android views to plain objects by reflection, in two passes run by bind(Object, View,
 * Model). The first pass injects views: each field carrying Bind gets the view found under its id,
 * or under its idName resolved through resources, assigned by bindField. The second pass,
 * bindModel, links a Model to views. Each field or method carrying Link is read and its value
 * pushed into the view by bindView, and for fields a listener writes user edits back through
 * Utils.setValueSafely. Field and method lists come from getFields and getMethods, which walk the
 * class hierarchy up to Model and keep their results in static caches shared by all calls.
 */
package com.velneno.bindshotx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velneno.bindshotx.annotation.Bind;
import com.velneno.bindshotx.annotation.Link;
import com.velneno.bindshotx.base.InputViewInterface;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Bindshot {

    /**
     * Created lazily by getFields and keyed by Class.getName(); it holds the list built on the
     * first lookup for that name.
     */
    private static Map<String, List<Field>> fieldCache;

    // Declared fields of the class and its superclasses below Model, cached by class name
    private static List<Field> getFields(Class clazz){
        if (fieldCache == null) {
            fieldCache = new WeakHashMap<>();
        }
        if (fieldCache.containsKey(clazz.getName()))
            return fieldCache.get(clazz.getName());
        else {
            // The class's own declared fields come first, then those of its superclasses, so
            // binding visits subclass fields before inherited ones. The stored list is the same
            // list that is returned, so callers must not modify it.
            List<Field> fields = new ArrayList<Field>(Arrays.asList(clazz.getDeclaredFields()));
            Class superClass = clazz.getSuperclass();
            // Stops before Model so that Model's declared fields are skipped for its subclasses,
            // and stops at null for classes outside the Model hierarchy, such as an Activity
            // passed to bind.
            if(superClass != null && superClass != Model.class){
                fields.addAll(getFields(clazz.getSuperclass()));
            }
            fieldCache.put(clazz.getName(), fields);
            return fields;
        }
    }

    private static List<Field> getFields(Object object){
        return getFields(object.getClass());
    }

    private static Map<String, List<Method>> methodCache;
    // Declared methods of the class and its superclasses below Model, cached by class name
    private static List<Method> getMethods(Class clazz){
        if (methodCache == null) {
            methodCache = new WeakHashMap<>();
        }
        if (methodCache.containsKey(clazz.getName()))
            return methodCache.get(clazz.getName());
        else {
            // Includes private methods of each class, which bindView can still call after
            // setAccessible. The walk ends only when Model is reached as a superclass.
            List<Method> methods = new ArrayList<Method>(Arrays.asList(clazz.getDeclaredMethods()));
            if(clazz.getSuperclass() != Model.class){
                methods.addAll(getMethods(clazz.getSuperclass()));
            }
            methodCache.put(clazz.getName(), methods);
            return methods;
        }
    }
    private static List<Method> getMethods(Object object){
        return getMethods(object.getClass());
    }

    public static void bind(Activity activity, Model model){

        // The window's decor view is the root, so any view in the activity's hierarchy can be
        // found by id, and the activity itself receives the views for its Bind fields.
        bind(activity, activity.getWindow().getDecorView(), model);
    }

    public static void  bind(Activity activity, Model model, String field_name){

    }
    public static void  bind(Activity activity, int id, Model model, String field_name){
        View v = activity.findViewById(id);
    }



    public static void bind(Activity activity){

        bind(activity, activity.getWindow().getDecorView());
    }

    public static void bind(View view){
        // The view is both the object whose Bind fields are filled and the root searched for ids,
        // which suits a custom view that holds its own children.
        bind(view, view);
    }

    /**
     * Binds one view to a named model field, then hands the same view to the model's bindProperty.
     */
    public static void bindProperty(Model usingModel, String fieldName, Activity activity, int viewID){
        View view = activity.findViewById(viewID);
        bindView(view, usingModel,fieldName);
        usingModel.bindProperty(fieldName, view);
    }

    /**
     * Same as the Activity overload, but the search starts below the given root view.
     */
    public static void bindProperty(Model usingModel, String fieldName, View rootView, int viewID){
        View view = rootView.findViewById(viewID);
        bindView(view, usingModel, fieldName);
        usingModel.bindProperty(fieldName, view);
    }

    public static void bindField(Activity context, String fieldName, int id){

        try {
            Field field = context.getClass().getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads the value once, then takes one branch by view type, checked in this order: RadioGroup,
     * CompoundButton, a Boolean value on any other view, TextView, then ImageView. The order
     * matters: a TextView bound to a Boolean has its visibility toggled and gets no text watcher.
     * InputViewInterface is checked separately, so a view that also matches an earlier branch gets
     * both treatments.
     */
    public static void bindView(final View targetView, final Model model, final AccessibleObject accessibleObject) {
        Object value = null;
        try {
            accessibleObject.setAccessible(true);
            // A Field is read directly and a Method is invoked with no arguments. If either
            // throws, the view is left unbound; if the object is neither, value stays null.
            if (accessibleObject instanceof Field)
                value = ((Field) accessibleObject).get(model);
            else if (accessibleObject instanceof Method)
                value = ((Method) accessibleObject).invoke(model);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            return;
        }
        if (targetView instanceof RadioGroup) {
            RadioGroup g = (RadioGroup) targetView;
            // The listener is set before the initial selection below, so checking the matching
            // button fires it and writes that button's raw tag back into the field.
            g.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                    RadioButton rb = group.findViewById(checkedId);
                    // Only fields are written back. Methods annotated with Link are read once when
                    // binding. A cleared group (checkedId -1) writes null.
                    if (accessibleObject instanceof Field)
                        Utils.setValueSafely(model, (Field)accessibleObject, rb == null ? null : rb.getTag());
                }
            });
            // A null value leaves every button in the group as it was.
            if (value != null)
                for (int i = 0; i < g.getChildCount(); i++) {
                    View cb = g.getChildAt(i);

                    if (cb instanceof RadioButton) {
                        RadioButton r = (RadioButton) cb;
                        Object tag = r.getTag();
                        // The tag goes through Utils.safeCast with the value's class before
                        // equals, so an untagged button never matches. The first matching button
                        // wins and the loop stops there.
                        if(value.equals(Utils.safeCast(value.getClass(), tag))){
                            r.setChecked(true);
                            break;
                        }
                    }
                }
        }
        else if(targetView instanceof CompoundButton){
            CompoundButton button = (CompoundButton) targetView;
            // The listener is registered before setChecked, so when the initial value differs from
            // the current state it fires and writes the same boolean back.
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    if (accessibleObject instanceof Field)
                        Utils.setValueSafely(model, (Field)accessibleObject, isChecked);

                }
            });
            // The value is unboxed here, so the bound member must hold a non-null Boolean.
            button.setChecked((Boolean) value);
        }
        else if (value instanceof Boolean) {
            boolean checked = (Boolean) value;
            // INVISIBLE keeps the view's layout space; a false value does not collapse the view to
            // GONE.
            targetView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }

        else if (targetView instanceof TextView) {
            TextView tv = (TextView) targetView;
            // The text is set before the watcher is added, so the initial value is not written
            // back as a String. A null value leaves the existing text in place.
            if (value != null)
                tv.setText(String.valueOf(value));

            // addTextChangedListener adds rather than replaces, so binding the same TextView again
            // stacks another watcher that also writes the field.
            tv.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                }
                @Override
                public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                }
                @Override
                public void afterTextChanged(final Editable s) {
                    // Each edit stores the whole text as a String; any conversion to the field's
                    // type happens in Utils.setValueSafely.
                    if (accessibleObject instanceof Field)
                        Utils.setValueSafely(model, (Field)accessibleObject, s.toString());
                }
            });
        }
        else if (targetView instanceof ImageView) {
            ImageView iv = (ImageView) targetView;
            // Any other value type leaves the image as it was.
            if (value != null) {
                // A Bitmap is shown directly. A String is treated as a URL and handed to loadImage.
                if (value instanceof Bitmap) {
                    iv.setImageBitmap((Bitmap) value);
                } else if (value instanceof String) {
                    loadImage(iv, String.valueOf(value));
                }
            }
        }
        if (targetView instanceof InputViewInterface) {
            InputViewInterface inv = (InputViewInterface) targetView;
            // The listener is attached before the initial setValue, so whether that call writes
            // back depends on the view's own implementation.
            inv.setValueChangeListener(new InputViewInterface.ValueChangeListener() {
                @Override
                public void onValueChanged(final Object newValue) {
                    if (accessibleObject instanceof Field)
                        Utils.setValueSafely(model, (Field)accessibleObject, newValue);
                }
            });
            inv.setValue(value);
        }

    }


    /**
     * Fetches and decodes the image at the URL on a background thread, then shows it on the
     * view's thread. Any IOException, malformed URLs included, is printed and leaves the image
     * unchanged.
     */
    private static void loadImage(final ImageView iv, final String src) {
        // Each call starts its own thread. Nothing orders two loads aimed at the same view, so
        // whichever finishes last is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream is = new URL(src).openConnection().getInputStream()) {
                    // decodeStream returns null for data it cannot decode, and that null then
                    // clears the view's image.
                    final Bitmap bm = BitmapFactory.decodeStream(is);
                    // post hands the bitmap to the view's thread, since views may only be touched
                    // there.
                    iv.post(new Runnable() {
                        @Override
                        public void run() {
                            iv.setImageBitmap(bm);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Same dispatch as the AccessibleObject overload, but values come from model.getFieldValue and
     * writes go through Utils.setValueSafely by name. Any field the model resolves by that name
     * can therefore be bound without annotations.
     */
    public static void bindView(final View targetView, final Model model, final String fieldName) {
        if (targetView instanceof RadioGroup) {
            RadioGroup g = (RadioGroup) targetView;
            g.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                    RadioButton rb = group.findViewById(checkedId);
                    Utils.setValueSafely(model, fieldName, rb == null ? null : rb.getTag());

                }
            });
            // Read after the listener is set, so the setChecked below fires the listener and
            // writes the tag back by name.
            Object value = model.getFieldValue(fieldName);
            for (int i = 0; i < g.getChildCount(); i++) {
                View cb = g.getChildAt(i);

                if (cb instanceof RadioButton) {
                    RadioButton r = (RadioButton) cb;
                    Object tag = r.getTag();
                    // The raw tag is compared with equals, without the cast used by the other
                    // overload, so a String tag "1" never matches an Integer value 1.
                    if(tag.equals(value)){
                        r.setChecked(true);
                        break;
                    }
                }
            }
        }
        else if(targetView instanceof CompoundButton){
            CompoundButton button = (CompoundButton) targetView;
            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                    Utils.setValueSafely(model, fieldName, isChecked);

                }
            });
            // Needs a non-null Boolean, because the value is unboxed.
            button.setChecked((Boolean) model.getFieldValue(fieldName));
        }
        else {

            // Read once for the remaining branches; as in the other overload, a Boolean value
            // takes precedence over the TextView and ImageView branches.
            Object value = model.getFieldValue(fieldName);

            if (value instanceof Boolean) {
                boolean checked = (Boolean) value;
                targetView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            }

            else if (targetView instanceof TextView) {
                TextView tv = (TextView) targetView;
                if (value != null)
                    tv.setText(String.valueOf(value));

                tv.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                    }
                    @Override
                    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
                    }
                    @Override
                    public void afterTextChanged(final Editable s) {
                        Utils.setValueSafely(model, fieldName, s.toString());
                    }
                });
            } else if (targetView instanceof ImageView) {
                ImageView iv = (ImageView) targetView;
                if (value != null) {
                    if (value instanceof Bitmap) {
                        iv.setImageBitmap((Bitmap) value);
                    } else if (value instanceof String) {
                        loadImage(iv, String.valueOf(value));
                    }
                }
            }




        }
        if (targetView instanceof InputViewInterface) {
            InputViewInterface inv = (InputViewInterface) targetView;
            inv.setValueChangeListener(new InputViewInterface.ValueChangeListener() {
                @Override
                public void onValueChanged(final Object newValue) {
                    Utils.setValueSafely(model, fieldName, newValue);
                }
            });
            // The value is read again here rather than reused from the branches above.
            inv.setValue(model.getFieldValue(fieldName));
        }

    }


    public static void bindField(Object modelObject, String fieldName, View rootView, int viewID){
        bindField(modelObject, fieldName, rootView, viewID, null, null);
    }
    /**
     * Walks from the given class up through each superclass and returns the first declared field
     * with that name, or null when none declares it. Unlike getFields, it does not stop at Model.
     */
    public static Field getField(Class modelObjectClass, String fieldName){
        Field f = null;
        try {
            f = modelObjectClass.getDeclaredField(fieldName);

        } catch (NoSuchFieldException e) {
            Class superClass = modelObjectClass.getSuperclass();
            if(superClass != null){
                f = getField(superClass, fieldName);
            }
        }
        return f;
    }

    /**
     * Stores the found view into the object's field. Only when both model and property_id are
     * given does it also bind that view to the model property; an empty property_id still binds
     * the view but skips bindPropertyToView. When no view has the id, nothing is assigned.
     */
    public static void bindField(Object modelObject, String fieldName, View rootView, int viewID, Model model, String property_id){
        try {
            Field f = getField(modelObject.getClass(), fieldName);
            View v = rootView.findViewById(viewID);
            if(v != null){
                // Lets private fields be assigned.
                f.setAccessible(true);
                f.set(modelObject, v);
                if(model != null && property_id != null){
                    bindView(v, model, property_id);
                    if(!property_id.equals("")){
                        model.bindPropertyToView(property_id, v);
                    }
                }

            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public static void bind(Object object, View rootView, Model dataModel){
        for (Field field: getFields(object)) {
            if(field.getAnnotation(Bind.class) != null){
                Bind bindInfo = field.getAnnotation(Bind.class);
                // An id of -1 means no numeric id was given, so idName is resolved through the
                // package's resources instead, where an unknown name yields 0.
                int id = bindInfo.id();
                if(id == -1){
                    String id_name = bindInfo.idName();
                    // With an empty idName the id stays -1, which is View.NO_ID, so findViewById
                    // returns null and the field is left unset.
                    if(!id_name.isEmpty()){
                        id = rootView.getContext().getResources().getIdentifier(id_name, "id",
                                rootView.getContext().getPackageName());
                    }
                }
                bindField(object, field.getName(), rootView, id);
            }
        }
        // Model linking runs after every view has been injected; with no model, only injection
        // happens.
        if(dataModel != null){
            bindModel(dataModel, rootView);
        }

    }

    public static void bind(Object object, View rootView){
        bind(object, rootView, null);
    }



    /**
     * Binds and registers the view only when the id is found; an empty name binds the view without
     * registering it.
     */
    public static void bindModel(Model dataModel, String fieldName, View rootView, int viewID){
        View v = rootView.findViewById(viewID);
        if(v != null){
            bindView(v, dataModel, fieldName);
            if(!fieldName.equals("")){
                dataModel.bindPropertyToView(fieldName, v);
            }
        }

    }

    public static void bindModel(Model dataModel, AccessibleObject accessibleObject, View rootView, int viewID){
        View v = rootView.findViewById(viewID);
        if(v != null){
            bindView(v, dataModel, accessibleObject);
            // Only fields are registered with the model; a Link method is bound once and not
            // registered.
            if(accessibleObject instanceof Field){
                dataModel.bindPropertyToView(((Field) accessibleObject).getName(), v);
            }
        }

    }

    public static void bindModel(Model dataModel, Activity activity){
        bindModel(dataModel, activity.getWindow().getDecorView());
    }

    /**
     * Every Link field is bound before any Link method, each in the order getFields and getMethods
     * list them.
     */
    public static void bindModel(Model dataModel, View rootView){
        List<Field> fields=getFields(dataModel);
        List<Method> methods = getMethods(dataModel);

        for (Field field: fields) {
            Link linkInfo = field.getAnnotation(Link.class);
            if(linkInfo != null){
                int id = linkInfo.id();
                // Unlike the Bind path, there is no empty-name check here, so an empty idName is
                // still passed to getIdentifier.
                if(id == -1){
                    String id_name = linkInfo.idName();
                    id = rootView.getContext().getResources().getIdentifier(id_name, "id",
                            rootView.getContext().getPackageName());
                }
                bindModel(dataModel, field, rootView, id);
            }
        }
        for (Method method: methods) {
            Link linkInfo = method.getAnnotation(Link.class);
            if(linkInfo != null){
                int id = linkInfo.id();
                if(id == -1){
                    String id_name = linkInfo.idName();
                    id = rootView.getContext().getResources().getIdentifier(id_name, "id",
                            rootView.getContext().getPackageName());
                }
                bindModel(dataModel, method, rootView, id);
            }
        }
    }




}
