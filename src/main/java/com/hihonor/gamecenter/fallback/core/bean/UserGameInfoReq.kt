/*
 * Carries the role fields posted to gamerole/update, built from a UserGameInfoBean; Gson writes
 * the five exposed fields under their serialized names.
 */
package com.hihonor.gamecenter.fallback.core.bean

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.hihonor.gamecenter.fallback.core.bean.beanBase.BaseReqs
import com.hihonor.gamecenter.gamesdk.common.framework.data.UserGameInfoBean

/**
 * Role information posted to gamerole/update.
 */
data class UserGameInfoReq(
    @Expose
    @SerializedName("roleId")
    var roleId: String? = null,
    @Expose
    @SerializedName("roleName")
    var roleName: String? = null,
    @Expose
    @SerializedName("roleLevel")
    var roleLevel: String? = null,
    @Expose
    @SerializedName("realmId")
    var realmId: String? = null,
    @Expose
    @SerializedName("realmName")
    var realmName: String? = null
) : BaseReqs() {
    companion object {
        /**
         * Copies the fields by position, so the arguments must stay in constructor order: roleId,
         * roleName, roleLevel, realmId, realmName.
         */
        fun generateUserGameInfoReq(info: UserGameInfoBean) =
            UserGameInfoReq(info.roleId, info.roleName, info.roleLevel, info.realmId, info.realmName)
    }
}
