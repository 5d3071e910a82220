/*
 * Shows one invoice's header details (type, technician, company name, address and zip) and lets
 * the user edit and save them. Its behaviour is driven by static flags on
 * ManageAccountingDetailsFragment: isNewInvoice picks the data source and save path, isEnabled
 * controls editing, and isChanged is raised after a save. A new invoice uses the parent fragment's
 * clsAccDetails object and saves back into it, while an existing one is loaded by invoiceId and
 * saved with updateJobInvoiceData. For an existing invoice, setInvoiceId must be called before
 * onActivityCreated, because setData reads it there.
 */
package com.app.scc.fragmanageaccount;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.enums.MyEnum;
import com.app.scc.interfaces.OnItemSelected;
import com.app.scc.model.ClsMngAccInvoiceDetails;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.ui.CustomSpinner;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Accounting Details view fragment
 */
public class ManageAccDetailsViewFragment extends Fragment implements DatabaseTables, View.OnClickListener {
    private static final String TAG = "ManageAccDetailsViewFragment";

    /**
     * Invoice type choices, rebuilt in onCreate with a "Select" entry whose key is "0" at index 0.
     */
    private final ArrayList<ClsKeyValue> listType = new ArrayList<>();
    private LinearLayout relTop;

    private CustomSpinner spinnerType, spinnerTechnician;
    private EditText edtInvoiceNo, edtCompanyName, edtCompanyAddress, edtCityState, edtPhone, edtZip;

    private ImageView imgSave, imgCancel;
    private TextView txtInvoiceNo;
    /**
     * The invoice being edited; it stays null until setData runs, so on the first view creation
     * the type preselection in onViewCreated is skipped and setData does it instead.
     */
    private ClsMngAccInvoiceDetails clsInvoice;
    private String invoiceId;
    private String jobId;
    /**
     * Replaced in onCreate by the list the database query returns, which then gets the "Select"
     * placeholder inserted at index 0.
     */
    private ArrayList<ClsKeyValue> listTechnician = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clearing first keeps the type list from doubling if onCreate runs again on this
        // instance.
        listType.clear();
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            // new invoices may not use types "1" and "3"
            for (ClsKeyValue item : MyEnum.getInvoiceTypeList()) {
                // Keys "1" and "3" are dropped for new invoices; with keys 1 to 4 the list ends as
                // Select, 2, 4.
                if (!item.getKey().equalsIgnoreCase("1") && !item.getKey().equalsIgnoreCase("3")) {
                    listType.add(item);
                }
            }
        } else {
            listType.addAll(MyEnum.getInvoiceTypeList());
        }
        listType.add(0, new ClsKeyValue("0", "Select"));

        listTechnician = QueryDatabase.getInstance().getCustomerTechnicianList();
        listTechnician.add(0, new ClsKeyValue("0", "Select"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mng_acc_details_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        relTop = view.findViewById(R.id.relTop);
        // The top bar is hidden whenever editing is disabled.
        if (!ManageAccountingDetailsFragment.isEnabled) {
            relTop.setVisibility(View.GONE);
        }

        edtInvoiceNo = view.findViewById(R.id.edtInvoiceNo);

        spinnerType = view.findViewById(R.id.spinnerType);
        // An existing invoice's type cannot be changed, so the spinner is view-only.
        if (!ManageAccountingDetailsFragment.isNewInvoice) {
            spinnerType.setViewOnly();
        }
        spinnerType.setOnItemSelected(new OnItemSelected() {
            @Override
            public void onItemSelected(Object object) {
                // The type goes straight into clsInvoice. For a new invoice this is the same
                // object the parent holds, so the change reaches the parent at once, without Save,
                // and Cancel does not undo it.
                if (clsInvoice != null) {
                    ClsKeyValue clsKeyValue = (ClsKeyValue) object;
                    clsInvoice.setType(clsKeyValue.getKey());
                }
            }
        });
        spinnerType.setData(listType);
        if (clsInvoice != null) {
            spinnerType.setSelectedKey(clsInvoice.getType());
        }
        spinnerType.setDefaultSelection();

        spinnerTechnician = view.findViewById(R.id.spinnerTechnician);
        // The technician choice is read from the spinner only when saving and in isChanged.
        spinnerTechnician.setOnItemSelected(new OnItemSelected() {
            @Override
            public void onItemSelected(Object object) {

            }
        });
        spinnerTechnician.setData(listTechnician);
        spinnerTechnician.setDefaultSelection();

        imgSave = view.findViewById(R.id.imgSave);
        imgCancel = view.findViewById(R.id.imgCancel);
        imgSave.setOnClickListener(this);
        imgCancel.setOnClickListener(this);

        edtCompanyName = view.findViewById(R.id.edtCompanyName);
        edtCompanyAddress = view.findViewById(R.id.edtCompanyAddress);
        edtCityState = view.findViewById(R.id.edtCityState);
        edtZip = view.findViewById(R.id.edtZip);
        edtPhone = view.findViewById(R.id.edtPhone);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // setEnabled runs before setData, and both need the views found in onViewCreated.
        setEnabled(ManageAccountingDetailsFragment.isEnabled);
        setData();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Manage Accounting");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    private void setData() {

        // A new invoice takes the parent fragment's object by reference, found by its tag, instead
        // of loading from the database.
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            Fragment fragment = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
            if (fragment != null) {
                clsInvoice = ((ManageAccountingDetailsFragment) fragment).clsAccDetails;
            }
        } else {
            clsInvoice = QueryDatabase.getInstance().getInvoiceDataFromJobInvoice(invoiceId);
        }

        // With no invoice, the fields keep their empty or default state.
        if (clsInvoice == null) {
            return;
        }

        // Only invoice number, type, technician, company name, address and zip are filled, so the
        // city/state and phone fields stay empty.
        edtInvoiceNo.setText(Utility.filter(clsInvoice.getInvoiceNo()));
        spinnerType.setSelectedKey(clsInvoice.getType());
        spinnerType.setSelection();


        spinnerTechnician.setSelectedKey(clsInvoice.getTechnicianId());
        spinnerTechnician.setSelection();

        edtCompanyName.setText(Utility.filter(clsInvoice.getCompanyName()));
        edtCompanyAddress.setText(Utility.filter(clsInvoice.getCompanyAddress()));
        edtZip.setText(Utility.filter(clsInvoice.getCompanyZip()));
    }

    private void setEnabled(boolean isEnabled) {
        // The invoice number is never editable, and the type follows isNewInvoice rather than
        // isEnabled.
        edtInvoiceNo.setEnabled(false);
        spinnerType.setEnabled(ManageAccountingDetailsFragment.isNewInvoice);

        spinnerTechnician.setEnabled(isEnabled);
        edtCompanyName.setEnabled(isEnabled);
        edtCompanyAddress.setEnabled(isEnabled);
        edtCityState.setEnabled(isEnabled);
        edtZip.setEnabled(isEnabled);
        edtPhone.setEnabled(isEnabled);
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgSave:
                onClickImgSave();
                break;
            case R.id.imgCancel:
                ((MainFragmentActivity) requireActivity()).goBack();
                break;
        }
    }

    /**
     * Validates, writes the values to the parent object or the database, flags the change, shows a
     * toast and navigates back.
     */
    public void onClickImgSave() {
        if (!validate()) {
            return;
        }

        Utility.log(TAG, "Save clicked");

        // The form values are copied into the shared object, which is also assigned back to the
        // parent fragment found by tag.
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            clsInvoice.setTechnicianId(spinnerTechnician.getSelectedKey());
            clsInvoice.setCompanyName(edtCompanyName.getText().toString().trim());
            clsInvoice.setCompanyAddress(edtCompanyAddress.getText().toString().trim());
            clsInvoice.setCompanyZip(edtZip.getText().toString().trim());

            // update in fragment
            Fragment fragment = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
            if (fragment != null) {
                ((ManageAccountingDetailsFragment) fragment).clsAccDetails = clsInvoice;
            }
        } else {
            Utility.log("============updateOnClickImgSave============");
            // These keys are passed to updateJobInvoiceData as they stand, so they must match that
            // table's column names exactly.
            ContentValues contentValues = new ContentValues();
            contentValues.put("TechnicianId", spinnerTechnician.getSelectedKey());
            contentValues.put("CompanyName", edtCompanyName.getText().toString().trim());
            contentValues.put("ComapnyAddress", edtCompanyAddress.getText().toString().trim());
            contentValues.put("CompanyZip", edtZip.getText().toString().trim());

            QueryDatabase.getInstance().updateJobInvoiceData(invoiceId, contentValues);
        }

        // A static flag, so the parent can see that a save happened after this fragment is gone.
        ManageAccountingDetailsFragment.isChanged = true;

        if (ManageAccountingDetailsFragment.isNewInvoice) {
            MainFragmentActivity.toast(requireActivity(), "Invoice saved successfully");
        } else {
            MainFragmentActivity.toast(requireActivity(), "Invoice updated successfully");
        }
        ((MainFragmentActivity) requireActivity()).goBack();
    }

    private boolean validate() {
        // Position 0 is the "Select" placeholder added in onCreate, so it counts as no technician
        // chosen.
        if (spinnerTechnician.getSelectedPos() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please select technician");
            return false;
        }

        // Text is trimmed, so a field holding only spaces counts as empty. Checks run in order and
        // stop at the first failure, showing just one toast.
        if (getText(edtCompanyName).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter company name");
            return false;
        }

        if (getText(edtCompanyAddress).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter company address");
            return false;
        }

        if (getText(edtZip).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter company zip");
            return false;
        }
        return true;
    }

    private String getText(final EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Compares the current form values with the loaded invoice, trimming edit text and passing
     * stored values through Utility.filter the same way setData does. It returns false when no
     * invoice is loaded.
     */
    public boolean isChanged() {
        if (clsInvoice != null) {
            // Null checks cover calls made before the views exist. For example, stored technician
            // "5" with "7" selected gives true.
            if (spinnerTechnician != null && !spinnerTechnician.getSelectedKey().equals(clsInvoice.getTechnicianId())) {
                return true;
            }

            if (edtCompanyName != null
                    && !edtCompanyName.getText().toString().trim().equals(Utility.filter(clsInvoice.getCompanyName()))) {
                return true;
            }

            if (edtCompanyAddress != null
                    && !edtCompanyAddress.getText().toString().trim().equals(Utility.filter(clsInvoice.getCompanyAddress()))) {
                return true;
            }

            if (edtZip != null
                    && !edtZip.getText().toString().trim().equals(Utility.filter(clsInvoice.getCompanyZip()))) {
                return true;
            }
        }
        return false;
    }
}
