/*
 * A runtime-retained, documented qualifier for type uses and type parameters, whose d6.w_2
 * meta-annotation names g_2.
 */
package s5;

import d6.w_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@w_2(g_2.class)
@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface a_2 {}
