/*
 * Base fragment that passes prompts to its host activity, which must be a Validate.
 * getFragmentActivity casts getActivity to whatever Validate subtype the caller expects.
 */
package org.apache.commons.wsclient.adapter;

import android.support.v4.app.Fragment;
import android.view.View;

import org.apache.commons.wsclient.view.Validate;

public abstract class AbstractFragment extends Fragment implements View.OnClickListener {
	public View view;
	@Override
	public void onClick(View v) {
		
	}
	public void prompt(String msg) {
		((Validate) getFragmentActivity()).prompt(msg);
	}
	public <T extends Validate> T getFragmentActivity(){
		return (T)getActivity();
	}

}
