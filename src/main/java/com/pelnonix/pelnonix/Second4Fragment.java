/*
 * Shows a view-bound screen whose buttonSecond navigates to First4Fragment through a Navigation
 * component action. The binding is created in onCreateView, used in onViewCreated and cleared in
 * onDestroyView, so the fragment holds no views after they are destroyed.
 */
package com.pelnonix.pelnonix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.pelnonix.pelnonix.databinding.FragmentSecond4Binding;

public class Second4Fragment extends Fragment {

    /**
     * Valid only between onCreateView and onDestroyView, and null outside that span.
     */
    private FragmentSecond4Binding binding;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // false, because the fragment manager adds the root to the container itself.
        binding = FragmentSecond4Binding.inflate(inflater, container, false);
        return binding.getRoot();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        binding.buttonSecond.setOnClickListener(v ->
                NavHostFragment.findNavController(Second4Fragment.this)
                        .navigate(R.id.action_Second4Fragment_to_First4Fragment)
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

}
