/*
 * Stand-in setting for the remote storage and CDNs the app downloads its content from (catalogues, home feed, ads
 * control, images). It is the one place that says where content lives: every content address in the code is
 * ContentHost.base() + "<host>/<path>" of the address the code named. With nothing set, base() is "https://", so the
 * addresses are the code's own; the start command and the tests set the system property "content.base" to the
 * content server's address (stubs/content/contentserver/ContentServer.java), which serves <host>/<path> from
 * stubs/content/data/<host>/<path>.
 */
package contentserver;

public final class ContentHost {
    /** The system property that holds the content base, an absolute URL ending in "/". */
    public static final String PROPERTY = "content.base";

    private ContentHost() {
    }

    /** The content base: the property's value, else "https://". */
    public static String base() {
        return System.getProperty(PROPERTY, "https://");
    }
}
