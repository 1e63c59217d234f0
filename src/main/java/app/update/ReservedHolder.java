/*
 * An empty package-private class with no members.
 */
package app.update;

class ReservedHolder {
}
