/*
 * Declares an empty class with no fields or methods of its own.
 */
package ralroren.netd.models;

public class NotificationRow {
}
