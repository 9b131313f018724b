/*
 * Declares the string keys that label messages passed between client and server, and declares each
 * of them twice. One copy is an interface constant on a runtime-retained annotation, and the other
 * is an identical static constant on the nested Companion class, which is reachable through the
 * COMPANION singleton. Keys named TO_SERVER_ begin with server_ and keys named TO_CLIENT_ begin
 * with client_, which marks the direction. All forty values are distinct, and each same-named pair
 * holds the same text, so either set can be used to build or match a message.
 */
package com.hihonor.gamecenter.gamesdk.common.framework.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 枚举出客户端发送给服务端、服务端发送给客户端的消息类型、方便区分
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface MessageType {
    // 与Companion中的取值相同
    String TO_SERVER_INIT = "server_init";
    /**
     * Interface fields are implicitly public static final, and because they are string literals
     * they are compile-time constants that can serve as switch case labels.
     */
    String TO_SERVER_SDK_INITIATE = "server_sdk_initiate";
    String TO_SERVER_REPORT_GAME_INFO = "server_report_game_info";
    String TO_SERVER_REPORT_DATA = "server_report_data";
    /**
     * The key is matched exactly as written, so the Companion copy must keep the identical
     * spelling.
     */
    String TO_SERVER_REPORT_MISAREL_INIT_STATUS = "server_report_misarel_init_status";
    String TO_SERVER_CONNECT = "server_connect";
    String TO_SERVER_DOWNLOAD_MANAGER = "server_download_manager";
    String TO_SERVER_GET_VERSION = "server_get_version";
    String TO_SERVER_CHECK_UPDATE = "server_check_update";
    String TO_SERVER_QUERY_TASK_DOWNLOAD = "server_query_task_download";
    /**
     * server_cp_login is a prefix of server_cp_login_success, so these keys must be compared for
     * equality and not with startsWith.
     */
    String TO_SERVER_CP_LOGIN = "server_cp_login";
    String TO_SERVER_CP_LOGIN_SUCCESS = "server_cp_login_success";
    String TO_SERVER_DOWNLOAD_FINISH = "server_download_finish";
    String TO_SERVER_UNAPPLY_RES = "server_unapply_res";
    String TO_SERVER_NOTICE_PAY_PULL_UP = "server_notice_pay_pull_up";
    String TO_SERVER_NOTICE_PAY_FINISH = "server_notice_pay_finish";
    /**
     * The value contains query_, which the constant name lacks, so never derive a key from a
     * constant name.
     */
    String TO_SERVER_KEEP_LIVE_SWITCH = "server_query_keep_live_switch";
    /**
     * The value is server_heartbeat, with no underscore inside heartbeat, unlike the constant
     * name.
     */
    String TO_SERVER_HEART_BEAT = "server_heartbeat";
    String TO_SERVER_HONOR_LOGIN = "server_honor_login";
    /**
     * The value drops the to_ found in the name and reads server_jump_community.
     */
    String TO_SERVER_JUMP_TO_COMMUNITY = "server_jump_community";
    String TO_SERVER_RUN_BACKGROUND_INVISIBLE = "server_run_background_invisible";
    String TO_SERVER_SHOW_GAME_EXIT_DIALOG = "server_show_game_exit_dialog";
    String TO_SERVER_SHOW_GAME_OVER_DIALOG = "server_show_game_over_dialog";
    /**
     * From here on, every key starts with client_.
     */
    String TO_CLIENT_DISCONNECT = "client_disconnect";
    String TO_CLIENT_OPEN_HONOR_ACCOUNT = "client_open_honor_account";
    String TO_CLIENT_SHOW_TOAST = "client_show_toast";
    String TO_CLIENT_KILL_PROCESS = "client_kill_process";
    String TO_CLIENT_INSTALL_PACKAGE_NORMAL = "client_install_package_normal";
    String TO_CLIENT_PUT_SP = "client_put_sp";
    String TO_CLIENT_GET_SP = "client_get_sp";
    String TO_CLIENT_INTENT_START_ACTIVITY = "client_intent_start_activity";
    String TO_CLIENT_GET_TRACKING_INFO = "client_get_tracking_info";
    String TO_CLIENT_APP_MARKET_DETAIL_JUMP = "client_app_market_detail_jump";
    /**
     * Differs from TO_SERVER_GET_VERSION only by its prefix, so the direction prefix alone tells
     * the two version keys apart.
     */
    String TO_CLIENT_GET_VERSION = "client_get_version";
    String TO_CLIENT_START_DOWNLOAD = "client_start_download";
    String TO_CLIENT_RUN_ON_VISIBLE = "client_run_on_visible";
    String TO_CLIENT_GET_P_N_AUTH = "client_get_p_n_auth";
    String TO_CLIENT_LOGIN_HONOR_ACCOUNT = "client_login_honor_account";
    String TO_CLIENT_SAVE_EXIT_DIALOG_DATA = "client_save_exit_dialog_data";
    /**
     * Last of the forty interface keys; a new key has to be added both here and in Companion with
     * the same value.
     */
    String TO_CLIENT_START_DIALOG_ACTIVITY = "client_start_dialog_activity";

    /**
     * As an interface field, it is set when MessageType is initialized and always refers to
     * Companion's single instance.
     */
    Companion COMPANION = Companion.$$INSTANCE;

    /**
     * Declared final, holds only static constants and has a private constructor, so $$INSTANCE is
     * its only instance and carries no state.
     */
    final class Companion {
        /**
         * 初始化
         */
        public static final String TO_SERVER_INIT = "server_init";

        /**
         * sdk启动
         */
        public static final String TO_SERVER_SDK_INITIATE = "server_sdk_initiate";

        /**
         * 上报游戏信息
         */
        public static final String TO_SERVER_REPORT_GAME_INFO = "server_report_game_info";

        /**
         * 上报数据
         */
        public static final String TO_SERVER_REPORT_DATA = "server_report_data";

        /**
         * 上报bangcle初始化状态
         */
        public static final String TO_SERVER_REPORT_MISAREL_INIT_STATUS = "server_report_misarel_init_status";

        /**
         * 连接服务端
         */
        public static final String TO_SERVER_CONNECT = "server_connect";

        /**
         * 下载管理实例
         */
        public static final String TO_SERVER_DOWNLOAD_MANAGER = "server_download_manager";

        /**
         * get version
         */
        public static final String TO_SERVER_GET_VERSION = "server_get_version";

        /**
         * check update
         */
        public static final String TO_SERVER_CHECK_UPDATE = "server_check_update";

        /**
         * 查询下载任务
         */
        public static final String TO_SERVER_QUERY_TASK_DOWNLOAD = "server_query_task_download";

        /**
         * cp 登录接口调用
         */
        public static final String TO_SERVER_CP_LOGIN = "server_cp_login";

        /**
         * cp 登录接口调用成功
         */
        public static final String TO_SERVER_CP_LOGIN_SUCCESS = "server_cp_login_success";

        /**
         * 下载完成
         */
        public static final String TO_SERVER_DOWNLOAD_FINISH = "server_download_finish";

        /**
         * 取消申请资源
         */
        public static final String TO_SERVER_UNAPPLY_RES = "server_unapply_res";

        /**
         * notice pay pull up
         */
        public static final String TO_SERVER_NOTICE_PAY_PULL_UP = "server_notice_pay_pull_up";

        /**
         * notice pay finish
         */
        public static final String TO_SERVER_NOTICE_PAY_FINISH = "server_notice_pay_finish";

        /**
         * 客户端查询可不可以保活
         */
        public static final String TO_SERVER_KEEP_LIVE_SWITCH = "server_query_keep_live_switch";

        /**
         * 心跳探测
         */
        public static final String TO_SERVER_HEART_BEAT = "server_heartbeat";

        /**
         * 服务端进行荣耀登录
         */
        public static final String TO_SERVER_HONOR_LOGIN = "server_honor_login";

        /**
         * 跳转到游戏社区
         */
        public static final String TO_SERVER_JUMP_TO_COMMUNITY = "server_jump_community";

        /**
         * 运行后台不可见
         */
        public static final String TO_SERVER_RUN_BACKGROUND_INVISIBLE = "server_run_background_invisible";

        /**
         * 服务端加载游戏退出弹窗
         */
        public static final String TO_SERVER_SHOW_GAME_EXIT_DIALOG = "server_show_game_exit_dialog";

        /**
         * 服务端加载游戏结束弹窗
         */
        public static final String TO_SERVER_SHOW_GAME_OVER_DIALOG = "server_show_game_over_dialog";

        /**
         * 当前进程连接断开
         */
        public static final String TO_CLIENT_DISCONNECT = "client_disconnect";

        /**
         * 打开荣耀账号
         */
        public static final String TO_CLIENT_OPEN_HONOR_ACCOUNT = "client_open_honor_account";

        /**
         * 显示Toast
         */
        public static final String TO_CLIENT_SHOW_TOAST = "client_show_toast";

        /**
         * 杀死进程
         */
        public static final String TO_CLIENT_KILL_PROCESS = "client_kill_process";

        /**
         * 普通安装
         */
        public static final String TO_CLIENT_INSTALL_PACKAGE_NORMAL = "client_install_package_normal";

        /**
         * put基础sp
         */
        public static final String TO_CLIENT_PUT_SP = "client_put_sp";

        /**
         * get基础sp
         */
        public static final String TO_CLIENT_GET_SP = "client_get_sp";

        /**
         * 跳转不同页面
         */
        public static final String TO_CLIENT_INTENT_START_ACTIVITY = "client_intent_start_activity";

        /**
         * 获取tracking参数
         */
        public static final String TO_CLIENT_GET_TRACKING_INFO = "client_get_tracking_info";

        /**
         * 跳转应用市场详情
         */
        public static final String TO_CLIENT_APP_MARKET_DETAIL_JUMP = "client_app_market_detail_jump";

        /**
         * 客户端获取版本号
         */
        public static final String TO_CLIENT_GET_VERSION = "client_get_version";

        /**
         * 客户端开启下载
         */
        public static final String TO_CLIENT_START_DOWNLOAD = "client_start_download";

        /**
         * 在前台运行
         */
        public static final String TO_CLIENT_RUN_ON_VISIBLE = "client_run_on_visible";

        /**
         * 是否开启鉴权
         */
        public static final String TO_CLIENT_GET_P_N_AUTH = "client_get_p_n_auth";

        /**
         * 登录荣耀账号
         */
        public static final String TO_CLIENT_LOGIN_HONOR_ACCOUNT = "client_login_honor_account";

        /**
         * 保存弹窗数据
         */
        public static final String TO_CLIENT_SAVE_EXIT_DIALOG_DATA = "client_save_exit_dialog_data";

        /**
         * 启动弹窗Activity
         */
        public static final String TO_CLIENT_START_DIALOG_ACTIVITY = "client_start_dialog_activity";

        /**
         * Created eagerly when Companion is initialized; COMPANION reads this field.
         */
        static final Companion $$INSTANCE = new Companion();

        /**
         * Being private, it prevents any instance from being created outside this class.
         */
        private Companion() {}
    }
}
