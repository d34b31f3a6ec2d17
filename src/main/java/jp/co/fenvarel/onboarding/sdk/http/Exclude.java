/*
 * Field marker kept at runtime so reflection can read it; ExcludeWithAnotateStrategy skips any
 * field that carries it when that strategy is given to Gson.
 */
package jp.co.fenvarel.onboarding.sdk.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Exclude {
}
