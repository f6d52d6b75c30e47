/*
 * Declares an empty public class with no fields or methods.
 */
package ralroren.netd;

public class PaginationAdapterCallback {
}
