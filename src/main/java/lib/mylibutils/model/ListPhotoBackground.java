package lib.mylibutils.model;

/**
 * The background thumbnails of the collage background list.
 */
public class ListPhotoBackground {
}
