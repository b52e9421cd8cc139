// Stand-in for the monitoring agent's @Instrumented marker: marks classes and methods, does nothing.
package com.maa.android.agent.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
