package org.apache.commons.wsclient.listener;

import java.util.Date;

public interface SelectDataListener {
	void onSelect(Date date);
}
