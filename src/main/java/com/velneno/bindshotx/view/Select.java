/*
 * Drop-down input made from a plain Android spinner and an arrow image laid side by side. setItems
 * turns a value-to-title map into adapter rows that follow a placeholder row. It also keeps a
 * title-to-value map, which setValue uses to find a row and the selection listener uses to turn a
 * chosen row back into a value. The chosen value is cached in mValue and pushed to the one
 * registered listener. Layout attributes may supply the placeholder text and an items-source name;
 * the name is only stored and returned by getItemsSrc.
 */
package com.velneno.bindshotx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.velneno.bindshotx.R;
import com.velneno.bindshotx.Utils;
import com.velneno.bindshotx.base.InputViewInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Select extends LinearLayout implements InputViewInterface {

    /**
     * Maps title to value in insertion order. This order must match adapter rows 1 to n, because
     * row 0 is always the placeholder.
     */
    private Map<String, Object> mItems = new LinkedHashMap<>();
    private android.widget.Spinner mSpinner;
    private ImageView mImageView;
    private ArrayList<String> mList;
    private ArrayAdapter<String> mAdapter;

    private String itemsSrc;
    private Object mValue;
    /**
     * Kept non-null so that row 0 always has text, even when the layout attribute is absent.
     */
    private String mPlaceholder = "";
    private ValueChangeListener mListener;

    public Select(Context context) {
        super(context);
        init(null);
    }

    public Select(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public Select(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public Select(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    /**
     * Replaces the whole list: the old title map is dropped and the adapter is cleared and
     * refilled. For the input {1:"Red", 2:"Blue", 3:"Red"} the rows become placeholder, Red, Blue,
     * and "Red" maps to 3. The later put overwrites the value, but LinkedHashMap keeps the key in
     * its first position. mValue is not reset here.
     */
    public void setItems(Map<Object, String> items) {
        mItems = new LinkedHashMap<>();

        mAdapter.clear();
        mAdapter.add(mPlaceholder);

        for (Object value : items.keySet()) {
            // A repeated title gets no second row, so rows stay in step with mItems' keys.
            if (!mItems.containsKey(items.get(value))) {
                mAdapter.add(items.get(value));
            }
            mItems.put(items.get(value), value);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * If no title maps to the value, the method returns without changing mValue or the selection.
     */
    @Override
    public void setValue(Object value) {
        if (mItems != null) {
            // Starts at 1 to skip the placeholder row. With the items {1:"Red", 2:"Blue"},
            // setValue(2) matches Blue on the second pass and selects row 2.
            int pos = 1;
            for (String title : mItems.keySet()) {
                if (mItems.get(title).equals(value)) {
                    mValue = value;
                    // When the position really changes, the spinner reports it through the
                    // item-selected listener set in init, which then notifies mListener.
                    mSpinner.setSelection(pos);
                    return;
                }
                pos ++;
            }
        }
    }

    /**
     * Called from every constructor, so mSpinner and mAdapter exist before setItems or setValue
     * can run.
     */
    void init(AttributeSet attrs) {
        mSpinner = new android.widget.Spinner(getContext());
        mSpinner.setBackgroundColor(Color.TRANSPARENT);

        mImageView = new ImageView(getContext());
        mImageView.setImageResource(R.drawable.ic_down_arrow);

        // The spinner gets weight 1 so it fills the width the arrow leaves free. The arrow only
        // wraps its image and sits 10dp from the right edge.
        LayoutParams spinnerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        spinnerParams.weight = 1;
        addView(mSpinner, spinnerParams);

        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.CENTER_VERTICAL;
        arrowParams.setMargins(0, 0, Utils.pxFromDp(getContext(), 10), 0);
        addView(mImageView, arrowParams);

        // Attributes are read only when the view was inflated with some. getString returns null
        // for a missing attribute, which is why the placeholder falls back to an empty string.
        if (attrs != null && attrs.getAttributeCount() > 0) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BindshotView);
            itemsSrc = a.getString(R.styleable.BindshotView_itemsSrc);
            mPlaceholder = a.getString(R.styleable.BindshotView_placeholder);
            if (mPlaceholder == null) {
                mPlaceholder = "";
            }
            a.recycle();
        }

        // The adapter starts with only the placeholder row, so the spinner shows it until setItems
        // adds titles.
        ArrayList<String> items = new ArrayList<>();
        items.add(mPlaceholder);
        mAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, items);
        mSpinner.setAdapter(mAdapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unless a title equals the placeholder text, row 0 is not a key in mItems.
                // Choosing it therefore leaves mValue unchanged and notifies no one.
                String key = (String) mSpinner.getSelectedItem();
                if (mItems.containsKey(key)) {
                    mValue = mItems.get(key);
                    if (mListener != null) {
                        mListener.onValueChanged(mValue);
                    }
                }
            }
        });
    }

    public Object getValue() {
        return mValue;
    }

    @Override
    public Object getInputValue() {
        return mValue;
    }

    @Override
    public void setValueChangeListener(ValueChangeListener listener) {
        mListener = listener;
    }

    public String getItemsSrc() {
        return itemsSrc;
    }
}
