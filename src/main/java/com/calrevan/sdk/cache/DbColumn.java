/*
 * A runtime-retained field annotation that ChatMessageCache reads by reflection: name becomes the
 * column name and type is written into CREATE TABLE as given.
 */
package com.calrevan.sdk.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that ChatMessageCache keeps in a table column of this name and SQL type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DbColumn {
    String name();

    String type();
}
