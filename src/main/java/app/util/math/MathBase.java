/*
 * An empty package-private class with no members, state or behaviour.
 */
package app.util.math;

@SuppressWarnings("WeakerAccess")
class MathBase {
}
