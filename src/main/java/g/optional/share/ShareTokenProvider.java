package g.optional.share;

/** The token source the share library's resource settings carry. */
public class ShareTokenProvider {
}
