package app.optional.im;

/**
 * The user's profile as the SDK hands it to the IM core.
 */
public class ImUserInfo {
}
