/*
 * Loads the local image file named by the link argument into the view, with ic_gallery_default as
 * the placeholder and square corners. On resume the header reads Document and the nav menu is
 * hidden.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.cache.ImageLoader;
import com.app.scc.cache.RoundedImageBuilder;

import java.io.File;

/**
 * Shows the local image document at the "link" argument.
 */
public class ImageViewFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The link argument must be set before the fragment is shown, because getArguments and the
        // path are used without a null check.
        new ImageLoader(requireActivity()).displayImageFromSdPath(new File(getArguments().getString("link")), view.findViewById(R.id.imgDisplay),
                R.drawable.ic_gallery_default, new RoundedImageBuilder(RoundedImageBuilder.RoundImageTypeEnum.NONE, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Document");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }
}
