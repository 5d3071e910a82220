/*
 * Lists the current user's appointments for the selected company from the local database, with an
 * empty-state text and a footer that leads to the map. Tapping a row opens that appointment's job
 * detail. The mail area opens a chooser that starts an email dialog, and the part-pull area
 * switches to PartPullFragment. Views are wired in onViewCreated, the list is filled in
 * onActivityCreated once it exists, and onResume sets the header title and the navigation menu.
 */
package com.app.scc.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.adapter.ManageAppointmentAdapter;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsAppointment;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * ClassName : ManageAppointmentFragment This class shows all upcoming appointment details.
 */
public class ManageAppointmentFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener
{
	private static final String TAG = "ManageAppointmentFragment";
	private ListView listManageApp;
	private ManageAppointmentAdapter appointmentAdapter;
	private ImageView imgMail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_manage_appointment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		listManageApp = view.findViewById(R.id.listManageApp);
		listManageApp.setOnItemClickListener(this);
		TextView txtNoItem = view.findViewById(R.id.txtNoItem);
		// The empty view shows while the adapter holds no appointments.
		listManageApp.setEmptyView(txtNoItem);
		LinearLayout linearMail = view.findViewById(R.id.linearMail);

		linearMail.setOnClickListener(this);

		LinearLayout linearPartPull = view.findViewById(R.id.linearPartPull);
		linearPartPull.setOnClickListener(this);


		// The guard keeps the map footer from being added twice to the same list.
		if(listManageApp.getFooterViewsCount() <= 0) 
		{
			listManageApp.addFooterView(getFooterMapView());
		}

	}

	private View getFooterMapView() 
	{
		// The footer is inflated with no parent, so its root layout params from the XML are not
		// applied.
		View view = LayoutInflater.from(requireActivity()).inflate(R.layout.footer_map_view, null);
		if(view != null) {
			final Button btnShowHideMap = view.findViewById(R.id.btnShowHideMap);
			WebView webView = view.findViewById(R.id.webview);

			int height = 650;
			Utility.log("TAG", "Map Height : " + height);
			// The web view height is set in raw pixels on its existing layout params.
			webView.getLayoutParams().height = height;
			
			btnShowHideMap.setText(R.string.show_map);
			
			// The button only opens MapFragment as a new back-stack entry; its text stays
			// show_map.
			btnShowHideMap.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainFragmentActivity) requireActivity()).switchFragment(new MapFragment(), "MapFragment", true);
				}
			});
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Filled here rather than in onViewCreated, after listManageApp has been found.
		setAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainFragmentActivity) requireActivity()).setHeaderTitle("Manage Appointment");
		((MainFragmentActivity) requireActivity()).setNavMenu(true);
	}

	private void setAdapter()
	{
		// get data from database and set in adaptr
		if (appointmentAdapter == null)
		{
			// The adapter is kept across view recreation, and only its list is replaced.
			appointmentAdapter = new ManageAppointmentAdapter(requireActivity());
		}
		// The list is reloaded from the database each time, so a return from another screen shows
		// current rows.
		appointmentAdapter.setList(getDataFromDatabase());
		listManageApp.setAdapter(appointmentAdapter);
	}

	/**
	 * Get data from database.
	 *
	 * @return the data from database
	 */
	private ArrayList<ClsAppointment> getDataFromDatabase()
	{
		// get data from database
		return QueryDatabase.getInstance().getAppointmentData(PreferenceData.getUserId(),
				PreferenceData.getCompanyId(), false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// open the job detail of the selected appointment
		ClsAppointment appointment = appointmentAdapter.getList().get(position);

		// Opens job detail with false as the third argument.
		Utility.switchToManageJobDetailFragment(requireActivity(), appointment, false);
	}

	/**
	 * Opens a dialog to send appointment details to user. A mail will be send according to the selected option.
	 */
	private void openMailDialog()
	{
		// check internet connection.
		if (!Utility.checkInternetConnection(requireActivity()))
		{
			// The mail dialog needs a connection, so it returns early when there is none.
			MainFragmentActivity.toast(requireActivity(), "Internet connection required");
			return;
		}

		String[] options = new String[]{"Job", "Job with history", "Job with part"};
		AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
		builder.setItems(options, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Invoke API and pass email address according to selection.
				// 1,2,3 are api values.
				int mailType = 0;
				// Maps the option index to the API mail type as index plus one. For example, "Job
				// with part" at index 2 gives 3. The default 0 cannot occur with three options.
				switch (which)
				{
					case 0:
						mailType = 1;
						break;
					case 1:
						mailType = 2;
						break;
					case 2:
						mailType = 3;
						break;
				}

				// The email dialog receives the type and FROM_APPOINTMENT to mark where it was
				// opened from.
				EmailJobDialogFragment dialogFragment = EmailJobDialogFragment.newInstance(mailType, EmailJobDialogFragment.FROM_APPOINTMENT);
				((MainFragmentActivity) requireActivity()).showDialog(dialogFragment);
			}
		});

		builder.create().show();
	}



	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.linearMail:
				openMailDialog();
				break;
			// Part pull replaces this screen and adds it to the back stack.
			case R.id.linearPartPull:
				((MainFragmentActivity) requireActivity()).switchFragment(new PartPullFragment(),
						"PartPullFragment", true);
				break;
		}
	}
}
