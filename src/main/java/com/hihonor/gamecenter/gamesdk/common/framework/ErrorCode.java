/*
 * Maps each failure case to a fixed pair of an int code and a message, both set once by the enum
 * constructor and read back through two final getters. Codes are not in numeric order and mix
 * five- and six-digit values with 599 and -1, so an ordinal and a code must never be used in place
 * of each other. The enum defines no lookup from code to constant.
 */
package com.hihonor.gamecenter.gamesdk.common.framework;

public enum ErrorCode {

    /**
     * 应用未在前台运行
     */
    NO_ACTIVITY_FAILED(10007, "The initialization time should be after onResume"),
    /**
     * 网络错误
     */
    NO_NETWORK_FAILED(10008, "网络未连接"),

    /**
     * SDK加载失败
     */
    SDK_LOAD_FAILED(10009, "sdk加载失败"),
    GRS_INIT_FAILED(10011, "grs初始化失败"),

    /**
     * 隐私协议初始化失败
     */
    PROTOCOL_INIT_FAILED(10021, "隐私协议初始化失败，隐私协议未签署"),




    REAL_NAME_INIT_CANCEL(107021, "实名认证取消"),
    SDK_STATE_NO_SUPPORT(107006, "The current region does not support this service"),
    ACCESS_SERVER_RETURN_ERROR(107007, "access server return error"),
    SDK_FINISH_ALL_ACTIVITY(10031, "game destroy by finish all activity"),
    /**
     * Unlike the other constants, SIGN_IN_AUTH supplies no message text, so callers that need
     * readable text must not rely on getMessage for it.
     */
    SIGN_IN_AUTH(202002, ""),
    /**
     * 未登录honor账号
     */
    GAME_STATE_NOT_LOGIN(207013, "Not logged into the Honor account"),

    /**
     * 移除账号
     */
    REMOVE_ACCOUNT(207014, "remove Honor account"),
    /**
     * 账号中心活动不存在
     */
    NotExist_Account_Center(207015, "Account center activity does not exist"),


    Not_installed_honorId(207016, "not installed honorid"),

    /**
     * 游戏取消登录
     */
    GAME_CANCEL_LOGIN(307009, "game cancel login"),
    /**
     * 移除账号欢迎页
     */
    REMOVE_ACCOUNT_WELCOME(207010, "welcome remove Honor account"),
    /**
     * token无效
     */
    SDK_TOKEN_INVALID(307001, "sdk token is invalid"),
    /**
     * token 过期
     */
    SDK_TOKEN_EXPIRED(307002, "sdk token has expired"),
    /**
     * 登录态无效
     */
    SDK_TOKEN_LOGIN_INVALID(307003, "sdk login status invalid"),
    /**
     * 未成年时间段禁玩
     */
    UNDERAGE_NOT_GAME_PERIOD(307004, "Underage users are prohibited from playing during the time period"),
    /**
     * 当前应用未被审批
     */
    GAME_STATE_NOT_APPROVED(307005, "The current application has not been approved"),
    /**
     * 游戏接口通用失败
     */
    GAME_STATE_FAILED(307008, "Common game interface failure"),
    /**
     * 返回数据为空
     */
    GAME_STATE_CALLBACK_NULL(307013, "Data returns empty"),
    /**
     * 绑定服务错误
     */
    SERVICE_ERROR_BIND_SERVICE(307020,"Bind service error"),
    /**
     * 绑定服务检测到断开连接错误
     */
    SERVICE_ERROR_SERVICE_DISCONNECTED(307021,"Service disconnected error timeout"),
    /**
     * 绑定服务超时
     */
    SERVICE_ERROR_SERVICE_TIME_OUT(307022,"Bind service timeout"),
    /**
     * DEFAULT uses code -1 but shares its message with GAME_STATE_CALLBACK_NULL, so telling the
     * two apart needs getCode or the constant itself, not getMessage.
     */
    DEFAULT(-1, "Data returns empty"),

    /**
     * 服务不支持
     */
    SERVICE_NOT_SUPPORT(599, "Service not supported"),

    /**
     * 频繁调用方法
     */
    FREQUENTLY_CALLING_METHOD_ERROR(307023, "Please do not call this method frequently"),

    /**
     * 不支持跳转到游戏社区
     */
    NOT_SUPPORT_JUMPING_TO_GAME_COMMUNITY(307024, "The current version does not support jumping to game community"),

    /**
     * 游戏未配置游戏社区
     */
    NO_GAME_COMMUNITY_CONFIGURED(307025, "The game has no game community configured"),

    /**
     * 服务端进程死亡断开连接
     */
    SERVICE_ERROR_SERVICE_DEAD_DISCONNECTED(307026,"Service disconnected error is dead"),
    /**
     * 游戏更新失败
     */
    UPDATE_ERROR(307027, "game update failed"),
    /**
     * 游戏不支持绑定荣耀账号
     */
    NOT_SUPPORT_BIND_ACCOUNT(307028, "The game does not support binding HONOR account");

    /**
     * Every constant listed has a different code, which matters to any caller that identifies an
     * error by number alone; keep codes distinct when adding a constant.
     */
    private final int code;
    private final String message;

    /**
     * Enum constructors are implicitly private, so the code and message pairs cannot change after
     * the class is loaded.
     */
    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns the numeric code, for example 307022 for SERVICE_ERROR_SERVICE_TIME_OUT.
     */
    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }
}
