/*
 * Marker annotation with no elements, retained at runtime, documented, and applicable to type uses
 * and type parameters.
 */
package app.typetag;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@d6.f0_2(TypeParamTagParent.class)
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({
        ElementType.TYPE_USE, ElementType.TYPE_PARAMETER
})
public @interface TypeParamTag {}
