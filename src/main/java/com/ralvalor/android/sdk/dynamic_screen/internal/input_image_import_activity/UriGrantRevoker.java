/*
 * Callback invoked once an import ends, to drop the Uri read grant.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity;

interface UriGrantRevoker {
    void revoke();
}
