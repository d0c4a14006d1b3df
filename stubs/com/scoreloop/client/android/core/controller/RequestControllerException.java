// Scoreloop stand-in: a failed request; its detail bits tell why.
package com.scoreloop.client.android.core.controller;

public class RequestControllerException extends Exception {
	private final int details;

	RequestControllerException(String message, int details) {
		super(message);
		this.details = details;
	}

	public boolean hasDetail(int detail) {
		return (details & detail) != 0;
	}
}
