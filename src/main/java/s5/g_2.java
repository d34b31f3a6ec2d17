/*
 * A runtime-retained qualifier with an empty f0_2 list; following the f0_2 links from e_2 through
 * d_2 and f_2 to h_2 or b_2 ends here.
 */
package s5;

import d6.f0_2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@f0_2({})
@d6.h_2
@Target({ElementType.TYPE_USE,ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface g_2 {}
