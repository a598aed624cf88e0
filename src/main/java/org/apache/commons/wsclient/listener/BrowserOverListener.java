/*
 * Callback that receives a parameter map once a browser page finishes loading.
 */
package org.apache.commons.wsclient.listener;

import java.util.Map;

public interface BrowserOverListener {
	public void onOver(Map<String,Object> paramMap);
}
