package g3.module.backgroundchanger.reskin.travel.appinterface

/** The click of the press-effect helpers, the same listener as the click-animation library's. */
typealias OnCustomClickListener = g3.module.libclickanim.clickutils.OnCustomClickListener
