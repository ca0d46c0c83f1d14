/*
 * A fragment that only inflates the fragment_tc_detail layout, without attaching it to the
 * container, and has no other logic.
 */
package com.dorvinor.dishanv3.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinor.dietinternet.R;

public class TcDetailFragment extends Fragment {


    /**
     * Android re-creates fragments through a public no-argument constructor.
     */
    public TcDetailFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tc_detail, container, false);
    }

}
