/*
 * Lets the user view and edit the billing and location fields of one job invoice, driven by static
 * flags on ManageAccountingDetailsFragment. After onViewCreated binds the views, onActivityCreated
 * enables or disables the fields and fills them via setData, either from the parent fragment's
 * in-memory invoice (isNewInvoice) or from the database by invoiceId. Save runs validate, then
 * saveData, which writes back to the same two places, sets the parent's isChanged flag and
 * navigates back. isChanged lets callers detect unsaved edits by comparing the fields against the
 * loaded invoice.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsMngAccInvoiceDetails;
import com.app.scc.utility.Utility;

public class ManageAccDetailsBillingLocationFragment extends Fragment implements View.OnClickListener, DatabaseTables {

    /**
     * Log tag passed to Utility.log when Save is tapped.
     */
    private static final String TAG = "ManageAccDetailsBillingLocationFragment";
    private ImageView imgSave, imgCancel;
    /**
     * Invoice behind the form; for a new invoice this is the same object reference the parent
     * fragment holds, so setters called on it change the parent's copy directly.
     */
    private ClsMngAccInvoiceDetails clsInvoice;
    private EditText edtCityState, edtZip, edtPhone, edtBillingName, edtBillingApartmentNo, edtBillingAddress, edtBillingCityState, edtBillingZip, edtBillingPhone, edtLocationName, edtLocationApartmentNo, edtAddress;
    /**
     * invoiceId must be set through setInvoiceId before onActivityCreated, because setData and
     * saveData use it to load and update an existing invoice.
     */
    private String jobId, invoiceId;


    public ManageAccDetailsBillingLocationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mng_acc_company, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayout relTop = view.findViewById(R.id.relTop);
        // The top bar is hidden whenever the parent says editing is off; the fields themselves are
        // disabled later, in onActivityCreated.
        if (!ManageAccountingDetailsFragment.isEnabled)
            relTop.setVisibility(View.GONE);

        edtCityState = view.findViewById(R.id.edtCityState);
        edtZip = view.findViewById(R.id.edtZip);
        edtPhone = view.findViewById(R.id.edtPhone);

        edtBillingName = view.findViewById(R.id.edtBillingName);
        edtBillingApartmentNo = view.findViewById(R.id.edtBillingApartmentNo);
        edtBillingAddress = view.findViewById(R.id.edtBillingAddress);
        edtBillingCityState = view.findViewById(R.id.edtBillingCityState);
        edtBillingZip = view.findViewById(R.id.edtBillingZip);
        edtBillingPhone = view.findViewById(R.id.edtBillingPhone);

        edtLocationName = view.findViewById(R.id.edtLocationName);
        edtLocationApartmentNo = view.findViewById(R.id.edtLocationApartmentNo);
        edtAddress = view.findViewById(R.id.edtAddress);
        edtCityState = view.findViewById(R.id.edtCityState);
        edtZip = view.findViewById(R.id.edtZip);

        imgSave = view.findViewById(R.id.imgSave);
        imgCancel = view.findViewById(R.id.imgCancel);


        // Both buttons route to this fragment's onClick, which tells them apart by view id.
        imgSave.setOnClickListener(this);
        imgCancel.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both calls rely on the EditText fields bound in onViewCreated, which runs earlier in the
        // lifecycle, so they cannot be moved into onCreate.
        setEnabled(ManageAccountingDetailsFragment.isEnabled);
        setData();

    }

    @Override
    public void onResume() {
        // Runs on every resume, so the header title and hidden nav menu are restored when the user
        // returns from another screen.
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Billing/Location");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);

    }

    /**
     * Chooses the data source from the parent's isNewInvoice flag, then copies each of the twelve
     * values into its field after passing it through Utility.filter.
     */
    private void setData() {
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            // A new invoice is kept in memory by the parent details fragment
            Fragment frag = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
            // If the parent fragment is not found by its tag, clsInvoice keeps its previous value,
            // which is null on first display, so the fields stay blank.
            if (frag != null)
                clsInvoice = ((ManageAccountingDetailsFragment) frag).clsAccDetails;
        } else
            clsInvoice = QueryDatabase.getInstance().getCompanyDataFromJobInvoice(invoiceId);
        // With no invoice the fields are left empty, and isChanged then treats any text typed as a
        // change.
        if (clsInvoice == null)
            return;
        // isChanged compares against the same Utility.filter output, so an untouched screen reads
        // as unchanged.
        edtBillingName.setText(Utility.filter(clsInvoice.getBillingName()));
        edtBillingApartmentNo.setText(Utility.filter(clsInvoice.getBillingApartmentNo()));
        edtBillingAddress.setText(Utility.filter(clsInvoice.getBillingAddress()));
        edtBillingCityState.setText(Utility.filter(clsInvoice.getBillingCityState()));
        edtBillingZip.setText(Utility.filter(clsInvoice.getBillingZip()));
        edtBillingPhone.setText(Utility.filter(clsInvoice.getBillingPhone()));

        edtLocationName.setText(Utility.filter(clsInvoice.getLocationName()));
        edtLocationApartmentNo.setText(Utility.filter(clsInvoice.getLocationApartmentNo()));
        edtAddress.setText(Utility.filter(clsInvoice.getLocationAddress()));
        edtCityState.setText(Utility.filter(clsInvoice.getLocationCityState()));
        edtZip.setText(Utility.filter(clsInvoice.getLocationZip()));
        edtPhone.setText(Utility.filter(clsInvoice.getLocationPhone()));

    }

    /**
     * Toggles all twelve editable fields together; read-only mode shows the values but blocks
     * typing.
     */
    private void setEnabled(boolean isEnable) {
        edtLocationName.setEnabled(isEnable);
        edtLocationApartmentNo.setEnabled(isEnable);
        edtAddress.setEnabled(isEnable);
        edtCityState.setEnabled(isEnable);
        edtZip.setEnabled(isEnable);
        edtPhone.setEnabled(isEnable);

        edtBillingName.setEnabled(isEnable);
        edtBillingApartmentNo.setEnabled(isEnable);
        edtBillingAddress.setEnabled(isEnable);
        edtBillingCityState.setEnabled(isEnable);
        edtBillingZip.setEnabled(isEnable);
        edtBillingPhone.setEnabled(isEnable);

    }

    public String getInvoiceId() {
        return invoiceId;
    }

    /**
     * Must be called before the fragment reaches onActivityCreated for an existing invoice, or the
     * database lookup gets a null id.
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

    @Override
    public void onClick(View v) {
        // Save validates and stores; Cancel leaves without writing anything, so edits made so far
        // are dropped.
        int id = v.getId();
        if (id == R.id.imgSave) {
            onClickBtnSave();
        } else if (id == R.id.imgCancel) {
            ((MainFragmentActivity) requireActivity()).goBack();
        }
    }

    /**
     * Logs the tap, then validates, saves and leaves the screen.
     */
    public void onClickBtnSave() {
        Utility.log(TAG, "Save clicked.");
        // validate stops at the first blank field, so saveData runs only when all twelve trimmed
        // fields are non-empty.
        if (validate()) saveData();
    }

    /**
     * Persists the form in one of two ways, matching the source setData used: a new invoice is
     * only updated in memory, an existing one is written to the database at once.
     */
    private void saveData() {
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            // All values are trimmed before storing, matching how validate and isChanged read the
            // fields.
            clsInvoice.setBillingName(edtBillingName.getText().toString().trim());
            clsInvoice.setBillingApartmentNo(edtBillingApartmentNo.getText().toString().trim());
            clsInvoice.setBillingAddress(edtBillingAddress.getText().toString().trim());
            clsInvoice.setBillingCityState(edtBillingCityState.getText().toString().trim());
            clsInvoice.setBillingZip(edtBillingZip.getText().toString().trim());
            clsInvoice.setBillingPhone(edtBillingPhone.getText().toString().trim());

            clsInvoice.setLocationName(edtLocationName.getText().toString().trim());
            clsInvoice.setLocationApartmentNo(edtLocationApartmentNo.getText().toString().trim());
            clsInvoice.setLocationAddress(edtAddress.getText().toString().trim());
            clsInvoice.setLocationCityState(edtCityState.getText().toString().trim());
            clsInvoice.setLocationZip(edtZip.getText().toString().trim());
            clsInvoice.setLocationPhone(edtPhone.getText().toString().trim());
            // The object is already shared with the parent, but assigning it again keeps the
            // parent pointing at the edited invoice if its field was replaced meanwhile.
            Fragment frag = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
            if (frag != null)
                ((ManageAccountingDetailsFragment) frag).clsAccDetails = clsInvoice;
        } else {
            // ContentValues keys are the column names; only these twelve columns are passed to
            // updateJobInvoiceData for the row identified by invoiceId.
            ContentValues values = new ContentValues();
            values.put("BillingName", edtBillingName.getText().toString().trim());
            values.put("BillingApartmentNo", edtBillingApartmentNo.getText().toString().trim());
            values.put("BillingAddress", edtBillingAddress.getText().toString().trim());
            values.put("BillingCityState", edtBillingCityState.getText().toString().trim());
            values.put("BillingZip", edtBillingZip.getText().toString().trim());
            values.put("BillingPhone", edtBillingPhone.getText().toString().trim());
            values.put("LocationName", edtLocationName.getText().toString().trim());
            values.put("LocationApartmentNo", edtLocationApartmentNo.getText().toString().trim());
            values.put("LocationAddress", edtAddress.getText().toString().trim());
            values.put("LocationCityState", edtCityState.getText().toString().trim());
            values.put("LocationZip", edtZip.getText().toString().trim());
            values.put("LocationPhone", edtPhone.getText().toString().trim());
            Utility.log("============updateBillingLocation============");
            QueryDatabase.getInstance().updateJobInvoiceData(invoiceId, values);
        }
        // Set on both paths, so the parent fragment can tell that this screen saved something
        // after it goes back.
        ManageAccountingDetailsFragment.isChanged = true;
        MainFragmentActivity.toast(requireActivity(), "Billing & Location info updated successfully");
        ((MainFragmentActivity) requireActivity()).goBack();
    }

    /**
     * Checks the billing fields first and then the location fields, in screen order; the first
     * blank one shows its own toast and returns false, so one tap reports only one missing field.
     */
    private boolean validate() {
        // Because getText trims, a field holding only spaces counts as empty: "   " becomes ""
        // with length 0 and shows "Please enter billing name".
        if (getText(edtBillingName).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter billing name");
            return false;
        } else if (getText(edtBillingApartmentNo).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter billing apartment number");
            return false;
        } else if (getText(edtBillingAddress).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter billing address");
            return false;
        } else if (getText(edtBillingCityState).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter billing city state");
            return false;
        } else if (getText(edtBillingZip).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter billing zip");
            return false;
        } else if (getText(edtBillingPhone).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter billing phone");
            return false;
        }

        else if (getText(edtLocationName).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter location name");
            return false;
        } else if (getText(edtLocationApartmentNo).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter location apartment number");
            return false;
        } else if (getText(edtAddress).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter address");
            return false;
        } else if (getText(edtCityState).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter city state");
            return false;
        } else if (getText(edtZip).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter zip");
            return false;
        } else if (getText(edtPhone).length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter phone");
            return false;
        }
        return true;
    }

    /**
     * Shared trim helper for validate, so whitespace-only input fails validation.
     */
    private String getText(EditText editText) {
        return editText.getText().toString().trim();
    }


    /**
     * Reports unsaved edits: with a loaded invoice it compares each trimmed field with the
     * filtered stored value, otherwise any non-blank field counts as a change. The null checks let
     * it run before onViewCreated has bound the fields.
     */
    public boolean isChanged() {
        if (clsInvoice != null) {
            // Example: stored billing name filtered to "Main St" and field text "Main St " trims
            // to "Main St", equal, so this check does not report a change.
            if (edtBillingName != null && !edtBillingName.getText().toString().trim().equals(Utility.filter(clsInvoice.getBillingName())))
                return true;
            else if (edtBillingApartmentNo != null && !edtBillingApartmentNo.getText().toString().trim().equals(Utility.filter(clsInvoice.getBillingApartmentNo())))
                return true;
            else if (edtBillingAddress != null && !edtBillingAddress.getText().toString().trim().equals(Utility.filter(clsInvoice.getBillingAddress())))
                return true;
            else if (edtBillingCityState != null && !edtBillingCityState.getText().toString().trim().equals(Utility.filter(clsInvoice.getBillingCityState())))
                return true;
            else if (edtBillingZip != null && !edtBillingZip.getText().toString().trim().equals(Utility.filter(clsInvoice.getBillingZip())))
                return true;
            else if (edtBillingPhone != null && !edtBillingPhone.getText().toString().trim().equals(Utility.filter(clsInvoice.getBillingPhone())))
                return true;

            else if (edtLocationName != null && !edtLocationName.getText().toString().trim().equals(Utility.filter(clsInvoice.getLocationName())))
                return true;
            else if (edtLocationApartmentNo != null && !edtLocationApartmentNo.getText().toString().trim().equals(Utility.filter(clsInvoice.getLocationApartmentNo())))
                return true;
            else if (edtAddress != null && !edtAddress.getText().toString().trim().equals(Utility.filter(clsInvoice.getLocationAddress())))
                return true;
            else if (edtCityState != null && !edtCityState.getText().toString().trim().equals(Utility.filter(clsInvoice.getLocationCityState())))
                return true;
            else if (edtZip != null && !edtZip.getText().toString().trim().equals(Utility.filter(clsInvoice.getLocationZip())))
                return true;
            else if (edtPhone != null && !edtPhone.getText().toString().trim().equals(Utility.filter(clsInvoice.getLocationPhone())))
                return true;
            // Reached only when all twelve fields match their stored values.
            return false;
        } else {
            // With no invoice loaded the baseline is empty, so typing into any one field is enough
            // to report a change.
            if (edtBillingName != null && Utility.isNotEmpty(edtBillingName.getText().toString().trim()))
                return true;
            else if (edtBillingApartmentNo != null && Utility.isNotEmpty(edtBillingApartmentNo.getText().toString().trim()))
                return true;
            else if (edtBillingAddress != null && Utility.isNotEmpty(edtBillingAddress.getText().toString().trim()))
                return true;
            else if (edtBillingCityState != null && Utility.isNotEmpty(edtBillingCityState.getText().toString().trim()))
                return true;
            else if (edtBillingZip != null && Utility.isNotEmpty(edtBillingZip.getText().toString().trim()))
                return true;
            else if (edtBillingPhone != null && Utility.isNotEmpty(edtBillingPhone.getText().toString().trim()))
                return true;

            else if (edtLocationName != null && Utility.isNotEmpty(edtLocationName.getText().toString().trim()))
                return true;
            else if (edtLocationApartmentNo != null && Utility.isNotEmpty(edtLocationApartmentNo.getText().toString().trim()))
                return true;
            else if (edtAddress != null && Utility.isNotEmpty(edtAddress.getText().toString().trim()))
                return true;
            else if (edtCityState != null && Utility.isNotEmpty(edtCityState.getText().toString().trim()))
                return true;
            else if (edtZip != null && Utility.isNotEmpty(edtZip.getText().toString().trim()))
                return true;
            else if (edtPhone != null && Utility.isNotEmpty(edtPhone.getText().toString().trim()))
                return true;

            // All twelve fields are blank or not yet bound.
            return false;
        }
    }
}
