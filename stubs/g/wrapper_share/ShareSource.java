/*
 * Part of the replacement for the share library (not the library; see ShareSdk): the content of one
 * share and its target channel.
 */
package g.wrapper_share;

public class ShareSource {
    /** "system" for the system share sheet, else the target app's channel ("wx", "whatsapp"...) */
    public String channel;
    /** "text", "image", "h5" or "video" */
    public String contentType;
    public String title;
    public String text;
    public String url;
    public String imagePath;
    public String videoPath;
    /** where the share started ("direct", "panel"...) */
    public String from;
    /** the caller's own object, handed back with the share's result */
    public Object extra;
}
