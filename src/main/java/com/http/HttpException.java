package com.http;

/**
 * A failed HttpController request: either the exception that stopped it, or a reply whose
 * "status" was not 1 (with the reply's message and status).
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The reply's status, or -1 when the request itself failed. */
	private final int status;

	public HttpException(Exception cause) {
		super(cause);
		this.status = -1;
	}

	public HttpException(String message, int status) {
		super(message);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}
}
