/*
 * Marker annotation with no elements, kept at runtime and documented, for type uses and type
 * parameters; its first meta-annotation names TypeTagList.
 */
package app.typetag;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@d6.f0_2(TypeTagList.class)
@d6.g0_2({
		d6.i0_2.EXPLICIT_LOWER_BOUND,
		d6.i0_2.EXPLICIT_UPPER_BOUND
})
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({
        ElementType.TYPE_USE, ElementType.TYPE_PARAMETER
})
public @interface BoundedTypeTag {}
