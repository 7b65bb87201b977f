package app.optional.im;

/**
 * Picks out IM commands by their IMCMD value.
 */
public interface CmdFilter {

    boolean accept(Integer cmd);
}
