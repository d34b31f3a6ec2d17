/*
 * An annotation for types and packages, kept in class files but not readable by reflection, whose
 * required value is NATIVE_ONLY or FULL.
 */
package t2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.PACKAGE})
public @interface f_2 {

  a_2 value();

  enum a_2 {
    NATIVE_ONLY,
    FULL,
  }
}
