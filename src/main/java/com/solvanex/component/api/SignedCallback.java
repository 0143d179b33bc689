/*
 * Receives the parameter map once the signature fields have been added.
 */
package com.solvanex.component.api;

import java.util.HashMap;

public interface SignedCallback {
    public void onSuccess(HashMap<String, Object> signedParams);
}
