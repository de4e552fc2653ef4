package com.example.libhaircolor.data.entities

/**
 * The hair colour catalogue: tiles 1..totalFilter, thumbnails at
 * startLink + rootFolder + folderThumb + "N.jpg" and colour images under folderFilters; tiles past
 * percent_ads percent of the total are locked.
 */
data class DataHair(
    var startLink: String? = null,
    var rootFolder: String? = null,
    var folderThumb: String? = null,
    var folderFilters: String? = null,
    var totalFilter: Int? = null,
    var percent_ads: Int? = null
)
