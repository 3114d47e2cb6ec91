package com.callato.caibeitv.network;

import j.Interceptor;
import j.MediaType;
import j.Request;
import j.RequestBody;
import j.Response;
import k.BufferedSink;
import k.GzipSink;
import k.Okio;

import java.io.IOException;

/**
 * 对 Content-Encoding 为 gzip 的请求体进行压缩
 */
class GzipRequestInterceptor implements Interceptor {

	/**
	 * Passes the request through unchanged unless it carries Content-Encoding: gzip, ignoring
	 * case. Otherwise the body is wrapped so it is compressed as it is written.
	 */
	@Override
	public Response intercept(Chain chain) throws IOException {
		Request originalRequest = chain.S();
		if (originalRequest.a("Content-Encoding") == null
				|| !originalRequest.a("Content-Encoding").equalsIgnoreCase(
						"gzip")) {
			return chain.a(originalRequest);
		}

		return chain.a(originalRequest.f()
				.a(originalRequest.e(), gzipBody(originalRequest.a())).a());
	}

	private RequestBody gzipBody(final RequestBody body) {
		return new RequestBody() {
			@Override
			public MediaType contentType() {
				return body.contentType();
			}

			// -1 means the length is unknown, because the compressed size is only known after
			// writing.
			@Override
			public long contentLength() {
				return -1;
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				// Closing the gzip sink writes the gzip trailer; without the close the compressed
				// stream would be incomplete.
				BufferedSink gzipSink = Okio.a(new GzipSink(sink));
				body.writeTo(gzipSink);
				gzipSink.close();
			}
		};
	}
}
