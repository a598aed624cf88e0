/*
 * Shows one message from the intent extras (title, send time, content). When the extras carry a
 * positive id and a known message type, it first marks that message read through the matching
 * service. It then calls BroadcastService.setHomeRed.
 */
package com.dalrorex.gaea.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalrorex.gaea.R;
import com.dalrorex.gaea.common.AbstractActivity;
import com.dalrorex.gaea.service.AppMessageService;
import com.dalrorex.gaea.service.BroadcastService;

public class ContextMessageActivity extends AbstractActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_context);
		
		String title=getIntent().getStringExtra("title");
		// A blank title hides the title view instead of showing an empty line.
		if(toolUtil.isBlank(title)){
			findView(R.id.tvTitle).setVisibility(View.GONE);
		}else{
			((TextView)findView(R.id.tvTitle)).setText(title);
		}		
		((TextView)findView(R.id.tvTime)).setText(getIntent().getStringExtra("sendTime"));
		((TextView)findView(R.id.tvContext)).setText(getIntent().getStringExtra("content"));
		
		long id=getIntent().getLongExtra("id", 0L);
		int msgType=getIntent().getIntExtra("msgType", 0);
		// Missing extras default to 0, so a message opened without an id or type is only shown.
		// Type 1 goes to BroadcastService, type 2 to AppMessageService, and any other value marks
		// nothing.
		if(id>0 && msgType>0){
			switch (msgType) {
			case 1:
				BroadcastService.get().setRead(id);
				break;
			case 2:
				AppMessageService.get().setRead(id);
				break;
			}
		}
		// Runs on every open, whether or not a message was marked read.
		BroadcastService.get().setHomeRed();
	}
	
}
