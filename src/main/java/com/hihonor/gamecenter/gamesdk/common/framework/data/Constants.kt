/*
 * Holds the fixed strings and numbers that the rest of the SDK compares against and reads by name:
 * status codes, stored-data keys, message tags, pop-up and click codes, version codes and
 * deep-link templates. Every value sits in a companion object nested in an interface, so callers
 * read Constants.X or Constants.MisarelInitStatus.X without creating anything. Almost all are
 * const val, which Kotlin inlines into each call site, so a changed value reaches another module
 * only after that module is recompiled. ACCESS_TOKEN, SUPPORT_ECDH and SUPPORT_GRS are the only
 * vars, and they are the only runtime state here, shared across the whole process. Many families
 * reuse small values such as "1" and "2", so a value means something only together with the family
 * the caller chose.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data

/**
 * Declares no abstract members; the values live in the nested companion objects and are reached
 * through the interface name.
 */
interface Constants {
    /**
     * Init outcome codes paired with message strings: each FAIL_ code from -1 to -4 has a
     * MESSAGE_FAIL_ string with the same suffix, e.g. FAIL_PARAMETER_IS_EMPTY -2 with
     * "fail_parameter_is_empty"; SUCCESS and FAIL_FAILURE have no message partner.
     */
    interface MisarelInitStatus {
        companion object {
            const val MESSAGE_FAIL_NO_NEED_INIT_BY_CRASH = "fail_no_need_init_by_crash"
            const val MESSAGE_FAIL_PARAMETER_IS_EMPTY = "fail_parameter_is_empty"
            const val MESSAGE_FAIL_INIT_MULTIPLE_TIMES = "fail_init_multiple_times"
            const val MESSAGE_FAIL_INIT = "fail_init"
            /**
             * SUCCESS is 0 and the specific failures run from -1 to -4, so a check for a value
             * below zero picks out exactly those four; FAIL_FAILURE is a positive 1001 and falls
             * outside that negative range.
             */
            const val SUCCESS = 0
            const val FAIL_INIT = -1
            const val FAIL_PARAMETER_IS_EMPTY = -2
            const val FAIL_NO_NEED_INIT_BY_CRASH = -3
            const val FAIL_INIT_MULTIPLE_TIMES = -4
            /**
             * The Int 1001 is also the value of GUARDIAN_AUTH_RESULT_INVALID_LAUNCH in the outer
             * companion, so the bare number cannot tell the two families apart.
             */
            const val FAIL_FAILURE = 1001
            /**
             * A retry count rather than a status code, though it sits in the same object; its 1000
             * is one below FAIL_FAILURE.
             */
            const val DEFAULT_RETRY_INIT_COUNT = 1000
        }
    }

    /**
     * Reached as Constants.Properties.GAME_CHANNEL; its text differs from the outer CHANNEL key
     * "channel", so the two keys never match each other.
     */
    interface Properties {
        companion object {
            const val GAME_CHANNEL = "game_channel"
        }
    }

    companion object {
        const val ALLOW_TYPE_ACTIVITY_DIALOG_SHOW = "1"
        /**
         * Same text as HA_GAME_SDK_APP_ID further down; the two are separate literals, so editing
         * one leaves the other on the old value.
         */
        const val SDK_PACKAGE_NAME = "com.hihonor.gamecenter.gcjointsdk"
        /**
         * Same text as BASE_APK_PACKAGE_NAME; both are independent literals and must be changed
         * together to stay equal.
         */
        const val CORE_PACKAGE_NAME = "com.hihonor.id"
        const val CORE_PLUGIN_NAME = "com.hihonor.mms.gamecenter.gamesdk"
        /**
         * Fully qualified class names kept as strings are matched by name at runtime; renaming or
         * moving the named classes does not rewrite these literals, so they have to be edited by
         * hand.
         */
        const val CORE_SERVICE_NAME = "com.hihonor.gamecenter.gamesdk.core.service.GameService"
        const val CORE_ACTIVITY_NAME = "com.hihonor.gamecenter.gamesdk.core.dialog.DialogActivity"
        const val CORE_ACTIVITY_INTENT_TASK_QUEUE_KEY = "task_queue_key"
        const val FALLBACK_ACTIVITY_NAME = "com.hihonor.gamecenter.fallback.core.dialog.DialogActivity"
        const val FALLBACK_GCJOINT_BINDER_KEY = "fallback_gcjoint_binder_key"
        const val CORE_VERSION_CODE = 80019301
        const val CORE_VERSION_NAME = "8.0.19.301"
        const val PLUGIN_VERSION_CODE = 20008302
        const val PLUGIN_VERSION_NAME = "2.0.8.302"
        const val SDK_VERSION_CODE = 20019301
        const val SDK_VERSION_NAME = "2.0.19.301"
        /**
         * The proxy code and name equal the SDK pair exactly, but they are separate constants and
         * drift apart if only one pair is changed.
         */
        const val PROXY_VERSION_CODE = 20019301
        const val PROXY_VERSION_NAME = "2.0.19.301"
        const val INIT_VERSION_CODE = 1
        const val INIT_VERSION_NAME = ""
        const val GC_APK_PACKAGE_NAME = "com.hihonor.gamecenter"
        const val MARKET_APK_PACKAGE_NAME = "com.hihonor.appmarket"
        const val GS_APK_PACKAGE_NAME = "com.hihonor.gameassistant"
        const val UNION_VERSION = "v2"
        const val H5_VERSION_CODE = 20000120
        const val H5_VERSION_NAME = "2.0.0.120"
        const val CHANNEL_ID = "HONOR_01"
        const val AGREE_AMS_GAME_SERVICE = "com.hihonor.gameassistant.gameservice"
        /**
         * Version-code thresholds compare numerically: 80300351 is above CORE_VERSION_CODE
         * 80019301, while CORE_SDK_VERSION_CODE_SUPPORT_CP_OFFICIAL 80018100 and
         * KEEP_DOWNLOAD_BASE_APK_VERSION_CODE 80016100 are below it.
         */
        const val BASE_APK_MIN_VERSION_CODE = 80300351
        const val BASE_APK_PACKAGE_NAME = "com.hihonor.id"
        const val CORE_SDK_VERSION_CODE_SUPPORT_CP_OFFICIAL = 80018100
        const val MMS_BIND_SERVICE = "com.hihonor.android.mms.CHANNEL_SERVICE"
        const val CORE_IS_GAME_UPDATE_CANCEL = "isGameUpdateCanceled"
        const val CORE_IS_FIRST_INIT = "isFirstInit"
        const val CORE_NOTIFY_FINISHED = "hasNotifyFinished"
        const val CORE_WELCOME_FINISHED = "welcome_has_finished"

        /**
         * Declared as Long (450L), like DELAY_NOTIFY_SDK_DISCONNECT_DURATION (500L); the kill
         * delay is the shorter of the two by 50.
         */
        const val DELAY_NOTIFY_SDK_KILL_PROCESS_DURATION = 450L
        /**
         * Goes with HEART_DEFAULT_FREQUENCY 600, and GAME_CONTROL_HEART_FREQUENCY goes with
         * GAME_CONTROL_HEART_DEFAULT_FREQUENCY 60, both declared lower down; the game-control
         * default is one tenth of the core one.
         */
        const val CORE_HEART_FREQUENCY = "heartbeat_frequency"
        const val GAME_CONTROL_HEART_FREQUENCY = "gamectrl_heartbeat_frequency"
        /**
         * These CORE_ entries are key strings, not values: CORE_PLUGIN_VERSION_CODE is the text
         * "plugin_version_code", while PLUGIN_VERSION_CODE is the number 20008302;
         * SDK_VERSION_NAME_KEY and SDK_VERSION_NAME differ in the same way.
         */
        const val CORE_PLUGIN_VERSION_CODE = "plugin_version_code"
        const val SDK_VERSION_NAME_KEY = "game_sdk_version_name"
        const val SDK_VERSION_CODE_KEY = "game_sdk_version_code"
        const val CORE_INSTALLED_PLUGIN_VERSION = "install_version_code"
        const val CORE_UPDATED_PLUGIN_VERSION = "update_version_code"
        const val CORE_PLUGIN_STATE = "plugin_state"
        const val CORE_EXIT_CONFIG = "exit_config_v2"
        const val CORE_EXIT_CONTROL_TODAY_REMINDER = "exit_control_today_reminder"
        const val CORE_EXTENDED_DATA = "extended_data"
        /**
         * Five states "1" to "5" with no gaps; they are Strings, so a stored Int 5 does not equal
         * CORE_PLUGIN_STATE_UNINSTALLED.
         */
        const val CORE_PLUGIN_STATE_BOTH_OPEN = "1" // 云+下载都开
        const val CORE_PLUGIN_STATE_CLOUD_OPEN = "2" // 使用云
        const val CORE_PLUGIN_STATE_CLOUD_CLOSED = "3" // 不用云
        const val CORE_PLUGIN_STATE_BOTH_CLOSED = "4" // 云+下载都关
        const val CORE_PLUGIN_STATE_UNINSTALLED = "5" // 未安装插件
        const val CORE_WEB_ACTIVITY_INTENT_KEY = "web_activity_intent_key"

        /**
         * The key CORE_PLUGIN_TYPE pairs with the three String values "0" to "2" below it.
         */
        const val CORE_PLUGIN_TYPE = "plugin_type"
        const val CORE_PLUGIN_TYPE_UNRELATED = "0" // 与插件无关联
        const val CORE_PLUGIN_TYPE_CODE = "1" // 代码下载
        const val CORE_PLUGIN_TYPE_PLUGIN = "2" // 插件下载

        /**
         * DEFAULT_MODE and MODE_0 are both 0, so a default cannot be told apart from an explicit
         * MODE_0.
         */
        const val DEFAULT_MODE = 0
        const val MODE_0 = 0
        const val MODE_1 = 1
        const val MODE_2 = 2
        /**
         * A pop source rather than a pop type; it shares "2" with DEFAULT_POP_TYPE_2 but belongs
         * to a different family.
         */
        const val POP_SOURCE_TYPE_CLOUD_ERROR = "2"

        /**
         * The START_WEB_SOURCE_ values are Ints 1 through 11 with no repeats, declared in two runs
         * split by unrelated keys; the next free value is 12.
         */
        const val START_WEB_SOURCE_ACNC = 1
        const val START_WEB_SOURCE_ACN = 2

        const val START_WEB_SOURCE_ANFC = 3
        const val WEB_ACTIVITY_INTENT_SOURCE_KEY = "web_activity_intent_start_web_source_key"
        const val SDK_GAME_TOKEN = "game_sdk_token"
        const val SDK_GAME_OPENID = "game_sdk_openid"
        const val SDK_GAME_USER_CLICK_INIT = "game_sdk_user_click_init"
        /**
         * Int 0, whereas JS_HANDLE_NAME_METHOD_CALL_SUCCESS and PAY_SUCCESS are the String "0";
         * the two never compare equal.
         */
        const val SUCCESS_DEFAULT_RESULT_CODE = 0
        /**
         * A var, not a const: one field for the whole process, read at runtime, so every reader
         * sees the last value assigned anywhere.
         */
        var ACCESS_TOKEN = ""
        const val START_WEB_SOURCE_ANN = 4
        const val START_WEB_SOURCE_CNPA = 5
        const val START_WEB_SOURCE_CNPU = 6
        const val START_WEB_SOURCE_NRA = 7
        const val START_WEB_SOURCE_QG = 8
        const val START_WEB_SOURCE_FVA = 9
        const val START_WEB_SOURCE_HBM = 10
        const val START_WEB_SOURCE_PCM = 11

        /**
         * Pop-type codes here share one numbering: Strings "1" to "8" and "17" to "49", with 9 to
         * 16 held as Ints further down. No value named POP_TYPE_ or DEFAULT_POP_TYPE_ repeats, and
         * "44" to "46" are used by differently named constants; the highest shown is "49".
         */
        const val POP_TYPE_VIP_UPGRADE_REMIND_SEE_RECOVERY_TIPS = "41"

        const val POP_TYPE_TICKET_REMIND_SEE_RECOVERY_TIPS = "40"

        const val POP_TYPE_VIP_UPGRADE_REMIND_SEE_DOWN_TIPS = "37"

        const val POP_TYPE_TICKET_REMIND_SEE_DOWN_TIPS = "36"

        const val POP_TYPE_QUIT_DOWN_TIPS = "35"

        const val POP_TYPE_ACTIVITY_NORMAL_CUSTOM_DOWN_TIPS = "34"

        const val POP_TYPE_ACTIVITY_NORMAL_DOWN_TIPS = "33"

        const val POP_TYPE_ANNOUNCEMENT_FULL_SCREEN_DOWN_TIPS = "32"

        const val POP_TYPE_ANNOUNCEMENT_NORMAL_DOWN_TIPS = "31"

        const val POP_TYPE_VIP_UPGRADE_REMIND_SEE = "30"

        /**
         * This "MY" and DEFAULT_UNKNOWN_COUNTRY_CODE "CN" are two different fallbacks, so the
         * caller's choice of constant decides the result.
         */
        const val DEFAULT_COUNTRY_CODE = "MY"
        /**
         * Mutable switches that start as false and true; as companion vars they are shared across
         * the process and can be reassigned at runtime, unlike const flags such as
         * RELEASE_VERSION.
         */
        var SUPPORT_ECDH = false
        var SUPPORT_GRS = true

        /**
         * SP_FILE_NAME names the store and the SP_KEY_ strings name its entries; data written
         * under a name is found again only with the identical string, so renaming either one hides
         * what was saved before.
         */
        const val SP_FILE_NAME = "gc_sdk_sp_name"
        const val SP_KEY_IS_INSTALL = "sp_key_is_install"
        const val SP_KEY_IS_EXIST_HONOR_SERVICE = "sp_key_is_exist_honor_service"
        const val SP_KEY_INIT_SUCCESS_TIME = "sp_key_init_success_time"
        const val SP_KEY_CANCEL_UPDATE_TIME = "sp_key_cancel_update_time"
        const val SP_KEY_FORCE_UPDATE_SHOW_TIME = "sp_key_force_update_show_time"
        const val SP_KEY_HONOR_NEW_VERSION = "sp_key_honor_new_version"
        const val SP_KEY_IS_ACCOUNT_FIRST_LOGIN_OUT = "sp_key_account_first_login_out"
        /**
         * 7 × 24 × 60 × 60 × 1000 = 604,800,000, seven days in milliseconds, evaluated as an Int
         * and within the Int maximum of 2,147,483,647. The same formula for 25 days gives
         * 2,160,000,000 and overflows, so longer spans need a Long operand such as 1000L.
         */
        const val UPDATE_DIALOG_SHOW_TIME = 7 * 24 * 60 * 60 * 1000
        const val LOGIN_CHANNEL = "77000000"

        const val SANDBOX_CONFIG = "debug_error_code"
        /**
         * A const Boolean, so branches on it can be folded at compile time and each module keeps
         * the value it was built with.
         */
        const val RELEASE_VERSION = true
        /**
         * The seven report-source tags are all distinct Strings; the SDK ones begin with "sdk_".
         */
        const val TAG_REPORT_SOURCE_CORE_AAR = "core"
        const val TAG_REPORT_SOURCE_PLUGIN = "plugin"
        /**
         * 数据上报来源：SDK AAR
         */
        const val TAG_REPORT_SOURCE_SDK_AAR = "sdk_core"
        const val TAG_REPORT_SOURCE_SDK_AAR_PROXY = "sdk_proxy"
        const val TAG_REPORT_SOURCE_SDK_AAR_FALLBACK = "sdk_fallback"
        const val TAG_REPORT_SOURCE_SDK_AAR_CLOUD_GAME = "sdk_cloud_game"
        const val TAG_REPORT_SOURCE_PLUGIN_CORE = "plugin_core"

        /**
         * 下发通知栏类型：更新中
         */
        const val NOTIFICATION_UPDATING_TYPE = "1"

        /**
         * 下发通知栏类型：更新完成
         */
        const val NOTIFICATION_UPDATE_COMPLETE_TYPE = "2"

        /**
         * 下发通知栏类型：暂停更新
         */
        const val NOTIFICATION_STOP_TYPE = "3"

        /**
         * 下发通知栏类型：未同意协议
         */
        const val NOTIFICATION_NO_AGREE_TYPE = "4"

        /**
         * Same "1" as NOTIFY_CLICK_TYPE_1 and NOTIFICATION_UPDATING_TYPE; only the field they are
         * compared with separates them.
         */
        const val NOTIFICATION_CLICK_TYPE = "1"
        const val NOTIFY_CLICK_TYPE_1 = "1"
        const val NOTIFY_CLICK_TYPE_2 = "2"
        const val NOTIFY_CLICK_TYPE_3 = "3"
        const val NOTIFY_CLICK_TYPE_4 = "4"
        const val NOTIFICATION_PARAMS_TYPE = "notification_type"
        /**
         * Two encodings of report origin: the words "login" and "foreground" here, and the digits
         * "1" and "2" just below.
         */
        const val REPORT_FROM_LOGIN = "login"
        const val REPORT_FROM_FOREGROUND = "foreground"

        const val REPORT_FROM_1 = "1"
        const val REPORT_FROM_2 = "2"
        /**
         * Multi-window is 0, full screen 1 and error 2, the same layout as COMMUNITY_JUMP_ below;
         * DEEPLINK_JUMP_TYPE_MULTI_WINDOW is also 0.
         */
        const val PULL_GC_MULTI_WINDOW_SUCCESS = 0 // 可分屏打开
        const val PULL_GC_NORMAL_SUCCESS = 1 // 全屏打开
        const val PULL_GC_ERROR = 2 // 拉起失败
        /**
         * PULL_GC_SCENE_ values are consecutive Ints 1 to 8.
         */
        const val PULL_GC_SCENE_TICKET_TIPS_MESSAGE = 1
        const val PULL_GC_SCENE_TICKET_REMIND_SEE = 2
        const val PULL_GC_SCENE_VIP_UPGRADE_REMIND_SEE = 3 // VIP升级提醒弹窗
        const val PULL_GC_SCENE_TICKET_OBTAIN = 4 // 优惠券领取弹窗
        const val PULL_GC_SCENE_EXIT_DIALOG = 5 // 退出游戏弹窗
        const val PULL_GC_SCENE_ACTIVITY_DIALOG = 6 // 外推活动弹窗
        const val PULL_GC_SCENE_ANNOUNCEMENT_DIALOG = 7 // 公告
        const val PULL_GC_SCENE_GIFT = 8 // gift
        const val COMMUNITY_JUMP_MULTI_WINDOW_SUCCESS = 0
        const val COMMUNITY_JUMP_NORMAL_SUCCESS = 1
        const val COMMUNITY_JUMP_ERROR = 2
        /**
         * Here OK is 0 and cancel is 1, the opposite of DIALOG_EXIT_CLICK_TYPE_CANCEL 0 and EXIT
         * 1.
         */
        const val COMMUNITY_CLICK_RECOVER_OK = 0
        const val COMMUNITY_CLICK_RECOVER_CANCEL = 1
        const val MESSAGE_BODY_DATA = "msg_body_data"
        /**
         * JUMP_GAME_CENTER_TYPE_ values are two-digit Strings "01" to "04", declared out of order;
         * "1" does not equal "01".
         */
        const val JUMP_GAME_CENTER_TYPE_FULL_SCREEN_ANNOUNCEMENT = "02"
        const val JUMP_GAME_CENTER_TYPE_ANNOUNCEMENT = "01"
        const val POP_TYPE_TICKET_REMIND_SEE = "29"
        const val DEFAULT_POP_TYPE_TIMEOUT = "27"
        const val IS_REDIRECT_ROUTER = "is_redirect_router"
        /**
         * The JS call result is "0" for success and "1" for fail (JS_HANDLE_NAME_METHOD_CALL_FAIL
         * below), both Strings.
         */
        const val JS_HANDLE_NAME_METHOD_CALL_SUCCESS = "0"
        const val DEFAULT_POP_TYPE_NO_OPERATION = "26"
        const val DEFAULT_POP_TYPE_EXIT = "25"

        const val DEFAULT_POP_TYPE_ERROR = "24"
        const val DEFAULT_POP_TYPE_EXIT_IN_QUEUE = "23"
        /**
         * The PIT_POSITION_ values are two-digit Strings ("00", "09", "11", "12", "21", "28"), so
         * "9" does not match "09".
         */
        const val PIT_POSITION_COMPONENT_UPDATE = "11"
        const val PIT_POSITION_TICKET_TIPS = "00"
        // 公告页面埋点定位组件
        const val PIT_POSITION_COMPONENT_ANNOUNCEMENT = "12"

        const val PIT_POSITION_COMPONENT_COUPON = "28"
        const val PIT_POSITION_COMPONENT_NATIVE_ACTIVITY = "09"
        const val PIT_POSITION_COMPONENT_QUIT = "21"
        /**
         * The handler names are matched as exact strings; JS_HANDLE_NAME_OBTAIN_APP_INFO and the
         * two bridge names start with the same "GCSDK_" text as GCSDK_PIX but are written out in
         * full rather than built from it.
         */
        const val JS_HANDLE_NAME_METHOD_CALL_H5_TO_NATIVE = "call_h5_to_native"
        const val JS_HANDLE_NAME_METHOD_CALL_NATIVE_TO_H5 = "call_native_to_h5"

        const val JS_HANDLE_NAME_METHOD_CALL_FAIL = "1"
        const val JS_HANDLE_NAME_OBTAIN_APP_INFO = "GCSDK_ObtainAppInformation"
        // 微信号添加弹窗
        const val POP_TYPE_VIP_UPGRADE_REMIND_ADD_WECHAT_KNOWN = "48"
        const val POP_TYPE_VIP_UPGRADE_REMIND_ADD_WECHAT_SEE = "49"

        const val POP_TYPE_UNKNOWN_CODE_DIALOG = "47"
        const val JS_HANDLE_NAME_BRIDGE_IS_READY = "GCSDK_bridge_is_ready"
        const val JS_HANDLE_NAME_BRIDGE_OPEN_BROWSER = "GCSDK_bridge_open_browser"
        const val JS_HANDLE_NAME_GET_DEVICE_INFO = "get_device_info"
        const val JS_HANDLE_NAME_REQUEST_RISK_CONTROL_PARAMS = "request_risk_control_params" // 请求风控参数
        const val JS_HANDLE_NAME_REQUEST_CLIENT_CALLER_INFO = "request_client_caller_info" // 请求客户端调用方名称
        const val JS_HANDLE_NAME_REQUEST_ACTIVITIES_CONFIG = "request_activities_config" // 请求活动配置
        /**
         * The fold state takes one of three Strings: this one, "open" or "close".
         */
        const val JS_HANDLE_NAME_DEVICE_NOT_FOLD = "notFoldDevice"

        const val JS_HANDLE_NAME_DEVICE_FOLD_OPEN = "open"
        const val JS_HANDLE_NAME_DEVICE_FOLD_CLOSE = "close"

        /**
         * Device types "1" to "4" and orientation types "1" and "2" overlap, so "1" alone cannot
         * say which field it came from.
         */
        const val JS_HANDLE_NAME_DEVICE_TYPE_PHONE = "1" // 直板机类型
        const val JS_HANDLE_NAME_DEVICE_TYPE_SMALL_FOLDING_SCREEN = "2" // 折叠屏(小屏)
        const val JS_HANDLE_NAME_DEVICE_TYPE_FOLDING_SCREEN = "3" // 折叠屏(大屏)
        const val JS_HANDLE_NAME_DEVICE_TYPE_TABLET = "4" // 平板

        const val JS_HANDLE_NAME_ORIENTATION_TYPE_VERTICAL_SCREEN = "1" // 竖屏
        const val JS_HANDLE_NAME_ORIENTATION_TYPE_LANDSCAPE_SCREEN = "2" // 横屏
        const val JS_HANDLE_NAME_NATIVE_SCREEN_ORIENTATION_CHANGE = "native_screen_orientation_change"
        const val JS_HANDLE_NAME_THEME_MODE_CHANGED = "theme_mode_changed"
        const val JS_HANDLE_NAME_DIALOG_ONCLICK_CHECKBOX = "dialog_onclick_checkbox"
        const val JS_HANDLE_NAME_DIALOG_ONCLICK_CANCEL = "dialog_onclick_cancel"

        /**
         * The five prefixes all end in "_" and are distinct; GCORE_ and GCORP_ differ by one
         * letter. PROXY is a lowercase word without the underscore.
         */
        const val GCIPC_PIX = "GCIPC_"

        const val GCORE_PIX = "GCORE_"

        const val GCSDK_PIX = "GCSDK_"

        const val GCSDK_PROXY = "GCP_"

        const val PROXY = "proxy"

        const val GCORP_PIX = "GCORP_"

        const val DEFAULT_UNKNOWN_COUNTRY_CODE = "CN"

        /**
         * TOKEN_REFRESH_TYPE is 2, which equals LOGIN_TYPE_SILENT, while LOGIN_TYPE_TOKEN_REFRESH
         * is 3; the two refresh constants hold different numbers.
         */
        const val TOKEN_REFRESH_TYPE = 2

        const val LOGIN_TYPE = 1

        const val LOGIN_TYPE_SILENT = 2

        const val LOGIN_TYPE_TOKEN_REFRESH = 3

        const val LOGIN_TYPE_AUTHORIZATION = 4

        /**
         * Equals LOGIN_TYPE (1); the two differ only by name.
         */
        const val LOGIN_TYPE_ACCOUNT_PASSWORD_TYPE = 1

        /**
         * The three DB name strings are distinct, so anything keyed by one stays separate from the
         * others.
         */
        const val UNION_SDK_DB_NAME = "com.hihonor.gamecenter.gamesdk.core.db"

        const val MONITOR_DB_NAME = "com.hihonor.gamecenter.gamesdk.core.monitor.db"

        const val FALLBACK_UNION_SDK_DB_NAME = "com.hihonor.gamecenter.newfallback.core.db"
        const val FALLBACK_TIME_TYPE = "2"

        const val HEART_DEFAULT_FREQUENCY = 600
        const val GAME_CONTROL_HEART_DEFAULT_FREQUENCY = 60

        const val LOGIN_HOST_OPENID = "open_id"

        const val LOGIN_HOST_UNION_TOKEN = "union_token"
        const val LIFECYCLE_DESTROY = "LIFECYCLE_DESTROY"

        /**
         * INVISIBLE_TYPE_ values are Ints 1 to 4, with 4 declared after a blank line.
         */
        const val INVISIBLE_TYPE_FINISH_ALL = 1
        const val INVISIBLE_TYPE_CLOSE_RECEIVE = 2
        const val INVISIBLE_TYPE_PROCESS_DIED = 3

        const val INVISIBLE_TYPE_PROCESS_CHANGE = 4

        const val KEEP_DOWNLOAD_TIP = "44"

        const val CP_INSTALL_CANCEL_MSG = "Cancel the installation"

        /**
         * The request code 302 is unrelated to the CP update results 0 to 3 that follow.
         */
        const val CP_INSTALL_REQUEST_CODE = 302

        const val CP_UPDATE_ERROR = 0

        const val CP_CLICK_TO_UPDATE = 1

        const val CP_CLICK_UPDATE_CANCEL = 2

        const val CP_NOT_UPDATE = 3

        const val CP_UPDATE_DIALOG = "45"// CP更新

        const val LOAD_RESOURCE_CONFIRM = "46"
        /**
         * 跳转方式2：跳转应用市场
         */
        const val DL_TYPE_MARKET: String = "2";

        /**
         * 跳转方式3：唤起系统浏览器
         */
        const val DL_TYPE_BROWSER = "3"

        /**
         * 跳转方式1：GC升级应用商店
         */
        const val DL_TYPE_GC = "1"

        /**
         * The two DL_TYPE sets reuse three values: GC and DOWNLOAD "1", MARKET and UPDATE "2",
         * BROWSER and JUMP_MARKET_UPDATE "3"; DIALOG_DL_TYPE is also "2".
         */
        const val DL_TYPE_DOWNLOAD = "1";

        /**
         * 应用升级
         */
        const val DL_TYPE_UPDATE = "2"

        const val DL_TYPE_JUMP_MARKET_UPDATE = "3";

        /**
         * The values are NULL "0", SHOW "1", NO_CHECKED "1" and CHECKED "2"; SHOW and NO_CHECKED
         * are equal, so a check against either matches the same input.
         */
        const val EXIT_SHOW_CONTROL_TYPE_NULL = "0"

        const val EXIT_SHOW_CONTROL_TYPE_SHOW = "1"

        const val EXIT_SHOW_CONTROL_TYPE_NO_CHECKED = "1"

        const val EXIT_SHOW_CONTROL_TYPE_CHECKED = "2"

        /**
         * The one-day value 1 is also used by ACTIVITY_SHIELDLOGIC_TYPE_ONE_DAY and
         * ANNOUNCEMENT_SHIELDLOGIC_TYPE_ONE_DAY.
         */
        const val EXIT_CONTROL_ONE_DAY = 1
        const val EXPAND_TYPE_0 = "0"

        const val EXPAND_TYPE_1 = "1"

        const val EXPAND_TYPE_2 = "2"

        /**
         * The trailing semicolons here and elsewhere are optional in Kotlin and have no effect.
         */
        const val MARKET_DL_TYPE_DEEPLINK: String = "1";

        const val MARKET_DL_TYPE_SDK: String = "2";

        /**
         * The REPORT_SDK_INIT_FORM_ values are Strings "1" to "8", each used once.
         */
        const val REPORT_SDK_INIT_FORM_CORE = "1"
        const val REPORT_SDK_INIT_FORM_NOT_MMS = "2"
        const val REPORT_SDK_INIT_FORM_BIND_MMS_FAIL = "3"
        const val REPORT_SDK_INIT_FORM_PLUGIN_CORE = "4"
        const val REPORT_SDK_INIT_FORM_PLUGIN_CORE_NOT_MMS = "5"
        const val REPORT_SDK_INIT_FORM_PLUGIN_CORE_BIND_MMS_FAIL = "6"
        const val REPORT_SDK_INIT_FORM_CLOUD_GAME = "7"
        const val REPORT_SDK_INIT_FORM_PROXY = "8"
        /**
         * Event codes are "E" followed by digits; REAL_NAME_CANCEL_EVENT below is "E25".
         */
        const val LOGIN_CANCEL_EVENT = "E15"

        /**
         * 自定义-标签
         */
        const val ACTIVITY_NORMAL_TYPE_CUSTOM = 1

        /**
         * 固定-标签
         */
        const val ACTIVITY_NORMAL_TYPE_FIXED = 0

        // 公告时机
        const val ANNOUNCEMENT_TIME_SCENE = "6"
        // 游戏更新
        const val GAME_UPDATE_DOWNLOAD_TIME_SCENE = "3"
        /**
         * The time scenes are Strings "2" to "9", "11", "15" and "16" to "18", all distinct; "10"
         * and "12" to "14" are unused here.
         */
        const val ACCOUNT_UPDATE_DOWNLOAD_TIME_SCENE = "4"
        const val PLUGIN_UPDATE_DOWNLOAD_TIME_SCENE = "5"
        // 登录
        const val LOGIN_TIME_SCENE = "7"
        // 实名
        const val REAL_NAME_TIME_SCENE = "8"
        // 活动时机
        const val ACTIVITY_TIME_SCENE = "9"
        const val PRIVACY_CHANGE_TIME_SCENE = "2"
        // sdk初始化总耗时
        const val SDK_INIT_TOTAL_TIME_SCENE = "11"
        /**
         * Time types ("1" plugin, "2" FALLBACK_TIME_TYPE, "3" here) form a family separate from
         * the scenes, though the values overlap.
         */
        const val MMS_CORE_TIME_TYPE = "3"
        const val PLUGIN_TIME_TYPE = "1"

        const val COUPON_OBTAIN_TIME_SCENE = "17"
        const val COUPON_USE_TIME_SCENE = "18"
        const val H5_LOADING_TIME_SCENE = "15"

        const val TOAST_SHOW_TIME_SCENE = "16"

        const val JUMP_GAME_CENTER_TYPE_COUPON_VIP_REMIND = "03"

        const val JUMP_GAME_CENTER_TYPE_COMMUNITY = "04"

        /**
         * The Int activity types (NORMAL 1, WEBVIEW 2) and announcement types (3, 4) together fill
         * 1 to 4 without clashing.
         */
        const val ACTIVITY_WEBVIEW_TYPE = 2

        const val ACTIVITY_NORMAL_TYPE = 1

        const val ACTIVITY_SHIELDLOGIC_TYPE_ONE_DAY = 1

        /**
         * The ACTIVITY_CLICK_TYPE_ values in use are "2", "7", "9" and "10".
         */
        const val ACTIVITY_CLICK_TYPE_PICTURE = "10"

        const val ACTIVITY_CLICK_TYPE_SHIELD = "9"

        const val BIND_MODE_SUPPORT = 1

        const val BIND_MODE_NOT_SUPPORT = 0

        const val DEFAULT_POP_TYPE_21: String = "21"

        const val DEFAULT_POP_TYPE_22: String = "22"

        const val DEFAULT_POP_TYPE_19: String = "19"

        const val DEFAULT_POP_TYPE_20: String = "20"

        /**
         * DEFAULT_CLICK_TYPE_CONFIRM "1" and CANCEL "2" equal DEFAULT_CLICK_TYPE_1 and
         * DEFAULT_CLICK_TYPE_2.
         */
        const val DEFAULT_CLICK_TYPE_1: String = "1"

        const val DEFAULT_CLICK_TYPE_2: String = "2"

        const val DEFAULT_CLICK_TYPE_3: String = "3"

        const val DEFAULT_CLICK_TYPE_4: String = "4"

        const val DEFAULT_CLICK_TYPE_5: String = "5"

        const val DEFAULT_CLICK_TYPE_6: String = "6"

        const val ACTIVITY_MODE_MULTI: String = "1"

        const val ACTIVITY_MODE_NORMAL: String = "0"

        const val DEFAULT_CLICK_TYPE_7: String = "7"

        /**
         * A permission name in the android.permission namespace, used by its exact text.
         */
        const val SET_ACTIVITY_WATCHER: String = "android.permission.SET_ACTIVITY_WATCHER"

        /**
         * Here checked is "1" and unchecked "0", whereas EXIT_SHOW_CONTROL_TYPE_NO_CHECKED is "1"
         * and CHECKED "2"; the two checkbox encodings are not interchangeable.
         */
        const val ACTIVITY_CHECKBOX_STATUS_CHECKED: String = "1"

        const val ACTIVITY_CHECKBOX_STATUS_UNCHECK: String = "0"

        const val ACTIVITY_CLICK_TYPE_CUSTOM_BUTTON: String = "7"

        const val ACTIVITY_CLICK_TYPE_CANCEL: String = "2"

        const val DEFAULT_POP_TYPE_17: String = "17"

        const val DEFAULT_POP_TYPE_18: String = "18"

        const val GRS_HA_SERVER_NAME: String = "com.hihonor.gamecenter.gamesdk.hianalytics"

        const val GRS_REQUEST_SERVER_NAME: String = "com.hihonor.gamecenter.gamesdk.main"

        const val GRS_KEY: String = "ROOT"

        const val HA_GAME_SDK_APP_ID: String = "com.hihonor.gamecenter.gcjointsdk"

        const val HA_HW_OAID_PARAMETER: String = "hw_oaid"

        const val HA_OAID_PARAMETER: String = "oaid"

        const val HA_TRACKING_PARAMETER: String = "trackingParameter"

        /**
         * Exit clicks span "1" to "8" (CHANGE_ACCOUNT, EXIT, LOOK_DETAIL, ENTER_GAME, CANCEL,
         * UNCHECK, CHECK, ABNORBAL); BACK_GAME_BUTTON_TYPE reuses "2" and IMAGE_CLICK_TYPE reuses
         * "1".
         */
        const val EXIT_CLICK_TYPE_UNCHECK_CHECKBOX: String = "6"

        const val EXIT_CLICK_TYPE_CHECK_CHECKBOX = "7"

        const val BACK_GAME_BUTTON_TYPE: String = "2"

        const val CANCEL_CLICK_TYPE: String = "5"

        const val CHANGE_ACCOUNT_BUTTON_TYPE: String = "1"

        const val ENTER_GAME_CLICK_TYPE: String = "4"

        /**
         * 退出弹窗-离开确认
         */
        const val EXIT_CLICK_TYPE: String = "2"

        const val EXIT_CLICK_TYPE_ABNORBAL: String = "8"

        /**
         * These announcement String codes ("1" full screen, "2" normal) differ from the Int
         * ANNOUNCEMENT_FULL_SCREEN_TYPE 4 and ANNOUNCEMENT_NORMAL_TYPE 3.
         */
        const val HA_ANNOUNCEMENT_TYPE_FULL_SCREEN_DIALOG: String = "1"

        const val HA_ANNOUNCEMENT_TYPE_NORMAL_DIALOG: String = "2"

        const val IMAGE_CLICK_TYPE: String = "1"

        const val LOOK_DETAIL_CLICK_TYPE: String = "3"

        const val DELAY_NOTIFY_SDK_DISCONNECT_DURATION = 500L

        const val DIALOG_HOST_TYPE = "dialog_host_type"

        /**
         * The String "1" here and the Int COMMON_CLICK_NORMAL_TYPE 1 are different types and never
         * equal.
         */
        const val COMMON_CLICK_FIRST_TYPE = "1"

        const val COMMON_CLICK_SECOND_TYPE = "2"

        const val DEFAULT_CLICK_TYPE_CONFIRM: String = "1"

        const val DEFAULT_CLICK_TYPE_CANCEL: String = "2"

        const val DEFAULT_CLICK_TYPE_INSTALL_GAME: String = "10"

        const val DEFAULT_CLICK_TYPE_ADD_WECHAT: String = "11"

        const val DEFAULT_CLICK_TYPE_OPEN_GAME: String = "9"

        /**
         * 云游戏打开游戏中心的来源
         */
        const val CLOUD_GAME_SOURCE_GAMECENTER: String = "gamecenter" // 游戏中心

        const val CLOUD_GAME_SOURCE_APPMARKET: String = "appmarket" // 应用商店

        /**
         * The steps rise "1" to "4" in the listed order; as Strings they sort correctly only while
         * they stay single digits.
         */
        const val CLOUD_GAME_INIT_STEP_REQUEST: String = "1"

        const val CLOUD_GAME_INIT_STEP_PLUGIN: String = "2"

        const val CLOUD_GAME_INIT_STEP_SDK: String = "3"

        const val CLOUD_GAME_INIT_STEP_FIRST_FRAME: String = "4"

        const val DEFAULT_POP_TYPE_1: String = "1"

        const val DEFAULT_POP_TYPE_2: String = "2"

        const val DEFAULT_POP_TYPE_3: String = "3"

        const val DEFAULT_POP_TYPE_4: String = "4"

        const val DEFAULT_POP_TYPE_5: String = "5"

        const val DEFAULT_POP_TYPE_6: String = "6"

        const val DEFAULT_POP_TYPE_7: String = "7"

        const val DEFAULT_POP_TYPE_8: String = "8"

        const val DEFAULT_POP_TYPE_CHANGE_GAME: String = "28"

        /**
         * The Int pop types interleave: game control uses odd 9, 11, 13, 15 and child recognition
         * uses even 10, 12, 14, 16, with the three-times, failure-five and count-ten variants at
         * +2, +4 and +6 from each base.
         */
        const val POP_TYPE_CHILD_RECOGNITION_MORE_THAN_3_TIMES: Int = 12

        const val POP_TYPE_CHILD_RECOGNITION_MORE_FAILURE_THAN_5_TIMES: Int = 14

        const val POP_TYPE_CHILD_RECOGNITION_COUNT_MORE_THAN_10_TIMES: Int = 16

        const val POP_TYPE_CHILD_RECOGNITION: Int = 10

        const val POP_TYPE_GAME_CONTROL_MORE_THAN_3_TIMES: Int = 11

        const val POP_TYPE_GAME_CONTROL_MORE_FAILURE_THAN_5_TIMES: Int = 13

        const val POP_TYPE_GAME_CONTROL_COUNT_MORE_THAN_10_TIMES: Int = 15

        const val POP_TYPE_GAME_CONTROL: Int = 9

        const val POP_TYPE_NETWORK_ERROR_INIT = "38"

        const val POP_TYPE_NETWORK_ERROR_DOWNLOAD = "39"

        const val DEFAULT_REAL_MODE: Int = 0

        const val DEFAULT_IS_CHILD: Boolean = false

        /**
         * Real-name activity is "1" and not-activity "2" as Strings, while IS_REALNAME 1 and
         * IS_NOT_REALNAME 0 are Ints.
         */
        const val REAL_NAME_ACTIVITY_TYPE: String = "1"

        const val REAL_NAME_CANCEL_EVENT = "E25"

        const val REAL_NAME_NOT_ACTIVITY_TYPE: String = "2"

        const val DEEPLINK_JUMP_TYPE_ACTIVITY: Int = 1

        const val DEEPLINK_JUMP_TYPE_MULTI_WINDOW: Int = 0

        const val DIALOG_CLICK_TYPE_CANCEL: String = "2"

        const val DIALOG_CLICK_TYPE_UPDATE: String = "1"

        const val DIALOG_DL_TYPE: String = "2"

        /**
         * DIALOG_EXIT_CLICK_ Ints cover 0 to 3 across two places: CANCEL 0 and EXIT 1 further
         * down, DETAIL 2 and NOT_CONFIGURED 3 here.
         */
        const val DIALOG_EXIT_CLICK_TYPE_DETAIL: Int = 2

        const val DIALOG_EXIT_CLICK_NOT_CONFIGURED: Int = 3

        /**
         * Starts with "&", so it yields a well-formed query only when appended after an existing
         * query parameter.
         */
        const val URL_DEEPLINK_PARAM: String = "&linkType=13"

        const val COMMON_CLICK_NORMAL_TYPE: Int = 1

        const val COMMON_CLICK_ABNORBAL_TYPE: Int = 2

        /**
         * The defaults rise 3 per login, 5 per day and 15 total per day.
         */
        const val FACE_VALID_FRQ_DEFAULT_PER_LOGIN: Int = 3

        const val FACE_VALID_FRQ_DEFAULT_PER_DAY: Int = 5

        const val FACE_VALID_FRQ_DEFAULT_TOTAL_PER_DAY: Int = 15

        const val POP_TYPE_GIFT_LIST: String = "43"

        const val POP_TYPE_AGE_LIMITED: String = "42"

        const val HS_INSTALL_CANCEL_MSG: String = "HONOR ID cancel the installation"

        const val HS_INSTALL_FILED_MSG: String = "HONOR ID filed the installation"

        const val KEEP_DOWNLOAD_BASE_APK_VERSION_CODE: Int = 80016100

        const val GAME_CENTER_DOWNLOAD_URL: String = "game_center_download_url"

        const val SDK_REPORT_DATA_SESSION_ID: String = "sdk_report_data_session_id"

        const val SDK_REPORT_DATA_UNION_ID: String = "sdk_report_data_union_id"

        const val PRIVACY_TITLE: String = "privacy_title"

        const val PRIVACY_URL: String = "privacy_url"

        /**
         * PRIVACY_UPDATE is "2" and PRIVACY_DISAGREE is "1"; there is no "0" in this pair.
         */
        const val PRIVACY_UPDATE: String = "2"

        const val PRIVACY_DISAGREE: String = "1"

        const val PAY_SUCCESS: String = "0"

        /**
         * Dialog types: force "1", not force "2", recover "3".
         */
        const val DIALOG_TYPE_IS_FORCE: String = "1"

        const val DIALOG_TYPE_NOT_FORCE: String = "2"

        const val DIALOG_TYPE_RECOVER: String = "3"

        const val GAME_CENTER_PKG: String = "com.hihonor.gamecenter"

        /**
         * DEEPLINK_SCHEME_HOST and DEEPLINK_APP_DETAIL repeat this scheme as literal text rather
         * than building on it, so changing the scheme means editing all three.
         */
        const val DEEPLINK_SCHEME: String = "gamecenter"

        const val GAME_SDK_WECHAT_PKG: String = "com.tencent.mm"

        const val DEEPLINK_SCHEME_HOST: String = "gamecenter://contents"

        /**
         * With String.format, "%1s" means a minimum width of 1, not argument one, so the three
         * arguments fill the placeholders in call order.
         */
        const val DEEPLINK_APP_DETAIL: String = "gamecenter://contents?pageid=1002&apkname=%1s&thirdsourceid=%2s&autodownload=%3s"

        const val DEEPLINK_WECHAT_SCHEME_HOST: String = "weixin://"

        const val IS_NOT_REALNAME: Int = 0

        const val IS_REALNAME: Int = 1

        const val DEEPLINK_SCHEME_HOST_GAMECENTER_PARAM_SOURCEINFO: String = "sourceInfo"

        /**
         * A pipe-separated template with three placeholders of the same width-1 form, filled in
         * argument order.
         */
        const val DEEPLINK_SCHEME_HOST_GAMECENTER_PARAM: String = "%1s|src_channel=unionsdk|src_pg=00|src_ssd=%2s|src_pos=00|src_type=%3s"

        // 返回浮窗的最低游戏中心版本号
        const val GC_SUPPORT_FLOAT_POSITION_VERSION: Long = 160013000

        /**
         * An Int progress value and a Long timeout of 3000.
         */
        const val LOAD_H5_ACTIVITY_PROGRESS: Int = 80

        const val LOAD_H5_ACTIVITY_TIME_OUT_TIME: Long = 3000

        const val TOAST_SHOW_FLAG_AUTHENTICATION_COMPLETE: String = "authentication_complete"

        const val TOAST_SHOW_FLAG_ATTEND_ACTIVITY_ACTION: String = "attend_activity_action"

        const val RISK_CONTROL_SWITCH: String = "risk_control_switch"

        const val BACKUP_IP_LIST: String = "backup_ip_list"

        /**
         * The key MISAREL_SDK_SWITCH pairs with exactly two values, "open" and "close".
         */
        const val MISAREL_SDK_SWITCH: String = "misarel_sdk_switch"

        const val MISAREL_SWITCH_OPEN: String = "open"

        const val MISAREL_SWITCH_CLOSE: String = "close"

        const val TOAST_TYPE_TICKET_TIPS_MESSAGE: String = "4"

        /**
         * Unlike the Long thresholds near it, this one is an Int (160007100).
         */
        const val GAME_CENTER_DOWNLOAD_VERSION_CODE: Int = 160007100

        const val SDK_CLIENT_PACKAGE_NAME: String = "client_package_name"

        const val SDK_CLIENT_VERSION_NAME: String = "client_version_name"

        const val SDK_CLIENT_VERSION_CODE: String = "client_version_code"

        const val CHANNEL: String = "channel"

        /**
         * The FROM_*_RECOVER values are Ints 0 to 9 with no repeats; 9 is declared before 8.
         */
        const val FROM_COMMUNITY_RECOVER: Int = 0

        const val FROM_ANNOUNCEMENT_NORMAL_RECOVER: Int = 1

        const val FROM_ANNOUNCEMENT_FULL_SCREEN_RECOVER: Int = 2

        const val FROM_ACTIVITY_NORMAL_RECOVER: Int = 3

        const val FROM_ACTIVITY_NORMAL_CUSTOM_RECOVER: Int = 4

        const val FROM_QUIT_GAME_RECOVER: Int = 5

        const val FROM_TICKET_REMIND_SEE_RECOVER: Int = 6

        const val FROM_VIP_UPGRADE_REMIND_SEE_RECOVER: Int = 7

        const val FROM_GAME_CENTER_GIFT_RECOVER: Int = 9

        const val FROM_UPGRADE_GAME_RECOVER: Int = 8

        /**
         * The thresholds in order: 160007000, then GAME_CENTER_DOWNLOAD_VERSION_CODE 160007100,
         * then the float-position minimum 160013000, then 160033000.
         */
        const val GC_APK_PACKAGE_VERSION: Long = 160007000

        const val GC_SUPPORT_AUTOMATIC_UPDATE_APP_MARKET_VERSION: Long = 160033000

        /**
         * 0 means success and 1 means error, the same split as COMMUNITY_CLICK_RECOVER.
         */
        const val GAME_CENTER_RECOVER_SUCCESS: Int = 0

        const val GAME_CENTER_RECOVER_ERROR: Int = 1

        /**
         * Guardian results mix 0 for success, a start value of 2000, negatives -2 and -3, and 1001
         * to 1003; 1001 also equals MisarelInitStatus.FAIL_FAILURE.
         */
        const val GUARDIAN_AUTH_ERROR_CODE_SUCCESS: Int = 0

        const val GUARDIAN_AUTH_ERROR_CODE_START: Int = 2000

        const val GUARDIAN_AUTH_RESULT_MMS_ACCOUNT_ERROR: Int = -2

        const val GUARDIAN_AUTH_RESULT_MMS_GUARDIAN_ERROR: Int = -3

        const val GUARDIAN_AUTH_RESULT_INVALID_LAUNCH: Int = 1001

        const val GUARDIAN_AUTH_RESULT_UNEXPECTED_DESTROY: Int = 1002

        const val GUARDIAN_AUTH_RESULT_DIALOG_DISMISSED: Int = 1003

        const val SDK_H5_CONFIG: String = "sdk_h5_activity_config"

        const val AFTER_LOGIN_REMIND_DELAY_CONFIG: String = "after_login_remind_delay_config"

        const val REALAUTH_POPUPS_CONFIG: String = "realauth_popups_config"

        const val REAL_AUTH_HELPER_URL: String = "real_auth_helper_url"

        const val TEENAGER_CONTROL: String = "teenager_control"

        const val DIALOG_EXIT_CLICK_TYPE_CANCEL: Int = 0

        const val DIALOG_EXIT_CLICK_TYPE_EXIT: Int = 1

        const val FACE_VALID_FAILED_FREQUENCY: String = "face_valid_failed_frequency"

        const val ANNOUNCEMENT_SHIELDLOGIC_TYPE_ONE_DAY: Int = 1

        const val ANNOUNCEMENT_NORMAL_TYPE: Int = 3

        const val ANNOUNCEMENT_FULL_SCREEN_TYPE: Int = 4

        /**
         * Yes is "1" and no is "2", so a check against "0" never matches either.
         */
        const val LOGIN_DETAINMENT_ACTIVITY_YES: String = "1";

        const val LOGIN_DETAINMENT_ACTIVITY_NO: String = "2";
        // 是否开启domStorage
        const val DOM_STORAGE_ENABLED: String = "is_dom_storage_enabled"

        /**
         * CHANNEL_CP_OFFICIAL is "1" and its partner channel is "0".
         */
        const val CHANNEL_HONOR: String = "0";
        const val CHANNEL_CP_OFFICIAL: String = "1";
        /**
         * ENABLE and INSTALL share "1"; DISABLE and CANCEL share "2".
         */
        const val CLICK_TYPE_ENABLE: String = "1";
        const val CLICK_TYPE_DISABLE: String = "2";
        const val CLICK_TYPE_INSTALL: String = "1";
        const val CLICK_TYPE_CANCEL: String = "2";

        /**
         * "11" is also the value of one DEFAULT_CLICK_TYPE_ constant, and "12" follows it here.
         */
        const val CLICK_TYPE_H5_ACTIVITY_TOO_SLOW: String = "11";

        const val CLICK_TYPE_H5_ACTIVITY_FAIL: String = "12";

        const val SDK_ACTIVITY_WINDOW_MODE: String = "sdk_activity_window_mode";
    }
}
