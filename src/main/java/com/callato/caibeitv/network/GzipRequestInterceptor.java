/*
 * OkHttp interceptor that gzips a request body on the fly when the request carries a
 * Content-Encoding: gzip header, and passes any other request through unchanged. The replacement
 * body wraps the original body and streams it through a GzipSink.
 */
package com.callato.caibeitv.network;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import java.io.IOException;

/**
 * 对 Content-Encoding 为 gzip 的请求体进行压缩
 */
class GzipRequestInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request originalRequest = chain.request();
		if (originalRequest.header("Content-Encoding") == null
				|| !originalRequest.header("Content-Encoding").equalsIgnoreCase(
						"gzip")) {
			return chain.proceed(originalRequest);
		}

		return chain.proceed(originalRequest.newBuilder()
				.method(originalRequest.method(), gzipBody(originalRequest.body())).build());
	}

	private RequestBody gzipBody(final RequestBody body) {
		return new RequestBody() {
			@Override
			public MediaType contentType() {
				return body.contentType();
			}

			@Override
			public long contentLength() {
				// The compressed size is unknown before writing, so -1 tells OkHttp there is no
				// fixed Content-Length.
				return -1;
			}

			@Override
			public void writeTo(BufferedSink sink) throws IOException {
				BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
				body.writeTo(gzipSink);
				// Closing writes the gzip trailer; without it the compressed body would be
				// incomplete.
				gzipSink.close();
			}
		};
	}
}
