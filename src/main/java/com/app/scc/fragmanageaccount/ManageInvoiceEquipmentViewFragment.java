/*
 * Shows one invoice equipment record in a form that cannot be edited. onCreate builds the option
 * lists for the three spinners, each headed by a "Select" entry with key "0", and restores the ids
 * after a system recreation. onViewCreated binds the views, marks the spinners view-only and gives
 * them those lists. onActivityCreated runs after that: it disables every input, then fills the
 * form from the record QueryDatabase returns for invoiceEquipId. The attachment image comes from a
 * URL or a local file path, with a gallery placeholder otherwise.
 */
package com.app.scc.fragmanageaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.cache.ImageLoader;
import com.app.scc.cache.RoundedImageBuilder;
import com.app.scc.database.QueryDatabase;
import com.app.scc.enums.MyEnum;
import com.app.scc.interfaces.OnItemSelected;
import com.app.scc.model.ClsInvoiceEquipment;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.ui.CustomSpinner;
import com.app.scc.ui.ImageViewProgress;
import com.app.scc.utility.Utility;

import java.io.File;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class ManageInvoiceEquipmentViewFragment extends Fragment {

    private static final String TAG = "ManageInvoiceEquipmentViewFragment";

    /**
     * Marked view-only in onViewCreated; their selection listeners do nothing.
     */
    private CustomSpinner spinnerApplianceType, spinnerBrand, spinnerType;
    private EditText edtMfg, edtLocation, edtFilterType, edtSize, edtQuantity, edtDealer,
            edtEsaRefNo, edtModel, edtNote, edtSerial;
    private CheckBox checkHasEsa;
    private TextView txtExpires, txtPurchase, txtAttachmentName, txtHintImageChange;
    private LinearLayout linearESA, linearImage;
    private ImageViewProgress imgDisplay;
    private ImageLoader imageLoader;

    /**
     * Final, so it is cleared and refilled in place rather than replaced like the two lists below.
     */
    private final ArrayList<ClsKeyValue> listEqpType = new ArrayList<>();
    private ArrayList<ClsKeyValue> listApplianceType = new ArrayList<>(), listBrand = new ArrayList<>();
    /**
     * Set through the setters before the fragment is shown; of the three, only invoiceEquipId
     * decides which record is displayed.
     */
    private String invoiceId, jobId, invoiceEquipId;

    public ManageInvoiceEquipmentViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the activity, so it is created here rather than at field initialisation, when no
        // activity is attached yet.
        imageLoader = new ImageLoader(requireActivity());
        listEqpType.clear();
        listEqpType.addAll(MyEnum.getEqpTypeList());
        // The placeholder goes in at index 0 after the real entries, so the list opens with
        // "Select".
        listEqpType.add(0, new ClsKeyValue("0", "Select"));

        // Appliance types and brands come from the local database each time the fragment is
        // created.
        listApplianceType = QueryDatabase.getInstance().getAppliancesList();
        listApplianceType.add(0, new ClsKeyValue("0", "Select"));

        listBrand = QueryDatabase.getInstance().getBrandList();
        listBrand.add(0, new ClsKeyValue("0", "Select"));
        getArguments();
        // The ids come from the setters; a fragment the system recreates reads them back here.
        if (savedInstanceState != null) {
            invoiceId = savedInstanceState.getString("invoiceId");
            jobId = savedInstanceState.getString("jobId");
            invoiceEquipId = savedInstanceState.getString("invoiceEquipId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("invoiceId", invoiceId);
        outState.putString("jobId", jobId);
        outState.putString("invoiceEquipId", invoiceEquipId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mng_eqp_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spinnerApplianceType = view.findViewById(R.id.spinnerApplianceType);
        spinnerBrand = view.findViewById(R.id.spinnerBrand);
        spinnerType = view.findViewById(R.id.spinnerType);
        spinnerApplianceType.setViewOnly();
        spinnerBrand.setViewOnly();
        spinnerType.setViewOnly();

        edtMfg = view.findViewById(R.id.edtMfg);
        edtLocation = view.findViewById(R.id.edtLocation);
        edtFilterType = view.findViewById(R.id.edtFilterType);

        txtExpires = view.findViewById(R.id.txtExpires);
        edtSize = view.findViewById(R.id.edtSize);
        txtPurchase = view.findViewById(R.id.txtPurchase);

        edtQuantity = view.findViewById(R.id.edtQuantity);
        edtDealer = view.findViewById(R.id.edtDealer);
        checkHasEsa = view.findViewById(R.id.checkHasEsa);
        edtEsaRefNo = view.findViewById(R.id.edtEsaRefNo);
        edtModel = view.findViewById(R.id.edtModel);
        edtNote = view.findViewById(R.id.edtNote);
        edtSerial = view.findViewById(R.id.edtSerial);

        linearESA = view.findViewById(R.id.linearESA);
        // Hidden until setData finds a record that has an ESA.
        linearESA.setVisibility(View.GONE);

        linearImage = view.findViewById(R.id.linearImage);
        txtAttachmentName = view.findViewById(R.id.txtAttachmentName);

        txtHintImageChange = view.findViewById(R.id.txtHintImageChange);
        // The change-image hint stays hidden because the image cannot be changed here.
        txtHintImageChange.setVisibility(View.GONE);
        imgDisplay = view.findViewById(R.id.imgDisplay);
        // The placeholder stays unless setData finds a record with an attachment URL.
        imgDisplay.setImageResource(R.drawable.ic_gallery_default);
        imgDisplay.showImage(true);
        imgDisplay.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        spinnerType.setOnItemSelected(new OnItemSelected() {
            @Override
            public void onItemSelected(Object itemSelected) {
            }
        });
        // The list must be given before setData looks up a selected key in it.
        spinnerType.setData(listEqpType);
        spinnerType.setDefaultSelection();

        spinnerApplianceType.setOnItemSelected(new OnItemSelected() {
            @Override
            public void onItemSelected(Object itemSelected) {
            }
        });
        spinnerApplianceType.setData(listApplianceType);
        spinnerApplianceType.setDefaultSelection();

        spinnerBrand.setOnItemSelected(new OnItemSelected() {
            @Override
            public void onItemSelected(Object itemSelected) {
            }
        });
        spinnerBrand.setData(listBrand);
        spinnerBrand.setDefaultSelection();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inputs are disabled before the values are filled, and both steps need the views bound in
        // onViewCreated.
        setEnabled(false);
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Manage Equipment");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    private void setData() {
        // With no record for the id, the method returns early, leaving the "Select" entries, empty
        // fields and the placeholder image.
        ClsInvoiceEquipment clsInvoiceEquipment = QueryDatabase.getInstance().getInvoiceEquipmentDetailsData(invoiceEquipId);
        if (clsInvoiceEquipment == null)
            return;

        // The record's key is stored first and then applied, so the spinner can only show a key
        // present in the list loaded in onCreate.
        spinnerType.setSelectedKey(clsInvoiceEquipment.getTypeId());
        spinnerType.setSelection();

        spinnerApplianceType.setSelectedKey(clsInvoiceEquipment.getApplianceTypeId());
        spinnerApplianceType.setSelection();

        spinnerBrand.setSelectedKey(clsInvoiceEquipment.getBrandId());
        spinnerBrand.setSelection();

        edtLocation.setText(clsInvoiceEquipment.getLocation());

        edtFilterType.setText(clsInvoiceEquipment.getFilterType());
        edtSize.setText(clsInvoiceEquipment.getSize());
        edtQuantity.setText(clsInvoiceEquipment.getQuantity());
        edtDealer.setText(clsInvoiceEquipment.getDealer());
        edtModel.setText(clsInvoiceEquipment.getModel());
        edtNote.setText(clsInvoiceEquipment.getNote());
        edtMfg.setText(clsInvoiceEquipment.getMfg());
        edtSerial.setText(clsInvoiceEquipment.getSerial());
        checkHasEsa.setChecked(clsInvoiceEquipment.isHasESA());

        // The ESA group follows the flag, but the reference number is filled either way.
        if (clsInvoiceEquipment.isHasESA()) {
            linearESA.setVisibility(View.VISIBLE);
        } else {
            linearESA.setVisibility(View.GONE);
        }

        edtEsaRefNo.setText(clsInvoiceEquipment.getEsaRefNo());

        // Both dates are reformatted from a date-time with a literal T into day, short month name
        // and year.
        txtExpires.setText(Utility.convertDateToFormat(clsInvoiceEquipment.getExpires(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM yyyy", false));
        txtPurchase.setText(Utility.convertDateToFormat(clsInvoiceEquipment.getPurchase(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM yyyy", false));

        setImageName(clsInvoiceEquipment.getAttachment());

        // A value starting with "http", which includes "https", is loaded from the network;
        // anything else non-empty is read as a local file path, and an empty value keeps the
        // placeholder.
        String imageUrl = Utility.filter(clsInvoiceEquipment.getAttachmentUrl());
        if (imageUrl.length() != 0) {
            if (imageUrl.startsWith("http")) {
                imageLoader.displayImageFromUrl(imageUrl, imgDisplay, R.drawable.ic_gallery_default, new RoundedImageBuilder(RoundedImageBuilder.RoundImageTypeEnum.NONE, 0), 0);
            } else {
                imageLoader.displayImageFromSdPath(new File(imageUrl), imgDisplay, R.drawable.ic_gallery_default, new RoundedImageBuilder(RoundedImageBuilder.RoundImageTypeEnum.NONE, 0));
            }
        }
    }

    private void setImageName(String imageName) {
        // Guards against a call made before onViewCreated has bound the view.
        if (txtAttachmentName != null) {
            txtAttachmentName.setText(Utility.filter(imageName));
        }
    }

    /**
     * Applies one enabled state to every input and the image area; here it is called only with
     * false.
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

    public String getInvoiceId() {
        return invoiceId;
    }

    /**
     * These setters are used before the fragment is shown, and their values survive recreation
     * through onSaveInstanceState.
     */
    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getInvoiceEquipId() {
        return invoiceEquipId;
    }

    public void setInvoiceEquipId(String invoiceEquipId) {
        this.invoiceEquipId = invoiceEquipId;
    }

}
