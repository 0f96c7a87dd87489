/*
 * RUNTIME retention is what lets Model.Create find the annotation with getAnnotation; with a
 * shorter retention no field would be filled.
 */
package com.renmelor.ajp.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public field of a Model with the JSON key it is read from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonResponseParam {
    String Name();
}
