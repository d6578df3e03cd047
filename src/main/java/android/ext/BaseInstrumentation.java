/*
 * An Instrumentation subclass with no overrides, so it behaves exactly as the platform's own.
 */
package android.ext;

public class BaseInstrumentation extends android.app.Instrumentation
{
}
