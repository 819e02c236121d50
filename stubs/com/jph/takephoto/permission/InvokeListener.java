// Stand-in for TakePhoto (stubs/): a small working replacement with only the members this app calls.
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

/** Runs before each TakePhoto call made through the proxy; answers whether the call may go on. */
public interface InvokeListener {
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
