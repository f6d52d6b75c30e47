// Stand-in for the Android support library's @NonNull (support-annotations), written for this app's callers:
// marks a method result or parameter that is never null. It is only documentation; nothing checks it.
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Unlike the library's, fields can't take it.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.PARAMETER})
public @interface NonNull {
}
