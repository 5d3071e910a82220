package com.app.scc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.app.scc.interfaces.OnItemSelected;
import com.app.scc.network.ClsKeyValue;

import java.util.ArrayList;

/**
 * Spinner over ClsKeyValue items (labels = values). OnItemSelected fires only for the user's
 * picks, never for a selection the code sets (setData, setSelection, setDefaultSelection).
 */
public class CustomSpinner extends AppCompatSpinner {

    private final ArrayList<ClsKeyValue> listData = new ArrayList<>();
    private OnItemSelected onItemSelected;
    private String selectedKey;
    private int codePosition = 0;
    private boolean isViewOnly = false;

    public CustomSpinner(Context context) {
        this(context, null);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == codePosition || position >= listData.size()) {
                    return;
                }
                codePosition = position;
                if (onItemSelected != null) {
                    onItemSelected.onItemSelected(listData.get(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setData(ArrayList<ClsKeyValue> list) {
        listData.clear();
        listData.addAll(list);
        ArrayList<String> labels = new ArrayList<>();
        for (ClsKeyValue item : listData) {
            labels.add(String.valueOf(item.getValue()));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        codePosition = 0;
        setAdapter(adapter);
    }

    public void setOnItemSelected(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    /**
     * Remembers the key that setSelection / setDefaultSelection select. Null is allowed.
     */
    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    /**
     * Selects the remembered key; nothing changes when it is not in the list.
     */
    public void setSelection() {
        int position = indexOfSelectedKey();
        if (position >= 0) {
            selectByCode(position);
        }
    }

    /**
     * Selects the remembered key, or the first item when it is not in the list.
     */
    public void setDefaultSelection() {
        int position = indexOfSelectedKey();
        selectByCode(position >= 0 ? position : 0);
    }

    /**
     * The current item stays visible but the list can no longer be opened.
     */
    public void setViewOnly() {
        isViewOnly = true;
    }

    @Override
    public boolean performClick() {
        return isViewOnly || super.performClick();
    }

    public int getSelectedPos() {
        return getSelectedItemPosition();
    }

    /**
     * Key of the selected item, "0" when nothing is selected.
     */
    public String getSelectedKey() {
        int position = getSelectedItemPosition();
        if (position < 0 || position >= listData.size() || listData.get(position).getKey() == null) {
            return "0";
        }
        return listData.get(position).getKey();
    }

    private int indexOfSelectedKey() {
        if (selectedKey == null) {
            return -1;
        }
        for (int i = 0; i < listData.size(); i++) {
            if (selectedKey.equals(listData.get(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    private void selectByCode(int position) {
        if (position < listData.size()) {
            codePosition = position;
            super.setSelection(position);
        }
    }
}
