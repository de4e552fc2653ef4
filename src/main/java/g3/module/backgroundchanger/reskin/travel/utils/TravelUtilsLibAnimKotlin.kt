package g3.module.backgroundchanger.reskin.travel.utils

/** Press-effect helpers for the detail screens: the click-animation library's. */
typealias TravelUtilsLibAnimKotlin = g3.module.libclickanim.clickutils.LibClickAnimUtils
