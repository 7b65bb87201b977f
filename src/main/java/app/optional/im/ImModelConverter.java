package app.optional.im;

/**
 * The facade's name for BroadcastConverter.
 */
public class ImModelConverter extends BroadcastConverter {
}
