/*
 * Turns a packed integer error code into a user-facing error_type. CheckIIPSErrorCode stores the
 * code in a static field, and the private getters then read bit fields from that field: bits 0-19
 * hold the real code, bits 20-22 the internal error type, bits 23-25 the first module and bits
 * 26-29 the second module. Each field is compared with enum ordinals, so the order of the enum
 * constants is part of the code format.
 */
package com.mirorex.sdk.utils;

public class IIPSMobileErrorCodeCheck {
	public enum error_type {
		error_type_init, error_type_network, error_type_net_timeout, error_type_device_hasno_space, error_type_other_system_error, error_type_other_error, error_type_cur_version_not_support_update, error_type_can_not_sure, error_type_cur_net_not_support_update
	}

	public enum error_type_inside {
		error_type_inside_init, error_type_inside_download_error, error_type_inside_system_error, error_type_inside_module_error, error_type_inside_ifs_error, error_type_inside_should_not_happen,
	};

	public enum first_module {
		first_module_init, first_module_data, first_module_version
	};

	public enum second_module {
		second_module_init, // 0
		second_module_datamanager, // 1
		second_module_datadownloader, // 2
		second_module_dataqueryer, // 3
		second_module_datareader, // 4
		second_module_versionmanager, // 5
		second_module_version_action, // 6
		second_module_update_action, // 7
		second_module_extract_action, // 8
		second_module_apkupdate_action, // 9
		second_module_srcupdate_fulldiff_action, // 10
		second_module_srcupdate_mergeifs_action, // 11
		second_module_srcupdate_cures_action, // 12
		second_module_srcupdate_filediff_action
	// 13
	};

	/**
	 * Every getter except GetDownloadErrorType and GetReadDownloadErrorCode reads this field, so
	 * it must be set before they are called.
	 */
	private static int m_nLastCheckErrorCode = 0;

	/**
	 * For example, 0x1930000F has type 3 (module error), first module 2 (version), second module 6
	 * (version_action) and real code 15. The version branch sends these to
	 * GetSecondModuleNoticeErrorType, which returns error_type_cur_version_not_support_update.
	 */
	public static error_type CheckIIPSErrorCode(int nErrorCode) {
		m_nLastCheckErrorCode = nErrorCode;
		int nFirstModuleType = GetFirstModuleType();
		int nSecondModuleType = GetSecondModuleType();
		int nErrorCodeType = GetErrorCodeType();
		int nRealErrorCode = GetRealErrorCode();

		error_type type = error_type.error_type_init;
		// In a download error, the real code is split again: bits 16-19 give the download type and
		// bits 0-15 the code. For example, 0x00150070 has type 1, download type 5 and code 112,
		// which gives error_type_device_hasno_space.
		if (GetErrorCodeType() == error_type_inside.error_type_inside_download_error.ordinal()) {
			int nDownloadErrorType = GetDownloadErrorType(nRealErrorCode);
			int nReadDownloadErrorCode = GetReadDownloadErrorCode(nRealErrorCode);
			// Download type 5 is checked against the same three codes as the system and IFS
			// branches below; any other download type gives timeout, network or other error.
			if (nDownloadErrorType == 5) {
				if (nReadDownloadErrorCode == 112
						|| nReadDownloadErrorCode == 39
						|| nReadDownloadErrorCode == 28) {
					type = error_type.error_type_device_hasno_space;
				} else {
					type = error_type.error_type_other_system_error;
				}
			} else if (nDownloadErrorType == 1) {
				type = error_type.error_type_net_timeout;
			} else if (nDownloadErrorType == 2) {
				type = error_type.error_type_network;
			} else {
				type = error_type.error_type_other_error;
			}
		} else if (nErrorCodeType == error_type_inside.error_type_inside_system_error.ordinal()) {
			if (nRealErrorCode == 112 || nRealErrorCode == 39
					|| nRealErrorCode == 28) {
				type = error_type.error_type_device_hasno_space;
			} else {
				type = error_type.error_type_other_system_error;
			}
		} else if (nErrorCodeType == error_type_inside.error_type_inside_module_error.ordinal()) {
			if (nFirstModuleType == first_module.first_module_data.ordinal()) {
				type = error_type.error_type_other_error;

			} else if (nFirstModuleType == first_module.first_module_version
					.ordinal()) {
				type = GetSecondModuleNoticeErrorType(nSecondModuleType,
						nRealErrorCode);
			} else {
				type = error_type.error_type_other_error;
			}
		} else if (nErrorCodeType == error_type_inside.error_type_inside_ifs_error.ordinal()) {
			if (nRealErrorCode == 112 || nRealErrorCode == 39
					|| nRealErrorCode == 28) {
				type = error_type.error_type_device_hasno_space;
			} else {
				type = error_type.error_type_other_system_error;
			}
		} else if (nErrorCodeType == error_type_inside.error_type_inside_should_not_happen
				.ordinal()) {
			type = error_type.error_type_other_error;
		} else {
			// error_type_inside_init and unknown types
			type = error_type.error_type_other_error;
		}

		return type;
	}

	/**
	 * Only four second modules get a specific mapping: versionmanager, version_action,
	 * apkupdate_action and srcupdate_fulldiff_action. Every other module value, including ones
	 * outside the enum, gives error_type_other_error.
	 */
	private static error_type GetSecondModuleNoticeErrorType(
			int nSecondModuleType, int nRealErrorCode) {
		error_type type = error_type.error_type_init;
		if (nSecondModuleType == second_module.second_module_versionmanager
				.ordinal()) {
			type = error_type.error_type_other_error;
		} else if (nSecondModuleType == second_module.second_module_version_action
				.ordinal()) {
			if (nRealErrorCode == 15 || nRealErrorCode == 16
					|| nRealErrorCode == 17 || nRealErrorCode == 22) {
				type = error_type.error_type_cur_version_not_support_update;
			} else {
				type = error_type.error_type_network;
			}
		} else if (nSecondModuleType == second_module.second_module_apkupdate_action
				.ordinal()) {
			if (nRealErrorCode == 4) {
				type = error_type.error_type_other_system_error;
			} else if (nRealErrorCode == 4006) {
				type = error_type.error_type_cur_net_not_support_update;
			} else {
				type = error_type.error_type_other_error;
			}
		} else if (nSecondModuleType == second_module.second_module_srcupdate_fulldiff_action
				.ordinal()) {
			type = error_type.error_type_can_not_sure;
		} else {
			type = error_type.error_type_other_error;
		}

		return type;
	}

	/**
	 * Shifting by 20 and masking with 7 keeps bits 20-22, which gives a value from 0 to 7. Only 0
	 * to 5 match error_type_inside ordinals.
	 */
	private static int GetErrorCodeType() {
		int nErrorCodeType = m_nLastCheckErrorCode >> 20;

		int nErrorCodeTypeFilter = 0x0007 & nErrorCodeType;

		return nErrorCodeTypeFilter;
	}

	/**
	 * The low 20 bits include bits 16-19, which GetDownloadErrorType later reads as the download
	 * type.
	 */
	private static int GetRealErrorCode() {
		int nErrorCodeType = m_nLastCheckErrorCode;
		int nErrorCodeTypeFilter = 0x000fffff & nErrorCodeType;

		return nErrorCodeTypeFilter;
	}

	private static int GetFirstModuleType() {
		int nErrorCodeType = m_nLastCheckErrorCode >> 23;
		int nErrorCodeTypeFilter = 0x0007 & nErrorCodeType;

		return nErrorCodeTypeFilter;
	}

	/**
	 * >> copies the sign bit, but the 0xf mask limits the result to 0 to 15 even for negative
	 * codes.
	 */
	private static int GetSecondModuleType() {
		int nErrorCodeType = m_nLastCheckErrorCode >> 26;
		int nErrorCodeTypeFilter = 0x000f & nErrorCodeType;

		return nErrorCodeTypeFilter;
	}

	/**
	 * Takes the real code and returns bits 16-19 of it as the download error type.
	 */
	private static int GetDownloadErrorType(int nErrorCode) {
		int nErrorCodeType = nErrorCode >> 16;
		int nErrorCodeTypeFilter = 0x000f & nErrorCodeType;

		return nErrorCodeTypeFilter;
	}

	private static int GetReadDownloadErrorCode(int nErrorCode) {
		int nErrorCodeType = nErrorCode;
		int nErrorCodeTypeFilter = 0x0000ffff & nErrorCodeType;

		return nErrorCodeTypeFilter;
	}
}
