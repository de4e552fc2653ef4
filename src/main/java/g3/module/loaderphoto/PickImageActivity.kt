package g3.module.loaderphoto

/**
 * The photo picker under the name the collage editor's helpers use: one picker serves both.
 */
typealias PickImageActivity = g3.module.pickimage.activity.PickImageActivity
