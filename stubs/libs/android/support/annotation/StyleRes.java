// Stand-in for the Android support library's @StyleRes (support-annotations), written for this app's callers:
// marks an int parameter that holds a style resource id. It is only documentation; nothing checks it.
package android.support.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only parameters here; the library's also allows methods and fields.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.PARAMETER)
public @interface StyleRes {
}
