/*
 * Lists the parts of one invoice and opens ManageAccountPartsDialogFragment to add or edit a part.
 * The host sets jobId and invoiceId before the fragment is shown, and onActivityCreated then fills
 * the list. When the static isNewInvoice flag is set, the parts are the listParts field of the
 * ManageAccountingDetailsFragment found by tag; otherwise they are queried from the database by
 * invoiceId. Only parts that are not default can be edited, and adding is offered only while the
 * static isEnabled flag is set. The host must be a MainFragmentActivity, since the title and
 * navigation calls cast to it.
 */
package com.app.scc.fragmanageaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.adapter.AccountJobPartsAdapter;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsAccountJobParts;

import java.util.ArrayList;

public class AccountPartFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	private String jobId, invoiceId;
	private AccountJobPartsAdapter jobPartsAdapter;
	private ListView listJobPart;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_account_job_parts, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listJobPart = view.findViewById(R.id.listJobPart);
		TextView txtNoItems = view.findViewById(R.id.txtNoItem);
		// The empty view takes the list's place whenever the adapter reports no rows.
		listJobPart.setEmptyView(txtNoItems);
		listJobPart.setOnItemClickListener(this);

		// Add part button
		ImageButton imgAddEqp = view.findViewById(R.id.imgAddEqp);

		imgAddEqp.setOnClickListener(this);

		// The flag is read only when the view is built, so a later change does not show or hide
		// the button.
		if (!ManageAccountingDetailsFragment.isEnabled) {
			imgAddEqp.setVisibility(View.GONE);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setAdapter();
	}

	@Override
	public void onResume() {
		// Title and nav menu are set on every resume, so they are restored when this fragment
		// comes back into view.
		super.onResume();
		((MainFragmentActivity) requireActivity()).setHeaderTitle("Parts");
		((MainFragmentActivity) requireActivity()).setNavMenu(false);

	}

	/**
	 * Method to set the adapter
	 */
	private void setAdapter() {
		// The adapter is created once and kept across view recreation; each call loads the list
		// again and attaches the adapter to the current ListView.
		if (jobPartsAdapter == null) {
			jobPartsAdapter = new AccountJobPartsAdapter(requireActivity());
		}

		jobPartsAdapter.setList(getDataFromDatabase());

		listJobPart.setAdapter(jobPartsAdapter);
	}

	/**
	 * Method to fetch the data from the database
	 * 
	 * @return the list of job parts
	 */
	private ArrayList<ClsAccountJobParts> getDataFromDatabase() {
		// Returns the parent fragment's own listParts field instead of querying; null comes back
		// if no fragment with that tag is found.
		if (ManageAccountingDetailsFragment.isNewInvoice) {
			ManageAccountingDetailsFragment fragmentFromTag = (ManageAccountingDetailsFragment) ((MainFragmentActivity) requireActivity()).getFragmentFromTag("ManageAccountingDetailsFragment");
			if (fragmentFromTag != null) {
				return fragmentFromTag.listParts;
			}
			return null;
		} else {
			// invoiceId must already be set through setInvoiceId, or the query runs with null.
			return QueryDatabase.getInstance().getAccountJobPartsData(invoiceId);
		}
	}

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getInvoiceId() {
		return invoiceId;
	}

	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// default job parts do not open the edit job part page
		if (!jobPartsAdapter.getList().get(position).isDefault()) {
			// position indexes straight into the adapter's list, so that list must match the rows
			// the ListView shows.
			ManageAccountPartsDialogFragment manageAccountPartsDialogFragment = new ManageAccountPartsDialogFragment();
			manageAccountPartsDialogFragment.setClsAccountJobParts(jobPartsAdapter.getList().get(position));
			manageAccountPartsDialogFragment.setInvoiceId(invoiceId);
			manageAccountPartsDialogFragment.setJobId(jobId);
			((MainFragmentActivity) requireActivity()).switchFragment(manageAccountPartsDialogFragment, "ManageAccountPartsDialogFragment", true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgAddEqp) {
			ManageAccountPartsDialogFragment manageAccountPartsDialogFragment = new ManageAccountPartsDialogFragment();
			// Passing null instead of a part is what separates the add path from the edit path in
			// onItemClick.
			manageAccountPartsDialogFragment.setClsAccountJobParts(null);
			manageAccountPartsDialogFragment.setInvoiceId(invoiceId);
			manageAccountPartsDialogFragment.setJobId(jobId);
			((MainFragmentActivity) requireActivity()).switchFragment(manageAccountPartsDialogFragment, "ManageAccountPartsDialogFragment", true);
		}
	}

}
