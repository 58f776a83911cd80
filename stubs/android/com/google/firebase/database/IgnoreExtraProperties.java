// Stand-in for com.google.firebase.database.IgnoreExtraProperties (Firebase Realtime Database, not served by Maven
// Central): marks a class whose stored extra keys are ignored when a snapshot is mapped onto it.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
