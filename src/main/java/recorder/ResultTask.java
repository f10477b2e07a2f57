package recorder;

import app.recording.DeferredStep;

import environment.RecorderEnvironment;

import java.io.Serializable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import channel.MethodResult;

/**
 * Deferred call whose captured arguments are interpreted according to {@code kind}.
 */
public final class ResultTask implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Serializable third;
    public final Object fourth;

    public ResultTask(Object first, Object second, Serializable third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override // Function0
    public final Object invoke() {
        // Kind 0 passes second and third as Strings plus fourth. Every other kind forwards all
        // four arguments to onScoRequested. Arguments of the wrong type for their kind throw
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ((MethodResult) ((app.background.ResultCallback) this.first).target).error((String) this.second, (String) this.third, this.fourth);
                return Unit.INSTANCE;
            default:
                RecorderEnvironment.onScoRequested((Ref.BooleanRef) this.first, (RecorderEnvironment) this.second, (Ref.ObjectRef) this.third, (DeferredStep) this.fourth);
                return Unit.INSTANCE;
        }
    }
}
