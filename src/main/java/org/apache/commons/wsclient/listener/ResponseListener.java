package org.apache.commons.wsclient.listener;

import org.apache.commons.wsclient.entity.Json;

public interface ResponseListener {
	void onSuccess(Json json);
}
