package com.solvanex.component.api.request;

import com.solvanex.component.api.callback.VoidCallback;

/**
 * A VoidCallback under the name some callers use: onSuccess() or onError(statusCode).
 */
public abstract class RequestCallback extends VoidCallback {
}
