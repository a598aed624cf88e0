/*
 * Shows the fixed activity_other layout; it wires no views, reads no extras and handles no
 * results.
 */
package com.dalrorex.gaea.activity.home.loan;

import android.os.Bundle;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;

public class OtherLoanActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);
    }

}
