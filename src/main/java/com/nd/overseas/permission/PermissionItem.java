/*
 * A serializable description of one permission to request. It travels as a list in
 * PermissionActivity's request_permissions intent extra. permission is the key that gets checked
 * and requested, and required decides whether a denial leads to a dialog. displayName is joined
 * with commas into the settings prompt, and rationale is joined with newlines into the retry
 * prompt.
 */
package com.nd.overseas.permission;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限项
 */

public class PermissionItem implements Serializable {

    private static final Map<String, PermissionItem> instances = new HashMap<>();

    private static final List<String> dangerousPermissions = Arrays.asList(
            "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE",
            "android.permission.SEND_SMS",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    );

    /** 权限名字 */
    public String permission;
    /** 权限名字面值 */
    public String displayName;

    /** 是否为必须的权限 */
    public boolean required;

    /** 说明语 */
    public String rationale;
}
