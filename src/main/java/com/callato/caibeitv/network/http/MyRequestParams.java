package com.callato.caibeitv.network.http;

import com.callato.caibeitv.network.UrlParamsRequest;

/**
 * The fields of a request, posted as a form.
 */
public class MyRequestParams extends UrlParamsRequest {
}
