package org.apache.commons.wsclient.listener;

public interface GlideChangedListener {
	void onViewChanged(int index);
}
