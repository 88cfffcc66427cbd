/*
 * An empty package-private class with no members, state or behaviour.
 */
package app.util.text;

@SuppressWarnings("WeakerAccess")
class CharSequenceSearchBase {
}
