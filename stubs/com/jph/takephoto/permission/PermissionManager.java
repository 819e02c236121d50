// Stand-in for TakePhoto (stubs/): a small working replacement with only the members this app calls.
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Storage permission for TakePhoto's pick calls (methods named onPick*): checkPermission answers
 * GRANTED, or asks the user and answers WAIT; other calls need none. The answer comes back through
 * onRequestPermissionsResult, and handlePermissionsResult replays the held call when granted.
 */
public class PermissionManager {
    public enum TPermissionType { GRANTED, DENIED, WAIT, NOT_NEED }

    /** Request code of the permission prompt. */
    public static final int REQUEST_CODE = 2000;

    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        if (method == null || !method.getName().startsWith("onPick")) return TPermissionType.NOT_NEED;
        Activity ac = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        for (String p : STORAGE) {
            if (ContextCompat.checkSelfPermission(ac, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return TPermissionType.GRANTED;
        ActivityCompat.requestPermissions(ac, missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return TPermissionType.NOT_NEED;
        if (grantResults == null || grantResults.length == 0) return TPermissionType.DENIED;
        for (int r : grantResults) if (r != PackageManager.PERMISSION_GRANTED) return TPermissionType.DENIED;
        return TPermissionType.GRANTED;
    }

    /** GRANTED replays the held call (if any); DENIED reports takeFail; other answers do nothing. */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.DENIED) {
            if (listener != null) listener.takeFail(null, "没有读写存储的权限");
        } else if (type == TPermissionType.GRANTED && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (Exception e) {
                if (listener != null) listener.takeFail(null, "操作失败: " + e);
            }
        }
    }
}
