package g3.magic.sky.module.apputil

/** The sky module's helpers are those of g3.module.libskymagic. */
typealias MGSSkyAppUtils = g3.module.libskymagic.apputil.SkyAppUtils
