package lib.mylibutils.model;

/**
 * The app config read from the API_CONFIG address and kept as JSON (Config.getDataAPI).
 */
public class Data {
}
