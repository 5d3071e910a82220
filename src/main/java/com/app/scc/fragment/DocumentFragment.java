/*
 * Shows the document records stored for one job and lets the user open them or add new ones. A tap
 * on a row opens a local image in an in-app viewer, opens any other existing local file through
 * ImageFilePath, or hands the stored string to the system as a URI. The camera button leads to a
 * Camera/Gallery choice, then a runtime permission request, then capture or picking, and finally a
 * DocumentDialogFragment for the same jobId. jobId, the adapter and the current permission request
 * are shared between these paths. update() lets other code re-run the database query and rebind
 * the list.
 */
package com.app.scc.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.adapter.DocumentAdapter;
import com.app.scc.cache.ImageLoader;
import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsDocument;
import com.app.scc.ui.permission.OnRequestPermission;
import com.app.scc.ui.permission.RequestPermission;
import com.app.scc.utility.ImageFilePath;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DocumentFragment extends Fragment implements AdapterView.OnItemClickListener, DatabaseTables, View.OnClickListener, OnRequestPermission {
    private static final String TAG = "DocumentFragment";
    private ListView listDocuments;
    private DocumentAdapter documentAdapter;
    private ImageButton imgCamera;
    /**
     * Key used for the database query and passed to DocumentDialogFragment; it is written to the
     * saved state under "jobId" so it survives recreation.
     */
    private String jobId;

    /**
     * Holds only the most recent request so that onRequestPermissionsResult can forward results to
     * it; a new one replaces it on every Camera/Gallery choice.
     */
    private RequestPermission requestPermission;
    /**
     * These request codes come back through onPermissionGrantedClick and onPermissionDeniedClick
     * and choose between the camera and the gallery path.
     */
    private static final int CAMERA_REQUEST_PERMISSION = 1001;
    private static final int GALLERY_REQUEST_PERMISSION = 1002;

    public DocumentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // On a first creation there is no saved state, so jobId keeps whatever setJobId put on the
        // instance before it was attached.
        if (savedInstanceState != null) {
            jobId = savedInstanceState.getString("jobId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("jobId", jobId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_document, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list uses the layout's listEquipment id; because of setEmptyView, txtNoItem is shown
        // whenever the adapter has no rows.
        listDocuments = view.findViewById(R.id.listEquipment);
        TextView txtNoItem = view.findViewById(R.id.txtNoItem);
        listDocuments.setEmptyView(txtNoItem);
        listDocuments.setOnItemClickListener(this);
        imgCamera = view.findViewById(R.id.imgCamera);
        imgCamera.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so listDocuments is already bound when the adapter is
        // attached.
        setAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Document");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    /**
     * Keeps one adapter for the fragment's life and replaces only its list with a fresh query, so
     * both the first load and update() show current database rows.
     */
    private void setAdapter() {
        if (documentAdapter == null) {
            documentAdapter = new DocumentAdapter(requireActivity());
        }
        documentAdapter.setList(getDataFromDatabase());
        listDocuments.setAdapter(documentAdapter);
    }

    private ArrayList<ClsDocument> getDataFromDatabase() {
        // jobId comes from setJobId, or from the saved state when the system recreates the
        // fragment, not from the fragment arguments; it must be set before the view is built.
        return QueryDatabase.getInstance().getDocumentData(jobId);
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
        // Guards against a click that arrives before setAdapter has created the adapter.
        if (documentAdapter == null)
            return;
        ClsDocument document = documentAdapter.getList().get(pos);
        // The filtered string, not the raw stored value, is used for the file check, the viewer
        // bundle and the fallback intent.
        String doc = Utility.filter(document.getDocument());
        File file = new File(doc);
        // The MIME type is looked up only for paths that exist on disk, so a remote link or a
        // missing file gets null and skips the image branch.
        String mimeType = file.exists() ? getMimeType(file) : null;
        // Example: "/x/photo.jpg" gives "image/jpeg", so it opens in-app; a local ".pdf" file gives
        // "application/pdf" and goes to ACTION_VIEW through the FileProvider.
        if (mimeType != null && mimeType.startsWith("image/")) {
            ImageViewFragment imageViewFragment = new ImageViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("link", doc);
            imageViewFragment.setArguments(bundle);
            ((MainFragmentActivity) requireActivity()).switchFragment(imageViewFragment, "ImageViewFragment", true);
        } else if (file.exists()) {
            ImageFilePath.openImage(requireActivity(), doc);
        } else {
            // Anything that is not an existing local file, such as a web link, is parsed as a URI
            // and left to whichever app handles ACTION_VIEW.
            requireContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(doc)));
        }
    }

    /**
     * Builds a file URI so MimeTypeMap can take the extension, then lowercases it so "IMG.JPG"
     * gives "jpg" and maps to "image/jpeg"; an unknown extension returns null.
     */
    private String getMimeType(File file) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toURI().toString());
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                extension.toLowerCase(Locale.getDefault()));
    }

    @Override
    public void onClick(View view) {
        // Only the camera button is wired to this listener.
        switch (view.getId()) {
            case R.id.imgCamera: {
                openChoiceDialog();
            }
            break;
        }
    }

    /**
     * Asks for confirmation and, on button 1, downloads the link in the background, then opens the
     * local copy.
     */
    private void showDownloadDialog(final String link) {
        ProgressDialogUtility.showAlertWithClickEvent(
                requireActivity(),
                R.string.alert_document,
                R.string.alert_doc_message,
                false,
                true,
                new ProgressDialogUtility.OnDialogButtonClick() {
                    @Override
                    public void onDialogButtonClick(int button) {
                        switch (button) {
                            case 1:
                                //Download the file
                                new AsyncTask<Void, Void, Boolean>() {
                                    // onPreExecute shows the progress dialog on the UI thread,
                                    // this runs the download off it, and onPostExecute dismisses
                                    // the dialog and opens the file.
                                    @Override
                                    protected Boolean doInBackground(Void... voids) {
                                        return ImageLoader.downloadDocument(link);
                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();
                                        ProgressDialogUtility.show(
                                                requireActivity(),
                                                null,
                                                false
                                        );
                                    }

                                    @Override
                                    protected void onPostExecute(Boolean aBoolean) {
                                        super.onPostExecute(aBoolean);
                                        ProgressDialogUtility.dismiss();
                                        //Open the file
                                        File file = ImageLoader.getFileFromUrl(link);
                                        // Whether the file opens depends on the local file
                                        // existing after the download, not on the Boolean the
                                        // download returned.
                                        if (file != null && file.exists()) {
                                            ImageFilePath.openImage(
                                                    requireActivity(),
                                                    file.getAbsolutePath()
                                            );
                                        }
                                    }
                                }.execute();
                                break;
                        }
                    }
                },
                R.string.ok,
                R.string.cancel
        );
    }

    /**
     * Item 0 is Camera and any other index is Gallery; each branch asks for a single permission,
     * with this fragment as the callback.
     */
    private void openChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("Choose action");
        String[] items = {"Camera", "Gallery"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    List<String> list = new ArrayList<>();
                    list.add(Manifest.permission.CAMERA);
                    requestPermission = new RequestPermission(requireActivity(), DocumentFragment.this, list, CAMERA_REQUEST_PERMISSION);
                    requestPermission.requestPermission();
                } else {
                    // For gallery Access Permission
                    List<String> list = new ArrayList<>();
                    list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    requestPermission = new RequestPermission(requireActivity(), DocumentFragment.this, list, GALLERY_REQUEST_PERMISSION);
                    requestPermission.requestPermission();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Select picture from gallery by call methods
     */
    private void choosePictureFromGallery() {
        ImageFilePath.choosePicture(requireActivity(), new ImageFilePath.OnImageChosen() {
            @Override
            public void onImageChosen(String imagePath) {
                onImageSelected(imagePath);
            }
        });
    }

    /**
     * Take picture using camera by call methods
     */
    private void takePictureFromCamera() {
        ImageFilePath.takePicture(requireActivity(), new ImageFilePath.OnImageChosen() {
            @Override
            public void onImageChosen(String imagePath) {
                onImageSelected(imagePath);
            }
        });
    }

    /**
     * A null path leaves the screen unchanged; otherwise the chosen image and jobId go to
     * DocumentDialogFragment.
     */
    public void onImageSelected(String selectedImagePath) {
        if (selectedImagePath != null) {
            DocumentDialogFragment documentDialogFragment = DocumentDialogFragment.newInstance(
                    jobId,
                    selectedImagePath
            );
            ((MainFragmentActivity) requireActivity()).showDialog(documentDialogFragment);
        }
    }

    /**
     * Re-runs the query and rebinds, so it needs the view to exist because setAdapter uses
     * listDocuments.
     */
    public void update() {
        setAdapter();
    }

    @Override
    public void onPermissionGrantedClick(int requestCode) {
        // The request code stored when the permission was asked decides whether the gallery or the
        // camera opens once it is granted.
        switch (requestCode) {
            case GALLERY_REQUEST_PERMISSION:
                choosePictureFromGallery();
                break;
            case CAMERA_REQUEST_PERMISSION:
                takePictureFromCamera();
                break;
        }
    }

    @Override
    public void onPermissionDeniedClick(int requestCode) {
        switch (requestCode) {
            case GALLERY_REQUEST_PERMISSION:
                Utility.toast(requireActivity(), getResources().getString(R.string.permission_denied_gallery));
                break;
            case CAMERA_REQUEST_PERMISSION:
                Utility.toast(requireActivity(), getResources().getString(R.string.permission_denied_camera));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestPermission is null until a choice has been made in the dialog; before that,
        // results reach only the superclass.
        if (requestPermission != null) {
            requestPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
