package g3.magic.sky.module.apputil

/** The same background runner as the brush-mask module's. */
typealias AppDoAsync = g3.module.libbrushred.apputils.AppDoAsync
