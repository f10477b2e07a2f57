package recorder;

import channel.MethodResult;

import x9.f_2;
import x9.h_2;

public final class SuccessCallbackRef implements f_2 {
    public final MethodResult delegate;

    public SuccessCallbackRef(MethodResult delegate) {
        this.delegate = delegate;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof SuccessCallbackRef) {
            return a().equals(((f_2) obj).a());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return a().hashCode();
    }

    @Override
    public final h_2 a() {
        // A new descriptor for success(Object) on delegate is built on every call.
        return new h_2(1, this.delegate, MethodResult.class, "success", "success(Ljava/lang/Object;)V", 0, 0);
    }
}
