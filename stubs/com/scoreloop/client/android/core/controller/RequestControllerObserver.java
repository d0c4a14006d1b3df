// Scoreloop stand-in: what a request answers to.
package com.scoreloop.client.android.core.controller;

public interface RequestControllerObserver {
	void requestControllerDidReceiveResponse(RequestController aRequestController);

	void requestControllerDidFail(RequestController aRequestController, Exception anException);
}
