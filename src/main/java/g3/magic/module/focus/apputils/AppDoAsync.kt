package g3.magic.module.focus.apputils

/** The same background runner as the brush-mask module's. */
typealias AppDoAsync = g3.module.libbrushred.apputils.AppDoAsync
