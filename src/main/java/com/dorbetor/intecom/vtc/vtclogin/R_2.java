/*
 * Gives the VTC SDK one name for each resource it uses, with each name copying the same-named
 * field of the app's generated R class, so SDK code resolves against resources built into the app
 * package. The five nested groups (anim, drawable, id, layout, string) follow R's own groups, and
 * a name only exists under the group whose R field it reads. Each field's initialiser reads its R
 * field directly, so any renamed or removed resource becomes a compile error here instead of
 * failing when the SDK runs. Adding an SDK resource needs both the resource in the app and a
 * matching line in the right group.
 */
package com.dorbetor.intecom.vtc.vtclogin;

import com.nd.heslg.R;

/**
 * The VTC SDK's resource names, which live in the app package: each is the app's R value.
 */
public final class R_2 {

    /**
     * Animation resource ids. Each value is a resource id from R.anim and is not the animation
     * itself.
     */
    public static final class anim {
        public static final int pop_enter = R.anim.pop_enter;
        public static final int pop_exit = R.anim.pop_exit;
    }

    /**
     * Drawable resource ids, each copied unchanged from R.drawable.
     */
    public static final class drawable {
        public static final int sdk_ic_arrow_right = R.drawable.sdk_ic_arrow_right;
        public static final int sdk_ic_arrow_right_white = R.drawable.sdk_ic_arrow_right_white;
    }

    /**
     * View ids from R.id, used to find views inside the SDK layouts. Near-twins such as
     * btn_LoginFacebook and btn_Login_Facebook, or lout_Container_View and lout_container_view,
     * are separate entries that each copy their own R field. They are not aliases, so code must
     * use the exact name that the layout in use declares.
     */
    public static final class id {
        public static final int btnOK = R.id.btnOK;
        public static final int btn_Back = R.id.btn_Back;
        public static final int btn_Buy = R.id.btn_Buy;
        public static final int btn_Cancel = R.id.btn_Cancel;
        public static final int btn_Close = R.id.btn_Close;
        public static final int btn_Confirm = R.id.btn_Confirm;
        public static final int btn_Exit = R.id.btn_Exit;
        public static final int btn_Get_Otp = R.id.btn_Get_Otp;
        public static final int btn_Help = R.id.btn_Help;
        public static final int btn_History = R.id.btn_History;
        public static final int btn_IAP = R.id.btn_IAP;
        public static final int btn_Info = R.id.btn_Info;
        public static final int btn_KNB = R.id.btn_KNB;
        public static final int btn_Login = R.id.btn_Login;
        /**
         * This differs from btn_Login_Facebook two lines down only by an underscore, and each
         * reads a different R.id field.
         */
        public static final int btn_LoginFacebook = R.id.btn_LoginFacebook;
        public static final int btn_LoginGoogle = R.id.btn_LoginGoogle;
        public static final int btn_Login_Facebook = R.id.btn_Login_Facebook;
        public static final int btn_Login_Google = R.id.btn_Login_Google;
        public static final int btn_MonthCard = R.id.btn_MonthCard;
        public static final int btn_OK = R.id.btn_OK;
        public static final int btn_Payment_Failed = R.id.btn_Payment_Failed;
        public static final int btn_Payment_Refund = R.id.btn_Payment_Refund;
        public static final int btn_Payment_Success = R.id.btn_Payment_Success;
        public static final int btn_Register = R.id.btn_Register;
        public static final int btn_RegisterFast = R.id.btn_RegisterFast;
        public static final int btn_Register_Continue = R.id.btn_Register_Continue;
        public static final int btn_Status = R.id.btn_Status;
        public static final int checkBox_SavePassword = R.id.checkBox_SavePassword;
        public static final int checkbox_Guide = R.id.checkbox_Guide;
        public static final int img_Confirm_Password = R.id.img_Confirm_Password;
        public static final int img_Password = R.id.img_Password;
        public static final int layout_container = R.id.layout_container;
        public static final int lout_Above = R.id.lout_Above;
        public static final int lout_Container = R.id.lout_Container;
        /**
         * This differs from lout_container_view below only in letter case, and each copies its own
         * R.id field, since R field names are case-sensitive.
         */
        public static final int lout_Container_View = R.id.lout_Container_View;
        public static final int lout_LoginPass_Container = R.id.lout_LoginPass_Container;
        public static final int lout_Register_Container = R.id.lout_Register_Container;
        public static final int lout_container_view = R.id.lout_container_view;
        public static final int lst_History = R.id.lst_History;
        public static final int lst_service = R.id.lst_service;
        public static final int spLanguage = R.id.spLanguage;
        public static final int swipeFreshLayout_History = R.id.swipeFreshLayout_History;
        public static final int tvForgetPassword = R.id.tvForgetPassword;
        public static final int tvGuide = R.id.tvGuide;
        public static final int tv_Change_Password = R.id.tv_Change_Password;
        public static final int tv_Content_Account = R.id.tv_Content_Account;
        public static final int tv_Content_Vcoin = R.id.tv_Content_Vcoin;
        public static final int tv_Date = R.id.tv_Date;
        public static final int tv_Description = R.id.tv_Description;
        public static final int tv_Detail = R.id.tv_Detail;
        public static final int tv_ErrorMsg = R.id.tv_ErrorMsg;
        public static final int tv_GameVersion = R.id.tv_GameVersion;
        public static final int tv_Message = R.id.tv_Message;
        public static final int tv_Name = R.id.tv_Name;
        public static final int tv_Price = R.id.tv_Price;
        public static final int tv_Register = R.id.tv_Register;
        public static final int tv_Register_ErrorMsg = R.id.tv_Register_ErrorMsg;
        public static final int tv_ResetPassword = R.id.tv_ResetPassword;
        public static final int tv_SdkVersion = R.id.tv_SdkVersion;
        public static final int tv_Time = R.id.tv_Time;
        public static final int tv_Titile_Vcoin = R.id.tv_Titile_Vcoin;
        public static final int tv_UserName = R.id.tv_UserName;
        public static final int tv_Vang = R.id.tv_Vang;
        public static final int tv_chua_co_tai_khoan = R.id.tv_chua_co_tai_khoan;
        public static final int tv_hoac = R.id.tv_hoac;
        public static final int tv_login = R.id.tv_login;
        public static final int txtMessageError = R.id.txtMessageError;
        public static final int txt_Captcha = R.id.txt_Captcha;
        public static final int txt_Confirm_Password = R.id.txt_Confirm_Password;
        public static final int txt_Login_Password = R.id.txt_Login_Password;
        public static final int txt_New_Password = R.id.txt_New_Password;
        public static final int txt_Old_Password = R.id.txt_Old_Password;
        public static final int txt_Otp = R.id.txt_Otp;
        public static final int txt_Password = R.id.txt_Password;
        public static final int txt_Register_Confirm_Password = R.id.txt_Register_Confirm_Password;
        public static final int txt_Register_Password = R.id.txt_Register_Password;
        public static final int txt_Register_UserName = R.id.txt_Register_UserName;
        public static final int txt_UserName = R.id.txt_UserName;
        public static final int webView = R.id.webView;
        public static final int webView_Extend = R.id.webView_Extend;
    }

    /**
     * Layout resource ids from R.layout. Each name must stay equal to its layout file's name,
     * because that file name is what produces the R field read here.
     */
    public static final class layout {
        public static final int sdk_dl_input_captcha = R.layout.sdk_dl_input_captcha;
        public static final int sdk_dl_input_user = R.layout.sdk_dl_input_user;
        public static final int sdk_dl_notification = R.layout.sdk_dl_notification;
        public static final int sdk_dl_notification_option = R.layout.sdk_dl_notification_option;
        public static final int sdk_row_payment_type = R.layout.sdk_row_payment_type;
        public static final int sdk_spiner_dropdown = R.layout.sdk_spiner_dropdown;
        public static final int sdk_spiner_item = R.layout.sdk_spiner_item;
        public static final int sdk_tmp_item_history = R.layout.sdk_tmp_item_history;
        public static final int sdk_ui_change_password = R.layout.sdk_ui_change_password;
        public static final int sdk_ui_history = R.layout.sdk_ui_history;
        public static final int sdk_ui_login_current = R.layout.sdk_ui_login_current;
        public static final int sdk_ui_otp = R.layout.sdk_ui_otp;
        public static final int sdk_ui_payment_type = R.layout.sdk_ui_payment_type;
        public static final int sdk_ui_register = R.layout.sdk_ui_register;
        public static final int sdk_ui_register_new = R.layout.sdk_ui_register_new;
        public static final int sdk_ui_register_password = R.layout.sdk_ui_register_password;
        public static final int sdk_ui_relogin = R.layout.sdk_ui_relogin;
        public static final int sdk_ui_reset_password = R.layout.sdk_ui_reset_password;
        public static final int sdk_ui_term_use = R.layout.sdk_ui_term_use;
    }

    /**
     * String resource ids from R.string. LanguageUtil.getLanguageData reads the first four to
     * build its two-entry language list.
     */
    public static final class string {
        /**
         * The shown name of list entry 1 (English). LanguageUtil.getCurrentLanguage returns this
         * entry when the stored choice is "1", or, before any choice, when the device language is
         * "en". checkEnglish is true only for this entry.
         */
        public static final int language_english = R.string.language_english;
        /**
         * The locale code of entry 1. LanguageUtil.changeLanguage passes this text to new
         * Locale(...), makes that the default locale and sets it on both the context's and the
         * application's resources. The text must therefore name the language the app's translated
         * resources are keyed by, or setting it changes nothing.
         */
        public static final int language_english_code = R.string.language_english_code;
        /**
         * The shown name of list entry 0 (Vietnamese). It is the default whenever nothing is
         * stored and the device language is anything other than "en". For example, a device set to
         * "fr" gives id 0, so this entry is chosen.
         */
        public static final int language_vietnamese = R.string.language_vietnamese;
        /**
         * The locale code of entry 0. changeLanguage turns it into a Locale in the same way as the
         * English code. It also stores String.valueOf(0) under "vtc_language", so the choice
         * survives across runs.
         */
        public static final int language_vietnamese_code = R.string.language_vietnamese_code;
        public static final int sdk_all_login_remember = R.string.sdk_all_login_remember;
        public static final int sdk_all_or_text = R.string.sdk_all_or_text;
        public static final int sdk_btn_continuous_txt = R.string.sdk_btn_continuous_txt;
        public static final int sdk_btn_login_txt = R.string.sdk_btn_login_txt;
        public static final int sdk_btn_login_via_facebook_txt = R.string.sdk_btn_login_via_facebook_txt;
        public static final int sdk_btn_login_via_google_txt = R.string.sdk_btn_login_via_google_txt;
        public static final int sdk_btn_register_txt = R.string.sdk_btn_register_txt;
        public static final int sdk_btn_register_via_facebook_txt = R.string.sdk_btn_register_via_facebook_txt;
        public static final int sdk_btn_register_via_google_txt = R.string.sdk_btn_register_via_google_txt;
        public static final int sdk_checkbox_save_password_txt = R.string.sdk_checkbox_save_password_txt;
        /**
         * The name keeps the same spelling as its R field. Correcting the spelling here alone
         * would not compile, because the initialiser must name the existing R.string field.
         */
        public static final int sdk_comming_soon = R.string.sdk_comming_soon;
        public static final int sdk_dialog_message_title = R.string.sdk_dialog_message_title;
        public static final int sdk_dialog_process_txt = R.string.sdk_dialog_process_txt;
        public static final int sdk_error_message = R.string.sdk_error_message;
        public static final int sdk_game_version_title = R.string.sdk_game_version_title;
        public static final int sdk_login_dont_have_account = R.string.sdk_login_dont_have_account;
        public static final int sdk_login_error_user_or_pass = R.string.sdk_login_error_user_or_pass;
        public static final int sdk_login_error_username = R.string.sdk_login_error_username;
        public static final int sdk_login_forget_password_func = R.string.sdk_login_forget_password_func;
        public static final int sdk_login_password_hint = R.string.sdk_login_password_hint;
        public static final int sdk_login_register_func = R.string.sdk_login_register_func;
        public static final int sdk_login_username_hint = R.string.sdk_login_username_hint;
        public static final int sdk_otp_message = R.string.sdk_otp_message;
        public static final int sdk_otp_sent_to = R.string.sdk_otp_sent_to;
        public static final int sdk_payment_fail = R.string.sdk_payment_fail;
        public static final int sdk_popup_change_pass_success = R.string.sdk_popup_change_pass_success;
        public static final int sdk_popup_empty_guide = R.string.sdk_popup_empty_guide;
        public static final int sdk_popup_forget_pass_success = R.string.sdk_popup_forget_pass_success;
        public static final int sdk_popup_login_fail = R.string.sdk_popup_login_fail;
        public static final int sdk_popup_login_fail_2 = R.string.sdk_popup_login_fail_2;
        public static final int sdk_popup_register_empty_account = R.string.sdk_popup_register_empty_account;
        public static final int sdk_popup_register_empty_pass = R.string.sdk_popup_register_empty_pass;
        public static final int sdk_popup_register_empty_repass = R.string.sdk_popup_register_empty_repass;
        public static final int sdk_popup_register_error_repass = R.string.sdk_popup_register_error_repass;
        public static final int sdk_popup_register_fail = R.string.sdk_popup_register_fail;
        public static final int sdk_popup_register_fail_2 = R.string.sdk_popup_register_fail_2;
        public static final int sdk_register_login_func = R.string.sdk_register_login_func;
        public static final int sdk_relogin_message = R.string.sdk_relogin_message;
        public static final int sdk_reset_pw_otp_pass_incorrect = R.string.sdk_reset_pw_otp_pass_incorrect;
        public static final int sdk_sdk_version_title = R.string.sdk_sdk_version_title;
        public static final int sdk_so_dien_thoai = R.string.sdk_so_dien_thoai;
        public static final int sdk_so_dien_thoai_da_ton_tai = R.string.sdk_so_dien_thoai_da_ton_tai;
        public static final int sdk_vcoin = R.string.sdk_vcoin;
    }
}
