package com.hihonor.gamecenter.fallback.core.bean.exit

/**
 * One exit-dialog material: cover image, link with its jump type, the two buttons' styles, the
 * game-center download address and whether the "don't remind today" box is offered.
 */
data class ExitDataBean(
    var id: String = "",
    var backgroundImage: String? = null,
    var link: String? = null,
    var jumpType: Int = 0,
    var buttons: List<ExitButton>? = null,
    var gameCenterDownloadUrl: String? = null,
    var todayReminderIsOpen: Boolean = false
) {
    data class ExitButton(
        var code: String? = null,
        var text: String? = null,
        var textColor: String? = null,
        var buttonColor: String? = null
    )
}
