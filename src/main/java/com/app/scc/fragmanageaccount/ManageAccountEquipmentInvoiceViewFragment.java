/*
 * Builds a form for one invoice equipment item and saves it to either the parent's in-memory list
 * or the database. onCreate fills the three spinner lists and puts a "Select" entry at index 0 of
 * each. onViewCreated binds the widgets, and onActivityCreated calls setData, which copies
 * clsEquipment into them and snapshots the values for isChanged. setClsEquipment and setInvoiceId
 * have to be called before the fragment reaches onActivityCreated, or the form opens empty and
 * saves without an invoice id. On save, the static ManageAccountingDetailsFragment.isNewInvoice
 * flag picks the target: an object in the parent's listEquipment, or a ContentValues row for
 * InvoiceEquipments.
 */
package com.app.scc.fragmanageaccount;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.cache.ImageLoader;
import com.app.scc.cache.RoundedImageBuilder;
import com.app.scc.database.QueryDatabase;
import com.app.scc.dialog.DatePickerFragment;
import com.app.scc.enums.MyEnum;
import com.app.scc.interfaces.DateChooserInterface;
import com.app.scc.model.ClsEquipment;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.ui.CustomSpinner;
import com.app.scc.ui.ImageViewProgress;
import com.app.scc.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Adds or edits one equipment of an invoice: in the parent's listEquipment for a new invoice, in
 * InvoiceEquipments otherwise. setClsEquipment(null) adds.
 */
public class ManageAccountEquipmentInvoiceViewFragment extends Fragment implements View.OnClickListener {

    /**
     * Stored dates use DB_DATE and the two date labels show SHOW_DATE; setData converts from
     * stored to shown, and onClickBtnSave converts back.
     */
    private static final String DB_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String SHOW_DATE = "dd MMM yyyy";
    private CustomSpinner spinnerApplianceType, spinnerBrand, spinnerType;
    private EditText edtMfg, edtLocation, edtFilterType, edtSize, edtQuantity, edtDealer, edtEsaRefNo, edtModel, edtNote, edtSerial;
    private CheckBox checkHasEsa;
    private TextView txtExpires, txtPurchase, txtAttachmentName;
    private View linearESA;
    private ImageViewProgress imgDisplay;
    /**
     * Refilled in onCreate; it is final, so it lives as long as the fragment instance and must be
     * cleared before each fill.
     */
    private final ArrayList<ClsKeyValue> listEqpType = new ArrayList<>();
    /**
     * Replaced in onCreate by the lists the database returns, each with a "Select" entry put at
     * index 0, so each spinner position equals its index in the list.
     */
    private ArrayList<ClsKeyValue> listApplianceType = new ArrayList<>(), listBrand = new ArrayList<>();
    private ClsEquipment clsEquipment;
    /**
     * Null until setData ends; isChanged reads null as "not loaded yet".
     */
    private List<String> loadedValues;
    private String invoiceId;

    /**
     * A random id in [0, Integer.MAX_VALUE - 2], drawn again while InvoiceEquipments holds it.
     */
    public static int generateUniqueId() {
        int id = new Random().nextInt(Integer.MAX_VALUE - 1);
        // Compares the candidate as a string against every stored InvoiceEquipmentId and recurses
        // with a fresh draw on a hit, so each collision adds one stack frame.
        if (QueryDatabase.getInstance().checkIdExists("InvoiceEquipments", "InvoiceEquipmentId", String.valueOf(id))) {
            return generateUniqueId();
        }
        return id;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this clear, a second onCreate on the same instance would append the types again,
        // plus a second "Select" entry.
        listEqpType.clear();
        listEqpType.addAll(MyEnum.getEqpTypeList());
        // Key "0" at position 0 is the placeholder; onClickBtnSave reads position 0 as "nothing
        // chosen".
        listEqpType.add(0, new ClsKeyValue("0", "Select"));
        listApplianceType = QueryDatabase.getInstance().getAppliancesList();
        // The list returned by the query is modified in place to add the placeholder.
        listApplianceType.add(0, new ClsKeyValue("0", "Select"));
        listBrand = QueryDatabase.getInstance().getBrandList();
        listBrand.add(0, new ClsKeyValue("0", "Select"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mng_report_eqp_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spinnerApplianceType = view.findViewById(R.id.spinnerApplianceType);
        spinnerBrand = view.findViewById(R.id.spinnerBrand);
        spinnerType = view.findViewById(R.id.spinnerType);
        // Each spinner starts on its default selection here; setData may move it later to the
        // item's stored key.
        spinnerType.setData(listEqpType);
        spinnerType.setDefaultSelection();
        spinnerApplianceType.setData(listApplianceType);
        spinnerApplianceType.setDefaultSelection();
        spinnerBrand.setData(listBrand);
        spinnerBrand.setDefaultSelection();

        edtMfg = view.findViewById(R.id.edtMfg);
        edtLocation = view.findViewById(R.id.edtLocation);
        edtFilterType = view.findViewById(R.id.edtFilterType);
        edtSize = view.findViewById(R.id.edtSize);
        edtQuantity = view.findViewById(R.id.edtQuantity);
        edtDealer = view.findViewById(R.id.edtDealer);
        edtEsaRefNo = view.findViewById(R.id.edtEsaRefNo);
        edtModel = view.findViewById(R.id.edtModel);
        edtNote = view.findViewById(R.id.edtNote);
        edtSerial = view.findViewById(R.id.edtSerial);
        checkHasEsa = view.findViewById(R.id.checkHasEsa);
        checkHasEsa.setOnClickListener(this);
        linearESA = view.findViewById(R.id.linearESA);
        txtExpires = view.findViewById(R.id.txtExpires);
        txtExpires.setOnClickListener(this);
        txtPurchase = view.findViewById(R.id.txtPurchase);
        txtPurchase.setOnClickListener(this);
        txtAttachmentName = view.findViewById(R.id.txtAttachmentName);
        // Only the item's attachment is shown; it cannot be changed here.
        view.findViewById(R.id.imgAttach).setVisibility(View.GONE);
        view.findViewById(R.id.txtHintImageChange).setVisibility(View.GONE);
        imgDisplay = view.findViewById(R.id.imgDisplay);
        // The default gallery image stays visible when the item has no attachment path.
        imgDisplay.setImageResource(R.drawable.ic_gallery_default);
        imgDisplay.showImage(true);
        imgDisplay.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        view.findViewById(R.id.btnSave).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so every widget setData writes to is already bound.
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Manage Equipment");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    /**
     * On edit, copies each field into its widget, shows stored dates as SHOW_DATE and loads the
     * attachment image. In both modes it then sets the ESA panel and takes the snapshot. With a
     * null clsEquipment the widgets keep their defaults.
     */
    private void setData() {
        if (clsEquipment != null) {
            spinnerType.setSelectedKey(clsEquipment.getTypeId());
            spinnerType.setSelection();
            spinnerApplianceType.setSelectedKey(clsEquipment.getApplianceTypeId());
            spinnerApplianceType.setSelection();
            spinnerBrand.setSelectedKey(clsEquipment.getBrandId());
            spinnerBrand.setSelection();
            edtMfg.setText(Utility.filter(clsEquipment.getMfg()));
            edtLocation.setText(Utility.filter(clsEquipment.getLocation()));
            edtFilterType.setText(Utility.filter(clsEquipment.getFilterType()));
            edtSize.setText(Utility.filter(clsEquipment.getSize()));
            edtQuantity.setText(Utility.filter(clsEquipment.getQuantity()));
            edtDealer.setText(Utility.filter(clsEquipment.getDealer()));
            edtEsaRefNo.setText(Utility.filter(clsEquipment.getEsaRefNo()));
            edtModel.setText(Utility.filter(clsEquipment.getModel()));
            edtNote.setText(Utility.filter(clsEquipment.getNote()));
            edtSerial.setText(Utility.filter(clsEquipment.getSerial()));
            checkHasEsa.setChecked(clsEquipment.isHasESA());
            txtExpires.setText(Utility.convertDateToFormat(clsEquipment.getExpires(), DB_DATE, SHOW_DATE, false));
            txtPurchase.setText(Utility.convertDateToFormat(clsEquipment.getPurchase(), DB_DATE, SHOW_DATE, false));
            txtAttachmentName.setText(Utility.filter(clsEquipment.getAttachment()));
            String imageUrl = Utility.filter(clsEquipment.getAttachmentUrl());
            // A URL starting with "http" (https included) loads from the network; any other
            // non-empty value is read as a local file path; an empty value keeps the default
            // image.
            if (imageUrl.startsWith("http")) {
                new ImageLoader(requireActivity()).displayImageFromUrl(imageUrl, imgDisplay, R.drawable.ic_gallery_default, new RoundedImageBuilder(RoundedImageBuilder.RoundImageTypeEnum.NONE, 0), 0);
            } else if (imageUrl.length() != 0) {
                new ImageLoader(requireActivity()).displayImageFromSdPath(new File(imageUrl), imgDisplay, R.drawable.ic_gallery_default, new RoundedImageBuilder(RoundedImageBuilder.RoundImageTypeEnum.NONE, 0));
            }
        }
        // Also runs for a new item, so the ESA panel starts hidden because the checkbox is
        // unchecked.
        linearESA.setVisibility(checkHasEsa.isChecked() ? View.VISIBLE : View.GONE);
        // Taken after every widget is filled, so isChanged is false just after loading.
        loadedValues = getValues();
    }

    public void setClsEquipment(ClsEquipment clsEquipment) {
        this.clsEquipment = clsEquipment;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSave) {
            onClickBtnSave();
        } else if (id == R.id.btnCancel) {
            ((MainFragmentActivity) requireActivity()).goBack();
        } else if (id == R.id.checkHasEsa) {
            // Hiding the panel keeps the typed ESA number in its field, but onClickBtnSave drops
            // it while the box is unchecked.
            linearESA.setVisibility(checkHasEsa.isChecked() ? View.VISIBLE : View.GONE);
        } else if (id == R.id.txtExpires || id == R.id.txtPurchase) {
            // One handler serves both date labels because pickDate writes into whichever TextView
            // was clicked.
            pickDate((TextView) v);
        }
    }

    private void pickDate(final TextView txtDate) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        // The listener captures txtDate, so the picked date lands in the label that opened the
        // picker.
        datePickerFragment.setDateChooserInterface(new DateChooserInterface() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int requestCode) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker months are zero-based, like Calendar's, so monthOfYear passes through
                // unchanged. The time is set to midnight because SHOW_DATE keeps only the day.
                calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                txtDate.setText(Utility.convertMillisToDate(calendar.getTimeInMillis(), SHOW_DATE));
            }

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int requestCode, boolean isClear) {
            }
        });
        ((MainFragmentActivity) requireActivity()).showDialog(datePickerFragment);
    }

    /**
     * Validates, computes the values both targets share, writes to the list or the table, raises
     * the parent's static isChanged flag and navigates back. A failed check returns early, so
     * nothing is written and the screen stays open.
     */
    public void onClickBtnSave() {
        // Appliance type and brand are required and both must be off their "Select" entry;
        // equipment type is optional.
        if (spinnerApplianceType.getSelectedPos() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please select appliance type");
            return;
        }
        if (spinnerBrand.getSelectedPos() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please select brand");
            return;
        }
        // When equipment type is left on "Select", the type id stored is "0".
        String typeId = spinnerType.getSelectedPos() > 0 ? spinnerType.getSelectedKey() : "0";
        // The ESA reference is saved only while the box is checked; otherwise an empty string is
        // stored.
        String esaRefNo = checkHasEsa.isChecked() ? getText(edtEsaRefNo) : "";
        String expires = Utility.convertDateToFormat(getText(txtExpires), SHOW_DATE, DB_DATE, false);
        String purchase = Utility.convertDateToFormat(getText(txtPurchase), SHOW_DATE, DB_DATE, false);
        // A single timestamp is used for the created, modified and sync fields, so they all match.
        String now = Utility.getCurrentSyncDateTime();
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            // When editing, this is the object passed in. ManageEquipmentInvoiceFragment passes an
            // element of the parent's own listEquipment for a new invoice, so the setters below
            // change that list directly.
            ClsEquipment item = clsEquipment;
            if (item == null) {
                item = new ClsEquipment();
                // A new item gets an id checked against the InvoiceEquipments table, invoice and
                // creation data, and the IsNew mark. It is added to the parent's list only when
                // that fragment is found by its tag.
                item.setCustEquipId(String.valueOf(generateUniqueId()));
                item.setInvoiceId(invoiceId);
                item.setNew(true);
                item.setCreatedBy(PreferenceData.getUserId());
                item.setCreatedDate(now);
                Fragment fragment = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
                if (fragment != null) {
                    ((ManageAccountingDetailsFragment) fragment).listEquipment.add(item);
                }
            }
            item.setTypeId(typeId);
            item.setApplianceTypeId(spinnerApplianceType.getSelectedKey());
            // Looks up the display name by spinner position, which relies on each spinner having
            // been given this same list. The list screen builds its rows from these names.
            item.setApplianceType((String) listApplianceType.get(spinnerApplianceType.getSelectedPos()).getValue());
            item.setBrandId(spinnerBrand.getSelectedKey());
            item.setBrand((String) listBrand.get(spinnerBrand.getSelectedPos()).getValue());
            item.setMfg(getText(edtMfg));
            item.setLocation(getText(edtLocation));
            item.setFilterType(getText(edtFilterType));
            item.setSize(getText(edtSize));
            item.setQuantity(getText(edtQuantity));
            item.setDealer(getText(edtDealer));
            item.setModel(getText(edtModel));
            item.setNote(getText(edtNote));
            item.setSerial(getText(edtSerial));
            item.setHasESA(checkHasEsa.isChecked());
            item.setEsaRefNo(esaRefNo);
            item.setExpires(expires);
            item.setPurchase(purchase);
            item.setModifiedBy(PreferenceData.getUserId());
            item.setModifiedDate(now);
        } else {
            ContentValues cv = new ContentValues();
            // A new row gets a fresh id, IsNew and IsDeleted, and creation data. An edit reuses
            // the item's id and leaves out the creation columns.
            if (clsEquipment == null) {
                cv.put("InvoiceEquipmentId", String.valueOf(generateUniqueId()));
                cv.put("IsNew", true);
                cv.put("IsDeleted", false);
                cv.put("CreatedBy", PreferenceData.getUserId());
                cv.put("CreatedDate", now);
            } else {
                // The custEquipId field holds the InvoiceEquipmentId value.
                cv.put("InvoiceEquipmentId", clsEquipment.getCustEquipId());
            }
            cv.put("InvoiceId", invoiceId);
            cv.put("TypeId", typeId);
            cv.put("ApplianceTypeId", spinnerApplianceType.getSelectedKey());
            cv.put("BrandId", spinnerBrand.getSelectedKey());
            cv.put("MFG", getText(edtMfg));
            cv.put("Location", getText(edtLocation));
            cv.put("FilterType", getText(edtFilterType));
            cv.put("Size", getText(edtSize));
            cv.put("Quantity", getText(edtQuantity));
            cv.put("Dealer", getText(edtDealer));
            cv.put("Model", getText(edtModel));
            cv.put("Notes", getText(edtNote));
            cv.put("Serial", getText(edtSerial));
            cv.put("HasESA", checkHasEsa.isChecked());
            cv.put("ESARefNo", esaRefNo);
            cv.put("ExpiresDate", expires);
            cv.put("PurchaseDate", purchase);
            cv.put("IsActive", true);
            cv.put("ModifiedBy", PreferenceData.getUserId());
            cv.put("ModifiedDate", now);
            // is_sync is false, and sync_date and its millisecond form come from the same
            // timestamp as ModifiedDate.
            cv.put("is_sync", false);
            cv.put("sync_date", now);
            cv.put("sync_date_millis", Utility.getCurrentSyncMillis(now));
            // The database is opened before the write and closed after it.
            QueryDatabase.getInstance().openDb();
            QueryDatabase.getInstance().insertToInvoiceEquipmentsTable(cv);
            QueryDatabase.getInstance().closeDb();
        }
        // Set on both paths so the parent screen knows a child form saved something.
        ManageAccountingDetailsFragment.isChanged = true;
        MainFragmentActivity.toast(requireActivity(), "Equipment saved successfully");
        ((MainFragmentActivity) requireActivity()).goBack();
    }

    /**
     * Trims the text, so values that differ only in outer spaces are saved and compared as equal.
     */
    private String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    /**
     * Holds the sixteen form values in a fixed order. The ESA number is included even while its
     * panel is hidden, and spinners are compared by key, not by position.
     */
    private List<String> getValues() {
        return Arrays.asList(spinnerType.getSelectedKey(), spinnerApplianceType.getSelectedKey(), spinnerBrand.getSelectedKey(),
                getText(edtMfg), getText(edtLocation), getText(edtFilterType), getText(edtSize), getText(edtQuantity),
                getText(edtDealer), getText(edtEsaRefNo), getText(edtModel), getText(edtNote), getText(edtSerial),
                String.valueOf(checkHasEsa.isChecked()), getText(txtExpires), getText(txtPurchase));
    }

    /**
     * False until the form is loaded; then true when any field differs from what it was loaded with.
     */
    public boolean isChanged() {
        return loadedValues != null && !loadedValues.equals(getValues());
    }
}
