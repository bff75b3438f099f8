/*
 * Shows a text field that opens a modal ListPopupWindow of items anchored to it when tapped.
 * Picking a row writes that item's toString into the field and records its position. Rows come
 * from setItems, which uses a built-in adapter, or from setAdapter with a caller's adapter.
 * setSelection and getSelectedItem index the stored items list, so that list must match the
 * adapter's rows. A layout listener re-shows the popup while it is open, so it follows the field
 * when the field moves.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.ActivityProvider;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.utils.DeviceUtils;
import com.evsanor.pressreader.android.core.utils.ValueUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Editable drop down shown in a {@link ListPopupWindow}
 */
public class EditTextSpinner<T> extends RelativeLayout {
    private EditText editText;
    /**
     * Null until setItems or setAdapter is called, and it must be set before setSelection or
     * getSelectedItem.
     */
    private List<T> items;
    private ListPopupWindow popupWindow;
    /**
     * Starts at 0. It changes only through setSelection, which falls back to 0 for an out-of-range
     * position.
     */
    private int selectedPosition;

    private AdapterView.OnItemClickListener onItemClickListener;

    private final OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                int oldRight, int oldBottom) {
            // Dismissing and showing again places the popup against the field's new bounds after a
            // layout pass.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow.show();
            }
        }
    };
    
    public EditTextSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.edit_text_spinner, this); 
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAnchorView(findViewById(R.id.spinner_view));
        // 200 is scaled by DeviceUtils.density, then raised to at least 400 px. For example,
        // density 1.5 gives 300, which is raised to 400, while density 3 gives 600.
        int popupHeight = (int) (DeviceUtils.density * 200); 
        if (popupHeight < 400) {
            popupHeight = 400;
        }
        popupWindow.setHeight(popupHeight);
        popupWindow.setModal(true);
        editText = (EditText) findViewById(R.id.spinner_view);
        editText.setOnClickListener(new OnClickListener() {
 
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before the popup opens.
                InputMethodManager inputManager = (InputMethodManager) ActivityProvider.App.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                
                int editTextWidth = findViewById(R.id.spinner_view).getWidth();
                // On non-tablets, a spinner whose view id falls between the two payment ids, as
                // tested by ValueUtils.isBetween, gets a popup 1.6 times the field width. For
                // example, a 300 px field gets a 480 px popup. This depends on the numeric order
                // of the generated R ids.
                if (!DeviceUtils.isTablet() && ValueUtils.isBetween(getId(),  R.id.user_credit_card_country, R.id.payment_credit_card_expire_month)) { 
                    editTextWidth = (int) (editTextWidth * 1.6);
                }
                
                popupWindow.setWidth(editTextWidth);
                popupWindow.show();
                // Removing before adding keeps exactly one registration of the layout listener,
                // however many times the field is tapped.
                editText.removeOnLayoutChangeListener(layoutChangeListener);
                editText.addOnLayoutChangeListener(layoutChangeListener);
            }
        });
        setOnClickListener(v -> editText.performClick()); // a tap on the spinner opens its list as one on its field does
        
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The external listener runs before setSelection, so getSelectedItemPosition
                // inside it still returns the previous position.
                if (onItemClickListener != null) { 
                    onItemClickListener.onItemClick(arg0, arg1, position, arg3);
                }
                setSelection(position);

                popupWindow.dismiss();
            }
        });
    }

    /** The listener told of a picked row (see {@link #setOnSelectionListener}). */
    public AdapterView.OnItemClickListener getItemClickListener() {
        return onItemClickListener;
    }

    /** The drop-down list the rows are picked from. */
    public ListPopupWindow getDialog() {
        return popupWindow;
    }

    public void setOnSelectionListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;  
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        // The adapter is built over the same list stored in items. Each row's TextView is forced
        // to black text and ellipsized at the end.
        popupWindow.setAdapter(new ArrayAdapter<T>(ActivityProvider.App, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
 
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTextColor(Color.BLACK);
                v.setEllipsize(TextUtils.TruncateAt.END);
                return v;
            }
        });
    }

    public void setAdapter(ArrayAdapter<T> adapter, List<T> items) {
        popupWindow.setAdapter(adapter);
        this.items = items;
        // A new adapter resets the selection to the first row and shows it in the field.
        setSelection(0);
    }

    public void setSelection(int position) {
        // An out-of-range or negative position falls back to row 0. With an empty list, that
        // fallback throws IndexOutOfBoundsException as well.
        try {
            setItemText(position);
            this.selectedPosition = position;
        } catch (IndexOutOfBoundsException e) {
            setItemText(0);
            selectedPosition = 0;
        }  
    }

    public void setItemText(int position) {
        T countryInfo = items.get(position);
        // A null item leaves the field's current text unchanged.
        if (countryInfo != null) {
            editText.setText(countryInfo.toString());
        }
    }

    public T getSelectedItem() {
        return items.get(selectedPosition);
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }
}
