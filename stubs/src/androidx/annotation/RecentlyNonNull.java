/*
 * Stand-in for the SDK's stub-only annotation androidx.annotation.RecentlyNonNull, which no served
 * jar holds: it marks a value that is never null.
 */
package androidx.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
