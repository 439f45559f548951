package android.support.v4.content;

/**
 * Stand-in for the support library's local broadcast manager under the name this app was built
 * against, which no served library has. The app only declares a field of it and calls nothing.
 */
public final class c {
}
