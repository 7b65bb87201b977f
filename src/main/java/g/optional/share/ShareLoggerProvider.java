package g.optional.share;

/** The logger the share library's network settings carry. */
public class ShareLoggerProvider {
}
