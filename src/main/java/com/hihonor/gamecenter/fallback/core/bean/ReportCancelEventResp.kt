package com.hihonor.gamecenter.fallback.core.bean


/**
 * Event report answer; only its errorCode is read.
 */
class ReportCancelEventResp : BaseRespBean()
