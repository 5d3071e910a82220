/*
 * Shows one job invoice for viewing or creating, keeps its total and amount due in step with the
 * service call and labor rates, the taxable-component toggles and the parts list, and writes the
 * invoice to the local database. onCreate either builds a new invoice object from the job,
 * billing, customer, office, equipment, part and service data and decides which amounts are
 * taxable, or leaves the loading to setData, which runs from onActivityCreated once the views
 * exist. calculateTotalInvoiceAmount does the tally. refreshTotalNDue shows its result and saves
 * an existing invoice at once, while a new invoice is written by saveAllData after checkValidation
 * passes. The rows open sub-screens that work on the same invoice by id, and the static
 * isNewInvoice, isChanged and isEnabled flags carry state between those screens and this one.
 */
package com.app.scc.fragmanageaccount;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.enums.MyEnum;
import com.app.scc.fragment.EmailJobDialogFragment;
import com.app.scc.fragment.ReceivePaymentPopupFragment;
import com.app.scc.interfaces.OnItemSelected;
import com.app.scc.model.ClsAccountJobParts;
import com.app.scc.model.ClsBillingToOwner;
import com.app.scc.model.ClsCustomer;
import com.app.scc.model.ClsEquipment;
import com.app.scc.model.ClsJobs;
import com.app.scc.model.ClsMngAccInvoiceDetails;
import com.app.scc.model.ClsServicePerformed;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.ui.CustomSpinner;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 */
public class ManageAccountingDetailsFragment extends Fragment implements
		View.OnClickListener, DatabaseTables, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {
	/**
	 * The invoice record that saveAllData writes. For a new invoice onCreate fills it, and setData
	 * makes clsInvoice and clsInvoiceTemp point to this same object, so a change made through
	 * either name shows in both. For an existing invoice it stays a separate object that receives
	 * the amounts and flags mirrored from clsInvoice.
	 */
	public ClsMngAccInvoiceDetails clsAccDetails = new ClsMngAccInvoiceDetails();
	/**
	 * Equipment copied from the job for a new invoice, each entry with a fresh id and marked new;
	 * saveAllData inserts one invoice equipment row per entry.
	 */
	public ArrayList<ClsEquipment> listEquipment = new ArrayList<ClsEquipment>();
	public ArrayList<ClsServicePerformed> listServicePerformeds = new ArrayList<ClsServicePerformed>();
	public ArrayList<ClsAccountJobParts> listParts = new ArrayList<ClsAccountJobParts>();
	/**
	 * The invoice the screen draws and totals. It stays null until setData runs from
	 * onActivityCreated, so callbacks that read it must not fire before then; the spinner listener
	 * checks for this.
	 */
	ClsMngAccInvoiceDetails clsInvoice = null;
	/**
	 * Kept by setData so that isChanged() can compare the key chosen in the spinner with the type
	 * the invoice started with.
	 */
	ClsMngAccInvoiceDetails clsInvoiceTemp = null;

	/**
	 * True until setData has run once. Only that first setData recomputes the total of an invoice
	 * whose type is not set; later runs show the stored total.
	 */
	boolean isExecuteFromOnCreate = true;

	// required for inflating the view
	private RelativeLayout relBillingLocation, relOtherDetails, relAccount,
			relParts, relManageAccounting, relServicePerformed,
			relEquipments, relWarranty;
	private LinearLayout linearServiceCallLabor;
	private View viewWarranty;

	// required for getting the parameters passed
	private String invoiceId, jobId, custId, invoiceType;
	/**
	 * Spinner entries built by createInvoiceTypeList, with a "Select" entry of key "0" always at
	 * position 0, which checkValidation reads as no choice.
	 */
	private final ArrayList<ClsKeyValue> listType = new ArrayList<>();
	private TextView txtDue, txtUnapply, txtTotal, txtReceiveFunds,
			txtSendAndEmail, txtPresent, txtPartQtyTotal = null;
	private ImageView imgSave, imgCancel,imgServiceCall,imgLabor;
	private CustomSpinner spinnerType;
	/**
	 * Sum of quantity times price over the parts. Each call to
	 * getPartsQuantityTotalInClsAccDetails rebuilds it from zero, and getPartsPriceTotal hands it
	 * on.
	 */
	private double partsPriceTotal;

	private final boolean isFromFragmentBack = false;

	private EditText edtServiceCall,edtLabor;
	private CheckBox checkShowFunds = null;

	/**
	 * Attached to both rate fields by setTextChangeListeners. After every edit it copies both
	 * trimmed texts into clsInvoice and clsAccDetails, using "0.00" for an empty field, then
	 * recomputes through refreshTotalNDue, which also saves an existing invoice.
	 */
	private TextWatcher textChangeListener = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable editable) {

			clsInvoice.setLaborRate(Utility.isNotEmpty(edtLabor.getText().toString().trim()) ? edtLabor.getText().toString().trim() : "0.00");
			clsInvoice.setServiceCallRate(Utility.isNotEmpty(edtServiceCall.getText().toString().trim()) ? edtServiceCall.getText().toString().trim() : "0.00");


			clsAccDetails.setLaborRate(Utility.isNotEmpty(edtLabor.getText().toString().trim()) ? edtLabor.getText().toString().trim() : "0.00");
			clsAccDetails.setServiceCallRate(Utility.isNotEmpty(edtServiceCall.getText().toString().trim()) ? edtServiceCall.getText().toString().trim() : "0.00");

			refreshTotalNDue();

		}
	};
	private static final int SAVE_AND_EMAIL = 1;
	private static final int E_MAIL = 2;
	private ScrollView scrollView = null;

	private LinearLayout relTop;
	/**
	 * Static, so it is shared by every instance. onCreate reads it, so the caller must set it
	 * before the fragment is created. onDetach resets isNewInvoice to false; onCreate and
	 * onDestroy reset isChanged, which the sub-screens set when they save a change.
	 */
	public static boolean isNewInvoice = false;
	public static boolean isChanged = false;
	/**
	 * Read in onActivityCreated to enable or disable the rate fields, their tax toggles and the
	 * show-funds box. Being static, a value set for one screen carries over to later instances
	 * until it is set again.
	 */
	public static boolean isEnabled;
	/**
	 * Set by setData: true when the invoice was built in onCreate rather than loaded. isChanged()
	 * uses it to choose how to compare the spinner selection.
	 */
	private boolean isNewInvoiceFrom = false;

	/**
	 * Tax settings of the job, loaded in onCreate and loaded again by getTotalInvoiceAmount.
	 * txbService and txbFreight are compared with the letter codes in onCreate, and taxSales is
	 * the multiplier applied to the taxable sum.
	 */
	private String txbService = "";
	private String txbFreight = "";
	private double taxSales = 0;

	public ManageAccountingDetailsFragment() {
		// Required empty public constructor
	}

	/**
	 * Runs before any view exists, so it works only on data. jobId and custId must already be set
	 * through the setters, because the queries here use them. The default parts and performed
	 * services are loaded for both new and existing invoices; the rest runs only when isNewInvoice
	 * is set.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isChanged = false;
		isExecuteFromOnCreate = true;
		partsPriceTotal = 0;
		setDefaultPartsValue();
		setDefaultPerfomedServiceValue();

		// Three strings. Index 0 is compared with the service codes below, index 1 is parsed as
		// the tax multiplier (0 when empty), and index 2 is compared with the freight codes.
		Object[] jobInVoiceSale = QueryDatabase.getInstance()
				.getJobInVoiceTaxSalesAndTxbService(getJobId());

		txbService = Utility.filter((String) jobInVoiceSale[0]);
		taxSales = Utility.isNotEmpty(Utility.filter((String) jobInVoiceSale[1])) ? Double.parseDouble((String) jobInVoiceSale[1]) : 0;
		txbFreight = Utility.filter((String) jobInVoiceSale[2]);

		Utility.log("TAG", "TxbService:Sales:Freight ==> " + txbService + ":"
				+ taxSales + ":" + txbFreight);

		boolean isServiceCallRate = false;
		boolean isPartsTotalAmount = false;
		boolean isLaborRate = false;
		boolean isOtherAmount = false;
		boolean isShippingHandlingAmount = false;

		if (isNewInvoice) {
			// The invoice number comes from the database query, while the row id is an unused
			// random value from generateUniqueId; the two come from separate sources.
			String invoiceNo= QueryDatabase.getInstance().generateInvoiceId(String.valueOf(jobId));
			// Create instance of ClsMngAccInvoiceDetails if this is new invoice
			invoiceId = String.valueOf(generateUniqueId("JobInvoices", "InvoiceId"));
			clsAccDetails = new ClsMngAccInvoiceDetails();
			clsAccDetails.setInvoiceId(invoiceId);
			clsAccDetails.setInvoiceNo(invoiceNo);
			clsAccDetails.setTechnicianId(PreferenceData.getUserId());

			// Set BillToOwner details
			ClsBillingToOwner clsBilling = QueryDatabase.getInstance()
					.getBillToOwnerDetailsFromJobId(getJobId());
			// Billing and location names are the first and last name joined by a space, each
			// passed through Utility.filter. When no record is found these fields stay unset, and
			// checkValidation does not test them.
			if (clsBilling != null) {
				clsAccDetails.setBillingName(Utility.filter(clsBilling
						.getFirstName())
						+ " "
						+ Utility.filter(clsBilling.getLastName()));
				clsAccDetails.setBillingAddress(clsBilling.getAddress());
				clsAccDetails.setBillingCityState(clsBilling.getCityState());
				clsAccDetails.setBillingPhone(clsBilling.getMobile());
				clsAccDetails.setBillingZip(clsBilling.getZip());
				clsAccDetails.setBillingApartmentNo(clsBilling.getAptNo());
			}

			// Set location details
			ClsCustomer clsCustomer = QueryDatabase.getInstance()
					.getCustomerDetailsFromCustomerId(getCustId());
			if (clsCustomer != null) {
				clsAccDetails.setLocationName(Utility.filter(clsCustomer
						.getFirstName())
						+ " "
						+ Utility.filter(clsCustomer.getLastName()));
				clsAccDetails.setLocationAddress(clsCustomer.getAddress());
				clsAccDetails.setLocationCityState(clsCustomer.getCityState());
				clsAccDetails.setLocationZip(clsCustomer.getZip());
				clsAccDetails.setLocationPhone(clsCustomer.getMobile());
				clsAccDetails
						.setLocationApartmentNo(clsCustomer.getAptNo());
			}

			// Set company details
			ContentValues contentValues = QueryDatabase.getInstance()
					.getOfficeDetailsUsingJobIdFromOffices(jobId);
			// Company fields come from the job's office. checkValidation requires the company
			// name, address and zip, so when no office row is found, saving fails until those are
			// filled in.
			if (contentValues != null) {
				clsAccDetails.setCompanyName(contentValues
						.getAsString("PhysicalName"));
				clsAccDetails.setCompanyAddress(contentValues
						.getAsString("PhysicalAddress"));
				clsAccDetails.setCompanyCityState(contentValues
						.getAsString("PhysicalCityStateZip"));
				clsAccDetails.setCompanyZip(contentValues
						.getAsString("PhysicalZip"));
				clsAccDetails.setCompanyPhone(contentValues
						.getAsString("PhysicalPhone"));
			}

			// Set equipment detail from job equipment
			listEquipment = QueryDatabase.getInstance().getEquipmentData(jobId);
			// Each job equipment entry gets a new id from
			// ManageAccountEquipmentInvoiceViewFragment.generateUniqueId and this invoice's id. It
			// is marked new so that saveAllData gives it fresh sync fields.
			for (ClsEquipment clsEquipment : listEquipment) {
				clsEquipment.setCustEquipId(String
						.valueOf(ManageAccountEquipmentInvoiceViewFragment
								.generateUniqueId()));
				clsEquipment.setInvoiceId(invoiceId);
				clsEquipment.setNew(true);
			}

			// The call-taken date comes from the call pad record and the service-start date from
			// the job appointment; both are passed through Utility.filter.
			String callTakenDate = QueryDatabase.getInstance()
					.getCallPadCreatedDateFromJobId(jobId);
			clsAccDetails.setDateCallTaken(Utility
					.filter(callTakenDate));

			callTakenDate = QueryDatabase.getInstance()
					.getJobAppointmentCreatedDateFromJobId(jobId);
			clsAccDetails.setDateServiceStarted(Utility
					.filter(callTakenDate));

			// Set customer complain
			ClsJobs clsJobs = QueryDatabase.getInstance().getJobDataUsingJobId(
					jobId);

			// The job record is read without a null check, so it must exist. When the job has no
			// completed date, getCurrentDate() is used, so a new invoice has a completed date even
			// for a job not yet completed.
			clsAccDetails.setDateCompleted(Utility.isNotEmpty(clsJobs.getJobCompletedDate()) ? Utility
					.filter(clsJobs.getJobCompletedDate()) : getCurrentDate());
			clsAccDetails.setCustomerComplaint(Utility.filter(clsJobs
					.getComplain()));
			clsAccDetails.setServiceCallRate(clsJobs.getServiceRate());
			// The stored flag is the opposite of the job's tax-exempt flag. In this fragment
			// isTaxExempt() true means tax is added to the total, as calculateTotalInvoiceAmount
			// shows. Show funds starts on for new invoices.
			clsAccDetails.setIsTaxExempt(!clsJobs.isTaxExempt());
			clsAccDetails.setShowFund(true);

			// Chooses which of the five amounts count toward tax. For a tax-exempt job all five
			// flags stay false, and with taxSales at zero or below all five are set. Otherwise the
			// codes pick a set, tested in this order: service "n", then service or freight "y",
			// then service "l", then freight "n", then a fallback. Example: service "l" with
			// freight "y" takes the second branch, so parts, shipping, service call and labor are
			// all taxable.
			if(!clsJobs.isTaxExempt()){
				if(taxSales>0){
					if (txbService.equalsIgnoreCase("n")) {

						isPartsTotalAmount = true;
						isShippingHandlingAmount = true;
						isOtherAmount = false;
						isLaborRate = false;

					} else if (txbService.equalsIgnoreCase("y")
							|| txbFreight.equalsIgnoreCase("y")) {

						isPartsTotalAmount = true;
						isShippingHandlingAmount = true;
						isServiceCallRate = true;
						isLaborRate = true;

					} else if (txbService.equalsIgnoreCase("l")) {

						isPartsTotalAmount = true;
						isShippingHandlingAmount = true;
						isServiceCallRate = false;
						isLaborRate = true;

					}else if (txbFreight.equalsIgnoreCase("n")) {

						isPartsTotalAmount = true;
						isShippingHandlingAmount = false;
						isServiceCallRate = true;
						isLaborRate = true;

					} else {
						isPartsTotalAmount = true;
						isShippingHandlingAmount = true;
						isServiceCallRate = true;
						isLaborRate = true;

					}

					// Both arms set isOtherAmount, so whenever taxSales is positive the other
					// amount is taxable, whatever the branch above chose. The office setting only
					// adds the service call, and only for service code "l".
					if (QueryDatabase.getInstance().getOfficesIsToTreatServiceCallAsLabor(jobId) && txbService.equalsIgnoreCase("l")) {
						// Office treats service call as labor
						isServiceCallRate = true;
						isOtherAmount = true;

					} else {
						isOtherAmount = true;
					}
				}else{
					isPartsTotalAmount = true;
					isServiceCallRate = true;
					isLaborRate = true;
					isOtherAmount = true;
					isShippingHandlingAmount = true;
				}

			}

			// The flags are stored on the invoice, and from then on the toggles and every later
			// total read them from there.
			clsAccDetails.setIsPartsTotalAmount(isPartsTotalAmount);
			clsAccDetails.setIsServiceCallRate(isServiceCallRate);
			clsAccDetails.setIsLaborRate(isLaborRate);
			clsAccDetails.setIsOtherAmount(isOtherAmount);
			clsAccDetails.setIsShippingHandlingAmount(isShippingHandlingAmount);

		}
		// Runs for both new and existing invoices after isNewInvoice is known, because the list
		// differs between the two.
		createInvoiceTypeList();
	}

	/**
	 * Adds every amount into the total but only the flagged ones into the tax base, then adds the
	 * tax when invoice.isTaxExempt() is true. The service call and labor amounts used for tax come
	 * from the edit fields, while those used in the total come from the invoice object. Example:
	 * parts 100, service call 50, labor 30, no other amount, shipping 10, taxSales 0.08, with only
	 * parts and shipping flagged: tax base 110, tax 8.8, total 190 + 8.8 = 198.8. The tax and
	 * total are written to clsInvoice and clsAccDetails whatever invoice is passed.
	 */
	private double calculateTotalInvoiceAmount(ClsMngAccInvoiceDetails invoice) {
		double partTotalAmount = 0.0, serviceCallAmount = 0.0,
				laborAmount = 0.0, shippingHandlingAmount = 0.0;
		Utility.log("tag", "------calculateTotalInvoiceAmount");
		partTotalAmount = getDoubleValue(invoice.getPartsTotalAmount());
		serviceCallAmount = getDoubleValue(invoice.getServiceCallRate());
		laborAmount = getDoubleValue(invoice.getLaborRate());
		String otherAmount = invoice.getOtherAmount();
		shippingHandlingAmount = getDoubleValue(invoice.getShippingAmount());

		double taxablePartTotal = 0, taxableServiceCall = 0, taxableLabor = 0, taxableShippingHandling = 0;
		String taxableOtherText = "0.0";

		if (invoice.isPartsTotalAmount() && Utility.isNotEmpty(getDoubleValue(invoice.getPartsTotalAmount()))) {
			taxablePartTotal = getDoubleValue(invoice.getPartsTotalAmount());
		}

		if (invoice.isServiceCallRate() && Utility.isNotEmpty(edtServiceCall.getText().toString())) {
			taxableServiceCall = getDoubleValue(edtServiceCall.getText().toString().trim());
		}

		if (invoice.isLaborRate() && Utility.isNotEmpty(edtLabor.getText().toString()))
			taxableLabor = getDoubleValue(edtLabor.getText().toString().trim());

		if (invoice.isOtherAmount())
			taxableOtherText = invoice.getOtherAmount();


		if (invoice.isShippingHandlingAmount() && Utility.isNotEmpty(invoice.getShippingAmount())) {
			taxableShippingHandling = getDoubleValue(invoice.getShippingAmount());
		}

		Utility.log("++++++++++++++++++++");
		Utility.log("++++++++++checkBoxPartsTotal : " + taxablePartTotal);
		Utility.log("++++++++++checkBoxServiceCall : " + taxableServiceCall);
		Utility.log("++++++++++checkBoxLabor : " + taxableLabor);
		Utility.log("++++++++++checkBoxOther : " + taxableOtherText);
		Utility.log("++++++++++checkBoxShippingHandling : "
				+ taxableShippingHandling);

		// The other amount is kept as text so that partial input can be skipped. It is parsed only
		// when the invoice's other amount is not empty and the text is not a lone "-" or ".", and
		// a parse failure leaves it at zero.
		double taxableOther=0.0;
		if(Utility.isNotEmpty(otherAmount) && !taxableOtherText.equals("-") && !taxableOtherText.equals("."))
			try {
				taxableOther=Double.parseDouble(taxableOtherText);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

		double totalForTax = 0.0;

		// only the amounts marked as taxable are counted for tax
		totalForTax = totalForTax + taxablePartTotal + taxableServiceCall + taxableLabor + taxableOther + taxableShippingHandling;

		Utility.log("TaxSales : " + taxSales + " totalForTax : " + totalForTax
				+ "invoice.tax : " + invoice.getTax());

		// The tax is taxSales times the flagged sum, passed through Utility.getTwoDecimal before
		// it is added to the total.
		double tax = Utility.getTwoDecimal(totalForTax * (taxSales));

		double totalInvoice = 0.0;
		double otherAmountValue=0;
		if(Utility.isNotEmpty(otherAmount) && !otherAmount.equals("-") && !otherAmount.equals("."))
			try {
				otherAmountValue=Double.parseDouble(otherAmount);
			} catch (NumberFormatException e) {
				e.printStackTrace();

			}
		totalInvoice = totalInvoice + partTotalAmount + serviceCallAmount
				+ laborAmount + otherAmountValue + shippingHandlingAmount;
		Utility.log("TaxSales : " + taxSales + " " + totalInvoice + " " + tax);
		totalInvoice += invoice.isTaxExempt() ? tax : 0.0;
		clsInvoice.setTax(String.valueOf(invoice.isTaxExempt() ? tax : 0.0));
		clsAccDetails.setTax(clsInvoice.getTax());
		clsInvoice.setTotalInvoiceAmount(String.valueOf(totalInvoice));
		clsAccDetails.setTotalInvoiceAmount(String.valueOf(totalInvoice));

		return totalInvoice;
	}

	/**
	 * Creates the list of invoice types
	 */
	private void createInvoiceTypeList() {
		// New invoices leave out the type keys "1" and "3"; existing invoices get every entry of
		// MyEnum.getInvoiceTypeList(). "Select" is inserted at index 0 after the clear, so
		// repeated calls add it once.
		listType.clear();

		if (isNewInvoice) {
			for (ClsKeyValue item : MyEnum.getInvoiceTypeList()) {
				if (!item.getKey().equalsIgnoreCase("1")
						&& !item.getKey().equalsIgnoreCase("3"))
					listType.add(item);
			}
		} else {
			listType.addAll(MyEnum.getInvoiceTypeList());
		}

		listType.add(0, new ClsKeyValue("0", "Select"));
	}

	/**
	 * Returns the current system date as per required format for the given API
	 * 
	 * @return string containing current system date
	 */
	private String getCurrentDate() {
		// Local time as year-month-day, a "T", then hour:minute:second. The month is shifted by
		// one because Calendar months start at 0, and each part after the year goes through
		// Utility.convertTwoDigit.
		Calendar calendar = Calendar.getInstance();
		return String.valueOf(calendar.get(Calendar.YEAR)) + "-"
				+ Utility.convertTwoDigit(calendar.get(Calendar.MONTH) + 1)
				+ "-" + Utility.convertTwoDigit(calendar.get(Calendar.DATE))
				+ "T"
				+ Utility.convertTwoDigit(calendar.get(Calendar.HOUR_OF_DAY))
				+ ":" + Utility.convertTwoDigit(calendar.get(Calendar.MINUTE))
				+ ":" + Utility.convertTwoDigit(calendar.get(Calendar.SECOND));
	}

	/**
	 * Loads the default parts of the job from the part orders queue
	 */
	private void setDefaultPartsValue() {
		// Clearing first means a new type choice replaces the default parts instead of adding to
		// them. Before setData has run, clsInvoice is null and type "0" is requested; after a
		// spinner choice the chosen type is used. Parts without an invoice part id get an unused
		// one from the InvoiceParts table, and every part is marked new so that saveAllData writes
		// IsNew for it.
		if (listParts != null && listParts.size() > 0)
			listParts.clear();
		ArrayList<ClsAccountJobParts> data = QueryDatabase.getInstance()
				.getAccountJobPartsDataFromPartOrdersQueue(jobId,
						clsInvoice == null ? "0" : clsInvoice.getType());
		Utility.log("TAG", "Default Size : " + data.size());
		for (ClsAccountJobParts clsPart : data) {
			String invoicePartId = Utility.filter(clsPart.getInvoicePartId());
			if (invoicePartId.length() == 0)
				invoicePartId = String.valueOf(generateUniqueId("InvoiceParts", "invoicePartId"));
			clsPart.setInvoicePartId(invoicePartId);
			clsPart.setNew(true);
		}
		listParts.addAll(data);
	}

	/**
	 * Loads the default performed services of the job
	 */
	private void setDefaultPerfomedServiceValue() {
		// Appends to listServicePerformeds without clearing it; in this class only onCreate calls
		// it. Each entry is marked new, so saveAllData writes IsNew and IsDeleted for it.
		ArrayList<ClsServicePerformed> data = QueryDatabase.getInstance()
				.getServicePerformedListFromJobAppointment(jobId);
		Utility.log("TAG", "Default Size : " + data.size());
		for (ClsServicePerformed servicePerformed : data) {
			servicePerformed.setNew(true);
		}
		listServicePerformeds.addAll(data);
	}

	/**
	 * Clearing the static flag here means the next instance opens an existing invoice unless the
	 * caller sets the flag again.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		isNewInvoice = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_manage_accounting,
				container, false);
	}

	/**
	 * Looks up and wires every view, but shows no invoice data yet, because setData runs later
	 * from onActivityCreated. All listeners registered here route to this fragment's onClick and
	 * onCheckedChanged.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		scrollView = view.findViewById(R.id.scrollView);

		relTop = view.findViewById(R.id.relTop);
		relManageAccounting = view
				.findViewById(R.id.relManageAccounting);
		relEquipments = view.findViewById(R.id.relEquipments);
		relServicePerformed = view
				.findViewById(R.id.relServicePerformed);
		relParts = view.findViewById(R.id.relParts);
		relAccount = view.findViewById(R.id.relAccount);
		linearServiceCallLabor = view.findViewById(R.id.linearServiceCallLabor);
		relWarranty = view.findViewById(R.id.relWarranty);
		viewWarranty = view.findViewById(R.id.viewWarranty);
		relBillingLocation = view
				.findViewById(R.id.relBillingLocation);
		relOtherDetails = view
				.findViewById(R.id.relOtherDetails);

		// Registered before setData calls setChecked, so that call also sets the row visibility
		// through onCheckedChanged.
		checkShowFunds = view.findViewById(R.id.checkShowFunds);
		checkShowFunds.setOnCheckedChangeListener(this);

		edtServiceCall = view.findViewById(R.id.edtServiceCall);
		edtLabor = view.findViewById(R.id.edtLabor);

		imgServiceCall = view.findViewById(R.id.imgServiceCall);
		imgLabor = view.findViewById(R.id.imgLabor);

		imgServiceCall.setOnClickListener(this);
		imgLabor.setOnClickListener(this);

		txtReceiveFunds = view.findViewById(R.id.txtReceiveFunds);
		txtReceiveFunds.setOnClickListener(this);

		txtSendAndEmail = view.findViewById(R.id.txtSendAndEmail);
		txtSendAndEmail.setOnClickListener(this);

		txtPresent = view.findViewById(R.id.txtPresent);
		txtPresent.setOnClickListener(this);

		txtDue = view.findViewById(R.id.txtDue);
		txtUnapply = view.findViewById(R.id.txtUnapply);
		txtTotal = view.findViewById(R.id.txtTotal);
		LinearLayout livBottom = view
				.findViewById(R.id.linBottom);
		// The bottom bar takes its theme color string from preferences, and Color.parseColor
		// throws on text it cannot read.
		livBottom.setBackgroundColor(Color.parseColor(PreferenceData
				.getThemeColor()));

		imgSave = view.findViewById(R.id.imgSave);
		imgCancel = view.findViewById(R.id.imgCancel);

		relManageAccounting.setOnClickListener(this);
		relEquipments.setOnClickListener(this);
		relServicePerformed.setOnClickListener(this);
		relParts.setOnClickListener(this);
		relAccount.setOnClickListener(this);
		relWarranty.setOnClickListener(this);
		relBillingLocation.setOnClickListener(this);
		relOtherDetails.setOnClickListener(this);

		imgSave.setOnClickListener(this);
		imgCancel.setOnClickListener(this);
		// The warranty row is visible only for invoice type key "3"; the receive-funds button is
		// always shown.
		setBottomWarrantyViewVisibility();
		setBottomReceivePaymentViewVisibility();

		Utility.log("TAG", "Invoice Type main : " + invoiceType);

		// If new invoice then show +Create new invoice header
		// else show Email button
		if (isNewInvoice) {
			txtPresent.setVisibility(View.GONE);


			relTop.setVisibility(View.VISIBLE);
			txtSendAndEmail.setText("Save");
		} else {
			txtPresent.setVisibility(View.VISIBLE);
			relTop.setVisibility(View.GONE);
			txtSendAndEmail.setText("Email");
		}

		// Populate drop down menu
		spinnerType = view.findViewById(R.id.spinnerType);
		// Existing invoices get a view-only spinner, and setEnabled also disables it unless
		// isNewInvoice is set.
		if (!isNewInvoice)
			spinnerType.setViewOnly();
		// The callback does nothing until setData has created clsInvoice. After that, a choice
		// stores the type, reloads the default parts for it, recounts them into the parts total
		// and recomputes the total and due. The paid amount goes through String.valueOf, filter
		// and comma removal before it is parsed again. Example: a total of 198.8 with 250 paid
		// shows a due of 0.0, since due is kept at zero or above.
		spinnerType.setOnItemSelected(new OnItemSelected() {

			@Override
			public void onItemSelected(Object object) {

				if (clsInvoice != null) {

					ClsKeyValue keyValue=(ClsKeyValue) object;
					clsInvoice.setType(keyValue.getKey());
					Utility.log("TAG",
							"Invoice Type Selected Key   : "
									+ keyValue.getKey());
					Utility.log("TAG",
							"Invoice Type Selected Value : "
									+ keyValue.getValue());
					// Save type to temp object clsAccDetails
					if (isNewInvoice) {
						clsAccDetails.setType(keyValue.getKey());
					}

					// setInvoiceType changes the field that the account row in onClick and setData
					// both read.
					setInvoiceType(clsInvoice.getType());
					setDefaultPartsValue();
					setPartCountInTextview();
					double total = calculateTotalInvoiceAmount(clsInvoice);
					clsAccDetails.setTotalInvoiceAmount(String.valueOf(Utility.getTwoDecimal(total)));

					double paidAmt = Utility.isNotEmpty(clsInvoice
							.getPaidAmount()) ? Double
							.parseDouble(clsInvoice.getPaidAmount()) : 0.0;
					String filterPaidAmount = Utility.filter(String
							.valueOf(paidAmt));
					paidAmt = Utility.isNotEmpty(filterPaidAmount) ? Double
							.parseDouble(filterPaidAmount.replace(",", ""))
							: 0.0;
					double due = total - paidAmt;
					txtTotal.setText(String.valueOf(Utility.getTwoDecimal(total)));
					txtDue.setText(String
							.valueOf(Utility.getTwoDecimal(due < 0.0 ? 0.0 : due)));

					Utility.log("TAG",
							"Final Total selected :: " + total);

				}
			}
		});
		spinnerType.setData(listType);

		// On first creation clsInvoice is still null here, and setData selects the type later.
		// When the view is rebuilt for an instance that has already run setData, the previous type
		// is selected here.
		if (clsInvoice != null) {
			spinnerType.setSelectedKey(clsInvoice.getType());
		}
		spinnerType.setDefaultSelection();

		// Add textview reference for part quantities
		txtPartQtyTotal = view.findViewById(R.id.txtPartQtyTotal);
		// Besides setting the label, this writes the parts count and total into clsAccDetails, and
		// into clsInvoice when it exists.
		txtPartQtyTotal.setText(getPartsQuantityTotalInClsAccDetails());
	}

	/**
	 * Adds or removes the one shared textChangeListener instance; removal works because the same
	 * object is passed both times. Callers detach it around setText so that filling a field in
	 * code is not taken as an edit.
	 */
	private void setTextChangeListeners(boolean set) {
		if (set) {
			edtServiceCall.addTextChangedListener(textChangeListener);
			edtLabor.addTextChangedListener(textChangeListener);
		} else {
			edtServiceCall.removeTextChangedListener(textChangeListener);
			edtLabor.removeTextChangedListener(textChangeListener);
		}
	}

	/**
	 * Update parts quantity and total amount to text views
	 */
	private void setPartCountInTextview() {
		// Skipped while txtPartQtyTotal is still null, before onViewCreated has found it.
		if (txtPartQtyTotal != null)
			txtPartQtyTotal.setText(getPartsQuantityTotalInClsAccDetails());
	}

	private void setBottomReceivePaymentViewVisibility() {
		txtReceiveFunds.setVisibility(View.VISIBLE);
	}

	private void setBottomWarrantyViewVisibility() {
		if (Utility.filter(invoiceType).equalsIgnoreCase("3")) {
			viewWarranty.setVisibility(View.VISIBLE);
			relWarranty.setVisibility(View.VISIBLE);
		} else {
			viewWarranty.setVisibility(View.GONE);
			relWarranty.setVisibility(View.GONE);
		}
	}

	/**
	 * Return ArrayList containing AccountJobParts as per invoice id.
	 * If new invoice then the local list is returned, else the parts are
	 * fetched from db.
	 *
	 * @return ArrayList of ClsAccountJobParts
	 */
	private ArrayList<ClsAccountJobParts> getPartArrayList() {
		if (isNewInvoice)
			return listParts;
		else
			return QueryDatabase.getInstance().getAccountJobPartsData(
					invoiceId);
	}

	/**
	 * Return total parts quantity as string
	 *
	 * @return string containing total quantity of parts contained in ClsAccountJobParts arraylist
	 */
	private String getPartsQuantityTotalInClsAccDetails() {
		// Each price has its commas removed and goes through Utility.getTwoDecimal. Each quantity
		// must be whole-number text, since Integer.parseInt reads it. Example: price "1,250.50"
		// with quantity "2" adds 2 to the count and 2501.0 to partsPriceTotal. The label is the
		// count in parentheses, the total_ string, the currency symbol and the raw double, so the
		// total is not formatted to two places. The string lookups need the fragment to be
		// attached.
		ArrayList<ClsAccountJobParts> arrPart = getPartArrayList();
		int count = 0;
		partsPriceTotal = 0;
		if (arrPart != null && arrPart.size() > 0) {
			for (ClsAccountJobParts clsPart : arrPart) {
				double price = Utility.isNotEmpty(clsPart.getPrice()) ? Utility
						.getTwoDecimal(Double.parseDouble(clsPart.getPrice()
								.replace(",", "")))
						: 0.0;
				double qty = Utility.isNotEmpty(clsPart.getQty()) ? Integer
						.parseInt(clsPart.getQty()) : 0.0;
				count += qty;
				partsPriceTotal += qty * price;
			}
		}
		clsAccDetails.setPartsQtyCount(String.valueOf(count));
		clsAccDetails.setPartsTotalAmount(String.valueOf(partsPriceTotal));
		if (clsInvoice != null)
			clsInvoice.setPartsTotalAmount(String.valueOf(partsPriceTotal));
		return "(" + count + ")  " + getString(R.string.total_)
				+ requireActivity().getString(R.string.currency_symbol)
				+ partsPriceTotal;
	}

	public double getPartsPriceTotal() {
		return partsPriceTotal;
	}

	/**
	 * Parses the displayed total, so it depends on setData or refreshTotalNDue having written a
	 * plain number there.
	 */
	public double getTotalInvoice() {
		return Double.parseDouble(txtTotal.getText().toString());
	}

	/**
	 * Runs after onViewCreated, so every view used by setEnabled and setData already exists;
	 * setData is where clsInvoice is created or loaded.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setEnabled(isEnabled);
		setData();
	}

	/**
	 * Android restores the fields' text after setData, so the text listeners are attached only
	 * here, once setData has an invoice: restored text is not an edit.
	 */
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (clsInvoice != null)
			setTextChangeListeners(true);
	}

	/**
	 * The enabled argument covers the rate fields, the two toggles and the show-funds box, while
	 * the spinner is enabled only for new invoices.
	 */
	private void setEnabled(boolean enabled) {
		spinnerType.setEnabled(isNewInvoice);
		edtServiceCall.setEnabled(enabled);
		edtLabor.setEnabled(enabled);
		imgServiceCall.setEnabled(enabled);
		imgLabor.setEnabled(enabled);
		checkShowFunds.setEnabled(enabled);
	}

	/**
	 * Sets the activity header and hides the nav menu each time the screen returns. It then
	 * refreshes only when isChanged() or the static flag reports a change.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((MainFragmentActivity) requireActivity())
				.setHeaderTitle("Manage Accounting");
		((MainFragmentActivity) requireActivity()).setNavMenu(false);

		if (isChanged()) {
			Utility.log("SetData: ServiceCall : "
					+ clsInvoice.getServiceCallRate());
			// As in setData, the fields are refreshed with listeners off so that setText triggers
			// no recompute. The total is then recomputed once, so parts added on a sub-screen
			// count; a new invoice is not written to the database here.
			setTextChangeListeners(false);
			edtServiceCall.setText(Utility.filter(clsInvoice
					.getServiceCallRate()));
			edtLabor.setText(Utility.isNotEmpty(clsInvoice.getLaborRate()) ? clsInvoice
					.getLaborRate() : "0.0");
			setTextChangeListeners(true);
			refreshTotalNDue();
		} else if (isChanged) {
			// A sub-screen saved a change to this existing invoice, such as an added part or a
			// received payment: recompute its parts total, total and due and save them.
			isChanged = false;
			setPartCountInTextview();
			refreshTotalNDue();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		((MainFragmentActivity) requireActivity())
				.setCurrentTop("ManageAccountingDetailsFragment");
	}

	/**
	 * Each row opens a sub-screen through switchFragment and hands it the invoice and job ids,
	 * plus the customer id or type where needed. The two tax toggles and the bottom buttons act
	 * here directly.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.relManageAccounting:
				ManageAccDetailsViewFragment mngAccDetView = new ManageAccDetailsViewFragment();
				mngAccDetView.setInvoiceId(invoiceId);
				mngAccDetView.setJobId(jobId);
				((MainFragmentActivity) requireActivity())
						.switchFragment(
								mngAccDetView,
								"ManageAccDetailsViewFragment", true);

				break;
			case R.id.relEquipments:
				ManageEquipmentInvoiceFragment manageEquipInv = new ManageEquipmentInvoiceFragment();
				manageEquipInv.setInvoiceId(invoiceId);
				manageEquipInv.setJobId(jobId);
				((MainFragmentActivity) requireActivity()).switchFragment(
						manageEquipInv,
						"ManageEquipmentInvoiceFragment",
						true);
				break;
			case R.id.relWarranty:
				ManageWarrantyFragment manageWarrnty = new ManageWarrantyFragment();
				manageWarrnty.setInvoiceId(invoiceId);
				manageWarrnty.setInvoiceType(invoiceType);
				((MainFragmentActivity) requireActivity()).switchFragment(
						manageWarrnty,
						"ManageWarrantyFragment", true);
				break;
			case R.id.relAccount:
				// The account screen opens only once a type is known. For a new invoice with type
				// key "2" or "4", the customer's paid amount from the database is handed on as the
				// unapply amount. Other keys hand on an empty string, and a null type leaves it
				// unset.
				if (Utility.isNotEmpty(invoiceType)) {
					ManageAccountFragment manageAcc = new ManageAccountFragment();
					manageAcc.setCustId(custId);
					manageAcc.setInvoiceId(invoiceId);
					manageAcc.setJobId(jobId);
					if (isNewInvoice) {
						if (clsAccDetails == null
								|| clsAccDetails.getType() == null) {
							// no invoice type chosen yet, unapply amount stays unset
						} else if (Utility
								.filter(clsAccDetails.getType())
								.equalsIgnoreCase("2")
								|| Utility
								.filter(clsAccDetails.getType())
								.equalsIgnoreCase("4")) {
							String paidAmount = QueryDatabase.getInstance().getPaidAmount(custId);
							Utility.log("TAG",
									"Paid Amount : " + paidAmount);
							manageAcc.setUnApplyAmt(paidAmount);
						} else
							manageAcc.setUnApplyAmt("");
					}
					((MainFragmentActivity) requireActivity()).switchFragment(manageAcc,
							"ManageAccountFragment", true);
				} else {
					MainFragmentActivity.toast(requireActivity(),
							"Please select invoice type");
				}
				break;
			case R.id.relParts:
				AccountPartFragment accPartFragment = new AccountPartFragment();
				accPartFragment.setInvoiceId(invoiceId);
				accPartFragment.setJobId(jobId);
				((MainFragmentActivity) requireActivity()).switchFragment(
						accPartFragment,
						"AccountPartFragment", true);
				break;
			case R.id.relServicePerformed:
				ServicePerformedFragment servicePerformedFragment = new ServicePerformedFragment();
				servicePerformedFragment.setInvoiceId(invoiceId);
				servicePerformedFragment.setJobId(jobId);
				((MainFragmentActivity) requireActivity()).switchFragment(
						servicePerformedFragment,
						"ServicePerformedFragment", true);
				break;
			case R.id.relBillingLocation:
				ManageAccDetailsBillingLocationFragment manageInv = new ManageAccDetailsBillingLocationFragment();
				manageInv.setInvoiceId(invoiceId);
				manageInv.setJobId(jobId);
				((MainFragmentActivity) requireActivity()).switchFragment(
						manageInv,
						"ManageAccDetailsBillingLocationFragment", true);
				break;
			case R.id.relOtherDetails:
				ManageAccDetailsOtherFragment mDetailsOtherFragment = new ManageAccDetailsOtherFragment();
				mDetailsOtherFragment.setInvoiceId(invoiceId);
				mDetailsOtherFragment.setJobId(jobId);
				((MainFragmentActivity) requireActivity()).switchFragment(
						mDetailsOtherFragment,
						"ManageAccDetailsOtherFragment",
						true);
				break;
			case R.id.txtReceiveFunds:
				ReceivePaymentPopupFragment receivePaymentPopupFragment = new ReceivePaymentPopupFragment();
				receivePaymentPopupFragment.setCustId(custId);
				receivePaymentPopupFragment.setJobId(jobId);
				// The due amount is the text displayed in txtDue, not a fresh computation.
				receivePaymentPopupFragment.setDueAmt(getDueAmount());

				Log.d("Invoice ", new Gson().toJson(clsInvoice));

				// The phone is passed with its dashes removed, so "12-34" becomes "1234";
				// getCompanyPhone() must return a non-null value here.
				receivePaymentPopupFragment.setInvoiceId(clsInvoice.getInvoiceId());
				receivePaymentPopupFragment.setPhoneNumber(clsInvoice.getCompanyPhone().replace("-", ""));
				receivePaymentPopupFragment
						.setIsFrom(ReceivePaymentPopupFragment.IS_FROM_INVOICE);
				((MainFragmentActivity) requireActivity()).switchFragment(
						receivePaymentPopupFragment,
						"ReceivePaymentPopupFragment",
						true);
				break;
			case R.id.txtSendAndEmail:
				if (isNewInvoice) {
					// Save, then offer to present or email
					saveAllData(true);
				} else {
					// Only for email
					EmailJobDialogFragment emailJobDialogFragment = EmailJobDialogFragment
							.newInstance(EmailJobDialogFragment.FROM_INVOICE, invoiceId, jobId, custId);
					((MainFragmentActivity) requireActivity())
							.showDialog(emailJobDialogFragment);

				}
				break;
			case R.id.txtPresent:
				onClickPresent();
				break;
			case R.id.imgSave:
				saveAllData(false);
				break;
			case R.id.imgCancel:
				((MainFragmentActivity) requireActivity()).goBack();
				break;
			// Toggles whether the service call counts toward tax, in both objects. The tax is
			// reset to "0.0" before refreshTotalNDue recomputes it. Switching the flag on also
			// sets isTaxExempt to true, which calculateTotalInvoiceAmount reads as "add tax".
			// Switching it off leaves isTaxExempt as it was. An existing invoice is then saved by
			// refreshTotalNDue.
			case R.id.imgServiceCall:
				boolean isServiceCall = clsInvoice.isServiceCallRate();
				clsInvoice.setIsServiceCallRate(!isServiceCall); // toggle
				clsAccDetails.setIsServiceCallRate(!isServiceCall);
				clsInvoice.setTax("0.0");
                clsAccDetails.setTax("0.0");

				if(clsInvoice.isServiceCallRate()==true && clsInvoice.isTaxExempt()==false) {
					clsInvoice.setIsTaxExempt(true);
					clsAccDetails.setIsTaxExempt(true);
				}
				setServiceCallCheckUnChecked();
				refreshTotalNDue();
				break;
			// Same steps as the service call toggle, for the labor amount.
			case R.id.imgLabor:
				boolean isLabor = clsInvoice.isLaborRate();
				clsInvoice.setIsLaborRate(!isLabor); //toggle
				clsAccDetails.setIsLaborRate(!isLabor);
				clsInvoice.setTax("0.0");
                clsAccDetails.setTax("0.0");

				if(clsInvoice.isLaborRate()==true && clsInvoice.isTaxExempt()==false) {
					clsInvoice.setIsTaxExempt(true);
					clsAccDetails.setIsTaxExempt(true);
				}

				setLaborCheckUnChecked();
				refreshTotalNDue();
				break;


		}
	}

	/**
	 * Returns the displayed due through Utility.filter. Every writer keeps it at zero or above,
	 * except the existing-invoice branch of setData for types other than "2" and "4", which can
	 * show a negative due.
	 */
	public String getDueAmount() {
		return Utility.filter(txtDue.getText().toString());
	}

	/**
	 * Passes the ids, the displayed due and total, the parts total, the unapplied funds and the
	 * show-funds state, each read at the moment of the click.
	 */
	private void onClickPresent() {
		ManageAccountingPresentDetailsFragment managePresentFragment = ManageAccountingPresentDetailsFragment
				.newInstance(invoiceId, jobId, custId, invoiceType,
						getDueAmount(), getTotalInvoice(), getPartsPriceTotal(),
						getUnApplyFunds(), checkShowFunds.isChecked());
		Utility.log("TAG", "jobId?" + jobId + "& custId?" + custId);
		((MainFragmentActivity) requireActivity()).switchFragment(
				managePresentFragment,
				"ManageAccountingPresentDetailsFragment",
				true);
	}

	/**
	 * Text that does not parse counts as zero; for example, "1,200.00" makes Double.parseDouble
	 * throw and gives 0.0.
	 */
	private double getUnApplyFunds() {
		double totalUnApplyFunds = 0.0;
		try {
			totalUnApplyFunds = Double.parseDouble(txtUnapply.getText()
					.toString().trim());
		} catch (NumberFormatException exp) {
		}
		return totalUnApplyFunds;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Fills the screen from the invoice. A new invoice uses the clsAccDetails built in onCreate as
	 * clsInvoice and clsInvoiceTemp. An existing one is loaded by id, and its tax flag is flipped
	 * to match the convention set in onCreate. data[2] is shown as the unapplied funds, and it
	 * also serves as the paid amount for invoices with no type or with type key "2" or "4".
	 */
	private void setData() {
		double totalInvoice = 0.0;

		// set data for unapply funds
		String[] data = QueryDatabase.getInstance().getReceivePaymentInvoiceTotalData(custId);
		txtUnapply.setText(Utility.filter(data[2]));
		Utility.log("TAG", invoiceId);

		QueryDatabase.getInstance().getManageAccountDueData(
				invoiceId);


		/*
		 * If isNewInVoice then use clsAccDetails object which has been created
		 * if not new properties should be loaded from db
		 */
		if (isNewInvoice) {
			// All three names now point to one object, so any later change made through clsInvoice
			// also lands in what saveAllData writes.
			clsInvoiceTemp = clsInvoice = clsAccDetails;
			isNewInvoiceFrom = true;
			checkShowFunds.setChecked(true);


		} else {
			clsInvoice = QueryDatabase.getInstance()
					.getInvoiceDataFromJobInvoice(invoiceId);

			clsInvoice.setIsTaxExempt(!clsInvoice.isTaxExempt());
			clsInvoiceTemp = clsInvoice;
			checkShowFunds.setChecked(clsInvoice.isShowFund());
			isNewInvoiceFrom=false;
		}

		if (clsInvoice == null)
			return;

		// Listeners are detached while the fields are filled in, and attached again in
		// onViewStateRestored. Otherwise each setText would recompute the totals and, for an
		// existing invoice, write them back to the database.
		setTextChangeListeners(false);
		// The fields are filled while the listeners are detached. An empty labor rate shows "0.0",
		// while the service call shows whatever Utility.filter returns.
		edtServiceCall.setText(Utility.filter(clsInvoice.getServiceCallRate()));
		edtLabor.setText(Utility.isNotEmpty(clsInvoice.getLaborRate()) ? clsInvoice
				.getLaborRate() : "0.0");
		// Starts from the stored total and stored paid amount. storedPaidAmount is read before the
		// branches below may overwrite the invoice's paid amount with the unapplied funds.
		totalInvoice = Utility.isNotEmpty(clsInvoice.getTotalInvoiceAmount()) ? Double
				.parseDouble(clsInvoice.getTotalInvoiceAmount())
				: 0.0;
		double storedPaidAmount = Utility.isNotEmpty(clsInvoice.getPaidAmount()) ? Double
				.parseDouble(clsInvoice.getPaidAmount()) : 0.0;

		Utility.log("TAG", "Invoice Type : " + invoiceType
				+ "   clsAccDetails : " + clsAccDetails + "   isNew : "
				+ isNewInvoice);
		// If invoice type is not set
		if (!Utility.isNotEmpty(invoiceType)) {
			Utility.log("TAG", "Invoice Type isFromExecuteOnCreate :  "
					+ isExecuteFromOnCreate);
			if (isExecuteFromOnCreate) {
				totalInvoice = calculateTotalInvoiceAmount(clsInvoice);
			}
			isExecuteFromOnCreate = false;
			// Example: a computed total of 198.8 and data[2] of "1,000.00" give 1000.0 paid and a
			// due of 0.0. The paid amount is written into clsInvoice, so refreshTotalNDue uses it
			// later.
			double paidAmt = Utility.isNotEmpty(Utility.filter(data[2]))? Double
					.parseDouble(Utility.filter(data[2]).replace(",", "")):0.0;
			double due = totalInvoice - paidAmt;
			clsInvoice.setPaidAmount(String.valueOf(paidAmt));

			clsInvoice.setTotalInvoiceAmount(String.valueOf(totalInvoice));
			txtTotal.setText(String.valueOf(Utility.getTwoDecimal(totalInvoice)));
			txtDue.setText(String.valueOf(Utility.getTwoDecimal(due < 0.0 ? 0.0 : due)));
		} else {
			// Types "2" and "4" use the unapplied funds as the paid amount. Other types use the
			// invoice's stored paid amount, held in storedPaidAmount, and show the difference as is.
			if (Utility.filter(invoiceType).equalsIgnoreCase("2")
					|| Utility.filter(invoiceType).equalsIgnoreCase("4")) {
				double paidAmt = Utility.isNotEmpty(Utility.filter(data[2]))? Double.parseDouble(Utility.filter(data[2]).replace(",", "")):0.0;
				double due = totalInvoice - paidAmt;
				clsInvoice.setPaidAmount(String.valueOf(paidAmt));
				txtTotal.setText(String.valueOf(Utility.getTwoDecimal(totalInvoice)));
				txtDue.setText(String.valueOf(Utility.getTwoDecimal(due < 0.0 ? 0.0 : due)));
			} else {
				txtTotal.setText(String.valueOf(Utility.getTwoDecimal(totalInvoice)));
				txtDue.setText(String.valueOf(Utility.getTwoDecimal(totalInvoice
						- storedPaidAmount)));
			}
		}
		// Selects the stored type in the spinner and refreshes both tax toggle icons from the
		// invoice flags.
		spinnerType.setSelectedKey(clsInvoice.getType());
		spinnerType.setSelection();
		Utility.log("SetData: ServiceCall : " + clsInvoice.getServiceCallRate());
		setServiceCallCheckUnChecked();
		setLaborCheckUnChecked();
	}

	/**
	 * Set service call checkbox checked or unchecked as per flag
	 */
	private void setServiceCallCheckUnChecked() {
		Utility.log("Service Call Value : "
				+ clsInvoice.isServiceCallRate());
		imgServiceCall.setImageResource(clsInvoice.isServiceCallRate() ? R.drawable.ic_chk_selected_blue
				: R.drawable.ic_chk_normal_blue);

	}
	/**
	 * Set labor checkbox checked or unchecked as per flag
	 */
	private void setLaborCheckUnChecked() {
		Utility.log("Service Call Value : "
				+ clsInvoice.isLaborRate());
		imgLabor.setImageResource(clsInvoice.isLaborRate() ? R.drawable.ic_chk_selected_blue
				: R.drawable.ic_chk_normal_blue);

	}

	/**
	 * set ManageAccountDetails data to ClsAccountDetails
	 *
	 * @param clsMngAccDetails
	 */
	private void setManageAccountDataToClsAccountDetails(
														 ClsMngAccInvoiceDetails clsMngAccDetails) {
		// Copies only the id, number, type, technician and three company fields; billing,
		// location, amounts and flags are left as they were.
		clsAccDetails.setInvoiceId(clsMngAccDetails.getInvoiceId());
		clsAccDetails.setInvoiceNo(clsMngAccDetails.getInvoiceNo());
		clsAccDetails.setType(clsMngAccDetails.getType());
		clsAccDetails.setTechnicianId(clsMngAccDetails.getTechnicianId());
		clsAccDetails.setCompanyName(clsMngAccDetails.getCompanyName());
		clsAccDetails.setCompanyAddress(clsMngAccDetails.getCompanyAddress());
		clsAccDetails.setCompanyZip(clsMngAccDetails.getCompanyZip());
	}

	/**
	 * convert string to double value; text that does not parse, such as a lone "." or "-" while
	 * an amount is being typed, counts as zero
	 *
	 * @param value
	 * @return double value
	 */
	private double getDoubleValue(String value) {
		double doubleValue = 0.0;
		try {
			doubleValue = Utility.isNotEmpty(value) ? Double
					.parseDouble(Utility.filter(value)) : 0.0;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return doubleValue;
	}

	/**
	 * Unlike calculateTotalInvoiceAmount, it taxes the sum of all five amounts whatever the
	 * taxable flags say. It also reloads the job's tax settings, overwriting txbService, taxSales
	 * and txbFreight. Example: 100 + 50 + 30 + 0 + 10 = 190 with taxSales 0.08 gives a tax of 15.2
	 * and a return of 205.2 with isTax; without isTax it returns 190 and leaves clsAccDetails' tax
	 * alone. The paid amount is read only for the log line.
	 */
	private double getTotalInvoiceAmount(ClsMngAccInvoiceDetails invoiceDetails,
										boolean isTax) {
		double total = 0.0, partTotalAmount = 0.0, serviceCallAmount = 0.0, laborAmount = 0.0, otherAmount = 0.0, shippingHandlingAmount = 0.0;
		double totalForTax = 0.0;
		double tax = 0.0;
		partTotalAmount = getDoubleValue(invoiceDetails.getPartsTotalAmount());
		serviceCallAmount = getDoubleValue(invoiceDetails.getServiceCallRate());
		laborAmount = getDoubleValue(invoiceDetails.getLaborRate());
		otherAmount = getDoubleValue(invoiceDetails.getOtherAmount());
		shippingHandlingAmount = getDoubleValue(invoiceDetails
				.getShippingAmount());
		Utility.log("tag", "-----------------------------");
		Utility.log("tag", "----partTotalAmount : " + partTotalAmount);
		Utility.log("tag", "----serviceCallAmount : " + serviceCallAmount);
		Utility.log("tag", "----laborAmount : " + laborAmount);
		Utility.log("tag", "----otherAmount : " + otherAmount);
		Utility.log("tag", "----shippingHandlingAmount : "
				+ shippingHandlingAmount);
		totalForTax = totalForTax + partTotalAmount + serviceCallAmount
				+ laborAmount + otherAmount + shippingHandlingAmount;
		Object[] jobInVoiceSale = QueryDatabase.getInstance()
				.getJobInVoiceTaxSalesAndTxbService(getJobId());
		txbService = Utility.filter((String) jobInVoiceSale[0]);
		taxSales = Utility.isNotEmpty(Utility.filter((String) jobInVoiceSale[1])) ? Double
				.parseDouble((String) jobInVoiceSale[1]) : 0;
		txbFreight = Utility.filter((String) jobInVoiceSale[2]);
		Utility.log("TAG", "TxbService:Sales:Freight ==> " + txbService + ":"
				+ taxSales + ":" + txbFreight);
		tax = Utility.getTwoDecimal(totalForTax * (taxSales));
		if (isTax)
			clsAccDetails.setTax(String.valueOf(Utility.getTwoDecimal(tax)));
		total = totalForTax
				+ (isTax ? tax : 0.0);
		double paidAmt = getDoubleValue(invoiceDetails.getPaidAmount());
		Utility.log("TAG", "Due Amount : " + total + " " + paidAmt + " " + Utility.getTwoDecimal(total - paidAmt));
		return total;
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

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	/**
	 * Generates and returns invoice id
	 *
	 * @return string containing generated invoice id
	 */
	@SuppressWarnings("unused")
	private String generateInVoiceId() {
		// Pads the job id with leading zeros to six characters and appends one more than the count
		// of invoices on the job, so job "123" with 2 invoices gives "000123-3". A job id longer
		// than six characters makes substring throw.
		int count = QueryDatabase.getInstance().getCount("JobInvoices",
				"JobId", String.valueOf(jobId));
		return "000000".substring(jobId.length()) + jobId + "-"
				+ (count + 1);
	}

	/**
	 * Generates and return an id not yet used in the given table's id column
	 *
	 * @return value containing unique auto generated id
	 */
	private int generateUniqueId(String table, String column) {
		// Draws a random int in [0, Integer.MAX_VALUE - 2] and draws again while it already exists
		// in that column of that table. The recursion ends on the first unused value.
		Random random = new Random();
		Integer randomInt = random.nextInt(Integer.MAX_VALUE - 1);
		randomInt = Utility.getInt(String.valueOf(randomInt));
		boolean isRecordExist = QueryDatabase.getInstance().checkIdExists(
				table, column, String.valueOf(randomInt));
		if (isRecordExist)
			return generateUniqueId(table, column);
		else
			return randomInt;
	}

	/**
	 * Save all data to local database
	 */
	public void saveAllData(boolean showPresentPrompt) {
		// Writes the invoice held in clsAccDetails only after checkValidation passes. The invoice
		// row is updated in groups keyed by invoiceId: the header, then billing and location, then
		// call details, and, after the equipment, service and part rows, the amounts and flags.
		// Afterwards it either asks whether to present the invoice or goes back, depending on
		// showPresentPrompt.
		Utility.log("============updatesaveAllData============");

		if (clsAccDetails == null) {
			return;
		}

		boolean isValid = checkValidation();
		/*
		 * invoice is saved only if details are valid as per validation,
		 * otherwise an appropriate toast message is shown
		 */
		if (!isValid) {
			return;
		}

		ContentValues contentValues = new ContentValues();
		contentValues.put("InvoiceId",
				clsAccDetails.getInvoiceId());
		contentValues.put("InvoiceNumber",
				clsAccDetails.getInvoiceNo());
		contentValues.put("InvoiceType",
				clsAccDetails.getType());
		contentValues
				.put("CreatedBy", PreferenceData.getUserId());
		// The created and modified dates are both set to now on every save, in
		// yyyy-MM-dd'T'HH:mm:ss.SSS form.
		contentValues.put("CreatedDate", Utility
				.convertMillisToDate(System.currentTimeMillis(),
						"yyyy-MM-dd'T'HH:mm:ss.SSS"));
		contentValues
				.put("ModifiedBy", PreferenceData.getUserId());
		contentValues.put("ModifiedDate", Utility
				.convertMillisToDate(System.currentTimeMillis(),
						"yyyy-MM-dd'T'HH:mm:ss.SSS"));
		contentValues.put("JobId", jobId);
		contentValues.put("TechnicianId",
				clsAccDetails.getTechnicianId());
		contentValues.put("CompanyName",
				clsAccDetails.getCompanyName());
		contentValues.put("ComapnyAddress",
				clsAccDetails.getCompanyAddress());
		contentValues.put("CompanyZip",
				clsAccDetails.getCompanyZip());
		QueryDatabase.getInstance().updateJobInvoiceData(invoiceId,
				contentValues);

		ContentValues jobInvoiceEntry = new ContentValues();

		jobInvoiceEntry.put("BillingName",
				clsAccDetails.getBillingName());
		jobInvoiceEntry.put("BillingApartmentNo",
				clsAccDetails.getBillingApartmentNo());
		jobInvoiceEntry.put("BillingAddress",
				clsAccDetails.getBillingAddress());
		jobInvoiceEntry.put("BillingCityState",
				clsAccDetails.getBillingCityState());
		jobInvoiceEntry.put("BillingZip",
				clsAccDetails.getBillingZip());
		jobInvoiceEntry.put("BillingPhone",
				clsAccDetails.getBillingPhone());
		jobInvoiceEntry.put("LocationName",
				clsAccDetails.getLocationName());
		jobInvoiceEntry.put("LocationApartmentNo",
				clsAccDetails.getLocationApartmentNo());
		jobInvoiceEntry.put("LocationAddress",
				clsAccDetails.getLocationAddress());
		jobInvoiceEntry.put("LocationCityState",
				clsAccDetails.getLocationCityState());
		jobInvoiceEntry.put("LocationZip",
				clsAccDetails.getLocationZip());
		jobInvoiceEntry.put("LocationPhone",
				clsAccDetails.getLocationPhone());

		QueryDatabase.getInstance().updateJobInvoiceData(invoiceId,
				jobInvoiceEntry);

		ContentValues CPData = new ContentValues();
		CPData.put("CustomerComplaint",
				clsAccDetails.getCustomerComplaint());
		CPData.put("CallTakenDate",
				clsAccDetails.getDateCallTaken());
		CPData.put("CompleteDate",
				clsAccDetails.getDateCompleted());
		CPData.put("AuthNo", clsAccDetails.getAuthNo());
		CPData.put("DateServiceStarted",
				clsAccDetails.getDateServiceStarted());
		QueryDatabase.getInstance().updateJobInvoiceData(invoiceId, CPData);

		ContentValues eData = new ContentValues();
		Utility.log("TAG", "Job Equipment size : " + listEquipment.size());
		for (ClsEquipment clsEquipment : listEquipment) {
			eData.clear();
			eData.put("InvoiceEquipmentId",
					clsEquipment.getCustEquipId());
			eData.put("InvoiceId",
					clsEquipment.getInvoiceId());
			eData.put("BrandId",
					clsEquipment.getBrandId());
			eData.put("ApplianceTypeId",
					clsEquipment.getApplianceTypeId());
			eData.put("TypeId",
					clsEquipment.getTypeId());
			eData.put("HasESA",
					clsEquipment.isHasESA());
			eData.put("ESARefNo",
					clsEquipment.getEsaRefNo());
			eData.put("ExpiresDate",
					clsEquipment.getExpires());
			eData.put("PurchaseDate",
					clsEquipment.getPurchase());
			eData.put("Dealer",
					clsEquipment.getDealer());
			eData.put("Model", clsEquipment.getModel());
			eData.put("Serial",
					clsEquipment.getSerial());
			eData.put("MFG", clsEquipment.getMfg());
			eData.put("Location",
					clsEquipment.getLocation());
			eData.put("FilterType",
					clsEquipment.getFilterType());
			eData.put("Size", clsEquipment.getSize());
			eData.put("Quantity",
					clsEquipment.getQuantity());
			eData.put("Notes", clsEquipment.getNote());
			eData.put("IsActive", true);
			eData.put("Attachment",
					clsEquipment.getAttachment());
			eData.put("AttachmentUrl",
					clsEquipment.getAttachmentUrl());
			// New equipment starts unsynced with the current sync time; other rows keep the sync
			// state they were loaded with.
			if (clsEquipment.isNew()) {
				eData.put("IsNew",
						clsEquipment.isNew());
				eData.put("is_sync", false);
				eData.put("sync_date",
						Utility.getCurrentSyncDateTime());
				eData.put("sync_date_millis",
						System.currentTimeMillis());
			} else {
				eData.put("is_sync",
						clsEquipment.isSync());
				eData.put("sync_date",
						clsEquipment.getSyncDate());
				eData.put("sync_date_millis",
						clsEquipment.getSyncMillis());
			}
			eData.put("IsRemoved",
					clsEquipment.isRemoved());
			eData.put("CreatedBy",
					clsEquipment.getCreatedBy());
			eData.put("CreatedDate",
					clsEquipment.getCreatedDate());
			eData.put("ModifiedBy",
					clsEquipment.getModifiedBy());
			eData.put("ModifiedDate",
					clsEquipment.getModifiedDate());

			// The database is opened and closed around each single insert.
			QueryDatabase.getInstance().openDb();
			QueryDatabase.getInstance()
					.insertToInvoiceEquipmentsTable(eData);
			QueryDatabase.getInstance().closeDb();
		}

		ContentValues serviceData = new ContentValues();
		// Every service row is marked unsynced with the current sync time, while IsNew and
		// IsDeleted are written only for entries marked new.
		for (ClsServicePerformed servicePerformed : listServicePerformeds) {
			serviceData.clear();
			serviceData.put("StartTime", servicePerformed.getStartTime());
			serviceData.put("EndTime", servicePerformed.getEndTime());
			serviceData.put("Description", servicePerformed.getDesc());
			serviceData.put("InvoiceId", invoiceId);
			serviceData.put("JobId", jobId);
			if (servicePerformed.isNew()) {
				serviceData.put("IsNew", true);
				serviceData.put("IsDeleted", false);
			}
			serviceData.put("ServicePerformedId",
					servicePerformed.getServicePerformedId());
			serviceData.put("is_sync", false);
			serviceData.put("sync_date",
					Utility.getCurrentSyncDateTime());
			serviceData.put("sync_date_millis",
					System.currentTimeMillis());

			QueryDatabase.getInstance().updateServicePerformedDataToJobAppointment(
					serviceData);
		}

		ContentValues partData = new ContentValues();
		for (ClsAccountJobParts part : listParts) {
			partData.clear();
			partData.put("invoicePartId",
					part.getInvoicePartId());
			partData.put("InvoiceId", invoiceId);
			partData.put("PartNumber", part.getPartNo());
			partData.put("Description", part.getDesc());
			partData.put("Quantity", part.getQty());
			partData.put("Price", part.getPrice());
			partData.put("PartInvoiceNumber",
					part.getPartInvoice());
			partData.put("PartsDistributorNumber",
					part.getPartDistributor());
			partData.put("JobId", jobId);
			partData.put("PartInvoiceNumber",
					part.getPartInvoice());
			partData.put("PartsDistributorNumber",
					part.getPartDistributor());
			if (part.isNew()) {
				partData.put("IsNew", true);
			}
			// The created and modified fields are set on every write, not only for new parts, and
			// each row is marked unsynced.
			String syncdate = Utility.getCurrentSyncDateTime();
			partData.put("CreatedBy",
					PreferenceData.getUserId());
			partData.put("CreatedDate",
					Utility.getCurrentSyncDateTime());
			partData.put("ModifiedBy",
					PreferenceData.getUserId());
			partData.put("ModifiedDate",
					Utility.getCurrentSyncDateTime());
			partData.put("is_sync", false);
			partData.put("sync_date", syncdate);
			partData.put("sync_date_millis",
					System.currentTimeMillis());
			QueryDatabase.getInstance().openDb();
			QueryDatabase.getInstance().insertToInvoicePartsTable(partData);
			QueryDatabase.getInstance().closeDb();
		}

		// Empty amounts are written as "0.0" and an empty approver as an empty string. The tax and
		// total are the values last stored on clsAccDetails.
		ContentValues invoiceData = new ContentValues();
		// update amount details for newly created invoice.
		invoiceData.put(
				"PartsTotalAmount",
				Utility.isNotEmpty(clsAccDetails
						.getPartsTotalAmount()) ? clsAccDetails
						.getPartsTotalAmount() : "0.0");
		invoiceData.put(
				"ServiceCallRate",
				Utility.isNotEmpty(clsAccDetails
						.getServiceCallRate()) ? clsAccDetails
						.getServiceCallRate() : "0.0");
		invoiceData.put("LaborRate",
				Utility.isNotEmpty(clsAccDetails
						.getLaborRate()) ? clsAccDetails
						.getLaborRate() : "0.0");
		invoiceData.put("OtherAmount",
				Utility.isNotEmpty(clsAccDetails
						.getOtherAmount()) ? clsAccDetails
						.getOtherAmount() : "0.0");
		invoiceData.put("ShippingHandlingAmount",
				Utility.isNotEmpty(clsAccDetails
						.getShippingAmount()) ? clsAccDetails
						.getShippingAmount() : "0.0");
		invoiceData.put("Tax",
				Utility.isNotEmpty(clsAccDetails
						.getTax()) ? clsAccDetails.getTax()
						: "0.0");
		invoiceData.put(
				"TotalInvoiceAmount",
				Utility.isNotEmpty(clsAccDetails
						.getTotalInvoiceAmount()) ? clsAccDetails
						.getTotalInvoiceAmount() : "0.0");
		invoiceData.put("PaidAmount",
				Utility.isNotEmpty(clsAccDetails
						.getPaidAmount()) ? clsAccDetails
						.getPaidAmount() : "0.0");
		invoiceData.put("IsApproved",
				clsAccDetails.isApproved());
		invoiceData.put("ApprovedBy",
				Utility.isNotEmpty(clsAccDetails
						.getApprovedBy()) ? clsAccDetails
						.getApprovedBy() : "");
		invoiceData.put("IsShowFund",
				clsAccDetails.isShowFund());

		invoiceData.put("IsPartsTotalAmount",clsAccDetails.isPartsTotalAmount());
		invoiceData.put("IsServiceCallRate",clsAccDetails.isServiceCallRate());
		invoiceData.put("IsLaborRate",
				clsAccDetails.isLaborRate());
		invoiceData.put("IsOtherAmount",
				clsAccDetails.isOtherAmount());
		invoiceData.put("IsShippingHandlingAmount",
				clsAccDetails.isShippingHandlingAmount());

		QueryDatabase.getInstance().updateJobInvoiceData(invoiceId,
				invoiceData);

		MainFragmentActivity.toast(requireActivity(),
				"Invoice created successfully");
		// Button 1 opens the present screen, and button 2 closes the prompt and asks about email.
		if (showPresentPrompt) {
			ProgressDialogUtility.showAlertWithClickEvent(requireActivity(),
					R.string.app_name,
					R.string.would_you_like_to_see_present_invoice,
					false,
					true,
					new ProgressDialogUtility.OnDialogButtonClick() {

						@Override
						public void onDialogButtonClick(int whichButton) {
							if (whichButton == 1) {
								onClickPresent();
							} else if (whichButton == 2) {
								ProgressDialogUtility.dismiss();
								openEmailDialog(requireActivity());
							}
						}
					}, R.string.yes, R.string.no);
		} else {
			((MainFragmentActivity) requireActivity()).goBack();
		}
	}

	/**
	 * Yes opens the invoice email dialog for clsAccDetails' invoice id. No closes any progress
	 * dialog and leaves the screen. The dialog cannot be cancelled, and a failure to show it is
	 * printed and ignored.
	 */
	private void openEmailDialog(Activity activity) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
				.setCancelable(false)
				.setTitle(R.string.alert_dialog_title)
				.setMessage(R.string.would_you_also_like_to_email_)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								EmailJobDialogFragment emailJobDialogFragment = EmailJobDialogFragment
										.newInstance(EmailJobDialogFragment.FROM_INVOICE_DETAIL, clsAccDetails
												.getInvoiceId(), jobId, custId);
								((MainFragmentActivity) requireActivity())
										.showDialog(emailJobDialogFragment);
							}
						});
		alertDialog.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ProgressDialogUtility.dismiss();
						((MainFragmentActivity) requireActivity()).goBack();
					}
				});
		AlertDialog alert = alertDialog.create();
		try {
			alert.show();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Checks in a fixed order and stops at the first failure, with a toast naming it: type,
	 * technician, company name, address and zip, call-taken date, completed date, and the service
	 * call rate only when show funds is on.
	 */
	private boolean checkValidation() {
		if (spinnerType.getSelectedPos() == 0) {
			MainFragmentActivity.toast(
					requireActivity(),
					"Please select invoice type");
			return false;
		} else if (Utility.filter(clsAccDetails.getTechnicianId())
				.length() == 0) {
			MainFragmentActivity
					.toast(requireActivity(), "Please select technician");
			return false;
		} else if (Utility.filter(clsAccDetails.getCompanyName()).length() == 0) {
			MainFragmentActivity.toast(requireActivity(),
					"Please enter company name");
			return false;
		} else if (Utility.filter(clsAccDetails.getCompanyAddress()).length() == 0) {
			MainFragmentActivity.toast(requireActivity(),
					"Please enter company address");
			return false;
		} else if (Utility.filter(clsAccDetails.getCompanyZip()).length() == 0) {
			MainFragmentActivity.toast(requireActivity(),
					"Please enter company zip");
			return false;
		} else if (Utility.filter(clsAccDetails.getDateCallTaken()).length() == 0) {
			MainFragmentActivity.toast(requireActivity(),
					"Please select call taken date");
			return false;
		} else if (Utility.filter(clsAccDetails.getDateCompleted()).length() == 0) {
			MainFragmentActivity.toast(requireActivity(),
					"Please select completed date");
			return false;
		} else if (clsAccDetails.isShowFund() && Utility.filter(clsAccDetails.getServiceCallRate()).length() == 0) {
			MainFragmentActivity.toast(requireActivity(),
					getString(R.string.please_enter_service_call_rate));
			return false;
		}
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Hides the account and service call/labor rows when funds are hidden. Existing invoices
		// save the flag at once when the user toggles it (setData's and Android's restoring
		// setChecked run before the fragment is resumed); new ones save it in saveAllData.
		switch (buttonView.getId()) {
			case R.id.checkShowFunds:
				clsInvoice.setShowFund(isChecked);
				clsAccDetails.setShowFund(isChecked);

				relAccount.setVisibility(isChecked ? View.VISIBLE : View.GONE);
				linearServiceCallLabor.setVisibility(isChecked ? View.VISIBLE : View.GONE);

				// If existing invoice update to database
				if (!isNewInvoice && isResumed()) {
					Utility.log("============updateCheckedChanged============");
					ContentValues contentValues = new ContentValues();
					contentValues.put("IsShowFund", isChecked);
					QueryDatabase.getInstance().updateJobInvoiceData(invoiceId,
							contentValues);
				}
				break;
		}
	}

	public void setIsFromSaveAndEmail() {
		((MainFragmentActivity) requireActivity()).goBack();
	}

	/**
	 * Existing invoices always get false here, so onResume handles them through the static flag
	 * instead. A new invoice gets true when the static flag is set, or when a type other than
	 * "Select" is chosen. Before setData has set isNewInvoiceFrom, the chosen key must also differ
	 * from clsInvoiceTemp's type.
	 */
	public boolean isChanged() {
		if (!isNewInvoice) {
			return false;
		}
		if (isChanged) {
			return true;
		}
		if (!isNewInvoiceFrom) {
			return (spinnerType != null) && (spinnerType.getSelectedPos() != 0 && !spinnerType
					.getSelectedKey().equals(clsInvoiceTemp.getType()));
		}
		return (spinnerType != null) && (spinnerType.getSelectedPos() != 0);
	}

	/**
	 * value1 must not be null, since equals is called on it.
	 */
	private boolean isNotMatched(String value1, String value2) {
		return !value1.equals(value2);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Utility.log("tag", "onDestroy");
		isChanged = false;
	}
	
	/**
	 * When either rate field loses focus, both fields are copied into both objects, with "0.00"
	 * for an empty field, and the totals are recomputed; gaining focus does nothing.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
			case R.id.edtServiceCall:
				
					if (!hasFocus) {
						clsInvoice.setServiceCallRate(Utility.isNotEmpty(edtServiceCall.getText().toString().trim()) ? edtServiceCall.getText().toString().trim() : "0.00");
						clsInvoice.setLaborRate(Utility.isNotEmpty(edtLabor.getText().toString().trim()) ? edtLabor.getText().toString().trim() : "0.00");

						clsAccDetails.setServiceCallRate(Utility.isNotEmpty(edtServiceCall.getText().toString().trim()) ? edtServiceCall.getText().toString().trim() : "0.00");
						clsAccDetails.setLaborRate(Utility.isNotEmpty(edtLabor.getText().toString().trim()) ? edtLabor.getText().toString().trim() : "0.00");

						refreshTotalNDue();
					}
					break;

			case R.id.edtLabor:

					if (!hasFocus) {
						clsInvoice.setLaborRate(Utility.isNotEmpty(edtLabor.getText().toString().trim()) ? edtLabor.getText().toString().trim() : "0.00");
						clsInvoice.setServiceCallRate(Utility.isNotEmpty(edtServiceCall.getText().toString().trim()) ? edtServiceCall.getText().toString().trim() : "0.00");

						clsAccDetails.setLaborRate(Utility.isNotEmpty(edtLabor.getText().toString().trim()) ? edtLabor.getText().toString().trim() : "0.00");
						clsAccDetails.setServiceCallRate(Utility.isNotEmpty(edtServiceCall.getText().toString().trim()) ? edtServiceCall.getText().toString().trim() : "0.00");

						refreshTotalNDue();
					}
					break;
		}
	}

	/**
	 * The paid amount is taken from clsInvoice as stored, and a due below zero shows as 0.0.
	 * Example: a total of 198.8 with 150 paid shows a due of 48.8. Existing invoices are written
	 * to the database on every call; new ones wait for saveAllData.
	 */
	private void refreshTotalNDue(){
		double total = calculateTotalInvoiceAmount(clsInvoice);
		clsAccDetails.setTotalInvoiceAmount(String.valueOf(Utility.getTwoDecimal(total)));
		txtTotal.setText(String.valueOf(Utility.getTwoDecimal(total)));

		double paidAmt = Utility.isNotEmpty(clsInvoice.getPaidAmount()) ? Double.parseDouble(clsInvoice.getPaidAmount()) : 0.0;
		double due = total - paidAmt;

		txtDue.setText(String.valueOf(Utility.getTwoDecimal(due < 0.0 ? 0.0 : due)));

		if(!isNewInvoice){
			updateToDatabase();
		}
	}

	/**
	 * Writes only the amount fields, the two tax toggles and the modified stamp. The rates come
	 * from the edit fields rather than the invoice object, so the saved rate is the typed text.
	 */
	private void updateToDatabase(){
		ContentValues invoiceData = new ContentValues();
		invoiceData.put("PartsTotalAmount",
				Utility.isNotEmpty(clsInvoice
						.getPartsTotalAmount()) ? clsInvoice
						.getPartsTotalAmount() : "0.0");
		invoiceData.put("ServiceCallRate",getText(edtServiceCall));
		invoiceData.put("LaborRate",getText(edtLabor));
		invoiceData.put("IsServiceCallRate",clsInvoice.isServiceCallRate());
		invoiceData.put("IsLaborRate",clsInvoice.isLaborRate());

		invoiceData.put("Tax",
				Utility.isNotEmpty(clsInvoice
						.getTax()) ? clsInvoice.getTax() : "0.0");
		invoiceData.put(
				"TotalInvoiceAmount",
				Utility.isNotEmpty(clsInvoice
						.getTotalInvoiceAmount()) ? clsInvoice
						.getTotalInvoiceAmount() : "0.0");
		invoiceData.put("PaidAmount",
				Utility.isNotEmpty(clsInvoice
						.getPaidAmount()) ? clsInvoice
						.getPaidAmount() : "0.0");

		Utility.log("============updateToDatabase============"+(false));

		invoiceData.put("ModifiedBy",PreferenceData.getUserId());
		invoiceData.put("ModifiedDate", Utility
				.convertMillisToDate(System.currentTimeMillis(),
						"yyyy-MM-dd'T'HH:mm:ss.SSS"));

		QueryDatabase.getInstance().updateJobInvoiceData(invoiceId,
				invoiceData);
	}

	/**
	 * Empty text becomes "0.0"; any other text is trimmed.
	 */
	private String getText(EditText edt){
		return Utility.isNotEmpty(edt.getText().toString()) ? edt.getText().toString().trim() : "0.0";
	}
}
