package g3.magic.sky.module.retrofit.remote

/** The sky module reads its catalogues through g3.module.libskymagic's factory. */
typealias MGSDataFactory = g3.module.libskymagic.retrofit.remote.DataFactory
