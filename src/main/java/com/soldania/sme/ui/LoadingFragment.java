package com.soldania.sme.ui;

import android.app.Fragment;

/**
 * The loading step shown while the metadata is fetched (tag Fragment_Loading).
 */
public class LoadingFragment extends Fragment {

    /**
     * Must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
    }
}
