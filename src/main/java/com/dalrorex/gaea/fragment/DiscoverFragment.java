/*
 * Shows the discover tab's three entries and routes taps on them: merchants open ShopActivity,
 * sales jump to NearbyListActivity through main.jump, and the scanner entry calls the inherited
 * scanner().
 */
package com.dalrorex.gaea.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.activity.found.ShopActivity;
import com.dalrorex.gaea.activity.home.cityActivity.NearbyListActivity;

public class DiscoverFragment extends MainBaseFragment {
    private RelativeLayout rlMerchant, rlSale, rlScanner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored in the inherited view field, so the findViewById calls in initView must run after
        // this method.
        view = inflater.inflate(R.layout.fragment_discover, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        // Listeners are attached only after initView has assigned all three layouts.
        rlScanner.setOnClickListener(this);
        rlMerchant.setOnClickListener(this);
        rlSale.setOnClickListener(this);
    }

    private void initView() {
        rlScanner = (RelativeLayout) findViewById(R.id.rlScanner);
        rlMerchant = (RelativeLayout) findViewById(R.id.rlMerchant);
        rlSale = (RelativeLayout) findViewById(R.id.rlSale);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlMerchant:
                startActivity(new Intent(getActivity(), ShopActivity.class));
                break;
            case R.id.rlScanner:
                scanner();
                break;
            case R.id.rlSale:
                main.jump(NearbyListActivity.class, getString(R.string.discover), null, null, null);
                break;
            default:
                break;
        }
    }
}
