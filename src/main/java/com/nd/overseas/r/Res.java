/*
 * Resolves Android resource IDs at runtime and stores them in static int fields, so code can refer
 * to resources by field without a generated R class. Each nested class names a resource type, and
 * each of its fields names one resource of that type. init() hands every nested class to a
 * short-lived ResourceManager, which looks each field name up in the app's own package through
 * Resources.getIdentifier, writes the ID back, and is then dropped. Fields read 0 until init() has
 * run, so init must come before any field is used.
 */
package com.nd.overseas.r;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public final class Res {
    /**
     * Guards init so the reflective lookup runs once per process; it is set before the lookups
     * start and is never reset.
     */
    private static boolean initialized = false;

    /**
     * Needs any Context of the app, whose Resources and package name decide where names are looked
     * up; later calls return at once, even with a different Context.
     */
    public static void init(Context context) {
        if (!initialized) {
            initialized = true;
            // Chaining works because initResource returns the same manager; destroy() then clears
            // the singleton so the manager and its Resources are not kept in a static field after
            // init.
            ResourceManager.getInstance(context)
                    .initResource(anim.class)
                    .initResource(color.class)
                    .initResource(dimen.class)
                    .initResource(drawable.class)
                    .initResource(id.class)
                    .initResource(layout.class)
                    .initResource(raw.class)
                    .initResource(string.class)
                    .initResource(style.class)
                    .destroy();
        }
    }

    /**
     * No fields, so initResource finds nothing to resolve for this type; color below behaves the
     * same.
     */
    public static final class anim {
    }

    public static final class color {
    }

    /**
     * Field names must match the resource names exactly, since the field name itself is the lookup
     * key; a name with no matching dimen resource keeps the value 0.
     */
    public static final class dimen {
        public static int nd_dialog_content_width;
        public static int nd_dialog_padding;
    }

    /**
     * Resolved with type "drawable"; a misspelt field stays 0 with no error and only shows up when
     * the ID is used.
     */
    public static final class drawable {
        public static int nd_progress_large;
        public static int nd_icon_login_facebook;
        public static int nd_icon_login_googleplay;
        public static int nd_icon_login_guest;
        public static int nd_icon_login_instagram;
        public static int nd_icon_login_line;
        public static int nd_icon_login_vtc;
        public static int nd_icon_login_wechat;
        public static int nd_icon_uc_facebook;
        public static int nd_icon_uc_googleplay;
        public static int nd_icon_uc_guest;
        public static int nd_icon_uc_instagram;
        public static int nd_icon_uc_line;
        public static int nd_icon_uc_vtc;
        public static int nd_icon_uc_wechat;
        public static int nd_input_base_line;
        public static int nd_input_base_line_error;
    }

    /**
     * View IDs resolved with type "id"; the order of the fields has no effect on the lookup.
     */
    public static final class id {
        public static int nd_et_username;
        public static int nd_iv_third_platform_icon;
        public static int nd_tv_third_platform_nick;
        public static int nd_dialog_container;
        public static int nd_et_pwd;
        public static int nd_btn_bind_mail;
        public static int nd_iv_dialog_close;
        public static int nd_user_login;
        public static int nd_tv_bind_platform;
        public static int nd_webview_container;
        public static int nd_et_bind_mail;
        public static int nd_tv_dialog_title;
        public static int nd_tv_confirm_content;
        public static int nd_tv_confirm_btn_cancel;
        public static int nd_tv_confirm_btn_confirm;
        public static int nd_confirm_tv_title;
        public static int nd_screen_shot_content;
        public static int nd_tv_show_agreement;
        public static int nd_tv_agreement_content;
        public static int nd_cb_agreement;
        public static int nd_uc_iv_avatar;
        public static int nd_uc_tv_username;
        public static int nd_uc_tv_switch_account;
        public static int nd_uc_gv_third_platform;
        public static int nd_uc_tv_email_bind_now;
        public static int nd_et_mail_verify_code;
        public static int nd_btn_send_mail_verify_code;
        public static int nd_uc_btn_confirm;
        public static int nd_uc_tv_email;
        public static int nd_tv_toast_message;
        public static int nd_gv_third_login_list;
        public static int nd_iv_third_login_icon;
        public static int nd_tv_third_login_name;
        public static int nd_uc_layout_bind_email_info;
        public static int nd_tv_third_platform_name;
    }

    /**
     * Layout IDs for dialogs, list items and the toast view, resolved with type "layout".
     */
    public static final class layout {
        public static int nd_dialog_account_bind_mail;
        public static int nd_dialog_account_login;
        public static int nd_dialog_account_third_login;
        public static int nd_dialog_account_user_center;
        public static int nd_dialog_agreement;
        public static int nd_dialog_alert;
        public static int nd_dialog_confirm;
        public static int nd_dialog_guest_show_user_info;
        public static int nd_dialog_web_agreement;
        public static int nd_dialog_webview;
        public static int nd_item_third_login;
        public static int nd_item_third_platform;
        public static int nd_toast_layout;
    }

    /**
     * Raw resource IDs resolved with type "raw".
     */
    public static final class raw {
        public static int third_platform_info;
        public static int nd_res;
    }

    /**
     * String IDs resolved with type "string"; BaseRequest reads nd_net_error from here, so it must
     * be resolved before any request delivers a network error.
     */
    public static final class string {
        public static int nd_error_mail_format_invalid;
        public static int nd_save_screen_account_image_tip;
        public static int nd_error_mail_empty;
        public static int nd_error_no_share_text;
        public static int nd_third_platform_we_chat;
        public static int nd_uc_bind_now;
        public static int nd_error_not_installed_facebook;
        public static int nd_password_null;
        public static int nd_login_title;
        public static int nd_success_bind_mail;
        public static int nd_alert_default_cancel_tip;
        public static int nd_account_password_save_to_album;
        public static int nd_error_arg_incorrect;
        public static int nd_third_platform_vtc;
        public static int nd_third_platform_google;
        public static int nd_bind_email_title;
        public static int nd_pay_continue;
        public static int nd_error_platform_no_support;
        public static int nd_success_login;
        public static int nd_success_un_bind_third_platform;
        public static int nd_alert_un_bind_tip_title;
        public static int nd_error_cancel;
        public static int nd_error_no_share_link;
        public static int nd_third_platform_instagram;
        public static int nd_error_send_verify_code_failed;
        public static int nd_account_check;
        public static int apply_permission;
        public static int nd_error_verify_code_format_invalid;
        public static int nd_alert_pay_content;
        public static int nd_net_error;
        public static int nd_guest_register;
        public static int nd_error_login_failed;
        public static int nd_btn_send_verify_code;
        public static int nd_third_platform_facebook;
        public static int nd_error_common;
        public static int nd_change_login_account_content;
        public static int nd_alert_guest_logout_confirm;
        public static int nd_alert_guest_logout_content;
        public static int nd_error_share_failed;
        public static int nd_error_bind_third_platform;
        public static int nd_third_platform_line;
        public static int nd_alert_default_confirm_tip;
        public static int nd_timer_count_down;
        public static int nd_set_now;
        public static int nd_pay_bind;
        public static int nd_error_not_installed_instagram;
        public static int nd_error_pay_without_login;
        public static int nd_error_not_installed_google;
        public static int nd_uc_has_bind;
        public static int nd_success_bind_third_platform;
        public static int nd_error_agreement_not_checked;
        public static int nd_phone_state_permission_desc;
        public static int nd_error_not_installed_line;
        public static int nd_alert_bind_mail_cancel_tip;
        public static int nd_pay_later_bind;
        public static int nd_error_bind_email;
        public static int nd_alert_un_bind_tip_content;
        public static int open_permission_dialog_desc;
        public static int nd_alert_bind_tip_content;
        public static int nd_error_not_installed_wx;
        public static int nd_success_send_verify_code;
        public static int nd_alert_bind_mail_confirm_tip;
        public static int nd_alert_guest_logout_cancel;
        public static int nd_error_verify_code_empty;
        public static int nd_alert_bind_tip_content_more;
        public static int nd_alert_bind_back;
        public static int nd_alert_bind_tip_title;
        public static int nd_alert_bind_mail_content;
        public static int nd_alert_bind_now;
        public static int nd_error_author_failed;
        public static int nd_error_not_installed_whatsapp;
        public static int nd_alert_un_bind_now;
        public static int nd_uc_guest_tip;
        public static int nd_error_pay_with_guest;
    }

    /**
     * Style IDs resolved with type "style".
     */
    public static final class style {
        public static int nd_dialog_full;
    }

    /**
     * Singleton helper that holds the app's Resources and package name only for the span of one
     * init() call.
     */
    private static class ResourceManager {
        /**
         * Created lazily by getInstance and set back to null by destroy, so it is non-null only
         * between those calls.
         */
        private static ResourceManager instance;

        private Resources resources;

        /**
         * The first call decides the Context; later calls before destroy() ignore their argument
         * and return the existing manager.
         */
        static ResourceManager getInstance(Context context) {
            // Checked both outside and inside the class lock, so concurrent first calls build only
            // one manager.
            if (instance == null) {
                synchronized (ResourceManager.class) {
                    if (instance == null) {
                        instance = new ResourceManager(context);
                    }
                }
            }
        
            return instance;
        }

        /**
         * Copies what it needs out of the Context, so the Context itself is not stored.
         */
        private ResourceManager(Context context) {
            this.resources = context.getResources();
            this.packageName = context.getPackageName();
        }

        private String packageName;

        /**
         * Takes the type first while the platform call takes the name first; for example
         * getIdentifier("dimen", "nd_dialog_padding") asks for the dimen named nd_dialog_padding
         * in packageName, and the platform returns 0 when no such resource exists.
         */
        int getIdentifier(String type, String resIdName) {
            return resources.getIdentifier(resIdName, type, packageName);
        }

        // 以内部类名作为资源类型，字段名作为资源名查找资源ID
        ResourceManager initResource(Class clazz) {
            // getDeclaredFields returns only fields declared in that class, so each nested class
            // is scanned on its own.
            final Field[] resFields = clazz.getDeclaredFields();
            // An empty class such as anim skips straight to the return with no lookups.
            if (resFields.length > 0) {
                // The simple name of the nested class, e.g. dimen, becomes the resource type.
                String className = clazz.getSimpleName();
                // If the name contains a $, only the part after it is kept as the type.
                int delimiterIndex = className.indexOf("$");
                if (delimiterIndex >= 0 && (className.length() - delimiterIndex) >= 1) {
                    className = className.substring(delimiterIndex + 1);
                }

                for (Field field : resFields) {
                    try {
                        // Only fields still at 0 are filled: field.get returns a boxed Integer and
                        // equals(0) compares it with Integer 0, so a field already holding an ID
                        // is left alone.
                        if (field.get(null).equals(0)) {
                            // Static fields take null as the target object; the result is written
                            // even when it is 0, so a missing name simply stays 0.
                            field.set(null, getIdentifier(className, field.getName()));
                        }
                    } catch (IllegalAccessException e) {
                        // An inaccessible field is printed and skipped; the remaining fields of
                        // the class are still processed.
                        e.printStackTrace();
                    }
                }
            }

            // Returning this lets init chain one call per resource type.
            return this;
        }

        void destroy() {
            // Only the static reference is cleared; a caller still holding the returned manager
            // can keep using it.
            instance = null;
        }
    }
}
