/*
 * Shows one customer equipment record in a form that is either view-only or editable, and saves a
 * new or edited record to the local database for later sync. onCreate builds the lookup lists,
 * onViewCreated binds the views, and onActivityCreated then applies the editable flag and fills
 * the form from the stored record when custEqpId is set. Save checks the two required spinners,
 * inserts a CustomerEquipments row, links a new record to the job's call pad, broadcasts a sync
 * message and goes back. An image attachment is chosen through a choice dialog, a
 * storage-permission request and a content picker, whose result updates attachPath and the change
 * flags. isChanged compares the form against the stored record, or against empty defaults for a
 * new one.
 */
package com.app.scc.fragmanagereport;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.broadcastreceiver.ServiceNotifyReceiver;
import com.app.scc.cache.ImageLoader;
import com.app.scc.cache.RoundedImageBuilder;
import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.dialog.DatePickerFragment;
import com.app.scc.enums.MyEnum;
import com.app.scc.interfaces.DateChooserInterface;
import com.app.scc.interfaces.OnItemSelected;
import com.app.scc.model.ClsEquipment;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.service.SyncService;
import com.app.scc.ui.CustomSpinner;
import com.app.scc.ui.ImageViewProgress;
import com.app.scc.ui.permission.OnRequestPermission;
import com.app.scc.ui.permission.RequestPermission;
import com.app.scc.utility.ImageFilePath;
import com.app.scc.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Casts requireActivity() to MainFragmentActivity for titles, dialogs, toasts and navigation, so
 * it only works inside that host. setEditable, setCustEqpId, setCustId and setJobId must be called
 * before the view is created, because onViewCreated, onActivityCreated and the save path read
 * them.
 */
public class ManageReportEquipmentViewFragment extends Fragment implements View.OnClickListener, DatabaseTables,
        OnRequestPermission {

    private static final String TAG = ManageReportEquipmentViewFragment.class.getSimpleName();

    private CustomSpinner spinnerApplianceType;
    private CustomSpinner spinnerBrand;
    private EditText edtModel;
    private EditText edtSerial;
    private EditText edtDealer;
    private CustomSpinner spinnerType;
    private EditText edtNote;
    private TextView txtExpires;
    private ImageViewProgress imgDisplay;
    private TextView txtAttachmentName;
    private ImageView imgAttach;
    private TextView txtPurchase;
    private EditText edtMfg;
    private EditText edtLocation;
    private EditText edtFilterType;
    private EditText edtSize;
    private EditText edtQuantity;
    private EditText edtEsaRefNo;
    private CheckBox checkHasEsa;
    /**
     * onCreate puts a ("0", "Select") placeholder at index 0 of each lookup list, so selected
     * position 0 means nothing chosen; checkValidation, saveDataToDatabase and isChanged all
     * depend on that.
     */
    private final ArrayList<ClsKeyValue> listEqpType = new ArrayList<>();
    private ArrayList<ClsKeyValue> listApplianceType = new ArrayList<>();
    private ArrayList<ClsKeyValue> listBrand = new ArrayList<>();
    private Button btnSave;
    private Button btnCancel;
    private ImageLoader imageLoader;
    private LinearLayout linearSaveCancel;
    /**
     * Null means a new record: setData leaves the form at its defaults and saveDataToDatabase
     * generates a fresh id and inserts with IsNew.
     */
    private String custEqpId;
    /**
     * Loaded in setData and stays null for a new entry, which sends isChanged to its empty-form
     * branch and makes setExpires and setPurchase fall back to defaults.
     */
    private ClsEquipment clsEquipment;
    /**
     * Read in onViewCreated and onActivityCreated, so it has to be set before the view exists;
     * false hides Save/Cancel, puts the spinners in view-only form and disables every input.
     */
    private boolean isEditable = false;
    /**
     * Set to true when a date is picked in the matching dialog.
     */
    private boolean expiresChanged = false;
    private boolean purchaseChanged = false;
    /**
     * Set only after a picked image resolves to a file path; for an existing record
     * saveDataToDatabase uses it to choose the IsRemoved value.
     */
    private boolean isImageChanged = false;
    /**
     * Set by the Remove Image choice and cleared by a later successful pick; while true, an
     * existing record is saved with IsRemoved true whatever isImageChanged says.
     */
    private boolean isRemoved = false;

    /**
     * Working expiry date shown in txtExpires and saved as ExpiresDate. The initializer blocks
     * clear hour, minute and second, and with no stored date it stays at the day the fragment was
     * built.
     */
    private Calendar calExpires = Calendar.getInstance();

    {
        calExpires.set(Calendar.HOUR_OF_DAY, 0);
        calExpires.set(Calendar.MINUTE, 0);
        calExpires.set(Calendar.SECOND, 0);
    }

    /**
     * Copy of the loaded expiry date, or the build day for a new record, that isChanged formats
     * and compares with the shown text; picking a date moves calExpires but never this copy.
     */
    private final Calendar calExpiresTemp = Calendar.getInstance();

    {
        calExpiresTemp.set(Calendar.HOUR_OF_DAY, 0);
        calExpiresTemp.set(Calendar.MINUTE, 0);
        calExpiresTemp.set(Calendar.SECOND, 0);
    }

    /**
     * Working purchase date; only shown and saved once a stored or picked date fills txtPurchase.
     */
    private Calendar calPurchase = Calendar.getInstance();

    {
        calPurchase.set(Calendar.HOUR_OF_DAY, 0);
        calPurchase.set(Calendar.MINUTE, 0);
        calPurchase.set(Calendar.SECOND, 0);
    }

    /**
     * Copy of the loaded purchase date; isChanged only consults it when the stored purchase parses
     * to a nonzero value.
     */
    private final Calendar calPurchaseTemp = Calendar.getInstance();

    {
        calPurchaseTemp.set(Calendar.HOUR_OF_DAY, 0);
        calPurchaseTemp.set(Calendar.MINUTE, 0);
        calPurchaseTemp.set(Calendar.SECOND, 0);
    }

    private String custId;
    private String jobId;
    /**
     * Attachment location: a value starting with "http" is loaded from the network in setData,
     * anything else is read as a local file, and Remove Image sets it to "".
     */
    private String attachPath;
    /**
     * Kept in a field so onRequestPermissionsResult can forward the system callback to the request
     * built in openChoiceDialog.
     */
    private RequestPermission requestPermission;
    private TextView txtHintImageChange;
    /**
     * Request code for the image picker; onResultFromActivity ignores results with any other code.
     */
    public static final int PICKFILE_REQUEST_CODE = 101;
    /**
     * Request code passed to RequestPermission; the granted and denied callbacks act only on this
     * value.
     */
    private final static int PICKFILE_REQUEST_PERMISSION = 1002;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before any view exists, so setData, the remove action and the picker
        // result can all use it.
        imageLoader = new ImageLoader(requireActivity());


        // Clearing first means the final list never carries entries or placeholders left from an
        // earlier onCreate on this instance.
        listEqpType.clear();
        listEqpType.addAll(MyEnum.getEqpTypeList());
        listEqpType.add(0, new ClsKeyValue("0", "Select"));

        // The database lists replace the fields outright and then get the same placeholder at
        // position 0.
        listApplianceType = QueryDatabase.getInstance().getAppliancesList();
        listApplianceType.add(0, new ClsKeyValue("0", "Select"));

        listBrand = QueryDatabase.getInstance().getBrandList();
        listBrand.add(0, new ClsKeyValue("0", "Select"));

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mng_report_eqp_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spinnerApplianceType = view.findViewById(R.id.spinnerApplianceType);
        spinnerBrand = view.findViewById(R.id.spinnerBrand);
        spinnerType = view.findViewById(R.id.spinnerType);

        // In view-only mode the spinners switch to their display-only form before any data is
        // attached to them.
        if (!isEditable) {
            spinnerApplianceType.setViewOnly();
            spinnerBrand.setViewOnly();
            spinnerType.setViewOnly();
        }

        edtMfg = view.findViewById(R.id.edtMfg);
        edtLocation = view.findViewById(R.id.edtLocation);
        edtFilterType = view.findViewById(R.id.edtFilterType);
        txtExpires = view.findViewById(R.id.txtExpires);
        txtExpires.setOnClickListener(this);
        txtPurchase = view.findViewById(R.id.txtPurchase);
        txtPurchase.setOnClickListener(this);
        edtSize = view.findViewById(R.id.edtSize);
        edtQuantity = view.findViewById(R.id.edtQuantity);
        edtDealer = view.findViewById(R.id.edtDealer);
        checkHasEsa = view.findViewById(R.id.checkHasEsa);
        checkHasEsa.setOnClickListener(this);
        edtEsaRefNo = view.findViewById(R.id.edtEsaRefNo);
        edtModel = view.findViewById(R.id.edtModel);
        edtNote = view.findViewById(R.id.edtNote);
        edtSerial = view.findViewById(R.id.edtSerial);
        linearESA = view.findViewById(R.id.linearESA);
        // INVISIBLE rather than GONE keeps the ESA row's space reserved, so showing it later
        // doesn't push the views below; setData and the checkbox click show it when ESA applies.
        linearESA.setVisibility(View.INVISIBLE);
        linearSaveCancel = view.findViewById(R.id.linearSaveCancel);
        // Save and Cancel exist only in editable mode; view-only users leave through the host's
        // normal back navigation.
        if (isEditable) {
            linearSaveCancel.setVisibility(View.VISIBLE);
        } else {
            linearSaveCancel.setVisibility(View.GONE);
        }

        imgAttach = view.findViewById(R.id.imgAttach);
        imgAttach.setOnClickListener(this);
        linearImage = view.findViewById(R.id.linearImage);
        // Tapping the image area opens the remove/choose dialog; setEnabled(false) disables it in
        // view-only mode, and a disabled view doesn't deliver clicks.
        linearImage.setOnClickListener(this);
        txtAttachmentName = view.findViewById(R.id.txtAttachmentName);
        txtAttachmentName.setOnClickListener(this);

        txtHintImageChange = view.findViewById(R.id.txtHintImageChange);
        // The hint about changing the image is hidden when nothing can be changed.
        if (!isEditable) {
            txtHintImageChange.setVisibility(View.GONE);
        }
        imgDisplay = view.findViewById(R.id.imgDisplay);
        // Default gallery drawable shown until setData or a picked file replaces it.
        imgDisplay.setImageResource(R.drawable.ic_gallery_default);
        imgDisplay.showImage(true);
        imgDisplay.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
        btnSave = view.findViewById(R.id.btnSave);
        btnCancel = view.findViewById(R.id.btnCancel);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Selections are read on demand through getSelectedPos and getSelectedKey when saving and
        // checking for changes, not in these listeners.
        spinnerType.setOnItemSelected(new OnItemSelected() {
            @Override
            public void onItemSelected(Object item) {
            }
        });
        spinnerType.setData(listEqpType);
        // Starts at the default selection; for an existing record setData later moves it to the
        // stored key.
        spinnerType.setDefaultSelection();

        spinnerApplianceType.setOnItemSelected(new OnItemSelected() {
            @Override
            public void onItemSelected(Object item) {
            }
        });
        spinnerApplianceType.setData(listApplianceType);
        spinnerApplianceType.setDefaultSelection();

        spinnerBrand.setOnItemSelected(new OnItemSelected() {
            @Override
            public void onItemSelected(Object item) {
            }
        });
        spinnerBrand.setData(listBrand);
        spinnerBrand.setDefaultSelection();

        //register context menu here....
        registerForContextMenu(edtModel);
        registerForContextMenu(edtSerial);

    }
    /**
     * Bound in onViewCreated: linearESA is shown or hidden with the ESA checkbox, and linearImage
     * is the tappable image area.
     */
    private LinearLayout linearESA, linearImage;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has bound every view, so setEnabled and setData can touch them;
        // the enabled state follows isEditable.
        setEnabled(isEditable);
        setData();
    }

    @Override
    public void onResume() {
        // On every resume it resets the host's header title and passes false to setNavMenu, so
        // returning from the picker or a dialog restores the header.
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Manage Equipment");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    /**
     * Dates are set first so a new entry still shows defaults: the build day in txtExpires and an
     * empty purchase field. It returns early when custEqpId is null or no record is found, leaving
     * those defaults in place.
     */
    private void setData() {

        //set default values....
        setExpires();
        setPurchase();
        if (custEqpId == null) {
            return;
        }

        clsEquipment = QueryDatabase.getInstance().getEquipmentDetailsData(custEqpId);



        if (clsEquipment == null) {
            return;
        }

        // Each spinner takes the stored key first, and setSelection then applies it, replacing the
        // default selection made in onViewCreated.
        spinnerType.setSelectedKey(clsEquipment.getTypeId());
        spinnerType.setSelection();

        spinnerApplianceType.setSelectedKey(clsEquipment.getApplianceTypeId());
        spinnerApplianceType.setSelection();

        spinnerBrand.setSelectedKey(clsEquipment.getBrandId());
        spinnerBrand.setSelection();

        edtLocation.setText(clsEquipment.getLocation());
        edtFilterType.setText(clsEquipment.getFilterType());
        edtSize.setText(clsEquipment.getSize());
        edtQuantity.setText(clsEquipment.getQuantity());
        edtDealer.setText(clsEquipment.getDealer());
        edtModel.setText(clsEquipment.getModel());
        edtNote.setText(clsEquipment.getNote());
        edtMfg.setText(clsEquipment.getMfg());
        edtSerial.setText(clsEquipment.getSerial());
        checkHasEsa.setChecked(clsEquipment.isHasESA());
        // The ESA row's visibility follows the stored flag, matching what the checkbox click does
        // later.
        if(clsEquipment.isHasESA()){
            linearESA.setVisibility(View.VISIBLE);
        }else {
            linearESA.setVisibility(View.INVISIBLE);
        }
        edtEsaRefNo.setText(clsEquipment.getEsaRefNo());


        // Called again now that clsEquipment is set, so the stored dates replace the defaults and
        // the Temp calendars capture them for isChanged.
        setExpires();
        setPurchase();
        setImageName(clsEquipment.getAttachment());
        // An empty value keeps the default gallery image; otherwise the "http" prefix picks
        // between a URL load and a local file load, both with the default drawable as placeholder.
        attachPath = Utility.filter(clsEquipment.getAttachmentUrl());
        if (attachPath.length()!=0) {
            if (attachPath.startsWith("http")) {
                imageLoader.displayImageFromUrl(attachPath, imgDisplay, R.drawable.ic_gallery_default,
                        new RoundedImageBuilder(RoundedImageBuilder.RoundImageTypeEnum.NONE, 0), 0);
            } else {
                imageLoader.displayImageFromSdPath(new File(attachPath), imgDisplay, R.drawable.ic_gallery_default
                        , new RoundedImageBuilder(RoundedImageBuilder.RoundImageTypeEnum.NONE, 0));
            }
        }
    }

    /**
     * Null-checked so it can run even when the view isn't bound; the name passes through
     * Utility.filter before display.
     */
    private void setImageName(String filePath) {
        if (txtAttachmentName != null) {
            txtAttachmentName.setText(Utility.filter(filePath));
        }
    }
    /**
     * Parses the stored expiry in yyyy-MM-dd'T'HH:mm:ss form; a result of 0, which a missing
     * record always gives here, leaves both calendars untouched, so the text shows the build day.
     * A nonzero value is copied into both the working and the Temp calendar.
     */
    private void setExpires() {
        long expires = (clsEquipment == null) ? 0 : Utility.convertDateToMillis(clsEquipment.getExpires(), "yyyy-MM-dd'T'HH:mm:ss");
        if (expires != 0) {
            calExpires.setTimeInMillis(expires);
            calExpiresTemp.setTimeInMillis(expires);
        }
        txtExpires.setText(Utility.convertMillisToDate(calExpires.getTimeInMillis(), "dd MMM yyyy"));
    }

    /**
     * Unlike expiry, a purchase value of 0 clears the text instead of showing a default date, so
     * an empty purchase field means no purchase date and saveDataToDatabase then leaves
     * PurchaseDate out.
     */
    private void setPurchase() {
        long purchase = (clsEquipment == null) ? 0 : Utility.convertDateToMillis(clsEquipment.getPurchase(), "yyyy-MM-dd'T'HH:mm:ss");
        if (purchase != 0) {
            calPurchase.setTimeInMillis(purchase);
            calPurchaseTemp.setTimeInMillis(purchase);
            txtPurchase.setText(Utility.convertMillisToDate(calPurchase.getTimeInMillis(), "dd MMM yyyy"));
        } else {
            txtPurchase.setText("");
        }
    }

    /**
     * Toggles every input; txtExpires and txtPurchase are text views whose clicks open date
     * pickers, so disabling them blocks date changes in view-only mode.
     */
    private void setEnabled(boolean isEnabled) {
        spinnerApplianceType.setEnabled(isEnabled);
        edtMfg.setEnabled(isEnabled);
        spinnerBrand.setEnabled(isEnabled);
        edtLocation.setEnabled(isEnabled);
        spinnerType.setEnabled(isEnabled);
        edtFilterType.setEnabled(isEnabled);
        txtExpires.setEnabled(isEnabled);
        edtSize.setEnabled(isEnabled);
        txtPurchase.setEnabled(isEnabled);
        edtQuantity.setEnabled(isEnabled);
        edtDealer.setEnabled(isEnabled);
        checkHasEsa.setEnabled(isEnabled);
        edtEsaRefNo.setEnabled(isEnabled);
        edtModel.setEnabled(isEnabled);
        edtNote.setEnabled(isEnabled);
        edtSerial.setEnabled(isEnabled);
        linearImage.setEnabled(isEnabled);
    }

    public String getCustEqpId() {
        return custEqpId;
    }

    /**
     * Must be set before onActivityCreated runs setData; leaving it null keeps the screen in add
     * mode.
     */
    public void setCustEqpId(String custEqpId) {
        this.custEqpId = custEqpId;
    }

    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Must be called before onViewCreated, which reads the flag once to configure the spinners and
     * buttons.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public String getCustId() {
        return custId;
    }

    /**
     * Optional: CustomerId is written only when this is non-empty.
     */
    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getJobId() {
        return jobId;
    }

    /**
     * Used on add to look up the call pad for the new CallPadEquipments link.
     */
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public void onClick(@NonNull View v) {

        switch (v.getId()) {
            case R.id.btnSave:

                onClickBtnSave();

                break;
            case R.id.checkHasEsa:
                // The reference field keeps its text while hidden, but saveDataToDatabase writes
                // an empty ESARefNo whenever the box is unchecked.
                if(((CheckBox)v).isChecked()){
                    linearESA.setVisibility(View.VISIBLE);
                }else {
                    linearESA.setVisibility(View.INVISIBLE);
                }
                break;
            // Cancel leaves without saving by asking the host to go back.
            case R.id.btnCancel:
                ((MainFragmentActivity) requireActivity()).goBack();
                break;
            case R.id.txtExpires:

                // A new picker is made on each tap; the chosen year, month and day go into
                // calExpires, which keeps its cleared time of day, and txtExpires is refreshed in
                // dd MMM yyyy form.
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setDateChooserInterface(new DateChooserInterface() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int requestCode) {
                        expiresChanged = true;
                        if (calExpires == null) {
                            calExpires = Calendar.getInstance();
                            calExpires.set(Calendar.HOUR_OF_DAY, 0);
                            calExpires.set(Calendar.MINUTE, 0);
                            calExpires.set(Calendar.SECOND, 0);
                        }
                        calExpires.set(Calendar.YEAR, year);
                        calExpires.set(Calendar.MONTH, monthOfYear);
                        calExpires.set(Calendar.DATE, dayOfMonth);
                        txtExpires.setText(Utility.convertMillisToDate(calExpires.getTimeInMillis(), "dd MMM yyyy"));
                    }

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int requestCode, boolean isClear) {

                    }
                });
                ((MainFragmentActivity) requireActivity()).showDialog(datePickerFragment);

                break;
            case R.id.txtPurchase:
                // Same flow for the purchase date; after a pick txtPurchase is non-empty, so the
                // next save writes PurchaseDate.
                DatePickerFragment datePickerFrag = new DatePickerFragment();
                datePickerFrag.setDateChooserInterface(new DateChooserInterface() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int requestCode) {
                        purchaseChanged = true;
                        if (calPurchase == null) {
                            calPurchase = Calendar.getInstance();
                            calPurchase.set(Calendar.HOUR_OF_DAY, 0);
                            calPurchase.set(Calendar.MINUTE, 0);
                            calPurchase.set(Calendar.SECOND, 0);
                        }
                        calPurchase.set(Calendar.YEAR, year);
                        calPurchase.set(Calendar.MONTH, monthOfYear);
                        calPurchase.set(Calendar.DATE, dayOfMonth);
                        txtPurchase.setText(Utility.convertMillisToDate(calPurchase.getTimeInMillis(), "dd MMM yyyy"));
                    }

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth, int requestCode, boolean isClear) {

                    }
                });
                ((MainFragmentActivity) requireActivity()).showDialog(datePickerFrag);
                break;
            case R.id.linearImage:
                // Image actions go through a choice dialog rather than straight to the picker.
                openChoiceDialog();
                break;
        }
    }

    /**
     * Validation failures show a toast and stop before anything is written.
     */
    public void onClickBtnSave() {
        if (!checkValidation()) {
            return;
        }
        saveDataToDatabase();
    }

    /**
     * Only appliance type and brand are required, and position 0 is the Select placeholder added
     * in onCreate; equipment type may stay unselected and is saved as "0".
     */
    private boolean checkValidation() {

        if (spinnerApplianceType.getSelectedPos() == 0) {
            MainFragmentActivity.toast(requireActivity(),"Please select appliance type");
            return false;

        }
        if (spinnerBrand.getSelectedPos() == 0) {
            MainFragmentActivity.toast(requireActivity(),"Please select brand");
            return false;
        }

        return true;
    }

    private void saveDataToDatabase() {

        // A null field id means add; the local custEqpId then shadows the field and holds either a
        // freshly generated id or the loaded record's id.
        boolean isAdded = (custEqpId == null);
        ContentValues cv = new ContentValues();
        String custEqpId;
        if (isAdded) {
            custEqpId = String.valueOf(generateUniqueId());
        } else {
            // Editing reuses the loaded record's id; if it is empty the save is abandoned after a
            // log line, with nothing written and the screen left open.
            custEqpId = Utility.filter(clsEquipment.getCustEquipId());
            if (custEqpId.length() == 0) {
                Utility.log(TAG,"ERROR IN DATA, PLEASE CHECK...");
                return;
            }
        }

        Utility.log(TAG, "custEqpId ?" + custEqpId);
        cv.put("CustomerEquipmentId", custEqpId);
        if (Utility.isNotEmpty(custId)) {
            cv.put("CustomerId", custId);
        }
        cv.put("BrandId", spinnerBrand.getSelectedKey());
        cv.put("ApplianceTypeId", spinnerApplianceType.getSelectedKey());
        // An unselected type saves "0", the same key as the placeholder.
        cv.put("TypeId", spinnerType.getSelectedPos() > 0 ? spinnerType.getSelectedKey() : "0");
        cv.put("HasESA",checkHasEsa.isChecked());
        // ESARefNo is stored only while the checkbox is checked; otherwise an empty string is
        // written.
        cv.put("ESARefNo",checkHasEsa.isChecked()?edtEsaRefNo.getText().toString().trim():"");
        // Expiry is always saved, as the date part of calExpires plus a fixed midnight time, in
        // the same yyyy-MM-dd'T'HH:mm:ss shape that setExpires parses.
        String expires = Utility.convertMillisToDate(calExpires.getTimeInMillis(), "yyyy-MM-dd") + "T00:00:00";

        cv.put("ExpiresDate", expires);
        // Purchase is read back from the shown text and converted from dd MMM yyyy to yyyy-MM-dd
        // before the midnight suffix; with empty text the PurchaseDate column is omitted from the
        // values.
        if (Utility.isNotEmpty(txtPurchase.getText().toString())) {
            String purchase = Utility.convertDateToFormat(txtPurchase.getText().toString().trim(), "dd MMM yyyy", "yyyy-MM-dd", false) + "T00:00:00";
            cv.put("PurchaseDate", purchase);
        }
        cv.put("Dealer", edtDealer.getText().toString().trim());
        cv.put("Model", edtModel.getText().toString().trim());
        cv.put("Serial", edtSerial.getText().toString().trim());
        cv.put("MFG", edtMfg.getText().toString().trim());

        cv.put("Location", edtLocation.getText().toString().trim());
        cv.put("FilterType", edtFilterType.getText().toString().trim());
        cv.put("Size", edtSize.getText().toString().trim());
        cv.put("Quantity", edtQuantity.getText().toString().trim());

        cv.put("Notes", edtNote.getText().toString().trim());
        cv.put("IsActive", true);

        // The attachment name comes from the label and the location from attachPath, both passed
        // through Utility.filter.
        cv.put("Attachment", Utility.filter(txtAttachmentName.getText().toString().trim()));
        cv.put("AttachmentUrl",Utility.filter(attachPath));

        // New records get IsNew with IsRemoved false. For an existing record IsRemoved starts
        // false, becomes true when a picked image left attachPath non-empty, and the Remove Image
        // flag forces it true. Example: remove then pick gives isRemoved false, isImageChanged
        // true and a path, so IsRemoved is true through the second rule.
        if (isAdded) {
            cv.put("IsNew", isAdded);
            cv.put("IsRemoved",false);
        } else {
            if (!isImageChanged) {
                cv.put("IsRemoved", false);
            } else {
                boolean isImageDelete = Utility.filter(attachPath).length() == 0;
                cv.put("IsRemoved",!isImageDelete);
            }
            if (isRemoved) {
                cv.put("IsRemoved", true);
            }
        }
        // syncDateTime feeds sync_date; CreatedDate and ModifiedDate each fetch their own value,
        // and CreatedBy and ModifiedBy both take the current user id.
        String syncDateTime = Utility.getCurrentSyncDateTime();

        cv.put("CreatedBy", PreferenceData.getUserId());

        cv.put("CreatedDate", Utility.getCurrentSyncDateTime());

        cv.put("ModifiedBy", PreferenceData.getUserId());

        cv.put("ModifiedDate", Utility.getCurrentSyncDateTime());

        // is_sync false marks the row as pending for the sync step signalled at the end of this
        // method.
        cv.put("is_sync", false);
        cv.put("sync_date", syncDateTime);
        cv.put("sync_date_millis", System.currentTimeMillis());
        // The insert runs between openDb and closeDb on the shared QueryDatabase instance.
        QueryDatabase.getInstance().openDb();
        QueryDatabase.getInstance().insertToCustomerEquipmentsTable(cv);
        QueryDatabase.getInstance().closeDb();
        MainFragmentActivity.toast(requireActivity(),"Equipment saved successfully");
        // Only a new record gets a CallPadEquipments row, tying the equipment to the call pad
        // found for jobId under a fresh random id. Its sync_date_millis is derived from the same
        // syncDate string rather than read from the clock.
        if (isAdded) {
            String callPadId = QueryDatabase.getInstance().getCallPadIdUsingJobIdFromJobs(jobId);
            String callPadEquipId = String.valueOf(generateUniqueCallPadId());
            ContentValues callPadEqpCv = new ContentValues();
            callPadEqpCv.put("CallPadEquipmentId", callPadEquipId);
            callPadEqpCv.put("CallPadId", callPadId);
            callPadEqpCv.put("JobId", jobId);
            callPadEqpCv.put("CustomerEquipmentId", custEqpId);
            callPadEqpCv.put("IsDeleted", false);

            String syncDate = Utility.getCurrentSyncDateTime();
            callPadEqpCv.put("is_sync", false);
            callPadEqpCv.put("sync_date", syncDate);
            callPadEqpCv.put("sync_date_millis", Utility.getCurrentSyncMillis(syncDate));
            QueryDatabase.getInstance().insertToCallPadEquipmentsTableDirect(callPadEqpCv);

        }
        // The broadcast carries the add/update equipment message type to the service notify
        // receiver, and the screen then returns to the previous one.
        Intent intent = new Intent(ServiceNotifyReceiver.ACTION_NOTIFY_SERVICE);
        intent.putExtra(SyncService.KEY_MSG,
                SyncService.MSG_TYPE_ADD_UPDATE_EQUIPMENT);
        requireActivity().sendBroadcast(intent);
        ((MainFragmentActivity) requireActivity()).goBack();

    }

    /**
     * Draws a random int from 0 up to Integer.MAX_VALUE - 2 and, while CallPadEquipmentId already
     * holds that value, retries by calling itself, so each collision adds one stack frame before a
     * free id comes back.
     */
    private int generateUniqueCallPadId() {
        Random random = new Random();
        String id = String.valueOf(random.nextInt((Integer.MAX_VALUE - 1)));
        int randomId = Utility.getInt(id);
        boolean exists = QueryDatabase.getInstance().
                checkIdExists("CallPadEquipments", "CallPadEquipmentId", String.valueOf(randomId));
        if (exists) {
            return generateUniqueCallPadId();
        } else {
            return randomId;
        }
    }

    /**
     * Same retry scheme as generateUniqueCallPadId, checked against CustomerEquipmentId; the int
     * is turned back into a string by the caller.
     */
    private int generateUniqueId() {

        Random random = new Random();
        String id = String.valueOf(random.nextInt((Integer.MAX_VALUE - 1)));
        int randomId = Utility.getInt(id);
        boolean exists = QueryDatabase.getInstance().
                checkIdExists("CustomerEquipments", "CustomerEquipmentId", String.valueOf(randomId));
        if (exists) {
            return generateUniqueId();
        } else {
            return randomId;
        }


    }


    /**
     * Two-item dialog: index 0 clears the attachment, index 1 starts the permission check that
     * leads to the picker.
     */
    private void openChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        String[] list={"Remove Image","Choose Image"};
        builder.setItems(list,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(which ==0){
                            // Clearing attachPath makes save write an empty AttachmentUrl;
                            // isRemoved is set and the loader is asked to show the empty path with
                            // the default drawable as fallback, while isImageChanged is left as it
                            // was.
                            attachPath = "";
                            setImageName(Utility.getFileName(attachPath));
                            Utility.log("Image File Path",attachPath);
                            isRemoved = true;
                            imageLoader.displayImageFromSdPath(new File(attachPath),imgDisplay,R.drawable.ic_gallery_default,new RoundedImageBuilder(RoundedImageBuilder.RoundImageTypeEnum.NONE,0));

                        }else {
                            // READ_EXTERNAL_STORAGE is requested on every choose; this fragment is
                            // passed as the callback, and its granted and denied methods act only
                            // on PICKFILE_REQUEST_PERMISSION.
                            List<String> permissions = new ArrayList<>();
                            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            requestPermission = new RequestPermission(requireActivity(),
                                    ManageReportEquipmentViewFragment.this, permissions, PICKFILE_REQUEST_PERMISSION);
                            requestPermission.requestPermission();

                        }
                    }
                });

        builder.create().show();
    }


    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        try {
            startActivityForResult(intent,
                    PICKFILE_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            Utility.log("tag",
                    "No activity can handle picking a file. Showing alternatives.");
        }
    }


    /**
     * Only a successful pick whose image can be read as a file changes any state, as on the other
     * picture screens.
     */
    public void onResultFromActivity(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICKFILE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            String path = null;

            // ImageFilePath turns the content Uri into a file path; any exception is printed and
            // leaves path null, which returns with no state changed.
            try {
                path = ImageFilePath.getPath(requireActivity(), uri);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (path == null)
                return;
            // A successful pick marks the image as changed and cancels an earlier removal, so save
            // computes IsRemoved from the new path.
            isImageChanged = true;
            isRemoved = false;
            attachPath=path;
            setImageName(Utility.getFileName(path));
            Utility.log("Image File Path",path);
            imageLoader.displayImageFromSdPath(new File(path),imgDisplay,R.drawable.ic_gallery_default,new RoundedImageBuilder(RoundedImageBuilder.RoundImageTypeEnum.NONE,0));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded, and onResultFromActivity filters on the picker request code.
        onResultFromActivity(requestCode, resultCode, data);

    }

    /**
     * Every view is null-checked so this can run before the view is bound, and the first
     * difference found returns true. An existing record is compared field by field with its stored
     * values; a new one is compared with the empty form.
     */
    public boolean isChanged() {
        if (clsEquipment != null) {

            // A placeholder selection is not counted against a stored record; only a real key that
            // differs from the stored id is.
            if (spinnerApplianceType != null && spinnerApplianceType.getSelectedPos() != 0) {
                if (!spinnerApplianceType.getSelectedKey().equals(clsEquipment.getApplianceTypeId())) {
                    return true;
                }
            }
            if (spinnerBrand != null && spinnerBrand.getSelectedPos() != 0) {
                if (!spinnerBrand.getSelectedKey().equals(clsEquipment.getBrandId())) {
                    return true;
                }
            }

            if (edtModel != null) {
                // Trimmed text is compared with the stored value as is; String.equals returns
                // false for a null stored value, so that case counts as changed.
                if (!edtModel.getText().toString().trim().equals(clsEquipment.getModel())) {
                    return true;
                }
            }
            if (edtSerial != null) {
                if (!edtSerial.getText().toString().trim().equals(clsEquipment.getSerial())) {
                    return true;
                }
            }
            if (edtDealer != null) {
                if (!edtDealer.getText().toString().trim().equals(clsEquipment.getDealer())) {
                    return true;
                }
            }

            if (spinnerType != null && spinnerType.getSelectedPos() != 0) {
                if (!spinnerType.getSelectedKey().equals(clsEquipment.getTypeId())) {
                    return true;
                }
            }
            if (edtNote != null) {
                if (!edtNote.getText().toString().trim().equals(clsEquipment.getNote())) {
                    return true;
                }
            }
            if (txtExpires != null) {
                // The shown expiry is compared with calExpiresTemp formatted the same way, i.e.
                // the date as it was loaded.
                if (!txtExpires.getText().toString().trim().equals(Utility.convertMillisToDate(calExpiresTemp.getTimeInMillis(), "dd MMM yyyy"))) {
                    return true;
                }
            }
            if (txtAttachmentName != null) {
                // Both sides pass through Utility.filter, so the label and the stored name are
                // compared in the same normalised form.
                if (!Utility.filter(txtAttachmentName.getText().toString().trim()).equals(Utility.filter(clsEquipment.getAttachment()))) {
                    return true;
                }
            }

            if (edtMfg != null) {
                if (!edtMfg.getText().toString().trim().equals(clsEquipment.getMfg())) {
                    return true;
                }
            }
            if (edtLocation != null) {
                if (!edtLocation.getText().toString().trim().equals(clsEquipment.getLocation())) {
                    return true;
                }
            }
            if (edtFilterType != null) {
                if (!edtFilterType.getText().toString().trim().equals(clsEquipment.getFilterType())) {
                    return true;
                }
            }
            if (edtSize != null) {
                if (!edtSize.getText().toString().trim().equals(clsEquipment.getSize())) {
                    return true;
                }
            }
            if (edtQuantity != null) {
                if (!edtQuantity.getText().toString().trim().equals(clsEquipment.getQuantity())) {
                    return true;
                }
            }
            if (checkHasEsa != null) {
                if (!(checkHasEsa.isChecked()==clsEquipment.isHasESA())) {
                    return true;
                }
            }

            // Purchase is checked last and its result is returned directly. With a stored purchase
            // that parses to nonzero, the text must equal the loaded date; otherwise any text
            // counts as a change, e.g. no stored purchase and an empty field give false.
            if (txtPurchase != null) {
                long purchase = Utility.convertDateToMillis(clsEquipment.getPurchase(), "yyyy-MM-dd'T'HH:mm:ss");

                Utility.log("tag","Purchase  "+purchase+">>"+txtPurchase.getText().toString().trim()+"==="+ Utility.convertMillisToDate(calPurchaseTemp.getTimeInMillis(), "dd MMM yyyy"));
                if (purchase != 0) {
                    return !txtPurchase.getText().toString().trim().equals(Utility.convertMillisToDate(calPurchaseTemp.getTimeInMillis(), "dd MMM yyyy"));
                } else {
                    return Utility.isNotEmpty(txtPurchase.getText().toString().trim());
                }
            }


        } else {
            // For a new record any non-placeholder spinner, non-empty text field, attachment name
            // or checked ESA box counts as a change.
            if (spinnerApplianceType != null && spinnerApplianceType.getSelectedPos() != 0) {
                return true;
            }
            if (spinnerBrand != null && spinnerBrand.getSelectedPos() != 0) {

                return true;
            }

            if (edtModel != null) {
                if (Utility.isNotEmpty(edtModel.getText().toString().trim())) {
                    return true;
                }
            }
            if (edtSerial != null) {
                if (Utility.isNotEmpty(edtSerial.getText().toString().trim())) {
                    return true;
                }
            }
            if (edtDealer != null) {
                if (Utility.isNotEmpty(edtDealer.getText().toString().trim())) {
                    return true;
                }
            }
            if (spinnerType != null && spinnerType.getSelectedPos() != 0) {
                return true;
            }
            if (edtNote != null) {
                if (Utility.isNotEmpty(edtNote.getText().toString().trim())) {
                    return true;
                }
            }
            if (txtPurchase != null) {
                if (Utility.isNotEmpty(txtPurchase.getText().toString().trim())) {
                    return true;
                }
            }
            if (txtAttachmentName != null) {
                if (Utility.isNotEmpty(txtAttachmentName.getText().toString().trim())) {
                    return true;
                }
            }

            if (edtMfg != null) {
                if (Utility.isNotEmpty(edtMfg.getText().toString().trim())) {
                    return true;

                }
            }

            if (edtLocation != null) {
                if (Utility.isNotEmpty(edtLocation.getText().toString().trim())) {
                    return true;
                }
            }

            if (edtFilterType != null) {
                if (Utility.isNotEmpty(edtFilterType.getText().toString().trim())) {
                    return true;
                }
            }

            if (edtSize != null) {
                if (Utility.isNotEmpty(edtSize.getText().toString().trim())) {
                    return true;
                }
            }

            if (edtQuantity != null) {
                if (Utility.isNotEmpty(edtQuantity.getText().toString().trim())) {
                    return true;

                }
            }

            if (checkHasEsa != null) {
                if (checkHasEsa.isChecked()) {
                    return true;
                }
            }

            // Expiry starts at the build day, so only a picked date that displays differently from
            // calExpiresTemp counts.
            if (txtExpires != null) {
                if (!txtExpires.getText().toString().trim().equals(Utility.convertMillisToDate(calExpiresTemp.getTimeInMillis(), "dd MMM yyyy"))) {
                    return true;
                }
            }


        }
        return false;
    }

    @Override
    public void onPermissionGrantedClick(int requestCode) {

        // Permission granted for the image request opens the content picker.
        if(requestCode == PICKFILE_REQUEST_PERMISSION){
            openFilePicker();
        }
    }

    @Override
    public void onPermissionDeniedClick(int requestCode) {

        // Denial shows the gallery permission message and leaves the attachment as it was.
        if(requestCode == PICKFILE_REQUEST_PERMISSION){
            Utility.toast(requireActivity(),getResources().getString(R.string.permission_denied_gallery));
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored request handles the result; before any image choice it is null and the result
        // is only passed to the superclass.
        if(requestPermission!=null){
            requestPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
