/*
 * Lets sky module code name the library's sky, overlay and element catalogue types, at response,
 * folder and item level, with its MGS prefix. A typealias makes no new type, so each name is
 * interchangeable with its library type in signatures, casts and generics.
 */
package g3.magic.sky.module.entities

// The sky module reads the catalogue models of g3.module.libskymagic under these names.
typealias MGSSkyResponseModel = g3.module.libskymagic.entities.SkyResponseModel
typealias MGSOverlayResponseModel = g3.module.libskymagic.entities.OverlayResponseModel
typealias MGSElementResponseModel = g3.module.libskymagic.entities.ElementResponseModel
typealias MGSFolderSkyModel = g3.module.libskymagic.entities.FolderSkyModel
typealias MGSFolderOverlayModel = g3.module.libskymagic.entities.FolderOverlayModel
typealias MGSFolderElementModel = g3.module.libskymagic.entities.FolderElementModel
typealias MGSItemSkyModel = g3.module.libskymagic.entities.ItemSkyModel
typealias MGSItemOverlayModel = g3.module.libskymagic.entities.ItemOverlayModel
typealias MGSItemElementModel = g3.module.libskymagic.entities.ItemElementModel
