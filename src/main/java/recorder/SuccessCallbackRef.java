/*
 * Presents a MethodResult's success method as a Kotlin function reference. equals and hashCode
 * compare references that are built fresh on each call around delegate, so two instances wrapping
 * the same MethodResult are equal.
 */
package recorder;

import channel.MethodResult;

import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class SuccessCallbackRef implements FunctionAdapter {
    public final MethodResult delegate;

    public SuccessCallbackRef(MethodResult delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof SuccessCallbackRef) {
            return getFunctionDelegate().equals(((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }

    @Override
    public final FunctionReferenceImpl getFunctionDelegate() {
        return new FunctionReferenceImpl(1, this.delegate, MethodResult.class, "success", "success(Ljava/lang/Object;)V", 0);
    }
}
