/*
 * Edits the money side of one job invoice: the parts, service call, labor, other and shipping
 * amounts, which of them are taxable, the tax, the invoice total, the paid amount and an approval.
 * The caller first sets the ids and the unapplied amount. onActivityCreated then runs setData,
 * which loads database values and an invoice model, fills the fields, and only then attaches the
 * checkbox listeners. After that, every edit of an amount field, a taxable checkbox or the tax
 * field goes through calculateTotalInvoiceAmount, which rewrites the total and the paid field, and
 * rewrites the tax field unless the tax was typed by hand. Save either copies the values into the
 * model shared with ManageAccountingDetailsFragment or writes them to the job invoice row, then
 * goes back.
 */
package com.app.scc.fragmanageaccount;

import android.content.ContentValues;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsJobs;
import com.app.scc.model.ClsMngAccInvoiceDetails;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

public class ManageAccountFragment extends Fragment implements View.OnClickListener, DatabaseTables {
    private static final String TAG = ManageAccountFragment.class.getSimpleName();
    private EditText edtPartTotal, edtServiceCall, edtLabor, edtOther, edtShippingHandling, edtTax, edtInvoice;
    private EditText edtPaid, edtApprovedBy;
    private CheckBox checkBoxTax, checkBoxPartsTotal, checkBoxServiceCall, checkBoxLabor, checkBoxOther, checkBoxShippingHandling, checkApprovedBy;

    private TextView txtUnapply, txtDue;
    /**
     * The three ids are read by setData, so they must be set through their setters before
     * onActivityCreated runs. txbService and txbFreight are filled from the job invoice data in
     * setData.
     */
    private String invoiceId, custId, jobId, txbService = "", txbFreight = "";
    /**
     * Sales tax rate from the job invoice. It is multiplied directly by the taxable sum, so a
     * stored 0.08 means 8 percent. It stays 0.0 when no rate is stored.
     */
    private double taxSales = 0.0;
    private LinearLayout linearApprovedBy, linBottom;
    private Button btnSave, btnCancel;

    /**
     * Null until setData runs. For a new invoice it is the same object the details fragment holds
     * in clsAccDetails, so setters called on it change that fragment's model too.
     */
    private ClsMngAccInvoiceDetails clsInvoiceDetail = null;

    /**
     * Shared by the five item checkboxes. Unchecking, or checking while tax is already on,
     * recalculates directly. The first taxable item checked while tax is off routes the
     * recalculation through the tax box instead.
     */
    private final CompoundButton.OnCheckedChangeListener checkBoxChangeCalculation = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking a taxable item turns tax on; the tax box listener then recalculates
            if (isChecked && !checkBoxTax.isChecked()) {
                // The model keeps this flag in the sense setData uses it: true means the tax box
                // is checked.
                if (clsInvoiceDetail != null)
                    clsInvoiceDetail.setIsTaxExempt(true);
                checkBoxTax.setChecked(true);
            } else {
                if (edtTax != null)
                    calculateTotalInvoiceAmount(-1, false);
            }
        }
    };
    /**
     * Recalculates with the rate-based tax, so toggling the box replaces any hand-typed tax with
     * the computed value, or with 0.0 when unchecked.
     */
    private final CompoundButton.OnCheckedChangeListener checkBoxChangeCalculationFromTax = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (edtTax != null)
                calculateTotalInvoiceAmount(-1, false);
        }
    };

    /**
     * Used in setData as the paid amount when the invoice has none stored, so it must be set
     * before the fragment reaches onActivityCreated.
     */
    public void setUnApplyAmt(String unApplyAmt) {
        this.unApplyAmt = unApplyAmt;
    }

    String unApplyAmt = "";

    public ManageAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_account, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        checkBoxTax = view.findViewById(R.id.checkBoxTax);
        edtPartTotal = view.findViewById(R.id.edtPartTotal);
        edtServiceCall = view.findViewById(R.id.edtServiceCall);
        edtLabor = view.findViewById(R.id.edtLabor);
        edtOther = view.findViewById(R.id.edtOther);
        edtShippingHandling = view.findViewById(R.id.edtShippingHandling);
        checkBoxPartsTotal = view.findViewById(R.id.checkBoxPartsTotal);
        checkBoxServiceCall = view.findViewById(R.id.imgServiceCall);
        checkBoxLabor = view.findViewById(R.id.imgLabor);
        checkBoxOther = view.findViewById(R.id.checkBoxOther);
        checkBoxShippingHandling = view.findViewById(R.id.checkBoxShippingHandling);

        // The same watcher serves all five amount fields; none of them is written by the
        // calculation, so these listeners cannot trigger themselves.
        edtPartTotal.addTextChangedListener(calculateTaxWatcher);
        edtServiceCall.addTextChangedListener(calculateTaxWatcher);
        edtLabor.addTextChangedListener(calculateTaxWatcher);
        edtOther.addTextChangedListener(calculateTaxWatcher);
        edtShippingHandling.addTextChangedListener(calculateTaxWatcher);

        edtTax = view.findViewById(R.id.edtTax);
        // The tax field gets its own watcher so that hand-typed tax is kept rather than
        // overwritten. The calculation detaches it while it writes the tax itself.
        edtTax.addTextChangedListener(calculateTaxManuallyWatcher);

        edtInvoice = view.findViewById(R.id.edtInvoice);
        edtPaid = view.findViewById(R.id.edtPaid);
        checkApprovedBy = view.findViewById(R.id.checkApprovedBy);
        linearApprovedBy = view.findViewById(R.id.linearApprovedBy);
        edtApprovedBy = view.findViewById(R.id.edtApprovedBy);
        linBottom = view.findViewById(R.id.linBottom);

        // The bottom bar takes the theme colour stored in preferences, parsed as a colour string
        // by Color.parseColor.
        linBottom.setBackgroundColor(Color.parseColor(PreferenceData.getThemeColor()));

        txtDue = view.findViewById(R.id.txtDue);
        txtUnapply = view.findViewById(R.id.txtUnapply);
        btnSave = view.findViewById(R.id.btnSave);
        btnCancel = view.findViewById(R.id.btnCancel);

        checkApprovedBy.setOnClickListener(this);

        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setData must run first because setEnable only toggles views; the static isEnabled flag
        // of the details fragment decides whether this screen is editable.
        setData();
        setEnable(ManageAccountingDetailsFragment.isEnabled);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Account");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkApprovedBy:
                boolean check = ((CheckBox) view).isChecked();
                // INVISIBLE rather than GONE keeps the row's space, so the layout does not shift
                // when approval is toggled.
                if (check)
                    linearApprovedBy.setVisibility(View.VISIBLE);
                else
                    linearApprovedBy.setVisibility(View.INVISIBLE);
                break;
            case R.id.btnSave:
                onClickBtnSave();
                break;
            case R.id.btnCancel:
                ((MainFragmentActivity) requireActivity()).goBack();
                break;
        }
    }

    /**
     * On every edit of an amount field the total is rebuilt with the rate-based tax, which also
     * overwrites the tax field. A hand-typed tax is therefore lost as soon as any amount changes.
     */
    TextWatcher calculateTaxWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            calculateTotalInvoiceAmount(-1, false);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    TextWatcher calculateTaxManuallyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both branches take the tax from the tax field itself. Text that does not parse, such
            // as a lone ".", counts as zero, here and in calculateTotalInvoiceAmount.
            if (s.length() > 0 && Utility.isNotEmpty(s.toString()))
                calculateTotalInvoiceAmount(getAmount(edtTax), true);
            else
                calculateTotalInvoiceAmount(0.0, true);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Service call rate is the only required field. Blank amounts are stored as "0.0" through
     * getText. Both paths end by setting the details fragment's static isChanged flag and going
     * back.
     */
    public void onClickBtnSave() {
        if (!validate()) return;

        Utility.log(TAG, "Save clicked");

        // For a new invoice nothing is written to the database here; the values travel back to the
        // details fragment inside the model.
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            clsInvoiceDetail.setPartsTotalAmount(getText(edtPartTotal));
            clsInvoiceDetail.setServiceCallRate(getText(edtServiceCall));
            clsInvoiceDetail.setLaborRate(getText(edtLabor));
            clsInvoiceDetail.setOtherAmount(getText(edtOther));
            clsInvoiceDetail.setShippingAmount(getText(edtShippingHandling));
            clsInvoiceDetail.setTax(getText(edtTax));
            clsInvoiceDetail.setTotalInvoiceAmount(getText(edtInvoice));
            clsInvoiceDetail.setPaidAmount(getText(edtPaid));

            clsInvoiceDetail.setApproved(checkApprovedBy.isChecked());
            clsInvoiceDetail.setApprovedBy(checkApprovedBy.isChecked() ? edtApprovedBy.getText().toString().trim() : "");

            clsInvoiceDetail.setIsPartsTotalAmount(checkBoxPartsTotal.isChecked());
            clsInvoiceDetail.setIsServiceCallRate(checkBoxServiceCall.isChecked());
            clsInvoiceDetail.setIsLaborRate(checkBoxLabor.isChecked());
            clsInvoiceDetail.setIsOtherAmount(checkBoxOther.isChecked());
            clsInvoiceDetail.setIsShippingHandlingAmount(checkBoxShippingHandling.isChecked());

            // The details fragment is found by its tag. If it is no longer present, the edited
            // model is not handed back.
            Fragment accountingDetails = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
            if (accountingDetails != null)
                ((ManageAccountingDetailsFragment) accountingDetails).clsAccDetails = clsInvoiceDetail;

        } else {
            // Each key matches a column of the job invoice row; the boolean flags record which
            // items are taxable and whether the invoice is approved.
            ContentValues invoiceValue = new ContentValues();
            invoiceValue.put("PartsTotalAmount", getText(edtPartTotal));
            invoiceValue.put("ServiceCallRate", getText(edtServiceCall));
            invoiceValue.put("LaborRate", getText(edtLabor));
            invoiceValue.put("OtherAmount", getText(edtOther));
            invoiceValue.put("ShippingHandlingAmount", getText(edtShippingHandling));
            invoiceValue.put("Tax", getText(edtTax));
            invoiceValue.put("TotalInvoiceAmount", getText(edtInvoice));
            invoiceValue.put("PaidAmount", getText(edtPaid));
            invoiceValue.put("IsApproved", checkApprovedBy.isChecked());
            // The approver's name is kept only while the approval box is checked; otherwise an
            // empty string is stored.
            invoiceValue.put("ApprovedBy", checkApprovedBy.isChecked() ? edtApprovedBy.getText().toString().trim() : "");
            invoiceValue.put("IsPartsTotalAmount", checkBoxPartsTotal.isChecked());
            invoiceValue.put("IsServiceCallRate", checkBoxServiceCall.isChecked());
            invoiceValue.put("IsLaborRate", checkBoxLabor.isChecked());
            invoiceValue.put("IsOtherAmount", checkBoxOther.isChecked());
            invoiceValue.put("IsShippingHandlingAmount", checkBoxShippingHandling.isChecked());

            QueryDatabase.getInstance().updateJobInvoiceData(invoiceId, invoiceValue);
        }

        if (ManageAccountingDetailsFragment.isNewInvoice)
            MainFragmentActivity.toast(requireActivity(), "Account info saved successfully");
        else
            MainFragmentActivity.toast(requireActivity(), "Account info updated successfully");

        ManageAccountingDetailsFragment.isChanged = true;

        ((MainFragmentActivity) requireActivity()).goBack();
    }


    /**
     * Only the service call rate must be non-blank (after trimming); the other amounts fall back
     * to "0.0".
     */
    private boolean validate() {
        if (edtServiceCall.getText().toString().trim().length() == 0) {
            MainFragmentActivity.toast(requireActivity(), getString(R.string.please_enter_service_call_rate));
            return false;
        }
        return true;
    }

    /**
     * Trimmed text, or "0.0" when Utility.isNotEmpty rejects it. For example, "  12.5 " gives
     * "12.5" and "" gives "0.0", so callers never receive an empty amount.
     */
    private String getText(EditText editText) {
        return Utility.isNotEmpty(editText.getText().toString()) ? editText.getText().toString().trim() : "0.0";
    }

    /**
     * The field's amount. Empty text, or text that does not parse yet such as a lone ".", is 0.
     */
    private double getAmount(EditText editText) {
        try {
            return Double.parseDouble(getText(editText));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Loads everything the screen shows. The order matters: the item fields are filled before the
     * tax, the tax decision comes last, and the checkbox listeners are attached at the very end so
     * the setChecked calls made while loading do not recalculate.
     */
    private void setData() {
        String totalData[] = QueryDatabase.getInstance().getReceivePaymentInvoiceTotalData(custId);
        // Index 2 of the customer's payment totals is shown as the unapplied amount.
        txtUnapply.setText(Utility.filter(totalData[2]));

        Utility.log("TAG", invoiceId);
        // dueData holds, in order, the approved flag, the approver name and the due amount; the
        // first two are overwritten below when an invoice model exists.
        Object[] dueData = QueryDatabase.getInstance().getManageAccountDueData(invoiceId);
        checkApprovedBy.setChecked((boolean) dueData[0]);

        edtApprovedBy.setText(Utility.filter((String) dueData[1]));
        txtDue.setText(Utility.filter((String) dueData[2]));

        // The job's invoice data gives, in order, the taxable-service value, the sales rate and
        // the taxable-freight value.
        Object[] jobInVoiceSale = QueryDatabase.getInstance().getJobInVoiceTaxSalesAndTxbService(this.getJobId());

        txbService = Utility.filter((String) jobInVoiceSale[0]);

        taxSales = Utility.isNotEmpty(Utility.filter((String) jobInVoiceSale[1])) ? Double.parseDouble((String) jobInVoiceSale[1]) : 0.0;

        txbFreight = Utility.filter((String) jobInVoiceSale[2]);

        Utility.log("TAG", "TxbService:Sales:Freight ==> " + txbService + ":" + taxSales + ":" + txbFreight);

        if (checkApprovedBy.isChecked())
            linearApprovedBy.setVisibility(View.VISIBLE);
        else
            linearApprovedBy.setVisibility(View.INVISIBLE);

        // A new invoice has no row yet, so its model comes from the details fragment and may be
        // null if that fragment is not found.
        if (ManageAccountingDetailsFragment.isNewInvoice) {
            Fragment fragment = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
            if (fragment != null)
                clsInvoiceDetail = ((ManageAccountingDetailsFragment) fragment).clsAccDetails;
        } else {
            clsInvoiceDetail = QueryDatabase.getInstance().getInvoiceDataFromJobInvoice(invoiceId);
            Fragment fragment = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
            if (fragment != null && clsInvoiceDetail != null) {
                // For an existing invoice the parts total is taken from the details fragment's
                // model rather than the stored row, since it is computed there and the field here
                // is read-only.
                clsInvoiceDetail.setPartsTotalAmount(((ManageAccountingDetailsFragment) fragment).clsAccDetails.getPartsTotalAmount());
                ClsJobs clsJobs = QueryDatabase.getInstance().getJobDataUsingJobId(jobId);
                // The flag is stored negated from the job's value. Below, the tax box is checked
                // when this flag is true.
                clsInvoiceDetail.setIsTaxExempt(!clsJobs.isTaxExempt());
            }
        }
        if (clsInvoiceDetail != null) {
            checkBoxPartsTotal.setChecked(clsInvoiceDetail.isPartsTotalAmount());
            checkBoxServiceCall.setChecked(clsInvoiceDetail.isServiceCallRate());
            checkBoxLabor.setChecked(clsInvoiceDetail.isLaborRate());
            checkBoxOther.setChecked(clsInvoiceDetail.isOtherAmount());
            checkBoxShippingHandling.setChecked(clsInvoiceDetail.isShippingHandlingAmount());

            Utility.log(TAG, Utility.filter(clsInvoiceDetail.getPartsTotalAmount()));
            // Each of these setText calls fires calculateTaxWatcher, which writes a computed tax
            // into the tax field; the stored tax set afterwards replaces it.
            edtPartTotal.setText(Utility.filter(clsInvoiceDetail.getPartsTotalAmount()));
            edtServiceCall.setText(Utility.filter(clsInvoiceDetail.getServiceCallRate()));
            edtLabor.setText(getLaborRate());
            edtOther.setText(getOtherAmount());
            edtShippingHandling.setText(getShippingHandling());

            // This setText fires calculateTaxManuallyWatcher, so the total is recomputed using the
            // stored tax.
            edtTax.setText(Utility.filter(clsInvoiceDetail.getTax()));
            edtInvoice.setText(Utility.filter(clsInvoiceDetail.getTotalInvoiceAmount()));
            String paidAmount = Utility.filter(clsInvoiceDetail.getPaidAmount());

            // Example: no stored paid amount and unApplyAmt "25.00" shows 25.00 as paid. The paid
            // field has no watcher, so this does not recalculate.
            edtPaid.setText(Utility.isNotEmpty(paidAmount) ? paidAmount : unApplyAmt);

            checkApprovedBy.setChecked(clsInvoiceDetail.isApproved());
            edtApprovedBy.setText(Utility.filter(clsInvoiceDetail.getApprovedBy()));

            Utility.log("tag", "-------checkBoxTax : " + clsInvoiceDetail.isTaxExempt());
            // The tax box listener is not attached yet, so this only sets the state without
            // recalculating.
            checkBoxTax.setChecked(clsInvoiceDetail.isTaxExempt());
            // Recalculates the total with the stored tax left in the tax field; below, the
            // computed tax replaces it only when none is stored.
            calculateTotalInvoiceAmount(-1, true);
        } else
            edtPaid.setText(unApplyAmt);

        // The computed tax replaces the field when there is no model, no stored tax, or a negative
        // stored tax. For example, a stored "-1" is recomputed from the rate, while a stored
        // "3.50" is kept as a hand-set value.
        if (clsInvoiceDetail == null)
            calculateTotalInvoiceAmount(-1, false);

        else if (!Utility.isNotEmpty(clsInvoiceDetail.getTax()))
            calculateTotalInvoiceAmount(-1, false);
        else if (Double.parseDouble(clsInvoiceDetail.getTax()) < 0)
            calculateTotalInvoiceAmount(-1, false);
        else {
            Utility.log(TAG, "Manually set tax from user side");
        }
        // Attached only now so that loading does not fire them. From here on, user toggles drive
        // the recalculation.
        checkBoxTax.setOnCheckedChangeListener(checkBoxChangeCalculationFromTax);
        checkBoxPartsTotal.setOnCheckedChangeListener(checkBoxChangeCalculation);
        checkBoxServiceCall.setOnCheckedChangeListener(checkBoxChangeCalculation);
        checkBoxLabor.setOnCheckedChangeListener(checkBoxChangeCalculation);
        checkBoxOther.setOnCheckedChangeListener(checkBoxChangeCalculation);
        checkBoxShippingHandling.setOnCheckedChangeListener(checkBoxChangeCalculation);
    }

    private void setTaxEnability(boolean enable) {
        edtTax.setEnabled(enable);
    }

    /**
     * These three getters default a blank stored amount to "0.0". The fields are filled with the
     * same defaults, so isChanged compares like with like.
     */
    private String getShippingHandling() {
        return Utility.isNotEmpty(clsInvoiceDetail.getShippingAmount()) ? clsInvoiceDetail.getShippingAmount() : "0.0";
    }

    private String getOtherAmount() {
        return Utility.isNotEmpty(clsInvoiceDetail.getOtherAmount()) ? clsInvoiceDetail.getOtherAmount() : "0.0";
    }

    private String getLaborRate() {
        return Utility.isNotEmpty(clsInvoiceDetail.getLaborRate()) ? clsInvoiceDetail.getLaborRate() : "0.0";
    }

    /**
     * The parts total, invoice total and paid amount are always read-only: the parts total comes
     * from the details fragment and the other two are written by the calculation.
     */
    private void setEnable(boolean isEnabled) {
        checkApprovedBy.setEnabled(isEnabled);
        edtApprovedBy.setEnabled(isEnabled);
        edtServiceCall.setEnabled(isEnabled);
        edtLabor.setEnabled(isEnabled);
        edtOther.setEnabled(isEnabled);
        edtShippingHandling.setEnabled(isEnabled);

        setTaxEnability(isEnabled);

        edtPartTotal.setEnabled(false);
        edtInvoice.setEnabled(false);
        edtPaid.setEnabled(false);
        btnSave.setEnabled(isEnabled);
        edtApprovedBy.setEnabled(isEnabled);
    }


    /**
     * Rebuilds the invoice total from the five amount fields plus a tax. With isTaxAmount true the
     * tax is read from the tax field, and the field is left alone. Otherwise the tax is the
     * taxable sum times taxSales when the tax box is checked, else 0.0, and that value is written
     * into the field. Example: parts 100, service 50 (taxable), labor 40, other 10 (taxable),
     * shipping 0 and rate 0.08 give a taxable sum of 60, a tax of 4.8 and a total of 204.8.
     */
    private void calculateTotalInvoiceAmount(double manualTaxVal, boolean isTaxAmount) {
        Utility.log("tag", "------calculateTotalInvoiceAmount");
        // Parts Total
        double valPartTotal = getAmount(edtPartTotal);

        // Service Call Rate
        double valServiceManRate = getAmount(edtServiceCall);

        // Labor
        double valLabor = getAmount(edtLabor);

        // Other is kept as raw text and parsed further down, apart from getAmount.
        String valOtherString = edtOther.getText().toString(); // Other

        // Shipping & Handling
        double valShippingHandling = getAmount(edtShippingHandling);

        // An item counts toward the taxable sum only while its checkbox is checked and its field
        // has text; otherwise it adds 0.0.
        double taxablePartTotal = 0.0;
        if (checkBoxPartsTotal.isChecked()) {
            // Parts Total
            if (Utility.isNotEmpty(edtPartTotal.getText().toString())) {
                taxablePartTotal = getAmount(edtPartTotal);
            }
        }

        double taxableServiceCall = 0.0;
        if (checkBoxServiceCall.isChecked()) {
            // Service Call Rate
            if (Utility.isNotEmpty(edtServiceCall.getText().toString())) {
                taxableServiceCall = getAmount(edtServiceCall);
            }
        }

        double taxableLabor = 0.0;
        if (checkBoxLabor.isChecked()) {
            // Labor Rate
            if (Utility.isNotEmpty(edtLabor.getText().toString())) {
                taxableLabor = getAmount(edtLabor);
            }
        }

        // Unchecked Other is represented by the text "0.0", so it parses to zero below.
        String taxableOtherText = "0.0";
        if (checkBoxOther.isChecked())
            taxableOtherText = edtOther.getText().toString();

        double taxableShippingHandling = 0.0;
        if (checkBoxShippingHandling.isChecked()) {
            // Shipping & Handling
            if (Utility.isNotEmpty(edtShippingHandling.getText().toString())) {
                taxableShippingHandling = getAmount(edtShippingHandling);
            }
        }
        Utility.log("=======================");
        Utility.log("=======checkBoxPartsTotal : " + checkBoxPartsTotal.isChecked() + " == " + taxablePartTotal);
        Utility.log("=======checkBoxServiceCall : " + checkBoxServiceCall.isChecked() + " == " + taxableServiceCall);
        Utility.log("=======checkBoxLabor : " + checkBoxLabor.isChecked() + " == " + taxableLabor);
        Utility.log("=======checkBoxOther : " + checkBoxOther.isChecked() + " == " + taxableOtherText);
        Utility.log("=======checkBoxShippingHandling : " + checkBoxShippingHandling.isChecked() + " == " + taxableShippingHandling);

        // Other
        double taxableOther = 0.0;
        // A lone "-" or "." is what a user has while starting a number; it is treated as zero, and
        // any other unparseable text also leaves zero, because the exception is caught.
        if (Utility.isNotEmpty(taxableOtherText)
                && !taxableOtherText.equals("-")
                && !taxableOtherText.equals(".")) {
            try {
                taxableOther = Double.parseDouble(taxableOtherText);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Sum of the taxable (checked) items
        double totalTxbAmt = taxablePartTotal + taxableServiceCall + taxableLabor + taxableOther + taxableShippingHandling;
        Utility.log("TaxSales : " + taxSales);
        // The tax is rounded to two decimals before it is used, so the total and the tax field
        // agree.
        double calculatedTax = Utility.getTwoDecimal(totalTxbAmt * taxSales);

        // Other
        double valOther = 0.0;
        // Parsed with the same rules as the taxable Other text, but this value always counts
        // toward the total.
        if (Utility.isNotEmpty(valOtherString)
                && !valOtherString.equals("-")
                && !valOtherString.equals(".")) {
            try {
                valOther = Double.parseDouble(valOtherString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }


        // All five amounts count toward the total whether taxable or not; the checkboxes affect
        // only the tax.
        double total = valPartTotal + valServiceManRate + valLabor + valOther + valShippingHandling;

        double valTax;

        Utility.log("TaxSales : " + taxSales);

        // Blank or unparseable tax text leaves manualTax at 0.
        double manualTax = 0;
        try {
            manualTax = Double.parseDouble(Utility.filter(edtTax.getText().toString()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Hand-typed tax and the stored tax at load use the field value; every other caller gets
        // the rate-based tax, or zero when the tax box is off.
        if (isTaxAmount) {
            valTax = manualTax;
        } else {
            valTax = checkBoxTax.isChecked() ? calculatedTax : 0.0;
        }

        total = total + valTax;


        // Total Paid Amount
        double paidAmount = Utility.isNotEmpty(edtPaid.getText().toString()) ? Double.parseDouble(edtPaid.getText().toString().trim()) : 0.0;
        // The due amount is only logged here; txtDue keeps the value loaded in setData.
        double dueAmoount = total - paidAmount;

        // The invoice and paid fields have no text watchers, so writing them does not re-enter
        // this method.
        if (edtInvoice != null)
            edtInvoice.setText(String.valueOf(Utility.getTwoDecimal(total)));
        if (edtPaid != null)
            edtPaid.setText(String.valueOf(Utility.getTwoDecimal(paidAmount)));
        if (!isTaxAmount) {
            // Update the tax field without triggering the manual tax watcher
            if (edtTax != null && checkBoxTax != null) {
                // Without detaching the watcher, this write would re-enter the calculation in
                // manual mode through calculateTaxManuallyWatcher.
                edtTax.removeTextChangedListener(calculateTaxManuallyWatcher);
                edtTax.setText(String.valueOf(checkBoxTax.isChecked() ? calculatedTax : 0.0));
                edtTax.addTextChangedListener(calculateTaxManuallyWatcher);
            }
        }

        Utility.log("TAG", "Due Amount : " + dueAmoount);
    }

    public String getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }

    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getJobId() {
        return jobId;
    }

    /**
     * Set before the fragment reaches onActivityCreated; setData reads the job id for the tax data
     * and the tax-exempt flag.
     */
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * Reports whether the user edited the screen since loading. With a model, it compares the
     * service call, labor, other and shipping amounts and the approval against the model. With no
     * model, any non-blank amount or a checked approval counts. The parts total, tax, total and
     * paid fields are not compared.
     */
    public boolean isChanged() {
        if (clsInvoiceDetail != null) {
            if (edtServiceCall != null && !(edtServiceCall.getText().toString().trim().equals(Utility.filter(clsInvoiceDetail.getServiceCallRate()))))
                return true;
            if (edtLabor != null && !(edtLabor.getText().toString().trim().equals(getLaborRate())))
                return true;
            if (edtOther != null && !(edtOther.getText().toString().trim().equals(getOtherAmount())))
                return true;
            if (edtShippingHandling != null && !(edtShippingHandling.getText().toString().trim().equals(getShippingHandling())))
                return true;
            if (checkApprovedBy != null && !(checkApprovedBy.isChecked() == clsInvoiceDetail.isApproved()))
                return true;
            // The approver name only matters while approval is checked; a name left in a hidden
            // row is not a change.
            if (checkApprovedBy.isChecked() && edtApprovedBy != null && !(edtApprovedBy.getText().toString().trim().equals(Utility.filter(clsInvoiceDetail.getApprovedBy()))))
                return true;


        } else {
            // With no model, the fields started out blank, so any text in them is a change.
            if (edtServiceCall != null && Utility.isNotEmpty(edtServiceCall.getText().toString().trim()))
                return true;
            if (edtLabor != null && Utility.isNotEmpty(edtLabor.getText().toString().trim()))
                return true;
            if (edtOther != null && Utility.isNotEmpty(edtOther.getText().toString().trim()))
                return true;
            if (edtShippingHandling != null && Utility.isNotEmpty(edtShippingHandling.getText().toString().trim()))
                return true;
            if (checkApprovedBy != null && checkApprovedBy.isChecked())
                return true;
        }
        return false;
    }
}
